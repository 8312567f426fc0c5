/*
 * Loads the latest messages around a point for the signed-in user and posts them to handler as
 * message 13 under DATA, with an empty string on error. It makes the same query as
 * ContentDetailHistoryRun but through getLastMessages, with poi id 0 and both flags false.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.MessageService;

public class ContentDetailsRun implements Runnable {

	private Handler handler;
	private double lon;
	private double lat;
	private int range;

	public ContentDetailsRun(Handler handler, double lon,double lat,int range) {
		this.handler = handler;
		this.lon = lon;
		this.lat = lat;
		this.range = range;
	}

	@Override
	public void run() {
		// run first holds the start time and is then reused for the remaining delay.
		long run =System.currentTimeMillis();
		AppProxyResultDo res = MessageService.getInstance().getLastMessages(
				F.user.getUid(), 0, F.user.getSkey(),lat,lon,range,false,false);

		String resut = "";
		if (!res.isError()) {
			resut = res.getResut().toString();
		}
		// keep the loading state visible for at least 1.5 seconds
		run =1500-(System.currentTimeMillis()-run);
		if(run>0){
			try {
				Thread.sleep(run);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
		Message message = new Message();
		message.what = 13;
		Bundle bundle = new Bundle();
		bundle.putString("DATA", resut);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
