/*
 * Flow layout that places children left to right at their measured size, with spacing between
 * them. It wraps to a new line when the next child would pass the right padding edge. onMeasure
 * runs this wrapping pass to find the total height and the widest line; onLayout repeats the same
 * pass with real positions, so the two loops must stay in step. GONE children are skipped in both.
 */
package cn.com.tx.mc.android.activity.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局: 子视图按自身宽度从左到右排列, 一行放不下时换行
 */
public class LineLayout extends ViewGroup {

	/** 标签之间的间距(px) */
	private int spacing;

	public LineLayout(Context context) {
		this(context, null);
	}

	public LineLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 8 dp in pixels; at density 2.0 that is 16 px.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width, maxWidth is Integer.MAX_VALUE and children are measured
		// without a width limit.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		// 子视图一律按内容量宽高(添加时给的 MATCH_PARENT 不撑满一行)
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
				maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED
						: MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Wraps only when the line already holds a child, so a child wider than maxWidth gets
			// a line of its own. e.g. maxWidth 300, spacing 16, widths 120, 120, 120: x runs 0,
			// 136, 272, and 272 + 120 > 300 moves the third child to line two.
			if (x > 0 && x + w > maxWidth) {
				height += lineHeight + spacing;
				x = 0;
				lineHeight = 0;
			}
			x += w + spacing;
			// x includes the trailing spacing, so that spacing is subtracted when recording the
			// line's width.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY uses the given width; otherwise it is the widest line plus padding, capped at
		// the given size under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth
				+ getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrapping rule as onMeasure, with the padding edges in place of 0 and maxWidth.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
