/*
 * Classifies a touch drag as up, left or right from its offset to the down point, and reports
 * progress through overridable hooks. On each move, recognitionGesture picks a direction, then
 * finishGesture reports progress from 0 to 1 against 100 px and sets isDone beyond that. On
 * release, onActionUp calls done or noDone and the state is reset. onTouch returns false, so the
 * view still gets the events.
 */
package cn.com.tx.mc.android.activity.listener;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public abstract class GestureListener implements View.OnTouchListener {
	public static final int GESTURE_NO = 0;
	public static final int GESTURE_UP = 1;
	public static final int GESTURE_LEFT = 2;
	public static final int GESTURE_RIGHT = 3;
	/* 是否完成动作 */
	public boolean isDone = false;
	public int current_gesture = GESTURE_NO;
	/* 判断阙值 */
	private int min_area = 30;
	private int max_area = 100;
	private PointF startPoint = new PointF();
	private PointF movePoint = new PointF();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		float xd, yd;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());
			onActionDown();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isLinstenerMove()) {
				// An x of 0 marks the start as unset, because release writes (0, 0). The first
				// move then becomes the start, and a down exactly at x 0 is treated the same way.
				if (startPoint.x == 0) {
					startPoint.set(event.getX(), event.getY());
				}
				movePoint.set(event.getX(), event.getY());
				yd = movePoint.y - startPoint.y;
				xd = movePoint.x - startPoint.x;
				/* 判断手势方向 */
				recognitionGesture(yd, xd);
				/* 完成手势 */
				finishGesture(yd, xd);
			}
			break;
		case MotionEvent.ACTION_UP:
			onActionUp();
			// The reset comes after onActionUp so that done and noDone still see this gesture's
			// isDone.
			current_gesture = GESTURE_NO;
			isDone = false;
			startPoint.set(0, 0);
			break;
		}

		return false;
	}

	/**
	 * 手势识别
	 */
	private void recognitionGesture(float yd, float xd) {
		float ads_yd = Math.abs(yd);
		float ads_xd = Math.abs(xd);

		// Example: yd -50 with xd 10 gives GESTURE_UP, while yd 50 (downward) gives GESTURE_NO. If
		// both axes exceed 30, or both stay under it, the previous direction is kept.
		if (ads_yd > min_area && ads_xd < min_area) {// 竖直手势阙值判断
			current_gesture = yd < 0 ? GESTURE_UP : GESTURE_NO;
		} else if (ads_xd > min_area && ads_yd < min_area) {// 横向手势阙值判断
			current_gesture = xd > 0 ? GESTURE_RIGHT : GESTURE_LEFT;
		}
	}

	/**
	 * 完成手势
	 */
	private void finishGesture(float yd, float xd) {
		if (current_gesture != GESTURE_NO) {
			float ads_yd = Math.abs(yd);
			float ads_xd = Math.abs(xd);
			// Progress is capped at 1: a 40 px drag gives 0.4, and a 150 px drag gives 1.
			float dx_percent = ads_xd / max_area >= 1 ? 1 : ads_xd / max_area;
			float dy_percent = ads_yd / max_area >= 1 ? 1 : ads_yd / max_area;

			switch (current_gesture) {
			case GESTURE_UP:
				// isDone reflects only the latest move, so dragging back under 100 px clears it
				// again before release.
				isDone = ads_yd > max_area ? true : false;
				onActionMove(GESTURE_UP, dy_percent);
				break;
			case GESTURE_LEFT:
				isDone = ads_xd > max_area ? true : false;
				onActionMove(GESTURE_LEFT, dx_percent);
				break;
			case GESTURE_RIGHT:
				isDone = ads_xd > max_area ? true : false;
				onActionMove(GESTURE_RIGHT, dx_percent);
				break;
			}
		}
	}

	public void onActionDown() {
	};

	public boolean isLinstenerMove() {
		return true;
	}

	public void onActionMove(int gesture, float d) {
	};

	public void onActionUp() {
		if (isDone) {
			done();
		} else {
			noDone();
		}
	}

	public void done() {
	};

	public void noDone() {
	};

}
