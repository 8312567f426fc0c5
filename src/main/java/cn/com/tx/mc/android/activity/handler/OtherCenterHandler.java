/*
 * Runs on the given looper and passes both strings from message code 2 to
 * OtherCenterActivity.setData in one call; other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.OtherCenterActivity;

/**
 * 他人主页数据返回: what 2, "DATA" 用户信息, "DATAact" 宝箱信息, 请求失败的键不存在(null)
 */
public class OtherCenterHandler extends Handler {

	private OtherCenterActivity activity;

	public OtherCenterHandler(Looper looper, OtherCenterActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			Bundle bundle = msg.getData();
			// Both values are passed together, and either one may be null when its request failed.
			activity.setData(bundle.getString("DATA"), bundle.getString("DATAact"));
			break;
		}
	}

}
