/*
 * Serializable automatic-login result: ids of places with new messages and the current hot places.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 自动登录的结果
 */
public class AutologinV3Wrap implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 有新消息的位置id **/
	private List<Long> pids;

	/** 热门位置 **/
	private List<PoiDo> hots;

	/**
	 * Returns the list itself, not a copy, and it is null until set.
	 */
	public List<Long> getPids() {
		return pids;
	}

	public void setPids(List<Long> pids) {
		this.pids = pids;
	}

	public List<PoiDo> getHots() {
		return hots;
	}

	public void setHots(List<PoiDo> hots) {
		this.hots = hots;
	}
}
