/*
 * Turns a what-35 JSON string into messages for the circle screen, on the looper given at
 * construction. A non-blank DATA is parsed into service MessageDo objects and converted to dao
 * MessageDo by Protocol. CircleActivity.setData then receives the list with the isNext flag set at
 * construction.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.CircleActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;

import java.util.List;

/** 圈子 **/
public class CirclerHandler  extends Handler{

	private BaseActivity activity;
	private boolean isNext;
	
	public CirclerHandler(Looper looper, BaseActivity activity,boolean isNext) {
		super(looper);
		this.activity = activity;
		this.isNext = isNext;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 35:
		{
			String data = msg.getData().getString("DATA");
			// Stays null when DATA is blank, so in that case setData receives null, not an empty
			// list.
			List<MessageDo> msgDo = null;
			if(StringUtil.isNotBlank(data))
				msgDo = Protocol.toMessageDoAll(JsonUtil.Json2List(data,cn.com.tx.mc.android.service.domain.MessageDo.class));
			// Other BaseActivity types, and a null activity, are ignored.
			if(activity instanceof CircleActivity){
				((CircleActivity) activity).setData(msgDo,isNext);
			}
		}
		break;
		}
	}

	
}
