/*
 * Turns a registration outcome into navigation for the start or fast-login activity. SUCCESS (1)
 * sends the bound activity to its main screen, and FAIL (-1) sends it to its retry step. Each
 * constructor fills one activity field, and the null checks skip the other. Any other what value
 * is ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.StartActivity;

public class RegisterHandler extends Handler {
	public final static int SUCCESS = 1;
	public final static int FAIL = -1;

	private StartActivity activity;

	private FastLoginActivity fastActivity;

	public RegisterHandler(Looper looper, StartActivity activity) {
		super(looper);
		this.activity = activity;
	}

	public RegisterHandler(Looper looper, FastLoginActivity fastActivity) {
		super(looper);
		this.fastActivity = fastActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case FAIL:
			if (fastActivity != null) {
				fastActivity.goRetry();
			}
			if (activity != null) {
				activity.goRetry();
			}
			break;
		case SUCCESS:
			if (fastActivity != null) {
				fastActivity.goMain(true);
			}
			if (activity != null) {
				activity.goMain(true);
			}
			break;
		}

	}

}
