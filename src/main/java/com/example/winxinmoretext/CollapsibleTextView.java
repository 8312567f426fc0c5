/*
 * Builds the parent collapsible view with its own layout resource; the one-argument constructor
 * passes null attributes to the two-argument one.
 */
package com.example.winxinmoretext;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.tx.mc.android.R;

/**
 * 可折叠的文字: 与 PoiCollapsibleTextView 相同, 布局为 collapsible_textview。
 */
public class CollapsibleTextView extends PoiCollapsibleTextView {

	public CollapsibleTextView(Context context) {

		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {

		super(context, attrs, R.layout.collapsible_textview);
	}
}
