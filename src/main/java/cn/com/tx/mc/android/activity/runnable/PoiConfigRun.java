/*
 * Saves the range setting for one POI for the signed-in user through PoiService.config.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;

/**
 * POI 配置
 */
public class PoiConfigRun implements Runnable {
	
	private PoiDo poi;
	private int range;
	
	public PoiConfigRun(PoiDo poi,int range){
		this.poi = poi;
		this.range = range;
	}

	@Override
	public void run() {
		AppProxyResultDo  res = null;
		int cnt = 0;
		// Up to two attempts, with a 5-second sleep after each failure; the final result is not
		// reported anywhere.
		while (cnt < 2) {
			res = PoiService.getInstance().config(F.user.getUid(), F.user.getSkey(), poi.getId(), range,null);
			if(!res.isError())
				break;
			cnt ++;
			SystemClock.sleep(5000);
		}
	}

}
