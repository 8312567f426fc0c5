/*
 * Gives a label's message list to a LabelContentActivity or a ContentDetailsActivity, whichever
 * the constructor got. On what 17, DATA is parsed as JSON into service MessageDo objects and
 * converted by Protocol.toMessageDoAll. The list then goes to setRefresh on the activity that is
 * set.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.LabelContentActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;

import java.util.List;

public class LabelContentHandler extends Handler {


	private LabelContentActivity activity;
	/**
	 * Set only by the second constructor, which leaves activity null; the first constructor does
	 * the reverse.
	 */
	private ContentDetailsActivity cActivity;


	public LabelContentHandler(Looper looper, LabelContentActivity activity) {
		this.activity = activity;
	}

	public LabelContentHandler(Looper looper,ContentDetailsActivity activity) {
		this.cActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 17:
		{
			String resut = msg.getData().getString("DATA");
			List<MessageDo> hisMsgs =Protocol.toMessageDoAll(JsonUtil.Json2List(resut, cn.com.tx.mc.android.service.domain.MessageDo.class));
			if (activity != null) {
				activity.setRefresh(hisMsgs);
			}
			
			if (cActivity != null) {
				cActivity.setRefresh(hisMsgs);
			}

		}
		break;
		}
	}

}
