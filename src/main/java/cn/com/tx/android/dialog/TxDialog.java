/*
 * Dialog without a title whose window width is set up front and whose height follows its content
 * up to a cap. Call setDialogSize before setMyContentView: the latter measures the view once and
 * writes the window layout from the stored width and maxHeight. Later size changes have no effect
 * on an already laid-out dialog.
 */
package cn.com.tx.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 无标题对话框: 先 setDialogSize 定宽度和最大高度, 再 setMyContentView 放入内容。
 */
public class TxDialog extends Dialog {

	private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int maxHeight = Integer.MAX_VALUE;

	public TxDialog(Context context) {
		super(context);
	}

	public TxDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setDialogSize(int width, int maxHeight) {
		this.width = width;
		this.maxHeight = maxHeight;
	}

	/**
	 * 内容宽度为设定宽度, 高度随内容, 但不超过最大高度。
	 */
	public void setMyContentView(View view) {
		// Android throws if a window feature is requested after content has been added, so this
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		// A negative width (WRAP_CONTENT or MATCH_PARENT) is measured as unconstrained with size
		// 0; otherwise the width is exact. The height is always unconstrained, to get the
		// content's full natural height.
		view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), width < 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		// For example, with maxHeight 800, content measuring 1000 gets an 800 px window and
		// content measuring 600 gets WRAP_CONTENT. The default Integer.MAX_VALUE never caps.
		lp.height = view.getMeasuredHeight() > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}
}
