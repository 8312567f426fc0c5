/*
 * Finishes sending a group-chat picture. The image at uri is saved through ImageUtil and uploaded,
 * and the returned URL replaces the content of chat row chatId, both in the store and in the
 * loaded GroupChatDo. That record is then sent over the socket. Nothing changes and nothing is
 * sent if the upload errors or returns a blank URL.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.ImageUtil;

public class ChatGroupUploadPicRunnable implements Runnable {

	private long chatId;
	private String uri;

	public ChatGroupUploadPicRunnable(String uri, long chatId) {
		this.uri = uri;
		this.chatId = chatId;
	}

	@Override
	public void run() {
		AppProxyResultDo result = CommonService.getInstance().uploadPic(ImageUtil.savePhoto(uri));
		Log.d("ChatHandler", JsonUtil.Object2Json(result));

		if (!result.isError()) {
			String url = result.getResut().toString();
			if (StringUtil.isNotBlank(url)) {

				GroupChatDo chatDo = new GroupChatDao().queryById(chatId);

				chatDo.setContent(url);
				new GroupChatDao().updateContent(url, chatId);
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
