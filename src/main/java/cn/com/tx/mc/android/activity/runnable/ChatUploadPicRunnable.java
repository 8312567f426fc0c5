/*
 * Uploads a chat photo in the background and then sends the chat over the socket. The picture at
 * uri is saved to a file by ImageUtil and uploaded through CommonService. The returned URL becomes
 * the chat's content in the database row chatId and in the ChatDo that is sent. If the upload
 * reports an error or the URL is blank, the row is left unchanged and nothing is sent.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.socket.SocketManager.SocketStat;
import cn.com.tx.mc.android.utils.ImageUtil;

import java.io.File;

public class ChatUploadPicRunnable implements Runnable {

	private String uri;
	private long chatId;
	
	public ChatUploadPicRunnable(String uri,long chatId) {
		this.uri = uri;
		this.chatId = chatId;
	}
	
	@Override
	public void run() {
		File desfile = ImageUtil.savePhoto(uri);
		AppProxyResultDo result = CommonService.getInstance().uploadPic(desfile);
		Log.d("ChatHandler", JsonUtil.Object2Json(result));
		if(!result.isError()){
			String url = result.getResut().toString();
			if(StringUtil.isNotBlank(url)){
				// chatDo is read before updateContent runs, so its content is set by hand on the
				// next line to keep the sent object in step with the stored row.
				ChatDo chatDo = new ChatDao().queryById(chatId);
				chatDo.setContent(url);
				new ChatDao().updateContent(url,chatId);
				// wait until the socket is connected before sending
				while(SocketManager.getInstance().getState() != SocketStat.CONNECTED){
					// An interrupt is only printed, and polling goes on with no upper bound on the
					// wait.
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
