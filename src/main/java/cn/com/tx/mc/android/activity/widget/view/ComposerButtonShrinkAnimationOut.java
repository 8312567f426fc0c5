/*
 * Builds a set that shrinks a view to nothing about its centre while fading it out, keeping the
 * vanished state after it ends.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 未被点中的发送按钮: 缩小并淡出, 停在消失状态
 */
public class ComposerButtonShrinkAnimationOut extends AnimationSet {

	public ComposerButtonShrinkAnimationOut(int duration) {
		// 共用调用者设置的插值器
		super(true);
		// A scale factor of 0 on both axes collapses the view to a point at its centre.
		addAnimation(new ScaleAnimation(1F, 0F, 1F, 0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F));
		addAnimation(new AlphaAnimation(1F, 0F));
		setDuration(duration);
		setFillAfter(true);
	}
}
