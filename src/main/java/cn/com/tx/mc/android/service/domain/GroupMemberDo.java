/*
 * Serializable group membership: the group's id, name and photo with the member's id, avatar,
 * nickname, an int member type and the join time. One object therefore describes both the group
 * and the member.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 扎堆成员
 */
public class GroupMemberDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 扎堆id **/
	private long gid;

	/** 扎堆名称 **/
	private String gname;

	/** 扎堆图片 **/
	private String gphoto;

	/** 成员id **/
	private long uid;

	/** 成员头像 **/
	private String face;

	/** 成员昵称 **/
	private String nick;

	/** 成员类型(GroupMemberType) **/
	private int type;

	/** 加入时间 **/
	private long ctime;

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGphoto() {
		return gphoto;
	}

	public void setGphoto(String gphoto) {
		this.gphoto = gphoto;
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

	/**
	 * type is a plain int code, and no named values are defined here.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
