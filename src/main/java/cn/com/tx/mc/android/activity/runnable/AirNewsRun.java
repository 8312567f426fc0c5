/*
 * Calls MessageService.airNews with the given ctime and posts message what 36 to the Handler, with
 * the result text under "DATA", or a null string when the call reports an error.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.MessageService;

public class AirNewsRun implements Runnable {

	private Handler handler;
	private long ctime;

	public AirNewsRun(Handler handler, long ctime) {
		this.handler = handler;
		this.ctime = ctime;
	}

	@Override
	public void run() {
		AppProxyResultDo app = MessageService.getInstance().airNews(ctime);
		String resut = null;
		if (!app.isError()) {
			resut = app.getResut().toString();
		}
		Message msg = handler.obtainMessage();
		msg.what = 36;
		Bundle bundle = new Bundle();
		bundle.putString("DATA", resut);
		msg.setData(bundle);
		msg.sendToTarget();
	}
}
