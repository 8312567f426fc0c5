/*
 * Loads the hot-label data. It refreshes the data from LabelService and keeps the last good result
 * in PropertiesUtil, under a string key and a save-time key. Whatever string it ends up with is
 * posted to the handler as message 16 under "DATA".
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.service.LabelService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 标签云数据
 * 读取标签云数据
 *
 */
public class LabelRun implements Runnable {
	Handler handler;
	
	/**
	 * Key for the cached label JSON; appIndexloadTime holds the time in milliseconds when that
	 * JSON was last saved.
	 */
	private static final String appIndexLoad 		 = "app@Label@Load";
	private static final String appIndexloadTime  	 = "app@Label@load@Time";
	
	private DateFormat formatHH = new SimpleDateFormat("HH");
	
	public LabelRun(Handler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		String resut   = PropertiesUtil.getInstance().getString(appIndexLoad, "");
		// Starts as true, so the service is queried on every run; if the query fails, the cached
		// string is sent instead.
		boolean lsLoad = true;
		long resutTime = PropertiesUtil.getInstance().getLong(appIndexloadTime, 0);
		if(resutTime != 0){
			String oldH = formatHH.format(resutTime);
			String newH = formatHH.format(new Date());
			if(newH != oldH  && !oldH.equals(oldH)){
				lsLoad = true;
			}
		}
		
		if(StringUtil.isBlank(resut)){
			lsLoad = true;
		}
		if(lsLoad){
			AppProxyResultDo app = LabelService.getInstance().labelHot();
			// The cache and its timestamp are overwritten only on success, so an error keeps the
			// previous copy, which may be an empty string.
			if(!app.isError()){
				resut = app.getResut().toString();
				PropertiesUtil.getInstance().setString(appIndexLoad, resut);
				PropertiesUtil.getInstance().setLong(appIndexloadTime, System.currentTimeMillis());
			}
		}
		Message message = new Message();
		message.what = 16;
		Bundle bundle = new Bundle();
		bundle.putString("DATA", resut);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	
}
