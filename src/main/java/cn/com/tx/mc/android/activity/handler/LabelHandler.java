/*
 * For a message with what 16, parses the JSON string under "DATA" into a LabelDo list and stores
 * it in the static LabelUtil.label, shared beyond this handler, then passes that field to the
 * activity. Other what values are ignored.
 */
package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.activity.LabelActivity;
import cn.com.tx.mc.android.service.domain.LabelDo;
import cn.com.tx.mc.android.utils.LabelUtil;

public class LabelHandler extends Handler {

	LabelActivity activity;

	public LabelHandler(Looper looper, LabelActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 16:
			String resut = msg.getData().getString("DATA");
			// A blank or missing result skips the parse, so the activity receives whatever
			// LabelUtil.label already held.
			if (StringUtil.isNotBlank(resut)) {
				LabelUtil.label = JsonUtil.Json2List(resut, LabelDo.class);
			}
			if (activity != null) {
				activity.setData(LabelUtil.label);
			}
			break;
		}

	}

}
