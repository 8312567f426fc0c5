/*
 * Stacks two full-size layers in a FrameLayout: a behind layer for the content and an above layer,
 * hidden at first, that acts as a mask over it. Layer contents come from the markView attributes
 * or from the setters. showMark and toggle switch the mask, and onInterceptTouchEvent keeps
 * touches from the content while the mask shows.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.tx.mc.android.R;

public class MarkLayout extends FrameLayout {

	private AboveView aboveView = null;

	private BehindView behindView = null;

	/**
	 * Mirrors the above layer's visibility, and isShowMark reads this field, so change that
	 * layer's visibility only through showMark or toggle.
	 */
	private int mark_Visibility = GONE;

	public MarkLayout(Context context) {
		this(context, null);
	}

	public MarkLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarkLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		behindView = new BehindView(context);
		addView(behindView, behindParams);

		// Added after the behind layer so that it draws on top of it.
		aboveView = new AboveView(context);
		aboveView.setVisibility(mark_Visibility);
		LayoutParams aboveParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(aboveView, aboveParams);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.markView);
		// Index 0 is the above layout and 1 the behind one; -1 means unset, which falls back to an
		// empty FrameLayout.
		int aboveResId = a.getResourceId(0, -1);
		int behindResId = a.getResourceId(1, -1);

		if (behindResId != -1) {
			setBehindView(behindResId);
		} else {
			setBehindView(new FrameLayout(context));
		}
		if (aboveResId != -1) {
			setAboveView(aboveResId);
		} else {
			setAboveView(new FrameLayout(context));
		}
		a.recycle();

	}

	public void setAboveView(int resId) {
		// Inflating with a null root drops the layout params set on the XML root element.
		setAboveView(LayoutInflater.from(getContext()).inflate(resId, null));
	}

	public void setAboveView(View aboveView) {
		this.aboveView.setContentView(aboveView);
	}

	public View getAboveView() {
		return aboveView;
	}

	public void setBehindView(int resId) {
		setBehindView(LayoutInflater.from(getContext()).inflate(resId, null));
	}

	public void setBehindView(View behindView) {
		this.behindView.setContentView(behindView);
	}

	public View getBehindView() {
		return behindView;
	}

	public void showMark() {
		if (aboveView.getVisibility() == GONE) {
			mark_Visibility = VISIBLE;
			aboveView.setVisibility(mark_Visibility);
		}
	}

	public boolean isShowMark() {
		return mark_Visibility == VISIBLE;
	}

	public void toggle() {
		mark_Visibility = aboveView.getVisibility() == GONE ? VISIBLE : GONE;
		aboveView.setVisibility(mark_Visibility);
	}

	/*
	 * （非 Javadoc）
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An up event while the mask shows hides it; the return value then reports the new state,
		// so events are intercepted only while the mask stays visible.
		if (ev.getAction() == MotionEvent.ACTION_UP && isShowMark()) {
			toggle();
		}
		return isShowMark();
	}

}
