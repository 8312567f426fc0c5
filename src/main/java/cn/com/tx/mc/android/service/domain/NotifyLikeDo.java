/*
 * Serializable bean for one like or comment alert. It pairs the acting user's id and face with the
 * type and text of the message involved.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 喜欢、评论的提醒
 */
public class NotifyLikeDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户id **/
	private long uid;

	/** 用户头像 **/
	private String face;

	/** 消息类型(MessageType) **/
	private byte type;

	/** 消息内容 **/
	private String content;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public byte getType() {
		return type;
	}

	/**
	 * Holds a MessageType code in a byte, so codes must stay in -128..127.
	 */
	public void setType(byte type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
