/*
 * Builds a set that scales a view to three times its size about its centre while fading it out to
 * nothing, and keeps that end state once it finishes.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 被点中的发送按钮: 放大并淡出, 停在消失状态
 */
public class ComposerButtonGrowAnimationOut extends AnimationSet {

	public ComposerButtonGrowAnimationOut(int duration) {
		// false: each child animation keeps its own interpolator instead of sharing the set's.
		super(false);
		addAnimation(new ScaleAnimation(1F, 3F, 1F, 3F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F));
		addAnimation(new AlphaAnimation(1F, 0F));
		setDuration(duration);
		setFillAfter(true);
	}
}
