/*
 * Turns a what-36 JSON string into messages for the index screen, on the looper given at
 * construction. DATA is parsed into service MessageDo objects and converted by
 * Protocol.toMessageDoAll. The result goes to IndexActivity.setNewsMsg together with the isNext
 * flag; if the held activity is of any other type, the result is dropped.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.service.domain.MessageDo;

public class AirNewsHandler extends Handler {


	private BaseActivity activity;
	/**
	 * Fixed when the handler is built and passed on with every result.
	 */
	private boolean isNext;
	
	public AirNewsHandler(Looper looper, BaseActivity activity,boolean isNext) {
		super(looper);
		this.activity = activity;
		this.isNext = isNext;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 36:
		{
			String result = msg.getData().getString("DATA");
			if(activity instanceof IndexActivity){
				((IndexActivity) activity).setNewsMsg(Protocol.toMessageDoAll(JsonUtil.Json2List(result,MessageDo.class)),isNext);
			}
		}
		break;
		}
	}

	
}
