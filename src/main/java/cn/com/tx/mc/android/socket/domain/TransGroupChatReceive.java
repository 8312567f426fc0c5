/*
 * Server receipt for a group chat. It ties back to the sent TransGroupChatDo through id and
 * supplies the server time.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;

/**
 * 群聊的回执(transType TYPE_GROUP_CHAT_SEND_MESSAGE_RECEIVED)
 */
public class TransGroupChatReceive extends TransBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 发送id **/
	private long id;

	/** 服务器时间 **/
	private long ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
