/*
 * Lists message display positions, each with a numeric vpid and tip text.
 */
package cn.com.tx.mc.android.utils;

/**
 * 消息的展示位置（MessageDo 的 vp）
 */
public enum VpUtil {

	/**
	 * 热门：列表中显示"热"标记，不显示时间
	 */
	HOST(1, "热门");

	private VpUtil(int vpid, String tip) {
		this.vpid = vpid;
		this.tip = tip;
	}

	public int vpid;
	public String tip;
}
