/*
 * Adds a chat block on user fuid, or removes it when isRemove is true, using the current user's
 * uid and skey from F.user. It makes one attempt only, and its sole outcome is a debug log of the
 * error flag.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.ChatService;

public class ChatBlockRun implements Runnable {
	private long fuid;
	private boolean isRemove = false;

	public ChatBlockRun(long fuid, boolean isRemove) {
		this.fuid = fuid;
		this.isRemove = isRemove;
	}

	@Override
	public void run() {
		AppProxyResultDo app = null;
		if (isRemove) {
			app = ChatService.getInstance().removeChatBlock(F.user.getUid(), F.user.getSkey(), fuid);
		} else {
			app = ChatService.getInstance().addChatBlock(F.user.getUid(), F.user.getSkey(), fuid);
		}
		Log.d("ChatBlockRun isRemove" + isRemove, new StringBuilder(String.valueOf(app.isError())).toString());
	}
}
