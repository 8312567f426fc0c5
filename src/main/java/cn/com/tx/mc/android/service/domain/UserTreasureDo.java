/*
 * Serializable bean holding per-treasure counts, where each count's list index identifies the kind
 * of treasure.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 用户收集的宝物
 */
public class UserTreasureDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 每种宝物(按序号)已收集的数量 **/
	private List<Integer> treasures;

	public List<Integer> getTreasures() {
		return treasures;
	}

	public void setTreasures(List<Integer> treasures) {
		this.treasures = treasures;
	}
}
