/*
 * An AnimationSet whose subclass supplies the child animations for views coming in or going out;
 * the constructor picks addInAnimation or addOutAnimation by direction, then sets one duration for
 * the set.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.view.View;
import android.view.animation.AnimationSet;

/**
 * 视图流转动动画
 */
public abstract class InOutAnimation extends AnimationSet {

	public static enum Direction {
		IN, OUT
	}

	public Direction direction;

	/**
	 * 
	 * @param direction
	 *            - IN或OUT
	 * @param mDurationMillis
	 */
	public InOutAnimation(Direction direction, long mDurationMillis,
			View[] views) {
		// Passing true makes the children share the set's interpolator.
		super(true);
		this.direction = direction;
		switch (this.direction) {
		case IN:
			addInAnimation(views);
			break;
		case OUT:
			addOutAnimation(views);
			break;
		}
		setDuration(mDurationMillis);
	}

	protected abstract void addInAnimation(View[] views);

	protected abstract void addOutAnimation(View[] views);
}
