/*
 * Hands a refreshed message list to a ContentActivity or an IndexActivity, whichever the
 * constructor received. On what 4, DATA is parsed as JSON into service MessageDo objects and
 * converted by Protocol.toMessageDoAll. The list then goes to setRefresh on the activity that is
 * set.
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

public class ContentHandler extends Handler {


	private ContentActivity activity;
	private IndexActivity indexActivity;

	public ContentHandler(Looper looper, ContentActivity activity) {
		super(looper);
		this.activity = activity;
	}

	public ContentHandler(Looper looper, IndexActivity indexActivity) {
		super(looper);
		this.indexActivity = indexActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
		{
			String resut = msg.getData().getString("DATA");
			List<MessageDo> hisMsgs =Protocol.toMessageDoAll(JsonUtil.Json2List(resut, cn.com.tx.mc.android.service.domain.MessageDo.class));
			// Each constructor assigns only one of the two fields, so at most one of these calls
			// runs.
			if (activity != null) {
				activity.setRefresh(hisMsgs);
			}
			if (indexActivity != null) {
				indexActivity.setRefresh(hisMsgs);
			}

		}
		break;
		}
	}

}
