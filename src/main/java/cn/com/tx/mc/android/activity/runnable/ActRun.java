/*
 * Runs one of two ActService calls on a worker thread, chosen by isOpen: actOpen with coordinates
 * and content, or actExist with coordinates only. Each path tries up to twice and sleeps five
 * seconds after each failed try. It then posts the last result to the Handler under "DATA", with
 * what 23 for the open path and 24 for the exist path.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.ActService;

public class ActRun implements Runnable {
	private Handler handler;
	private String content;
	private double lon;
	private double lat;
	private boolean isOpen;
	/**
	 * Retry counter used by both branches; with the bound of 2 a double failure runs fail, sleep,
	 * fail, sleep, so the error result arrives about ten seconds after the start.
	 */
	int openNum = 0;

	public ActRun(Handler handler, double lon, double lat, String content, boolean isOpen) {
		this.handler = handler;
		this.lon = lon;
		this.lat = lat;
		this.isOpen = isOpen;
		this.content = content;
		openNum = 0;
	}

	@Override
	public void run() {
		AppProxyResultDo app = null;
		if (isOpen) {
			while (openNum < 2) {
				app = actOpen();
				if (!app.isError())
					break;
				openNum++;
				SystemClock.sleep(5000);
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("DATA", app);
			message.setData(bundle);
			message.what = 23;
			handler.sendMessage(message);
		} else {
			while (openNum < 2) {
				app = actExist();
				if (!app.isError())
					break;
				openNum++;
				SystemClock.sleep(5000);
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("DATA", app);
			message.setData(bundle);
			message.what = 24;
			handler.sendMessage(message);
		}
	}

	private AppProxyResultDo actOpen() {
		return ActService.getInstance().actOpen(lon, lat, content);
	}

	private AppProxyResultDo actExist() {
		return ActService.getInstance().actExist(lon, lat);
	}

}
