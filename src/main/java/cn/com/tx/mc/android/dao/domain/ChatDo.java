/*
 * Data object for one private chat message, bound to table mcChat by @Table, with the local key in
 * _id under @Id. It holds boxed fields with plain getters and setters, so a field that was never
 * set reads as null. A quoted message is kept twice, by id in mid and as a JSON string in
 * snapshot.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 私信(表 mcChat)
 */
@Table("mcChat")
public class ChatDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 对方用户id **/
	private Long fuid;

	/** 对方头像 **/
	private String face;

	/** 对方昵称 **/
	private String nick;

	/** 引用的消息id **/
	private Long mid;

	/** 引用消息的快照(ChatSnapshotDo 的 json) **/
	private String snapshot;

	/** 内容 **/
	private String content;

	/** 聊天类型(MC.CHAT_*) **/
	private Integer type;

	/** 发送状态(ChatSendState) **/
	private Long state;

	/** 时间 **/
	private Long ctime;

	/** 是否为接收的消息 **/
	private Boolean receive;

	/** 是否已读 **/
	private Boolean read;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Long getFuid() {
		return fuid;
	}

	public void setFuid(Long fuid) {
		this.fuid = fuid;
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

	public Long getMid() {
		return mid;
	}

	public void setMid(Long mid) {
		this.mid = mid;
	}

	/**
	 * Returns the stored JSON text as is; nothing here turns it into a ChatSnapshotDo.
	 */
	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * state is a Long while type is an Integer, so callers must pass the matching boxed width.
	 */
	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	/**
	 * Returns null when the flag was never set; unboxing that straight into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getReceive() {
		return receive;
	}

	public void setReceive(Boolean receive) {
		this.receive = receive;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}
}
