/*
 * Serializable bean for a saved location. Its only logic is getNameOrLoc, which picks the display
 * label and prefers name over loc. Coordinates are a two-element list with longitude first, stored
 * by reference.
 */
package cn.com.tx.mc.android.service.domain;

import cn.com.tx.android.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 位置
 */
public class PoiDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 位置id **/
	private long id;

	/** 用户id **/
	private long uid;

	/** 名称 **/
	private String name;

	/** 范围(米) **/
	private int range;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 类型(PoiType) **/
	private byte type;

	/** 时间 **/
	private long ctime;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Radius in metres; no bound or sign check is applied.
	 */
	public void setRange(int range) {
		this.range = range;
	}

	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	/**
	 * 有名称时为名称,否则为位置名称
	 */
	public String getNameOrLoc() {
		// When StringUtil.isNotBlank rejects name, loc is returned as is, even if it is null too.
		// For example, name "Home" gives "Home" whatever loc holds.
		return StringUtil.isNotBlank(name) ? name : loc;
	}
}
