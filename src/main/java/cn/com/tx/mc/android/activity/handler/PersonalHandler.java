/*
 * Delivers the "DATA" string of a message with what 2 to whichever activity the handler was built
 * with. The personal-center activity gets the raw string plus the isNext flag fixed at
 * construction. The other-center activity gets the string parsed into a MessageDo list. Each
 * constructor sets only one activity field, so only one of the two null-checked branches runs.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.service.domain.MessageDo;

public class PersonalHandler extends Handler {

	private OtherCenterActivity otherActivity;
	private boolean isNext;
	private PersonalCenterActivity personalActivity;

	public PersonalHandler(Looper looper, PersonalCenterActivity activity,
			boolean isNext) {
		super(looper);
		this.personalActivity = activity;
		this.isNext = isNext;
	}

	public PersonalHandler(Looper looper, OtherCenterActivity otherActivity) {
		super(looper);
		this.otherActivity = otherActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			if (personalActivity != null) {
				personalActivity
						.setData(msg.getData().getString("DATA"), isNext);
			}
			if (otherActivity != null) {
				otherActivity.setData(JsonUtil.Json2List(
						msg.getData().getString("DATA"), MessageDo.class));
			}
			break;
		}

	}

}
