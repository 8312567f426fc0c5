/*
 * Delivers a history message list to a ContentActivity or an IndexActivity, whichever the
 * constructor was given. What 3 carries the list as JSON in DATA. Protocol converts it to dao
 * MessageDo, and the list goes to setHistory on the activity that is set.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;

import java.util.List;

public class ContentHistoryHandler extends Handler {


	private ContentActivity activity;
	private IndexActivity indexActivity;

	public ContentHistoryHandler(Looper looper, ContentActivity activity) {

		this.activity = activity;
	}

	public ContentHistoryHandler(Looper looper, IndexActivity indexActivity) {
		this.indexActivity = indexActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
		{
			String resut = msg.getData().getString("DATA");
			List<MessageDo> hisMsgs =Protocol.toMessageDoAll(JsonUtil.Json2List(resut, cn.com.tx.mc.android.service.domain.MessageDo.class));
			// At most one field is non-null, since each constructor assigns just one.
			if (activity != null) {
				activity.setHistory(hisMsgs);
			}
			if (indexActivity != null) {
				indexActivity.setHistory(hisMsgs);
			}

		}
		break;
		}
	}

}
