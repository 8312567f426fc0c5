/*
 * Fetches the group list near lon/lat with utime on a worker thread. The whole AppProxyResultDo,
 * error or not, goes to the handler as serializable "DATA" with what 7.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 结伴-群列表
 * */
public class TogetherRun implements Runnable {

	private Handler handler;
	private double lon;
	private double lat;
	/**
	 * Passed unchanged as the third argument of groupGet.
	 */
	private long utime;

	public TogetherRun(Handler handler, double lon, double lat, long utime) {
		super();
		this.handler = handler;
		this.lon = lon;
		this.lat = lat;
		this.utime = utime;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance().groupGet(lon,
				lat, utime);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", app);
		message.setData(bundle);
		message.what = 7;
		handler.sendMessage(message);
	}
}
