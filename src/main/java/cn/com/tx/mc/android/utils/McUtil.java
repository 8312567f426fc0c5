/*
 * Wraps the Tencent XG push SDK: registering and unregistering the device, setting how push
 * notifications ring and vibrate, and seeding the local chat store with welcome messages.
 * Registration uses the signed-in user's uid as the push account, and both registration callbacks
 * only log the outcome.
 */
package cn.com.tx.mc.android.utils;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class McUtil {
	public static void registerPush(final Context context) {
		// With no signed-in user, the device registers with an empty account string.
		String account = "";
		if (F.user != null) {
			account = "" + F.user.getUid();
		}
		// 开启logcat输出，方便debug，发布时请关闭
		XGPushConfig.enableDebug(context, false);
		XGPushManager.registerPush(context, account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}

	public static void removePush() {
		// Registers against the application context with the account "*" rather than a user id,
		// and only logs the result.
		XGPushManager.registerPush(F.APPLICATION, "*", new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d("TPush", "注销，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d("TPush", "注销，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}

	/**
	 * 初始化Notification
	 * 
	 * @param context
	 * @param ring
	 * @param vibrate
	 */
	public static void initCustomPushNotificationBuilder(Context context,
			boolean ring, boolean vibrate) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		if (ring) {
			// The sound points at the bundled chat_msg raw resource through an android.resource
			// URI built from the package name.
			build.setSound(Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + R.raw.chat_msg));
		}
		if (vibrate) {
			build.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		// Auto-cancel removes the notification once the user taps it. The builder is then
		// registered under id 1.
		build.setFlags(Notification.FLAG_AUTO_CANCEL);
		XGPushManager.setPushNotificationBuilder(context, 1, build);
	}

	public static void initMsg() {
		String[] content = new String[] {
				F.APPLICATION.getResources().getString(R.string.here_tip1),
				F.APPLICATION.getResources().getString(R.string.here_tip2),
				F.APPLICATION.getResources().getString(R.string.here_tip3),
				F.APPLICATION.getResources().getString(R.string.here_tip4),
				F.APPLICATION.getResources().getString(R.string.here_tip5) };
		// Inserts one unread, received chat row per tip string. Each row has sender uid 10001, the
		// shared tip name, type 1 and the current time as its creation time.
		for (String string : content) {
			ChatDo chatDo = new ChatDo();
			chatDo.setContent(string);
			chatDo.setCtime(System.currentTimeMillis());
			chatDo.setNick(F.APPLICATION.getResources().getString(
					R.string.here_tip_name));
			chatDo.setFuid(10001l);
			chatDo.setFace("http://img.example/picture/ap/small/png/66/141217/1418809051618.png");
			chatDo.setType(1);
			chatDo.setRead(false);
			chatDo.setReceive(true);
			new ChatDao().insert(chatDo);
		}
	}

}
