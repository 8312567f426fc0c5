/*
 * Loads comments for one message id through MessageService.airComments with a second argument of
 * 0. It posts message what 2 with the result text under "DATA", or an empty string when the call
 * reports an error.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.MessageService;

public class BroadcastDetaiCommentRun implements Runnable {

	private Handler handler;
	private long mid;

	public BroadcastDetaiCommentRun(Handler handler, long mid) {
		this.handler = handler;
		this.mid = mid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = MessageService.getInstance().airComments(mid, 0);
		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();
		if (app.isError()) {
			bundle.putString("DATA", "");
		} else {
			bundle.putString("DATA", app.getResut().toString());
		}
		message.setData(bundle);

		handler.sendMessage(message);
	}
}
