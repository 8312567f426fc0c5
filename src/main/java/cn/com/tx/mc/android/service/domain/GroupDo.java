/*
 * Serializable group: id, creator id, photo, name, coordinates, int type and permission codes,
 * member count, creation and update times, description, notice and experience.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 扎堆
 */
public class GroupDo implements Serializable {

	/**
	 * Kept at 1L so stored instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 扎堆id **/
	private long id;

	/** 创建者id **/
	private long uid;

	/** 图片 **/
	private String photo;

	/** 名称 **/
	private String name;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 类型(GroupType) **/
	private int type;

	/** 权限(GroupPerm) **/
	private int perm;

	/** 人数 **/
	private int persons;

	/** 创建时间 **/
	private long ctime;

	/** 更新时间 **/
	private long utime;

	/** 简介 **/
	private String desc;

	/** 公告 **/
	private String notice;

	/** 经验 **/
	private int exp;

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the same list reference that was set, with index 0 as longitude and 1 as latitude.
	 */
	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPerm() {
		return perm;
	}

	public void setPerm(int perm) {
		this.perm = perm;
	}

	/**
	 * persons is a plain count carried with the object, and it is not tied to any member list
	 * here.
	 */
	public int getPersons() {
		return persons;
	}

	public void setPersons(int persons) {
		this.persons = persons;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	/**
	 * desc and notice are separate texts, and either is null until set.
	 */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}
}
