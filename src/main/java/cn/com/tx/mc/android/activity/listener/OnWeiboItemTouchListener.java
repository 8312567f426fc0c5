/*
 * Lets a view be dragged sideways by the finger and slides it back on release. Down records the
 * touch point and the view's bounds. Each move shifts the view horizontally by the x offset from
 * the down point. Up animates the view back toward the saved left edge and then restores all four
 * saved bounds.
 */
package cn.com.tx.mc.android.activity.listener;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class OnWeiboItemTouchListener implements View.OnTouchListener {
	private PointF startPoint = new PointF();
	private PointF movePoint = new PointF();
	private int start_l;
	private int start_t;
	private int start_r;
	private int start_b;

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(event.getX(), event.getY());
			start_l = v.getLeft();
			start_t = v.getTop();
			start_r = v.getRight();
			start_b = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			movePoint.set(event.getX(), event.getY());
			int dl = v.getLeft();
			int dt = v.getTop();
			int dr = v.getRight();
			int db = v.getBottom();

			// dx changes only the left and right edges, so the view moves sideways and keeps its
			// top and bottom.
			int dx = (int) (movePoint.x - startPoint.x);
			v.layout(dl + dx, dt, dr + dx, db);
			break;
		case MotionEvent.ACTION_UP:
			Animation ani = new TranslateAnimation(0, start_l - v.getLeft(), 0,
					0);
			ani.setDuration(500);
			// Fill-after holds the view at the animation's end until onAnimationEnd clears the
			// animation and lays the view out at the bounds saved on down.
			ani.setFillAfter(true);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.clearAnimation();
					v.layout(start_l, start_t, start_r, start_b);
				}
			});
			v.startAnimation(ani);
			break;
		}
		// Returning true consumes every event, which keeps the move and up events of the gesture
		// coming to this listener.
		return true;
	}

}
