/*
 * Stand-in (not the vendor's code) for TalkingData's analytics agent com.tendcloud.tenddata.TCAgent:
 * the members the app calls, doing nothing (no analytics are sent).
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
