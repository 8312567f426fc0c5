/*
 * Serializable group chat record: group id, sender id, avatar and nickname, content, an int chat
 * type, the coordinates as a two-element list and a time.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 群聊记录
 */
public class GroupChatDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 扎堆id **/
	private long gid;

	/** 发送者id **/
	private long uid;

	/** 发送者头像 **/
	private String face;

	/** 发送者昵称 **/
	private String nick;

	/** 内容 **/
	private String content;

	/** 聊天类型 **/
	private int type;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 时间 **/
	private long ctime;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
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
	 * type is an int here, while CommentDo keeps its type as a byte.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the stored list itself, with index 0 as longitude and 1 as latitude, and it is null
	 * until set.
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
