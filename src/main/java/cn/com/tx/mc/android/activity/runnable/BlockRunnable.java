/*
 * Asks BlockService to block user mid for the given uid and skey, trying at most twice with a
 * five-second sleep after each failure; the outcome is reported nowhere.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.BlockService;

public class BlockRunnable implements Runnable {
	private long uid;
	private String skey;
	private long mid;// 屏蔽人

	public BlockRunnable(long uid, String skey, long mid) {
		super();
		this.uid = uid;
		this.skey = skey;
		this.mid = mid;
	}

	private static final int try_time = 2;

	@Override
	public void run() {
		int cnt = 0;
		while (cnt < try_time) {
			AppProxyResultDo block = block();
			if (!block.isError()) {
				break;
			}
			cnt++;
			SystemClock.sleep(5000);
		}
	}

	public AppProxyResultDo block() {
		AppProxyResultDo app = BlockService.getInstance().block(uid, skey, mid);
		return app;
	}

}
