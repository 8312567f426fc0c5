/*
 * Serializable bean for one message, made only of fields with getters and setters and no logic of
 * its own. Coordinate pairs are held as List<Double> with longitude first. The accessors store and
 * return references directly, so any list passed in is shared with the caller, not copied.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 */
public class MessageDo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 消息id **/
	private long id;

	/** 发送者id **/
	private long uid;

	/** 位置id **/
	private long pid;

	/** 发送者头像 **/
	private String face;

	/** 发送者昵称 **/
	private String nick;

	/** 来源 **/
	private String origin;

	/** 来源坐标: [0] 经度, [1] 纬度 **/
	private List<Double> originXy;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 喜欢数 **/
	private int likes;

	/** 评论人数 **/
	private int talks;

	/** 评论数 **/
	private int comments;

	/** 用户身份 **/
	private int vp;

	/** 内容 **/
	private String content;

	/** 消息类型(MessageType) **/
	private byte type;

	/** 时间 **/
	private long ctime;

	/** 更新时间 **/
	private long utime;

	/** 标签id **/
	private int labelId;

	/** 标签 **/
	private String label;

	/** 勋章 **/
	private long honor;

	/** 位置名称 **/
	private String loc;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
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

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public List<Double> getOriginXy() {
		return originXy;
	}

	/**
	 * Stores the given list itself. Index 0 must be longitude and index 1 latitude; nothing here
	 * checks the size or the order.
	 */
	public void setOriginXy(List<Double> originXy) {
		this.originXy = originXy;
	}

	public List<Double> getXy() {
		return xy;
	}

	/**
	 * The same sharing and ordering rule applies as for setOriginXy.
	 */
	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	/**
	 * Counts the people taking part, kept separate from the comment total in getComments.
	 */
	public int getTalks() {
		return talks;
	}

	public void setTalks(int talks) {
		this.talks = talks;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getVp() {
		return vp;
	}

	public void setVp(int vp) {
		this.vp = vp;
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

	/**
	 * Type codes are stored in a byte, so every MessageType value must lie in -128..127.
	 */
	public void setType(byte type) {
		this.type = type;
	}

	public long getCtime() {
		return ctime;
	}

	/**
	 * No unit or clock conversion happens here; the value is kept exactly as set.
	 */
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public int getLabelId() {
		return labelId;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getHonor() {
		return honor;
	}

	public void setHonor(long honor) {
		this.honor = honor;
	}

	public String getLoc() {
		return loc;
	}

	/**
	 * Plain location text kept apart from pid; nothing in this class ties the two together.
	 */
	public void setLoc(String loc) {
		this.loc = loc;
	}
}
