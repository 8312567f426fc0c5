/*
 * Serializable result of opening a treasure box: which treasure came out and how many of it have
 * been collected.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 开宝箱的结果
 */
public class AnimalTreasureDo implements Serializable {

	/**
	 * Kept at 1L so instances serialized earlier stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/** 开出的宝物序号(生肖) **/
	private int treasureIndex;

	/** 该宝物已收集的数量 **/
	private int treasureCount;

	public int getTreasureIndex() {
		return treasureIndex;
	}

	public void setTreasureIndex(int treasureIndex) {
		this.treasureIndex = treasureIndex;
	}

	public int getTreasureCount() {
		return treasureCount;
	}

	public void setTreasureCount(int treasureCount) {
		this.treasureCount = treasureCount;
	}
}
