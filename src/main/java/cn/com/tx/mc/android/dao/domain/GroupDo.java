/*
 * Data object for one group in table mcGroup; _id is the local key under @Id and id the group's
 * own id. Plain accessors cover the stored strings and boxed numbers. getLongitudeDouble and
 * getLatitudeDouble parse the coordinate strings and return 0 when none is stored.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 扎堆(表 mcGroup)
 */
@Table("mcGroup")
public class GroupDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 扎堆id **/
	private Long id;

	/** 创建者id **/
	private Long uid;

	/** 图片 **/
	private String photo;

	/** 名称 **/
	private String name;

	/** 经度 **/
	private String longitude;

	/** 纬度 **/
	private String latitude;

	/** 类型(GroupType) **/
	private Integer type;

	/** 权限(GroupPerm) **/
	private Integer perm;

	/** 人数 **/
	private Integer persons;

	/** 创建时间 **/
	private Long ctime;

	/** 更新时间 **/
	private Long utime;

	/** 简介 **/
	private String desc;

	/** 经验 **/
	private Integer exp;

	/** 公告 **/
	private String notice;

	/**
	 * _id and id are different keys: _id for the local row, id for the group itself.
	 */
	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getPerm() {
		return perm;
	}

	public void setPerm(Integer perm) {
		this.perm = perm;
	}

	/**
	 * persons and exp are boxed and read as null until set; unboxing a null into int throws
	 * NullPointerException.
	 */
	public Integer getPersons() {
		return persons;
	}

	public void setPersons(Integer persons) {
		this.persons = persons;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public Long getUtime() {
		return utime;
	}

	public void setUtime(Long utime) {
		this.utime = utime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getExp() {
		return exp;
	}

	public void setExp(Integer exp) {
		this.exp = exp;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * 经度,未记录时为 0
	 */
	public double getLongitudeDouble() {
		// Null gives 0; otherwise Double.parseDouble applies, e.g. "39.9" gives 39.9, and
		// non-numeric text throws NumberFormatException.
		return longitude == null ? 0 : Double.parseDouble(longitude);
	}

	/**
	 * 纬度,未记录时为 0
	 */
	public double getLatitudeDouble() {
		// Same parsing as getLongitudeDouble; a stored "0" and a missing latitude both read as 0.
		return latitude == null ? 0 : Double.parseDouble(latitude);
	}
}
