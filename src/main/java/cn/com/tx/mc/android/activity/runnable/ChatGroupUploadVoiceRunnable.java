/*
 * Finishes sending a group-chat voice message. The file is uploaded through
 * CommonService.updateBinaryFile, then the stored content of chat row chatId, a RadioDo JSON, gets
 * its radio field set to the returned URL. The new content is written back to both the store and
 * the loaded record before that record is sent over the socket. An upload error or a blank URL
 * stops the run before anything changes.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.socket.SocketManager;

public class ChatGroupUploadVoiceRunnable implements Runnable {
	/**
	 * Key names exposed for callers; this class never reads them itself.
	 */
	public static final String RESULT = "result";
	public static final String CHAT_ID = "chatId";
	private long chatId;

	private String filename;

	public ChatGroupUploadVoiceRunnable(String filename, long chatId) {
		this.filename = filename;
		this.chatId = chatId;
	}

	@Override
	public void run() {
		AppProxyResultDo result = CommonService.getInstance().updateBinaryFile(filename);
		Log.d("ChatHandler", JsonUtil.Object2Json(result));
		if (!result.isError()) {
			String url = result.getResut().toString();
			if (StringUtil.isNotBlank(url)) {

				GroupChatDao chatDao = new GroupChatDao();
				GroupChatDo chatDo = chatDao.queryById(chatId);
				// The existing content must already be RadioDo JSON; only the radio field changes
				// and the rest is serialized back unchanged.
				RadioDo radio = JsonUtil.Json2T(chatDo.getContent(), RadioDo.class);
				radio.setRadio(url);
				String content = JsonUtil.Object2Json(radio);
				chatDao.updateContent(content, chatId);
				chatDo.setContent(content);
				
				// 等待socket连接后再发送
				while (SocketManager.getInstance().getState() != SocketManager.SocketStat.CONNECTED) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				SocketManager.getInstance().sendGroupChat(chatDo);
			}
		}
	}
}
