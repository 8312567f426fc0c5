/*
 * Combines a broadcast's like data and its comments into one update for BroadcastDetailActivity.
 * On what 2 it reads the JSON strings DATALike and DATAComments from the bundle. The first becomes
 * a dao MessageDo through Protocol and the second becomes a CommentDo list, and setData then
 * receives both.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.CommentDo;

import java.util.ArrayList;
import java.util.List;

public class BroadcastDetailHandler extends Handler {


	private BroadcastDetailActivity activity;

	public BroadcastDetailHandler(BroadcastDetailActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		switch (msg.what) {
		case 2:
			String resut = bundle.getString("DATALike");
			String comments = bundle.getString("DATAComments");
			MessageDo mess = null;
			// A blank DATALike leaves mess null, so setData must accept a null message.
			if(StringUtil.isNotBlank(resut))
				mess = Protocol.toMessageDo(JsonUtil.Json2T(resut, cn.com.tx.mc.android.service.domain.MessageDo.class));
			// Starts as an empty list, so a blank DATAComments reaches setData as an empty list
			// rather than null.
			List<CommentDo> listData = new ArrayList<CommentDo>();
			if(StringUtil.isNotBlank(comments))
				listData = JsonUtil.Json2List(comments, CommentDo.class);
			if (activity != null) {
				activity.setData(mess,listData);
			}
			break;

		}
	}

}
