/*
 * On what 15, parses the DATA JSON into service MessageDo objects, converts them with
 * Protocol.toMessageDoAll and passes the list to ContentDetailsActivity.setHistory.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;

import java.util.List;

public class ContentHistoryDetailHandler extends Handler {


	/**
	 * Public and set by the constructor; handleMessage uses it with no null check, so it must be
	 * non-null before a what-15 message arrives.
	 */
	public ContentDetailsActivity activity;

	public ContentHistoryDetailHandler(Looper looper, ContentDetailsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 15:
		{
			String resut = msg.getData().getString("DATA");
			List<MessageDo> hisMsgs =Protocol.toMessageDoAll(JsonUtil.Json2List(resut, cn.com.tx.mc.android.service.domain.MessageDo.class));
			activity.setHistory(hisMsgs);

		}
		break;
		}
	}

}
