/*
 * Data object for one place row in table mcFlyPoi, with the local key in _id under @Id and the
 * place's own id in pid. Coordinates are kept as strings and photos as a JSON string, and nothing
 * here parses them. Every field is boxed, so an unset value reads as null.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 发现的精彩位置(表 mcFlyPoi)
 */
@Table("mcFlyPoi")
public class FlyPoiDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 位置id **/
	private Long pid;

	/** 名称 **/
	private String name;

	/** 图标 **/
	private String icon;

	/** 图片列表的 json **/
	private String photo;

	/** 简介 **/
	private String summary;

	/** 内容 **/
	private String content;

	/** 数量 **/
	private Integer count;

	/** 排序阈值 **/
	private Integer threshold;

	/** 标记 **/
	private Integer tag;

	/** 经度 **/
	private String longitude;

	/** 纬度 **/
	private String latitude;

	/** 时间 **/
	private Long ctime;

	/**
	 * _id is the local row key and pid the place id; the two are separate values.
	 */
	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * count, threshold and tag are boxed Integers; unboxing a null one into int throws
	 * NullPointerException.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getThreshold() {
		return threshold;
	}

	public void setThreshold(Integer threshold) {
		this.threshold = threshold;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	/**
	 * Returns the stored text; a caller that needs a number must parse it and deal with null or
	 * non-numeric text.
	 */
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

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
}
