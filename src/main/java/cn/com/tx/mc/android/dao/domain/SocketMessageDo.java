/*
 * Holds one location message as pushed over the socket; MessageService.insertSocketMessage copies
 * its fields into a MessageDo and stores it under pid. The fields are primitives, so absent values
 * read as 0 rather than null, and type is a byte that the consumer widens to int.
 */
package cn.com.tx.mc.android.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * socket 推送的位置消息
 */
public class SocketMessageDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地id,服务器推送的消息为 0 **/
	private long _id;

	/** 消息id **/
	private long mid;

	/** 位置id **/
	private long pid;

	/** 发送者id **/
	private long uid;

	/** 发送者头像 **/
	private String face;

	/** 发送者昵称 **/
	private String nick;

	/** 内容 **/
	private String content;

	/** 消息类型(MessageType) **/
	private byte type;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 时间 **/
	private long ctime;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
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

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * MessageService uses these coordinates only when the list has exactly two entries; a null
	 * list or any other size leaves the stored message without lon and lat.
	 */
	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
