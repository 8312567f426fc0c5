/*
 * Receives messages for an activity on the given looper; what 0 is the only case, and it takes no
 * action, so every message passes through with no effect.
 */
package cn.com.tx.mc.android.activity.handler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AutoLoginHandler extends Handler {

	private Activity activity;

	public AutoLoginHandler(Looper looper, Activity context) {
		super(looper);
		activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 0:
			break;
		}

	}

}
