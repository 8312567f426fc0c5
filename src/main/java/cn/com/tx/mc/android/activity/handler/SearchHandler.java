/*
 * For what 38, parses the "DATA" JSON into a list of strings and passes it to search. This happens
 * only when the activity given at construction is a MapSearchActivity. Any other activity or what
 * value does nothing.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.MapSearchActivity;

public class SearchHandler extends Handler {

	private BaseActivity activity;

	public SearchHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 38:
			if (activity instanceof MapSearchActivity) {
				String data = msg.getData().getString("DATA");
				((MapSearchActivity) activity).search(JsonUtil.Json2List(data,
						String.class));
			}
			break;
		}

	}
}
