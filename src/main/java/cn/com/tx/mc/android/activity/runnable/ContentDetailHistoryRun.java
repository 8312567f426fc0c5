/*
 * Loads an older page of messages around a point and posts the result string to handler as message
 * 15 under DATA. It calls MessageService.getMessage with the signed-in user from F.user, poi id 0,
 * the given latitude, longitude and range, oldCtime as the time value, and both flags false.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.MessageService;

public class ContentDetailHistoryRun implements Runnable {
	private Handler handler;
	private long oldCtime;
	private double lon;
	private double lat;
	private int range;
	public ContentDetailHistoryRun(Handler handler,long oldCtime,double lon,double lat,int range) {
		this.handler = handler;
		this.oldCtime = oldCtime;
		this.lon = lon;
		this.lat = lat;
		this.range = range;
	}

	@Override
	public void run() {
		AppProxyResultDo res = MessageService.getInstance().getMessage(
				F.user.getUid(), F.user.getSkey(), 0,lat,lon,range,oldCtime,false,false);

		// An error result is sent as an empty string, not null.
		String resut = "";
		if (!res.isError()) {
			resut = res.getResut().toString();
		}
		Message message = new Message();
		message.what = 15;
		Bundle bundle = new Bundle();
		bundle.putString("DATA", resut);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
