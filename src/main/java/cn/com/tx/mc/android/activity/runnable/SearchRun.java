/*
 * Runs a search for key near lon/lat on a worker thread. isSk chooses between sK, whose result is
 * not used here, and sKa, whose result goes back to the handler.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.SearchService;

/**
 * 搜索
 * */
public class SearchRun implements Runnable {

	private Handler handler;
	private double lon;
	private double lat;
	private boolean isSk;
	private String key;

	public SearchRun(Handler handler, String key, double lon, double lat,
			boolean isSk) {
		super();
		this.handler = handler;
		this.lon = lon;
		this.lat = lat;
		this.isSk = isSk;
		this.key = key;
	}

	@Override
	public void run() {
		if (isSk)
			SearchService.getInstance().sK(key, lon, lat);
		else {
			AppProxyResultDo app = SearchService.getInstance().sKa(key, lon,
					lat);
			// The reply carries what 38 and the result text under "DATA". On error "DATA" is an
			// empty string, so the receiver gets no separate error flag.
			Message msg = handler.obtainMessage();
			msg.what = 38;
			Bundle bundle = new Bundle();
			String resut = "";
			if (!app.isError()) {
				resut = app.getResut().toString();
			}
			bundle.putString("DATA", resut);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}


}
