/*
 * Holds one saved location as a Serializable entity that the ORM maps to table mcPoi. The row is
 * keyed locally by _id, while id carries the server's location id. Besides plain accessors, it
 * offers three derived readers: the two coordinate strings parsed to doubles, and a display name
 * that falls back from name to loc. The fastjson annotations on the _id accessors keep the local
 * key and the server id apart when the object is written to or read from JSON.
 */
package cn.com.tx.mc.android.dao.domain;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;
import cn.com.tx.android.util.StringUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 位置(表 mcPoi)
 */
@Table("mcPoi")
public class PoiDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地主键 **/
	@Id
	private Long _id;

	/** 位置id **/
	private Long id;

	/** 用户id **/
	private Long uid;

	/** 名称 **/
	private String name;

	/** 范围(米) **/
	private Integer range;

	/** 经度 **/
	private String longitude;

	/** 纬度 **/
	private String latitude;

	/** 地址 **/
	private String addr;

	/** 类型(PoiType) **/
	private Integer type;

	/** 时间 **/
	private Long ctime;

	/** 是否看过 **/
	private Integer visited;

	/** 是否有新消息(MC.NEW / MC.NO_NEW) **/
	private Integer needSYN;

	/** 位置名称 **/
	private String loc;

	/** fastjson 会把 get_id/set_id 也当作 "id"，与位置id 混淆，故显式命名 */
	@JSONField(name = "_id")
	public Long get_id() {
		return _id;
	}

	/**
	 * The setter carries the same JSON name as the getter, so parsing maps the "_id" key to the
	 * local key instead of to the position id.
	 */
	@JSONField(name = "_id")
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRange() {
		return range;
	}

	public void setRange(Integer range) {
		this.range = range;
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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public Integer getVisited() {
		return visited;
	}

	public void setVisited(Integer visited) {
		this.visited = visited;
	}

	public Integer getNeedSYN() {
		return needSYN;
	}

	public void setNeedSYN(Integer needSYN) {
		this.needSYN = needSYN;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	/**
	 * 纬度,未记录时为 0
	 */
	public double getLatitudeTodouble() {
		// Parses the stored text on every call: "39.9" gives 39.9, null gives 0.0, and text that
		// is not a number makes parseDouble throw NumberFormatException.
		return latitude == null ? 0 : Double.parseDouble(latitude);
	}

	/**
	 * 经度,未记录时为 0
	 */
	public double getLongitudeToDouble() {
		// Same parsing rule as getLatitudeTodouble: a null longitude yields 0.0 rather than an
		// exception.
		return longitude == null ? 0 : Double.parseDouble(longitude);
	}

	/**
	 * 有名称时为名称,否则为位置名称
	 */
	public String getNameOrLoc() {
		// When isNotBlank rejects name, loc is returned as it is, even if loc is null.
		return StringUtil.isNotBlank(name) ? name : loc;
	}
}
