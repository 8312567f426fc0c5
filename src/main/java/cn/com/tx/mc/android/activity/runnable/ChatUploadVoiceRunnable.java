/*
 * Uploads a recorded voice file and then sends the chat that carries it. The chat row's content
 * holds a RadioDo as JSON. After CommonService returns a URL, that JSON is parsed, its radio field
 * is set to the URL, and the re-serialized text is written back to row chatId and placed in the
 * ChatDo before sendChat. On an error result or a blank URL nothing is changed or sent.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.socket.SocketManager.SocketStat;

public class ChatUploadVoiceRunnable implements Runnable {

	public static final String CHAT_ID = "chatId";
	public static final String RESULT = "result";
	
	private String filename;
	private long chatId;
	
	public ChatUploadVoiceRunnable(String filename,long chatId) {
		this.filename = filename;
		this.chatId = chatId;
	}
	
	@Override
	public void run() {
		AppProxyResultDo result = CommonService.getInstance().updateBinaryFile(filename);
		Log.d("ChatHandler", JsonUtil.Object2Json(result));
		if(!result.isError()){
			String url = result.getResut().toString();
			if(StringUtil.isNotBlank(url)){
				ChatDao chatDao = new ChatDao();
				// url -> content
				ChatDo chatDo = chatDao.queryById(chatId);
				// Every other RadioDo field is kept from the stored content; only the radio value
				// changes.
				RadioDo radio = JsonUtil.Json2T(chatDo.getContent(), RadioDo.class);
				radio.setRadio(url);
				String content = JsonUtil.Object2Json(radio);
				chatDao.updateContent(content, chatId);
				// send chat
				chatDo.setContent(content);
				// Polls once a second until the socket reports CONNECTED, with no upper bound; an
				// interrupt is printed and polling goes on.
				while(SocketManager.getInstance().getState() != SocketStat.CONNECTED){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				SocketManager.getInstance().sendChat(chatDo);
			}
		}
	}

}
