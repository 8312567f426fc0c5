/*
 * Stand-in (not the vendor's code) for the SwipeListView library's
 * com.fortysevendeg.swipelistview.BaseSwipeListViewListener: the row events the app's lists
 * override, all empty here.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	/** 行开始打开（滑动或长按），action 为左滑动作，right 为是否向右 */
	public void onStartOpen(int position, int action, boolean right) {
	}

	/** 行已打开 */
	public void onOpened(int position, boolean toRight) {
	}

	/** 点了行的前视图（没有滑动） */
	public void onClickFrontView(int position) {
	}

	/** 适配器数据变了 */
	public void onListChanged() {
	}

	/** 行被移除（本替身不做移除动作，不会调用） */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
