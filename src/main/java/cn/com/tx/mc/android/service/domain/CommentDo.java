/*
 * Serializable comment on a message: its own id, the message id, the commenter's id, avatar and
 * nickname, the text, a byte type code, a floor number and a time.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 评论
 */
public class CommentDo implements Serializable {

	/**
	 * Kept at 1L so stored instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 评论id **/
	private long id;

	/** 消息id **/
	private long mid;

	/** 评论者id **/
	private long uid;

	/** 评论者头像 **/
	private String face;

	/** 评论者昵称 **/
	private String nick;

	/** 内容 **/
	private String content;

	/** 类型(MessageType) **/
	private byte type;

	/** 楼层 **/
	private int floor;

	/** 时间 **/
	private long ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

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

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * type is a byte, so only codes from -128 to 127 fit, and comparisons must use byte values.
	 */
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * floor is an int set from outside, and nothing here keeps it unique or in order.
	 */
	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
