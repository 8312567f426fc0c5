/*
 * Fetches the personal center data for uid from UserService.airMe, passing ctime through. It posts
 * message 2 with the JSON under "DATA", or an empty string if the call failed.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.UserService;

/**
 * 个人MC中心
 */
public class PersonalRun implements Runnable {

	private Handler handler;
	private long uid;
	private long ctime;

	public PersonalRun(Handler handler, long uid, long ctime) {
		this.handler = handler;
		this.uid = uid;
		this.ctime = ctime;
	}

	@Override
	public void run() {

		AppProxyResultDo app = UserService.getInstance().airMe(uid, ctime);
		String resut = "";
		if (!app.isError()) {
			resut = app.getResut().toString();
		}
		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();
		bundle.putString("DATA", resut);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
