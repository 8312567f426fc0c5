/*
 * Parses a follow-user list and gives it to the screen that matches the message code. DATA is read
 * as JSON into FollowUserFo objects before the switch. What 33 goes to MyFollowActivity and what
 * 34 to OtherFollowActivity, each with the isNext flag fixed at construction, and only if the held
 * activity is of that type.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.MyFollowActivity;
import cn.com.tx.mc.android.activity.OtherFollowActivity;
import cn.com.tx.mc.android.service.domain.FollowUserFo;

import java.util.List;

public class FollowInfoHandler extends Handler {

	private BaseActivity activity;
	private boolean isNext;
	
	public FollowInfoHandler(Looper looper, BaseActivity activity,boolean isNext) {
		super(looper);
		this.activity = activity;
		this.isNext = isNext;
	}
	
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		// Stays null when DATA is blank; parsing happens even for what values the switch ignores.
		List<FollowUserFo> userFo = null;
		if(StringUtil.isNotBlank(msg.getData().getString("DATA")))
			userFo = JsonUtil.Json2List(msg.getData().getString("DATA"), FollowUserFo.class);
		switch (msg.what) {
		case 33:
			if(activity instanceof MyFollowActivity){
				((MyFollowActivity) activity).setData(userFo,isNext);
			}
			break;
		case 34:
			if(activity instanceof OtherFollowActivity){
				((OtherFollowActivity) activity).setData(userFo,isNext);
			}
			break;
		}
	}

}
