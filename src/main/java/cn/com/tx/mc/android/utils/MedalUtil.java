/*
 * Maps an honor value to the highest medal it reaches, and gives each medal's icon resource.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.R;

/**
 * 荣誉勋章：荣誉值达到门槛得铜、银、金勋章（与个人主页的荣誉图标同一门槛）。
 */
public enum MedalUtil {

	COPPER(1, R.drawable.copper_bg), SILVER(10, R.drawable.silver_bg), GOLD(100, R.drawable.gold_bg);

	/**
	 * 荣誉值门槛
	 */
	private long threshold;

	private int icon;

	private MedalUtil(long threshold, int icon) {
		this.threshold = threshold;
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * 荣誉值对应的最高勋章，不到铜勋章返回 null
	 */
	public static MedalUtil getMedalUtil(long honor) {
		MedalUtil medal = null;
		for (MedalUtil m : values()) {
			// Medals are declared in rising threshold order and the last match wins: honor 50
			// passes 1 and 10 but not 100, giving SILVER; honor 0 passes none and gives null.
			if (honor >= m.threshold) {
				medal = m;
			}
		}
		return medal;
	}
}
