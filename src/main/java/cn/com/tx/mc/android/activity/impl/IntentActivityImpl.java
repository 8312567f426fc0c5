/*
 * Declares two navigation calls: one takes a context and a latitude/longitude pair, the other a
 * context and a flag.
 */
package cn.com.tx.mc.android.activity.impl;

import android.content.Context;

public interface IntentActivityImpl {
	void intentMsgMap(Context context,double latitude,double longitude);
	
	void intentMain(Context context,boolean islogo);
}
