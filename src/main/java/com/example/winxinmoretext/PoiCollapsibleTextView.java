/*
 * A text view that cuts long text down to a line limit and shows a toggle label to expand or
 * collapse it. setText stores the limit, marks the state as spread and clears flag, so the next
 * onLayout checks the line count once. Text within the limit hides the toggle; longer text posts
 * InnerRunnable, which flips between collapsed (limit lines, spread label) and expanded (no limit,
 * shrinkup label). A click on the toggle clears flag again, so the next layout posts another flip.
 */
package com.example.winxinmoretext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.mc.android.R;

@SuppressLint("DrawAllocation")
public class PoiCollapsibleTextView extends LinearLayout
		implements View.OnClickListener {

	private TextView desc, descOp;
	private LinearLayout layout_2;
	/**
	 * false means the next onLayout must check the text again; onLayout sets it true, so later
	 * layouts do nothing until setText or a click.
	 */
	private boolean flag;
	private int mState;
	private static final int COLLAPSIBLE_STATE_NONE = 0, COLLAPSIBLE_STATE_SHRINKUP = 1, COLLAPSIBLE_STATE_SPREAD = 3;
	private int DEFAULT_MAX_LINE_COUNT = 3;
	private String shrinkup, spread;

	public PoiCollapsibleTextView(Context context) {

		this(context, null);
	}

	public PoiCollapsibleTextView(Context context, AttributeSet attrs) {

		this(context, attrs, R.layout.poi_collapsible_textview);
	}

	protected PoiCollapsibleTextView(Context context, AttributeSet attrs, int layoutId) {

		super(context, attrs);

		// initialized variable
		shrinkup = context.getString(R.string.desc_shrinkup);
		spread = context.getString(R.string.desc_spread);

		View view = inflate(context, layoutId, this);
		view.setPadding(0, -1, 0, 0);

		// gets controls
		desc = (TextView) view.findViewById(R.id.desc_tv);
		descOp = (TextView) view.findViewById(R.id.desc_op_tv);
		layout_2 = (LinearLayout) view.findViewById(R.id.layout);
		descOp.setOnClickListener(this);

	}

	public final void setLayout(boolean flag) {

		if (!flag) {
			layout_2.setPadding(0, 0, 0, 0);
		} else {
			layout_2.setPadding(0, 10, 0, 10);
		}

	}

	public final void setText(CharSequence text, int state) {

		// This form always uses a limit of 8 lines, and state is applied as the minimum line
		// count.
		this.DEFAULT_MAX_LINE_COUNT = 8;
		desc.setText(text);
		desc.setMinLines(state);
		flag = false;
		mState = COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
		invalidate();
	}

	public final void setText(CharSequence text, int state,
			int DEFAULT_MAX_LINE_COUNT) {

		this.DEFAULT_MAX_LINE_COUNT = DEFAULT_MAX_LINE_COUNT;
		desc.setText(text);
		desc.setMinLines(state);
		flag = false;
		mState = COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
		invalidate();

	}

	@Override
	public void onClick(View v) {

		flag = false;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		if (!flag) {
			flag = true;

			// Example: with a limit of 8, text of 12 lines in the spread state posts a runnable
			// that cuts it to 8 lines and shows the spread label; short text gets a maximum of
			// limit + 1 lines.
			if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
				mState = COLLAPSIBLE_STATE_NONE;
				descOp.setVisibility(View.GONE);
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
			} else {
				// Posted rather than run here, so the maxLines change is applied after this layout
				// pass ends.
				this.post(new InnerRunnable());
			}
		}
	}

	class InnerRunnable implements Runnable {

		@Override
		public void run() {

			if (mState == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(spread);
				mState = COLLAPSIBLE_STATE_SHRINKUP;
			} else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(Integer.MAX_VALUE);
				descOp.setVisibility(View.VISIBLE);
				descOp.setText(shrinkup);
				mState = COLLAPSIBLE_STATE_SPREAD;
			}
		}
	}
}
