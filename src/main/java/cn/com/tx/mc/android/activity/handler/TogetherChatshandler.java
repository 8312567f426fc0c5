/*
 * Runs on the given looper and passes the result of message code 10 to
 * TogetherChatActivity.refresh; other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.activity.TogetherChatActivity;

/**
 * 扎堆最近聊天记录返回: what 10, "DATA" 为 AppProxyResultDo
 */
public class TogetherChatshandler extends Handler {

	private TogetherChatActivity activity;

	public TogetherChatshandler(Looper looper, TogetherChatActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			// getSerializable yields null when "DATA" is absent, and that null is passed on
			// unchecked.
			AppProxyResultDo app = (AppProxyResultDo) msg.getData().getSerializable("DATA");
			activity.refresh(app);
			break;
		}
	}

}
