/*
 * Lazily creates one shared holder of swipe-list settings: reveal on left swipe, no offset, 250 ms
 * animations and no opening on long press, exposed only through getters.
 */
package cn.com.tx.mc.android.utils;

import com.fortysevendeg.swipelistview.SwipeListView;

/**
 * 侧滑列表（SwipeListView）的设置
 */
public class SettingsManager {

	private static SettingsManager instance;

	/**
	 * 左滑动作：露出后面的按钮
	 */
	private int swipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;

	/**
	 * 打开后前视图留在屏上的宽度（dp）
	 */
	private float swipeOffsetLeft = 0;

	/**
	 * 打开、关闭的动画时长（毫秒）
	 */
	private long swipeAnimationTime = 250;

	/**
	 * 长按是否打开
	 */
	private boolean swipeOpenOnLongPress = false;

	public static SettingsManager getInstance() {
		// Created on the first call; every later call returns that same instance.
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public int getSwipeActionLeft() {
		return swipeActionLeft;
	}

	public float getSwipeOffsetLeft() {
		return swipeOffsetLeft;
	}

	public long getSwipeAnimationTime() {
		return swipeAnimationTime;
	}

	public boolean isSwipeOpenOnLongPress() {
		return swipeOpenOnLongPress;
	}
}
