/*
 * Runs on the given looper and passes the track text from message code 12 to MapActivity.setData;
 * other codes are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.MapActivity;

/**
 * 地图消息返回: what 12, "DATA" 为轨迹json, 出错时为""
 */
public class MapMessageHandler extends Handler {

	private MapActivity activity;

	public MapMessageHandler(Looper looper, MapActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 12:
			// A missing "DATA" key passes null, which differs from the empty string sent on error.
			activity.setData(msg.getData().getString("DATA"));
			break;
		}
	}

}
