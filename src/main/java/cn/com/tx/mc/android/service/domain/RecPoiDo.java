/*
 * Recommended-location entry that extends BaseRecDo with a name and a longitude-first coordinate
 * list held by reference.
 */
package cn.com.tx.mc.android.service.domain;

import java.util.List;

/**
 * 推荐的位置
 */
public class RecPoiDo extends BaseRecDo {

	private static final long serialVersionUID = 1L;

	/** 名称 **/
	private String name;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
}
