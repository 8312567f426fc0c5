/*
 * Classifies the device's active network as none, mobile or other, read from the system
 * ConnectivityManager.
 */
package cn.com.tx.mc.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 网络类型：无网络、WIFI、移动网络
	 */
	public static enum NetState {
		NONE, WIFI, MOBILE
	}

	/**
	 * 当前连上的网络类型，其他连上的网络（以太网等）按 WIFI 算
	 */
	public static NetState CheckNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing service, no active network, or one not yet connected all give NONE.
		if (info == null || !info.isConnected()) {
			return NetState.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetState.MOBILE;
		}
		return NetState.WIFI;
	}
}
