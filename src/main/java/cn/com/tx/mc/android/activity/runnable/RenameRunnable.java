/*
 * Sends a poi's current id and name to the server through PoiService.config on a worker thread,
 * retrying after errors; the result is never reported back.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Handler;
import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;

public class RenameRunnable implements Runnable {
	private static final int try_time = 2;

	private long uid;
	private String skey;
	private PoiDo poi;
	private Handler handler;

	public RenameRunnable(long uid, String skey, PoiDo poi,Handler handler) {
		this.uid = uid;
		this.skey = skey;
		this.poi = poi;
		this.handler=handler;
	}

	@Override
	public void run() {
		int cnt = 0;
		// The check skips rename once cnt reaches try_time, so with try_time 2 there are at most
		// two calls, each failure followed by a 5-second sleep.
		while (cnt < try_time && rename().isError()) {
			cnt++;
			SystemClock.sleep(5000);
		}
	}

	private AppProxyResultDo rename() {
		AppProxyResultDo res = PoiService.getInstance().config(uid, skey, poi.getId(),0, poi.getName());
		return res;
	}
}
