/*
 * Carries one row of the recent-conversation list, either a one-to-one chat or a group, told apart
 * by type; it only holds values and has no behaviour of its own. All numeric and flag fields are
 * primitives, so an unset item reads as id 0, ctime 0, read false and types 0 rather than null.
 */
package cn.com.tx.mc.android.dao.domain;

import java.io.Serializable;

/**
 * 最近会话列表的一项
 */
public class RecentDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 对方用户id或扎堆id **/
	private long id;

	/** 昵称或扎堆名称 **/
	private String nick;

	/** 头像或扎堆图片 **/
	private String photo;

	/** 最后一条内容 **/
	private String content;

	/** 最后一条的时间 **/
	private long ctime;

	/** 是否已读 **/
	private boolean read;

	/** 最后一条的聊天类型(MC.CHAT_*) **/
	private int notifyType;

	/** 会话类型(MC.RECENT_*) **/
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * The boolean accessor uses the isX form, so bean-based tools see the property as read.
	 */
	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
