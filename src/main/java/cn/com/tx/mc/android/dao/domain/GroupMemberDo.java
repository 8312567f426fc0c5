/*
 * Data object for one membership row in table mcGroupMember, linking member uid to group gid. Next
 * to the member's face, nick and type, it keeps copies of the group's name and photo and the
 * member's role in that group. So one row carries display fields for both sides.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 扎堆成员(表 mcGroupMember)
 */
@Table("mcGroupMember")
public class GroupMemberDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 扎堆id **/
	private Long gid;

	/** 扎堆名称 **/
	private String gname;

	/** 扎堆图片 **/
	private String gphoto;

	/** 扎堆中的身份 **/
	private Integer gtype;

	/** 成员id **/
	private Long uid;

	/** 成员头像 **/
	private String face;

	/** 成员昵称 **/
	private String nick;

	/** 成员类型(GroupMemberType) **/
	private Integer type;

	/** 加入时间 **/
	private Long ctime;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	/**
	 * Nothing in this class keeps a gid and uid pair to one row; any uniqueness depends on how
	 * rows are written.
	 */
	public Long getGid() {
		return gid;
	}

	public void setGid(Long gid) {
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

	/**
	 * Boxed like type, so both read as null until set.
	 */
	public Integer getGtype() {
		return gtype;
	}

	public void setGtype(Integer gtype) {
		this.gtype = gtype;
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

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
}
