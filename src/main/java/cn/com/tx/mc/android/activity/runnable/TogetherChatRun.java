/*
 * Fetches the chats of group gid for the given time on a worker thread. The whole
 * AppProxyResultDo, error or not, goes to the handler as serializable "DATA" with what 20.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.service.TogetherService;

/**
 * 结伴-聊天
 * */
public class TogetherChatRun implements Runnable {

	private long gid;
	/**
	 * Passed unchanged as the second argument of groupChats; TogetherChatsRun passes
	 * Long.MAX_VALUE in this place.
	 */
	private long time;
	private Handler handler;

	public TogetherChatRun(Handler handler, long time, long gid) {
		this.handler = handler;
		this.time = time;
		this.gid = gid;
	}

	@Override
	public void run() {
		AppProxyResultDo app = TogetherService.getInsatance()
				.groupChats(gid, time);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", app);
		message.setData(bundle);
		message.what = 20;
		handler.sendMessage(message);
	}
}
