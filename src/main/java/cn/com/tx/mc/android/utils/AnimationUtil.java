/*
 * Helpers that run view animations for list headers, a send button, a splash logo and slide-in
 * notice bars. Button fades share static state: btn_ani on API 11 and up, or btn_ani_old with a
 * tracked alpha below that. Starting any fade therefore cancels whichever one is running, even on
 * another view. The list scroll helpers stop the list from drawing through a shared pre-draw
 * listener until their animation has moved the list. The notice helpers use TranslateAnimation
 * with a reversed repeat to slide in, pause and slide out.
 */
package cn.com.tx.mc.android.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

@SuppressLint("NewApi")
public class AnimationUtil {
	
	/**
	 * Running animation of the pre-API 11 button path, kept so the next call can cancel it.
	 */
	private static ObjectAnimator btn_ani_old = null;
	/**
	 * Last alpha reported by the pre-API 11 fades, standing in for View.getAlpha, which exists
	 * only from API 11. A value of -1 marks a fade-out that reached 0. It is one value shared by
	 * all views.
	 */
	private static float alpha = 0F;
	
		
	/**
	 * Returning false from onPreDraw cancels the current draw pass, so the list stays undrawn
	 * while this listener is attached.
	 */
	static OnPreDrawListener drawListener = new OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			return false;
		}
	};
	/**
	 * Waits for view's first layout, then slides listView from -height to its place over 1000 ms,
	 * where height is view's measured height. During the slide the list is stretched by height;
	 * when it finishes the list is restored and message 6 is sent to handler after stay_time ms.
	 */
	public static void list_auto_scroll_ani(final View view,final ListView listView,final Handler handler,final int stay_time){
		listView.getViewTreeObserver().addOnPreDrawListener(drawListener);
		view.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			boolean isRemove = false;
			@Override
			public void onGlobalLayout() {
				// Removing itself makes the setup run on the first layout only, and the heights
				// read below are valid only after layout.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				final int  height = view.getHeight();
				final int  list_h = listView.getHeight();
				ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "y", -height,0);
				animator.setDuration(1000);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						// Uses FrameLayout params sized list_h + height, so a list of 800 with a
						// header of 120 is 920 tall during the slide.
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, list_h + height);
						listView.setLayoutParams(params);
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, list_h);
						listView.setLayoutParams(params);
						handler.sendEmptyMessageDelayed(6, stay_time);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// The animated value is an Object and is parsed through its string form.
						// The cast truncates toward zero, so with height 120 a value of -119.6
						// gives -119, which passes the test and lets the list draw again. isRemove
						// limits the removal to one call.
						int h = (int) Float.parseFloat(animation.getAnimatedValue().toString());
						if (h > -height && !isRemove) {
							isRemove = true;
							listView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
						}
					}
				});
				animator.start();
			}
		});
	}
	/**
	 * Runs the same steps, timing and message as list_auto_scroll_ani.
	 */
	public static void list_auto_scroll_ani_old(final View view,final ListView listView,final Handler handler,final int stay_time){
		listView.getViewTreeObserver().addOnPreDrawListener(drawListener);
		view.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			boolean isRemove = false;
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				final int  height = view.getHeight();
				final int  list_h = listView.getHeight();
				ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "y", -height,0);
				animator.setDuration(1000);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, list_h + height);
						listView.setLayoutParams(params);
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, list_h);
						listView.setLayoutParams(params);
						handler.sendEmptyMessageDelayed(6, stay_time);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animator.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int h = (int) Float.parseFloat(animation.getAnimatedValue().toString());
						if (h > -height && !isRemove) {
							isRemove = true;
							listView.getViewTreeObserver().removeOnPreDrawListener(drawListener);
						}
					}
				});
				animator.start();
			}
		});
	}
	
	/**
	 * Running fade on API 11 and up, shared by all four button fade methods.
	 */
	private static ObjectAnimator btn_ani = null ;
	/**
	 * 发送按钮消失动画
	 */
	public static void btn_fade_out_ani(final ImageView btn) {
		// View.getAlpha is unavailable below API 11, so those versions use the tracked-alpha path
		// instead.
		if(Build.VERSION.SDK_INT < 11){
			btn_fade_out_ani_old(btn);
		}else{
			// Cancelling the shared animation first stops a running fade on any view. Starting
			// from getAlpha means a fade interrupted at 0.4 resumes from 0.4.
			if (null != btn_ani && btn_ani.isStarted()) {
				btn_ani.cancel();
			}
			btn_ani = ObjectAnimator.ofFloat(btn, "alpha", btn.getAlpha(), 0F);
			btn_ani.setDuration(250);
			btn_ani.setInterpolator(new AccelerateInterpolator());
			btn_ani.start();
		}
	}
	/**
	 * 发送按钮消失动画
	 */
	public static void btn_fade_out_view(final View btn) {
		// Same as btn_fade_out_ani, but accepts any View.
		if(Build.VERSION.SDK_INT < 11){
			btn_fade_out_ani_old_view(btn);
		}else{
			if (null != btn_ani && btn_ani.isStarted()) {
				btn_ani.cancel();
			}
			btn_ani = ObjectAnimator.ofFloat(btn, "alpha", btn.getAlpha(), 0F);
			btn_ani.setDuration(250);
			btn_ani.setInterpolator(new AccelerateInterpolator());
			btn_ani.start();
		}
	}
	/**
	 * 发送按钮显示动画
	 */
	public static void btn_fade_in_ani(final ImageView btn) {
		if(Build.VERSION.SDK_INT < 11){
			btn_fade_in_ani_old(btn);
		}else{
			if (null != btn_ani && btn_ani.isStarted()) {
				btn_ani.cancel();
			}
			// Fades up to full opacity after a 100 ms delay, without the accelerate interpolator
			// used when fading out.
			btn_ani = ObjectAnimator.ofFloat(btn, "alpha", btn.getAlpha(), 1F);
			btn_ani.setDuration(250);
			btn_ani.setStartDelay(100);
			btn_ani.start();
		}
	}
	/**
	 * Unlike the other fades, this one has no API check and stops at 0.6 alpha.
	 */
	public static void btn_fade_in_view(final View btn) {
		if (null != btn_ani && btn_ani.isStarted()) {
			btn_ani.cancel();
		}
		btn_ani = ObjectAnimator.ofFloat(btn, "alpha", btn.getAlpha(), 0.6F);
		btn_ani.setDuration(250);
		btn_ani.setStartDelay(100);
		btn_ani.start();
	}
	public static void btn_fade_out_ani_old_view(final View btn) {
		if (null != btn_ani_old && btn_ani_old.isStarted()) {
			btn_ani_old.cancel();
		}
		// A -1 left by a completed fade-out is read as 0, so the fade starts from fully
		// transparent.
		alpha = alpha == -1F ? 0F : alpha;
		btn_ani_old = ObjectAnimator.ofFloat(btn, "alpha", alpha, 0F);
		btn_ani_old.setDuration(250);
		btn_ani_old.addUpdateListener(new AnimatorUpdateListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Records each frame's value so the next call can start from it. Reaching exactly
				// 0 stores the -1 marker.
				alpha = Float.parseFloat(animation.getAnimatedValue().toString());
				if (alpha == 0F) {
					alpha = -1F;
				}
			}
		});
		btn_ani_old.start();
	}
	public static void btn_fade_out_ani_old(final ImageView btn) {
		if (null != btn_ani_old && btn_ani_old.isStarted()) {
			btn_ani_old.cancel();
		}
		alpha = alpha == -1F ? 0F : alpha;
		btn_ani_old = ObjectAnimator.ofFloat(btn, "alpha", alpha, 0F);
		btn_ani_old.setDuration(250);
		btn_ani_old.addUpdateListener(new AnimatorUpdateListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				alpha = Float.parseFloat(animation.getAnimatedValue().toString());
				if (alpha == 0F) {
					alpha = -1F;
				}
			}
		});
		btn_ani_old.start();
	}
	/**
	 * Fades to 1 over 200 ms after a 100 ms delay. Its listener records every value without the -1
	 * marker, so a finished fade-in leaves alpha at 1.
	 */
	public static void btn_fade_in_ani_old(final View btn) {
		if (null != btn_ani_old && btn_ani_old.isStarted()) {
			btn_ani_old.cancel();
		}
		alpha = alpha == -1F ? 0F : alpha;
		btn_ani_old = ObjectAnimator.ofFloat(btn, "alpha", alpha, 1F);
		btn_ani_old.setDuration(200);
		btn_ani_old.setStartDelay(100);
		btn_ani_old.addUpdateListener(new AnimatorUpdateListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				alpha = Float.parseFloat(animation.getAnimatedValue().toString());
			}
		});
		btn_ani_old.start();
	}

	/**
	 * 启动页logo动画
	 * 
	 * @param image1
	 *            左侧图片
	 * @param image2
	 *            右侧图片
	 * @param width
	 *            左侧图片宽度
	 */
	public static void logo_ani(ImageView image1, ImageView image2, int width) {
		// ani1 moves image1 left by width while ani2 moves image2 from width to its place. With
		// equal 3500 ms linear timing, both images shift in lockstep and restart together forever.
		TranslateAnimation ani1 = new TranslateAnimation(0, -width, 0, 0);
		ani1.setDuration(3500);
		ani1.setRepeatCount(Animation.INFINITE);
		ani1.setStartOffset(0);
		ani1.setInterpolator(new LinearInterpolator());
		
		TranslateAnimation ani2 = new TranslateAnimation(width, 0, 0, 0);
		ani2.setDuration(3500);
		ani2.setRepeatCount(Animation.INFINITE);
		ani2.setStartOffset(0);
		ani2.setInterpolator(new LinearInterpolator());

		image1.startAnimation(ani1);
		image2.startAnimation(ani2);
	}

	public static void new_msg_mind_ani(final View view) {
		// 位移动画
		TranslateAnimation ani = new TranslateAnimation(0, 0, -100, 0);
		// Slides view down from 100 px above its place over 500 ms. fillAfter keeps the end
		// position until the end listener clears it.
		ani.setDuration(500);
		ani.setFillAfter(true);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(1500);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();

			}
		});
		view.startAnimation(ani);
	}

	public static void main_msg_mind_appear(final View layout, View view, final String msg) {
		final TextView text_view = (TextView) view;
		text_view.setText(msg);
		// 位移动画
		TranslateAnimation ani = new TranslateAnimation(0, 0, -100, 0);
		ani.setDuration(500);
		ani.setFillAfter(true);
		// One reversed repeat means slide down, then slide back up. With the 1500 ms offset set on
		// repeat, the full cycle is 500 + 1500 + 500 = 2500 ms.
		ani.setRepeatCount(1);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				layout.setVisibility(View.VISIBLE);
				// Keeps the first pass free of the delay that onAnimationRepeat sets for the
				// return pass.
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(1500);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				text_view.setText(msg);
				layout.setVisibility(View.GONE);
				layout.clearAnimation();
			}
		});
		layout.startAnimation(ani);
	}

	public static void chat_msg_mind_appear(final View view, final TextView msg_tip, int rsid) {
		TranslateAnimation ani = new TranslateAnimation(0, 0, -100, 0);
		ani.setDuration(1000);
		ani.setFillAfter(true);
		ani.setRepeatCount(1);
		ani.setInterpolator(new AccelerateInterpolator());
		ani.setRepeatMode(Animation.REVERSE);
		// The text comes from a string resource id. The timing is 1000 ms down, a 1000 ms offset,
		// then 1000 ms back up, about 3000 ms in total.
		msg_tip.setText(rsid);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(1000);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				view.clearAnimation();
			}
		});
		view.startAnimation(ani);
	}
	
	public static void open_bax(final ImageView view, int resId) {
		// Slides view up from 200 px below its place over 1000 ms, accelerating, and plays once.
		// The image is set before the slide begins.
		TranslateAnimation ani = new TranslateAnimation(0, 0, 200, 0);
		ani.setDuration(1000);
		ani.setFillAfter(true);
		ani.setRepeatCount(0);
		ani.setInterpolator(new AccelerateInterpolator());
		ani.setRepeatMode(Animation.REVERSE);
		view.setImageResource(resId);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(1000);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
			}
		});
		view.startAnimation(ani);
	}
}
