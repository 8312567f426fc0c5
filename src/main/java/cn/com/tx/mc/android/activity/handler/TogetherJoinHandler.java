/*
 * Runs on the given looper and passes the failure flag from message code 11 to
 * TogetherChatActivity.refresh; other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.TogetherChatActivity;

/**
 * 加入扎堆返回: what 11, "isErroe" 是否失败
 */
public class TogetherJoinHandler extends Handler {

	private TogetherChatActivity activity;

	public TogetherJoinHandler(Looper looper, TogetherChatActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 11:
			// A missing "isErroe" key reads as false, which counts as success.
			activity.refresh(msg.getData().getBoolean("isErroe"));
			break;
		}
	}

}
