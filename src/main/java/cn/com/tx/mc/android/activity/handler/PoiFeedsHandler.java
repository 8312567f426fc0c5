package cn.com.tx.mc.android.activity.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.PoiFeedsActivity;
import cn.com.tx.mc.android.service.domain.MessageDo;

/**
 * The activity is held as BaseActivity, so message 37 is ignored unless it is actually a
 * PoiFeedsActivity.
 */
public class PoiFeedsHandler extends Handler {

	private BaseActivity activity;
	private boolean isNext;

	public PoiFeedsHandler(Looper looper, BaseActivity activity, boolean isNext) {
		super(looper);
		this.activity = activity;
		this.isNext = isNext;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 37:
			if (activity instanceof PoiFeedsActivity) {
				// The JSON list is converted through Protocol.toMessageDoAll before display; a
				// failed load (null) is passed on as null. isNext is fixed when the handler is built.
				String resut = msg.getData().getString("DATA");
				((PoiFeedsActivity) activity)
						.setData(resut == null ? null : Protocol.toMessageDoAll(JsonUtil.Json2List(
								resut, MessageDo.class)), isNext);
			}
			break;
		}
	};
}
