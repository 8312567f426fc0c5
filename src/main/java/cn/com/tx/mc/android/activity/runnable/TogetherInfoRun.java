/*
 * Fetches the details of group gid on a worker thread and hands the whole AppProxyResultDo, error
 * or not, to the handler as serializable "DATA" with what 9.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 结伴-info
 * */
public class TogetherInfoRun implements Runnable {
	private Handler handler;
	private long gid;

	public TogetherInfoRun(Handler handler, long gid) {
		super();
		this.handler = handler;
		this.gid = gid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance().groupInfo(gid);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", app);
		message.setData(bundle);
		message.what = 9;
		handler.sendMessage(message);
	}

}
