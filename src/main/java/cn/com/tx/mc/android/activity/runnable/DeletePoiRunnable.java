/*
 * Deletes a place for a user through PoiService with a small retry loop and then records a removal
 * event with TCAgent.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.TCAgentUtil;

import com.tendcloud.tenddata.TCAgent;

public class DeletePoiRunnable implements Runnable {

	private static final int try_time = 2;
	
	private long uid;
	private String skey;
	private long pid;
	
	public DeletePoiRunnable(long uid,String skey,long pid) {
		this.uid = uid;
		this.skey = skey;
		this.pid = pid;
	}
	
	@Override
	public void run() {
		int cnt = 0;
		// There are at most try_time (2) attempts, and each failure, including the last, is
		// followed by a 5 second sleep. Two failures therefore take about 10 seconds before the
		// event is logged. The event is recorded whether or not the delete succeeded.
		while (cnt < try_time) {
			if(!deletePoi().isError()){
				break;
			}
			cnt++;
			SystemClock.sleep(5000);
		}
		// 取消关注 统计
		TCAgent.onEvent(F.APPLICATION, TCAgentUtil.DEL_FAVORITES.title);
	}
	
	private AppProxyResultDo deletePoi(){
		return PoiService.getInstance().delete(uid, skey, pid);
	}

}
