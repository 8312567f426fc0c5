/*
 * Opens the main screen or the message map from any Context. Both public methods put their extras
 * on an Intent and pass it to start, which adds the new-task flag when the caller is not an
 * Activity.
 */
package cn.com.tx.mc.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.MsgMapActivity;
import cn.com.tx.mc.android.activity.impl.IntentActivityImpl;

/**
 * 打开主界面、在地图上显示一个点（F.intentActivity 的实现）。
 */
public class IntentActivity implements IntentActivityImpl {

	/**
	 * 调用方先传经度、后传纬度（message.getLon(), message.getLat()）
	 */
	@Override
	public void intentMsgMap(Context context, double log, double lat) {
		Intent it = new Intent(context, MsgMapActivity.class);
		// The longitude is stored under the key "log", not "lon".
		it.putExtra("log", log);
		it.putExtra("lat", lat);
		start(context, it);
	}

	/**
	 * @param newReg 是否新注册用户
	 */
	@Override
	public void intentMain(Context context, boolean newReg) {
		Intent it = new Intent(context, MainActivity.class);
		it.putExtra(MainActivity.NEW_REGISTER, newReg);
		start(context, it);
	}

	private void start(Context context, Intent it) {
		// 非 Activity 的 Context 需要新任务栈
		if (!(context instanceof Activity)) {
			// Without this flag, calling startActivity from an Application or Service Context
			// throws AndroidRuntimeException.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(it);
	}
}
