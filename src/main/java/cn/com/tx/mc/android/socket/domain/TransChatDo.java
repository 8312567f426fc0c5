/*
 * Socket payload for sending a private chat. It extends TransBase with a client-chosen id, the
 * receiver id, the content, the chat type and a quoted message. TransChatReceive echoes the id
 * back, which lets the sender match the receipt to this send.
 */
package cn.com.tx.mc.android.socket.domain;

import java.io.Serializable;

/**
 * 发送私信(transType TYPE_CHAT_SEND_MESSAGE)
 */
public class TransChatDo extends TransBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 发送id,回执 TransChatReceive 带回 **/
	private long id;

	/** 接收者id **/
	private long tuid;

	/** 内容 **/
	private String content;

	/** 聊天类型(MC.CHAT_*) **/
	private int type;

	/** 引用的消息id **/
	private long mid;

	/** 引用消息的快照 json **/
	private String snapshot;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTuid() {
		return tuid;
	}

	public void setTuid(long tuid) {
		this.tuid = tuid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getMid() {
		return mid;
	}

	/**
	 * mid and snapshot describe the quoted message together; the snapshot is a JSON string kept
	 * unparsed.
	 */
	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
}
