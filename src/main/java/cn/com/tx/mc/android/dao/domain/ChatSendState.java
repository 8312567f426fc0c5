/*
 * Fixed codes for a chat message's send state: 0 while sending, 1 once sent.
 */
package cn.com.tx.mc.android.dao.domain;

/**
 * 聊天消息发送状态
 * 
 */
public enum ChatSendState {
	SENDING(0, "发送中"), SENDED(1, "已发送");

	private ChatSendState(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int value;
	public String desc;
}
