package cn.com.tx.mc.android.activity.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 视图流容器; FlowIndicator 通过 ViewSwitchListener 跟随它的切换
 */
public class ViewFlow extends FrameLayout {

	/**
	 * 视图切换监听
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view
		 *            当前显示的视图
		 * @param position
		 *            它在适配器中的位置
		 */
		void onSwitched(View view, int position);
	}

	/**
	 * Adds only constructors to FrameLayout. The children's layout is FrameLayout's own.
	 */
	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
