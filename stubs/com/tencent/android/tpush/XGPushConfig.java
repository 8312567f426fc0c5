/*
 * Stand-in (not the vendor's code) for Tencent XG push's com.tencent.android.tpush.XGPushConfig:
 * only the debug switch the app sets; the stand-in only logs registrations when it is on.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
