/*
 * Serializable highlight place: id, name, icon, photo list, summary, content, count, threshold,
 * tag, coordinates as a two-element list, province, city and time. Both lists are held by
 * reference, so a getter returns the same list that was set.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 精彩位置
 */
public class FlyPoiDo implements Serializable {

	/**
	 * Kept at 1L so stored instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 位置id **/
	private long id;

	/** 名称 **/
	private String name;

	/** 图标 **/
	private String icon;

	/** 图片 **/
	private List<String> photo;

	/** 简介 **/
	private String summary;

	/** 内容 **/
	private String content;

	/** 数量 **/
	private int count;

	/** 排序阈值 **/
	private int threshold;

	/** 标记 **/
	private int tag;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	/** 省 **/
	private String province;

	/** 市 **/
	private String city;

	/** 时间 **/
	private long ctime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	/**
	 * Null until set, and iterating it then throws NullPointerException.
	 */
	public List<String> getPhoto() {
		return photo;
	}

	public void setPhoto(List<String> photo) {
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Read index 0 as longitude and 1 as latitude. A null list throws NullPointerException, and a
	 * shorter list throws IndexOutOfBoundsException on those reads.
	 */
	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
