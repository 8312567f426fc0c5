/*
 * Pairs each empty-list case with the string resource id shown for it.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.R;

/**
 * 列表为空时的提示语（name 为字符串资源 id）
 */
public enum Prompt {

	POI(R.string.not_poi), RECENT(R.string.not_chat), TOGETHER(R.string.not_together_msg), TOGETHER_RECENT(
			R.string.not_together_recent);

	private Prompt(int name) {
		this.name = name;
	}

	public int name;
}
