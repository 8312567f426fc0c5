/*
 * Data object for one group chat message in table mcGroupChat, with the local key in _id, the
 * group in gid and the server-side chat id in cid. Besides plain accessors, getLog and getLat turn
 * the coordinate strings into doubles. They give 0 when no coordinate was stored.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 群聊(表 mcGroupChat)
 */
@Table("mcGroupChat")
public class GroupChatDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 扎堆id **/
	private Long gid;

	/** 发送者id **/
	private Long uid;

	/** 发送者头像 **/
	private String face;

	/** 内容 **/
	private String content;

	/** 发送者昵称 **/
	private String nick;

	/** 发送时经度 **/
	private String longitude;

	/** 发送时纬度 **/
	private String latitude;

	/** 是否为接收的消息 **/
	private Boolean receive;

	/** 是否已读 **/
	private Boolean read;

	/** 聊天类型(MC.CHAT_*) **/
	private Integer type;

	/** 发送状态(ChatSendState) **/
	private Long state;

	/** 服务器聊天id **/
	private Long cid;

	/** 时间 **/
	private Long ctime;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Long getGid() {
		return gid;
	}

	public void setGid(Long gid) {
		this.gid = gid;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Boolean getReceive() {
		return receive;
	}

	public void setReceive(Boolean receive) {
		this.receive = receive;
	}

	/**
	 * Boxed flag: null until set, and unboxing a null into boolean throws NullPointerException.
	 */
	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	/**
	 * cid is kept apart from the local _id; being boxed, it can be null while _id is set.
	 */
	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	/**
	 * 发送时经度,未记录时为 0
	 */
	public double getLog() {
		// A null string gives 0; any other value goes to Double.parseDouble, so "116.4" gives
		// 116.4, and non-numeric text throws NumberFormatException.
		return longitude == null ? 0 : Double.parseDouble(longitude);
	}

	/**
	 * 发送时纬度,未记录时为 0
	 */
	public double getLat() {
		// Same rule as getLog, so a missing latitude and one stored as "0" both read as 0.
		return latitude == null ? 0 : Double.parseDouble(latitude);
	}
}
