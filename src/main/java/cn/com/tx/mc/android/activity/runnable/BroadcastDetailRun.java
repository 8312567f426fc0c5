/*
 * Fetches likes and comments for one message id with two sequential MessageService calls and
 * delivers both in a single message what 2, under "DATALike" and "DATAComments". Each key falls
 * back to an empty string on its own, so a failed likes call still delivers the comments.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.MessageService;

public class BroadcastDetailRun implements Runnable {

	private Handler handler;
	private long mid;

	public BroadcastDetailRun(Handler handler, long mid) {
		this.handler = handler;
		this.mid = mid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = MessageService.getInstance().airMidLikes(mid);
		AppProxyResultDo app1 = MessageService.getInstance().airComments(mid, 0);

		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();

		if (app.isError()) {
			bundle.putString("DATALike", "");
		} else {
			bundle.putString("DATALike", app.getResut().toString());
		}

		if (app1.isError()) {
			bundle.putString("DATAComments", "");
		} else {
			bundle.putString("DATAComments", app1.getResut().toString());
		}

		message.setData(bundle);
		handler.sendMessage(message);
	}
}
