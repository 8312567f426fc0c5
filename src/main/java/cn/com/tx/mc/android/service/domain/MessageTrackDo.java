/*
 * Serializable bean for one aggregated map marker: a byte level code, the number of messages
 * grouped there, and the marker's longitude-first coordinate list.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 地图上聚合的消息
 */
public class MessageTrackDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 聚合级别(MessageTrackLevel) **/
	private byte level;

	/** 消息数 **/
	private int num;

	/** 坐标: [0] 经度, [1] 纬度 **/
	private List<Double> xy;

	public byte getLevel() {
		return level;
	}

	/**
	 * Level codes must fit in a byte.
	 */
	public void setLevel(byte level) {
		this.level = level;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<Double> getXy() {
		return xy;
	}

	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
}
