/*
 * Posts each ShowMsgDo in data to the handler as JSON under "DATA", one every two seconds, on a
 * worker thread.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.activity.runnable.domain.ShowMsgDo;

import java.util.Iterator;
import java.util.List;

/**
 * 通知消息跑马灯
 * */
public class TipMsgRun implements Runnable {

	private List<ShowMsgDo> data;
	private Handler handler;

	public TipMsgRun(List<ShowMsgDo> data, Handler handler) {
		super();
		this.data = data;
		this.handler = handler;
	}

	@Override
	public void run() {
		Iterator<ShowMsgDo> iterator = data.iterator();
		while (iterator.hasNext()) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("DATA",
					JsonUtil.Object2Json(iterator.next()));
			message.setData(bundle);
			// The messages keep the default what of 0, so the handler tells them apart only by
			// their bundle.
			handler.sendMessage(message);
			try {
				// The pause also follows the last item, so run ends about two seconds after the
				// final post. An interrupt only skips the current pause and the loop goes on.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
