/*
 * Runs on the given looper and passes the result of message code 20 to
 * TogetherChatActivity.refreshHistory; other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.TogetherChatActivity;

/**
 * 扎堆聊天下拉历史返回: what 20, "DATA" 为 AppProxyResultDo
 */
public class TogetherChathandler extends Handler {

	private TogetherChatActivity activity;

	public TogetherChathandler(Looper looper, TogetherChatActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 20:
			// getSerializable yields null when "DATA" is absent, and that null is passed on
			// unchecked.
			AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable("DATA");
			activity.refreshHistory(app);
			break;
		}
	}

}
