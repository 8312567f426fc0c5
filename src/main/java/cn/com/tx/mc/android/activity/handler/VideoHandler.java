/*
 * Forwards video events to the shared F.videoHandler. For what 5 it passes the MessageDo under
 * "DATA" with the act flag given at construction. For what 6 it passes the "plan" int, which reads
 * as 0 when absent. The activity is passed through as given.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;

public class VideoHandler extends Handler {

	private BaseActivity activity;
	private boolean act = false;

	public VideoHandler(Looper loopr, BaseActivity activity, boolean act) {
		super(loopr);
		this.activity = activity;
		this.act = act;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 5:
			MessageDo message = (MessageDo) msg.getData().getSerializable(
					"DATA");
			F.videoHandler.updateVideo(activity, message, act);
			break;
		case 6:
			F.videoHandler.updatePlan(activity,
					msg.getData().getInt("plan", 0));
			break;
		}
	};
}
