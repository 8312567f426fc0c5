/*
 * On what 28, hands the serializable result under "DATA" to the login activity's refresh. The
 * lookup and cast run before the switch, so they also happen for what values that are then
 * ignored.
 */
package cn.com.tx.mc.android.activity.handler.phone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.LoginActivity;

public class PhoneLoginHandler extends Handler {

	private LoginActivity activity;

	public PhoneLoginHandler(Looper looper, LoginActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable(
				"DATA");
		switch (msg.what) {
		case 28:
			activity.refresh(app);
			break;
		}
	}

}
