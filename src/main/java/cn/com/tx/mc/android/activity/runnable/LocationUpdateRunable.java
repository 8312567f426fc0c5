/*
 * Reports the given coordinates for the user through PoiService.refreshNear and retries on error.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.PoiService;

/**
 * 用户位置更新
 */
public class LocationUpdateRunable implements Runnable {
	
	private long uid;
	private String skey;
	private double latitude;
	private double longitude;
	
	private static final int retry_time = 2;
	
	public LocationUpdateRunable(long uid ,String skey ,double latitude , double longitude){
		this.uid = uid;
		this.skey = skey;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public void run() {
		int cnt = 0;
		// cnt is tested before the call, so there are at most two calls. A 5-second sleep follows
		// each failure, including the second.
		while (cnt < retry_time && updateLocation().isError()) {
			cnt ++;
			SystemClock.sleep(5000);
		}
		
	}
	
	private  AppProxyResultDo  updateLocation(){
		AppProxyResultDo  res = PoiService.getInstance().refreshNear(uid ,skey ,latitude ,longitude);
		return res;
	}

}
