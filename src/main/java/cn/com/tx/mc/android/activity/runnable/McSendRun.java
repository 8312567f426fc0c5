/*
 * Background thread that resends pending outgoing items stored by McSendDao: posts, private chats
 * and group chats. Every 60 seconds it reads all pending rows and passes each row at least 60
 * seconds old to send(). On success, send() broadcasts "android.intent.action.recent_send" and
 * deletes the row by rid. The static flag F.ISMCSEND drives the loop: the constructor sets it, an
 * empty queue clears it, and the thread exits after its next sleep once the flag is false.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.content.Intent;
import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.McSendDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.McSendDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.McSendService;
import cn.com.tx.mc.android.service.PoiService;

import java.util.Iterator;
import java.util.List;

/**
 * 重发未成功的消息 60秒 一次检查
 */
public class McSendRun extends Thread {

	/**
	 * In milliseconds, both the pause between passes and the minimum age before a row is resent.
	 */
	private static final long time = 60000;

	public McSendRun() {
		// Set before the thread starts so the loop condition in run() holds on its first test.
		F.ISMCSEND = true;
	}

	@Override
	public void run() {
		super.run();
		while (F.ISMCSEND) {
			List<McSendDo> list = McSendDao.getInstance().queryAll();
			Log.i("==McSendRun==", JsonUtil.Object2Json(list));
			if (list != null && list.size() > 0) {
				F.ISMCSEND = true;
				Iterator<McSendDo> ite = list.iterator();
				while (ite.hasNext()) {
					McSendDo sendDo = ite.next();
					// Looked up again by rid because the row may already have been deleted since
					// queryAll.
					McSendDo s = McSendDao.getInstance().queryByRid(
							sendDo.getRid());
					// 已成功发送的数据，直接删除！
					if (s == null) {
						ite.remove();

						continue;
					}
					// 大于60秒无回应 重新发送
					if (System.currentTimeMillis() - sendDo.getCtime() >= time) {
						// 发送成功
						if (!send(sendDo)) {
							ite.remove();
						}

					}
				}
			} else {
				// With nothing queued the flag is cleared; the thread still sleeps once more
				// before the loop test ends it.
				F.ISMCSEND = false;
			}
			try {
				sleep(time);
			} catch (InterruptedException e) {
				// An interrupt only cuts the sleep short; the loop keeps going while the flag is
				// set.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送 发送失败返回true
	 * 
	 * @param sendDo
	 * @return
	 */
	private boolean send(McSendDo sendDo) {
		// Stays false for handled cases and for an unknown type, and a row of unknown type is left
		// in the table.
		boolean result = false;
		if (sendDo.getType() == MC.POST_MSG.type) {// 发送消息
			MessageDo msg = JsonUtil.Json2T(sendDo.getContent(),
					MessageDo.class);
			// A pid of 0 is replaced with the id of the DEFAULT-type POI before posting.
			if (msg.getPid() == 0) {
				msg.setPid(PoiService.getInstance().queryByType(
						PoiType.DEFAULT.type).getId());
			}
			AppProxyResultDo app = McSendService.getInstance().airPush(
					sendDo.getRid(), msg.getOriginLon(), msg.getOriginLat(),
					msg.getLon(), msg.getLat(), msg.getPid(), msg.getLabelId(),
					msg.getLabel(), msg.getLoc(), msg.getContent(),
					msg.getType());
			if (app.isError()) {// 没发送成功
				result = true;

			} else {// 成功
				Intent intent = new Intent("android.intent.action.recent_send");
				intent.putExtra("_id", sendDo.getId());
				intent.putExtra("key", MC.POST_MSG.type);
				F.APPLICATION.sendBroadcast(intent);
				McSendDao.getInstance().del(sendDo.getRid());

			}
		} else if (sendDo.getType() == MC.POST_CHAT.type) {// 私信
			ChatDao d = new ChatDao();
			ChatDo c = d.queryById(sendDo.getId());
			// 接收方已读取了消息
			if (c != null && c.getState() == 1) {
				McSendDao.getInstance().del(sendDo.getRid());
			} else {
				ChatDo chat = JsonUtil.Json2T(sendDo.getContent(),
						ChatDo.class);
				AppProxyResultDo app = McSendService.getInstance().chatPush(
						sendDo.getRid(), chat.getFuid(), chat.getContent(),
						chat.getType(), chat.getMid());// 私信
				if (app.isError()) {// 没发送成功
					result = true;

				} else {// 成功
					// 获取ctime
					// activity 更改状态
					long ctime = JsonUtil.Json2T(app.getResut().toString(),
							Long.class);
					// 更新消息状态
					McSendDo s = McSendDao.getInstance().queryByRid(
							sendDo.getRid());
					Intent intent = new Intent("android.intent.action.recent_send");
					intent.putExtra("_id", s.getId());
					intent.putExtra("ctime", ctime);
					intent.putExtra("key", MC.POST_CHAT.type);
					F.APPLICATION.sendBroadcast(intent);
					McSendDao.getInstance().del(sendDo.getRid());

				}
			}

		} else if (sendDo.getType() == MC.POST_CHAT_GROUP.type) {// 群聊
			GroupChatDao dao = new GroupChatDao();
			GroupChatDo chat = dao.queryById(sendDo.getId());
			// 群组消息已经读取
			if (chat != null && chat.getState() == 1) {
				McSendDao.getInstance().del(sendDo.getRid());
			} else {
				chat = JsonUtil.Json2T(sendDo.getContent(),
						GroupChatDo.class);
				AppProxyResultDo app = McSendService.getInstance().groupPush(
						sendDo.getRid(), chat.getGid(), chat.getContent(),
						chat.getType(), chat.getLog(), chat.getLat());// 群聊
				Log.i("扎堆 post 发消息", String.valueOf(app.isError()));
				if (app.isError()) {// 没发送成功
					result = true;

				} else {// 成功
					// 获取ctime
					// activity 更改状态
					long ctime = JsonUtil.Json2T(app.getResut().toString(),
							Long.class);
					// 更新消息状态
					McSendDo s = McSendDao.getInstance().queryByRid(
							sendDo.getRid());
					Intent intent = new Intent("android.intent.action.recent_send");
					intent.putExtra("_id", s.getId());
					intent.putExtra("ctime", ctime);
					intent.putExtra("key", MC.POST_CHAT_GROUP.type);
					F.APPLICATION.sendBroadcast(intent);
					McSendDao.getInstance().del(sendDo.getRid());

				}
			}
		}
		return result;

	}

}
