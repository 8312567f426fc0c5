/*
 * Holds a static label list for lookups by id, and generates a sample list of 100 labels.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.service.domain.LabelDo;

import java.util.ArrayList;
import java.util.List;

public class LabelUtil {

	public static List<LabelDo> label;

	/**
	 * Returns null when the list is unset, empty or lacks the id; otherwise it returns the first
	 * match.
	 */
	public static LabelDo getLabel(int id) {
		if (label == null || label.size() == 0) {
			return null;
		}
		for (LabelDo l : label) {
			if (l.getId() == id) {
				return l;
			}
		}
		return null;
	}

	private static String[] str = { "一", "两字", "三个字", "四个字了", "五个字什么", "六个字你看看", "七个字是什么东",
			"八个字是什么东西", "呵呵" };

	/**
	 * Builds a fresh list with ids 0 to 99 whose names cycle through the nine strings, so id 10
	 * gets str[1].
	 */
	public static List<LabelDo> getLabel() {
		List<LabelDo> lablel = new ArrayList<LabelDo>();
		for (int i = 0; i < 100; i++) {
			LabelDo bean = new LabelDo();
			bean.setId(i);
			bean.setName(str[i % str.length]);
			lablel.add(bean);
		}

		return lablel;
	}

}
