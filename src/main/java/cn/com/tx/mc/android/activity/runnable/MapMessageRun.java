/*
 * Fetches the messages for the visible map area from MapService. It hands the result to the
 * handler as message 12, with the JSON under "DATA", or an empty string on error.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.location.domain.LatLngBoundsDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.MapService;

/**
 * 地图中抽取消息
 *
 */
public class MapMessageRun implements Runnable {
	
	private double northeastLog;
	private double northeastLat;
	private double southwestLog;
	private double southwestLat;
	
	private double curLat;
	private double curLon;
	private Handler handler;
	
	/**
	 * mapBounds is read only here and must not be null. curLon comes before curLat, the same order
	 * in which airTracks receives them.
	 */
	public MapMessageRun(Handler handler,LatLngBoundsDo mapBounds, double curLon, double curLat) {
		this.handler = handler;
		this.northeastLog = mapBounds.getNortheastLog();
		this.northeastLat = mapBounds.getNortheastLat();

		this.southwestLog = mapBounds.getSouthwestLog();
		this.southwestLat = mapBounds.getSouthwestLat();

		this.curLat = curLat;
		this.curLon = curLon;
	}
	
	@Override
	public void run() {
		// Arguments are northeast longitude and latitude, then southwest longitude and latitude,
		// then current longitude and latitude.
		AppProxyResultDo app = MapService.getInstance().airTracks(northeastLog, northeastLat, southwestLog , southwestLat ,curLon ,curLat); 
		Message message = new Message();
        message.what = 12;
        Bundle bundle = new Bundle();
        if(app.isError()){
        	bundle.putString("DATA", "");
        }
        else{
        	 bundle.putString("DATA", app.getResut().toString());
        }
        message.setData(bundle);
        handler.sendMessage(message);
	}

}
