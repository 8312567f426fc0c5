/*
 * Passes the serializable result under "DATA" to the activity's refresh, together with the
 * isRefresh flag fixed at construction. No what value is checked, so every message sent to this
 * handler triggers a refresh.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.TogetherActivity;

public class TogetherHandler extends Handler {

	private TogetherActivity activity;
	private boolean isRefresh;

	public TogetherHandler(Looper looper, TogetherActivity activity,
			boolean isRefresh) {
		super(looper);
		this.activity = activity;
		this.isRefresh = isRefresh;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable(
				"DATA");
		activity.refresh(app, isRefresh);
	}

}
