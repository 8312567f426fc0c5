/*
 * On what 14, passes the raw DATA string to IndexActivity.setData, unparsed, on the given looper.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.IndexActivity;

public class IndexHandler extends Handler {

	private IndexActivity acticity;

	public IndexHandler(Looper looper, IndexActivity acticity) {
		super(looper);
		this.acticity = acticity;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 14:
			// There is no null check here, so the activity given to the constructor must not be
			// null.
			acticity.setData(msg.getData().getString("DATA"));
			break;
		}
	}
}
