/*
 * Stand-in (not the vendor's code) for Tencent XG push's
 * com.tencent.android.tpush.XGCustomPushNotificationBuilder: takes the notification style the app
 * sets (sound, defaults, flags). The stand-in receives no pushes, so the style is never used.
 */
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

	public void setSound(Uri sound) {
	}

	public void setDefaults(int defaults) {
	}

	public void setFlags(int flags) {
	}
}
