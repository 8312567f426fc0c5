/*
 * Stand-in (not the vendor's code) for Tencent XG push's com.tencent.android.tpush.XGPushManager:
 * registering always succeeds and reports, through the callback on the main looper, a device
 * token made once per install and kept in the app's SharedPreferences. No pushes arrive.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, final String account,
			final XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).commit();
		}
		if (XGPushConfig.debug) {
			Log.d("XGPushManager", "registerPush account=" + account + " token=" + token);
		}
		final String data = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(data, 0);
			}
		});
	}

	public static void setPushNotificationBuilder(Context context, int id,
			XGCustomPushNotificationBuilder builder) {
		// 替身收不到推送，样式无处可用
	}
}
