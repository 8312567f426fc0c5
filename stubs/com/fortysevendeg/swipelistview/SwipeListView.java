/*
 * Stand-in (not the vendor's code) for the SwipeListView library's
 * com.fortysevendeg.swipelistview.SwipeListView: a ListView whose rows open to the left. Each row
 * holds a front view over a back view; a left swipe (or a long press, if enabled) slides the front
 * view left so that offsetLeft pixels of it stay visible and the back view shows beside it;
 * closeAnimate slides it back. The front view is the row's child whose id the list's XML attribute
 * swipeFrontView names (read by name, no styleable needed), else the child with id "front".
 * Only the "reveal" action is done.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_LEFT = 3;
	public static final int SWIPE_ACTION_REVEAL = 0;

	private int frontViewId;
	private int swipeMode = SWIPE_MODE_LEFT;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private float offsetLeft;
	private long animationTime;
	private boolean openOnLongPress;
	private boolean closeAllWhenMove;
	private BaseSwipeListViewListener listener;

	/** 已打开的行 */
	private final Set<Integer> opened = new HashSet<Integer>();
	private ListAdapter observed;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			opened.clear();
			if (listener != null) {
				listener.onListChanged();
			}
		}
	};

	// 当前触摸
	private final int touchSlop;
	private float downX, downY, startX;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping, scrolling, longPressed;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (downPosition != INVALID_POSITION && !swiping && !scrolling) {
				longPressed = true;
				open(downPosition);
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
					frontViewId = attrs.getAttributeResourceValue(i, 0);
				}
			}
		}
		if (frontViewId == 0) {
			frontViewId = getResources().getIdentifier("front", "id", context.getPackageName());
		}
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Only SWIPE_MODE_LEFT lets a row swipe in this stub, as handleTouch checks. Any other mode
	 * turns swiping off here, whereas the library also swipes rows right, or both ways, in its
	 * other modes.
	 */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/**
	 * The action is only stored and passed on to onStartOpen; this stub always reveals the row.
	 * The library also has dismiss and choice actions, which remove or check the row instead.
	 */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** 打开后前视图留在屏上的宽度（像素） */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean closeAllWhenMove) {
		this.closeAllWhenMove = closeAllWhenMove;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observed != null) {
			observed.unregisterDataSetObserver(observer);
		}
		opened.clear();
		observed = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
	}

	/** 关上某一行（不在屏上的行只记下状态） */
	public void closeAnimate(int position) {
		opened.remove(position);
		View front = frontAt(position);
		if (front != null && !(swiping && front == downFront)) {
			slide(front, 0);
		}
	}

	private void open(int position) {
		if (listener != null) {
			listener.onStartOpen(position, swipeActionLeft, false);
		}
		opened.add(position);
		View front = frontAt(position);
		if (front != null) {
			slide(front, openX(front));
		}
		if (listener != null) {
			listener.onOpened(position, false);
		}
	}

	private void closeOpenedItems() {
		for (Integer p : opened.toArray(new Integer[opened.size()])) {
			closeAnimate(p);
		}
	}

	private View frontAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null || frontViewId == 0 ? null : row.findViewById(frontViewId);
	}

	/** 打开时前视图的 translationX */
	private float openX(View front) {
		return Math.min(0, offsetLeft - front.getWidth());
	}

	private void slide(View front, float x) {
		// A time of zero or less moves the front view at once in this stub, while the library then
		// keeps its default short animation.
		if (animationTime > 0) {
			front.animate().translationX(x).setDuration(animationTime).start();
		} else {
			front.setTranslationX(x);
		}
	}

	/** 行视图会被复用：按打开状态摆好每个可见行的前视图 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			View front = frontAt(position);
			if (front != null && !(swiping && front == downFront)) {
				front.animate().cancel();
				front.setTranslationX(opened.contains(position) ? openX(front) : 0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleTouch(ev) || super.onTouchEvent(ev);
	}

	/** 处理横滑；正在横滑时返回 true（事件归本列表） */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (swiping) {
				return true;
			}
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			downFront = downPosition == INVALID_POSITION ? null : frontAt(downPosition);
			scrolling = false;
			longPressed = false;
			removeCallbacks(longPress);
			if (openOnLongPress && downPosition != INVALID_POSITION
					&& !opened.contains(downPosition)) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && !scrolling && !longPressed) {
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && downFront != null
						&& swipeMode == SWIPE_MODE_LEFT) {
					swiping = true;
					removeCallbacks(longPress);
					startX = downFront.getTranslationX();
					if (!opened.contains(downPosition) && listener != null) {
						listener.onStartOpen(downPosition, swipeActionLeft, false);
					}
					getParent().requestDisallowInterceptTouchEvent(true);
					// 列表自己不再处理这次触摸（按下态、长按、点击）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				} else if (Math.abs(dy) > touchSlop) {
					scrolling = true;
					removeCallbacks(longPress);
					if (closeAllWhenMove) {
						closeOpenedItems();
					}
				}
			}
			if (swiping) {
				downFront.setTranslationX(Math.max(openX(downFront), Math.min(0, startX + dx)));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (swiping) {
				swiping = false;
				// 过了一半就打开，否则关上
				if (downFront.getTranslationX() < openX(downFront) / 2) {
					opened.add(downPosition);
					slide(downFront, openX(downFront));
					if (listener != null) {
						listener.onOpened(downPosition, false);
					}
				} else {
					closeAnimate(downPosition);
				}
				return true;
			}
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && !scrolling && !longPressed
					&& downFront != null && listener != null && onFront(ev)) {
				listener.onClickFrontView(downPosition);
			}
			return false;
		default:
			return swiping;
		}
	}

	/** 触点落在（可能已滑开的）前视图上 */
	private boolean onFront(MotionEvent ev) {
		int[] list = new int[2];
		int[] front = new int[2];
		getLocationOnScreen(list);
		downFront.getLocationOnScreen(front);
		float x = list[0] + ev.getX();
		return x >= front[0] && x < front[0] + downFront.getWidth();
	}
}
