/*
 * Pulls POI feeds from ctime through MessageService.poiFeeds and posts them to the handler as
 * message 37.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.MessageService;

/**
 * 拉取POI动态
 */
public class PoiFeedsRun implements Runnable  {
	
	private Handler handler;
	private long ctime;
	
	public PoiFeedsRun(Handler handler,long ctime){
		this.handler=handler;
		this.ctime=ctime;
	}
	@Override
	public void run() {
		AppProxyResultDo app=MessageService.getInstance().poiFeeds(ctime);
		// Stays null on error, so "DATA" then holds null rather than an empty string.
		String resut=null;
		if(!app.isError()){
		   resut=app.getResut().toString();	
		}
		Message msg =handler.obtainMessage();
		msg.what=37;
		Bundle b = new Bundle();
		b.putString("DATA", resut);
		msg.setData(b);
		msg.sendToTarget();
		
	}

}
