/*
 * Runs on the given looper and passes message code 8 to AddTogetherActivity.refresh with the
 * success flag and the new group id; other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.AddTogetherActivity;

/**
 * 创建扎堆返回: what 8, "DATA" 是否成功, 成功时 "gid" 为新群id
 */
public class AddTogetherHandler extends Handler {

	private AddTogetherActivity activity;

	public AddTogetherHandler(Looper looper, AddTogetherActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 8:
			Bundle bundle = msg.getData();
			// A missing key reads as false or 0, so an empty bundle counts as failure with gid 0.
			activity.refresh(bundle.getBoolean("DATA"), bundle.getLong("gid"));
			break;
		}
	}

}
