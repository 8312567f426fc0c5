/*
 * Plays the fly-out and fly-back animations of a menu's buttons. startAnimations walks the
 * children of the given ViewGroup and builds one animation per child. It staggers each start by
 * the child's index, picks an interpolator by direction, and sets the button's visibility and
 * clickability around the run. The overrides of addInAnimation and addOutAnimation read the
 * button's margins. From them they add a translation, one full rotation about the centre and a
 * fade to the set.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 发送菜单按钮的弹出/收回动画: 每个按钮从它的边距所指的起点(菜单开关处)飞出到布局位置, 收回时反向
 */
public class ComposerButtonAnimation extends InOutAnimation {

	/**
	 * Passed by startAnimations as the duration of every button's animation.
	 */
	public static final int DURATION = 400;

	/** 相邻按钮动画的间隔 */
	private static final int OFFSET = 40;

	/**
	 * Wraps the single button in an array for InOutAnimation; both overrides read it back as
	 * views[0].
	 */
	public ComposerButtonAnimation(Direction direction, long duration, View view) {
		super(direction, duration, new View[] { view });
	}

	/**
	 * 对菜单中每个按钮播放弹出(IN)或收回(OUT)动画
	 */
	public static void startAnimations(ViewGroup composerButtons,
			InOutAnimation.Direction direction) {
		int count = composerButtons.getChildCount();
		for (int i = 0; i < count; i++) {
			final View button = composerButtons.getChildAt(i);
			Animation animation = new ComposerButtonAnimation(direction,
					DURATION, button);
			// Staggers the buttons: child i starts i * OFFSET later, so with 5 children the last
			// begins 160 ms after the first.
			animation.setStartOffset(i * OFFSET);
			switch (direction) {
			case IN:
				// The overshoot interpolator carries the button past its end point before it
				// settles. The button is made visible and clickable before the animation starts,
				// so it can be seen flying out and tapped once it arrives.
				animation.setInterpolator(new OvershootInterpolator(2F));
				button.setVisibility(View.VISIBLE);
				button.setClickable(true);
				break;
			case OUT:
				animation.setInterpolator(new AnticipateInterpolator(2F));
				// Clicks stop at once, but the button is hidden only in onAnimationEnd, so it
				// stays visible while it flies back.
				button.setClickable(false);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						button.setVisibility(View.INVISIBLE);
					}
				});
				break;
			}
			button.startAnimation(animation);
		}
	}

	@Override
	protected void addInAnimation(View[] views) {
		MarginLayoutParams mlp = margins(views[0]);
		// Starts leftMargin px to the left and bottomMargin px lower, then ends at the laid-out
		// position; e.g. margins 120 and 80 start the button at (-120, 80) from where it rests.
		addAnimation(new TranslateAnimation(-mlp.leftMargin, 0F,
				mlp.bottomMargin, 0F));
		addAnimation(new RotateAnimation(-360F, 0F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F));
		addAnimation(new AlphaAnimation(0F, 1F));
	}

	@Override
	protected void addOutAnimation(View[] views) {
		MarginLayoutParams mlp = margins(views[0]);
		// Mirrors addInAnimation: from the resting position back to the margin offset, with the
		// turn and the fade reversed.
		addAnimation(new TranslateAnimation(0F, -mlp.leftMargin, 0F,
				mlp.bottomMargin));
		addAnimation(new RotateAnimation(0F, -360F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F));
		addAnimation(new AlphaAnimation(1F, 0F));
	}

	private static MarginLayoutParams margins(View view) {
		// Buttons whose layout params carry no margins get zero margins, so the translation covers
		// no distance and only the rotation and the fade remain.
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			return (MarginLayoutParams) view.getLayoutParams();
		}
		return new MarginLayoutParams(0, 0);
	}
}
