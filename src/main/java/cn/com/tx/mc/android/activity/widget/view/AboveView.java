package cn.com.tx.mc.android.activity.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * MarkLayout 的上层(遮罩)容器, 只放一个内容视图
 */
public class AboveView extends FrameLayout {

	/**
	 * Frame holding at most one child: setContentView removes any earlier views and adds the new
	 * one filling the frame.
	 */
	public AboveView(Context context) {
		super(context);
	}

	public void setContentView(View view) {
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}
