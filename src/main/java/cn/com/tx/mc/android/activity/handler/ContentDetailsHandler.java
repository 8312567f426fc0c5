/*
 * On what 13, parses the DATA JSON into service MessageDo objects, converts them with
 * Protocol.toMessageDoAll and passes the list to ContentDetailsActivity.setRefresh; other what
 * values are ignored.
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

public class ContentDetailsHandler extends Handler {


	private ContentDetailsActivity activity;

	public ContentDetailsHandler(Looper looper, ContentDetailsActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 13:
		{
			String resut = msg.getData().getString("DATA");
			// Unlike CirclerHandler, there is no blank check before parsing, so DATA is parsed
			// exactly as given.
			List<MessageDo> hisMsgs =Protocol.toMessageDoAll(JsonUtil.Json2List(resut, cn.com.tx.mc.android.service.domain.MessageDo.class));
			if (activity != null) {
				activity.setRefresh(hisMsgs);
			}

		}
		break;
		}
	}

}
