package cn.com.tx.mc.android.activity.widget.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Receives the flow this indicator follows.
	 */
	void setViewFlow(ViewFlow view);

	/**
	 * 监听视图流的转动
	 * 
	 * @param h
	 * @param v
	 * @param oldh
	 * @param oldv
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
