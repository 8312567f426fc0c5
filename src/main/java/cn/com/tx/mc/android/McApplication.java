/*
 * Sets up process-wide state once, when the app process starts. It fills the global hooks in F,
 * records the installed version name, creates or upgrades the local tables, and registers the
 * network-change receiver, in that order.
 */
package cn.com.tx.mc.android;

import android.app.Application;
import android.content.pm.PackageManager;

import cn.com.tx.mc.android.activity.upgrade.UpdateInfo;
import cn.com.tx.mc.android.dao.BaseDao;
import cn.com.tx.mc.android.receiver.NetworkChangeReceive;

/**
 * 应用程序类（清单中的 android:name=".McApplication"）：启动时设置全局变量、建库、监听网络变化。
 */
public class McApplication extends Application {

	private NetworkChangeReceive networkChangeReceive;

	@Override
	public void onCreate() {
		super.onCreate();
		// 全局 Context、服务器地址
		F.setApplication(this);
		F.intentActivity = new IntentActivity();
		F.videoHandler = new VideoHandler();
		// 本机版本: 检查更新时与服务端的版本比较
		try {
			// If the package lookup fails, LOCAL_VERSION is left unchanged and startup carries on.
			UpdateInfo.LOCAL_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 建表及升级（各 DAO 使用前）
		BaseDao.initDB();
		// 网络恢复、切换时重连 socket
		networkChangeReceive = new NetworkChangeReceive();
		networkChangeReceive.registerReceiver(this);
	}

}
