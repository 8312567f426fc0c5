/*
 * Sends a report for message mid through BlockService on a worker thread, retrying after errors;
 * the outcome is discarded.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.BlockService;

/**
 * 一键上报 线程
 * */
public class ReportRunnable implements Runnable {
	private static final int try_time = 2;
	private long uid;
	private String skey;
	private long mid;

	public ReportRunnable(long uid, String skey, long mid) {
		this.uid = uid;
		this.skey = skey;
		this.mid = mid;
	}

	@Override
	public void run() {
		int cnt = 0;
		// At most two report calls are made, and each failure is followed by a 5-second sleep,
		// including the last one.
		while (cnt < try_time && report().isError()) {
			cnt++;
			SystemClock.sleep(5000);
		}
	}

	/**
	 * Because it is public, a caller can also run a single attempt without the retry loop.
	 */
	public AppProxyResultDo report() {
		return BlockService.getInstance().report(uid, skey, mid);
	}
}
