/*
 * Reads the display metrics of a context's resources and converts between dp and pixels.
 */
package cn.com.tx.android.util;

import android.content.Context;

public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dip) {
		// Adds 0.5 then truncates: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px. Truncation goes
		// toward zero, so negative inputs round differently.
		return (int) (dip * getScreenDensity(context) + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / getScreenDensity(context) + 0.5f);
	}
}
