/*
 * Routes follow results to OtherCenterActivity on the given looper: what 30 calls follow and what
 * 31 calls cancleFollow, each with the boolean DATA entry.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.mc.android.activity.OtherCenterActivity;

public class FollowHandler extends Handler {

	private OtherCenterActivity otherActivity;

	public FollowHandler(Looper looper, OtherCenterActivity otherActivity) {
		super(looper);
		this.otherActivity = otherActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 30:
			if (otherActivity != null) {
				// getBoolean returns false when DATA is absent, so a missing value reads as false.
				otherActivity.follow(msg.getData().getBoolean("DATA"));
			}
			break;
		case 31:
			if (otherActivity != null) {
				otherActivity.cancleFollow(msg.getData().getBoolean("DATA"));
			}
			break;

		}

	}

}
