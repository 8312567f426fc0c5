/*
 * Routes the serializable result under "DATA" to the phone index activity in two forms. What 26
 * passes only its error flag and error message. What 27 passes the whole result object. Other what
 * values are ignored once the lookup has run.
 */
package cn.com.tx.mc.android.activity.handler.phone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.phone.PhoneIndexActivity;

public class PhoneVerifyHandler extends Handler {

	private PhoneIndexActivity activity;

	public PhoneVerifyHandler(Looper looper, PhoneIndexActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable(
				"DATA");
		switch (msg.what) {
		case 26:
			activity.refresh(app.isError(), app.getErrorMessage());
			break;
		case 27:
			activity.refresh(app);
			break;
		}
	}

}
