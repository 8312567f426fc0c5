/*
 * Calls ActService actMe for one target user id on whatever thread runs it, with no retry, and
 * posts the result to the given Handler as message what 25, with the result object stored as a
 * Serializable under "DATA".
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.ActService;

public class ActMedalRun  implements Runnable {
	private Handler handler;
	private long tuid;

	public ActMedalRun(Handler handler, long tuid) {
		this.handler = handler;
		this.tuid = tuid;

	}

	@Override
	public void run() {
		AppProxyResultDo app = ActService.getInstance().actMe(tuid);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", app);
		message.setData(bundle);
		message.what = 25;
		handler.sendMessage(message);
	}

}
