/*
 * Declares hide, show and toggle operations for an implementer to provide.
 */
package cn.com.tx.mc.android.activity.listener;

public interface FragmentShowOrHide {
	void hide();

	void show();

	void toggle();
}
