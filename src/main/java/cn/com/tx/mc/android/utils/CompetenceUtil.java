/*
 * Answers permission checks for location, camera and audio through one helper that asks the
 * application context about the current process. It also checks whether a location provider is
 * enabled, or opens the settings screen. All methods are static and keep no state.
 */
package cn.com.tx.mc.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;
import android.provider.Settings;

import cn.com.tx.mc.android.F;

/**
 * 权限检查：定位、相机、录音是否已授予本应用，定位服务是否打开。
 */
public class CompetenceUtil {

	/**
	 * 是否有（粗略）定位权限
	 */
	public static boolean isAccessCoarseLocation() {
		return granted(Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * 是否有相机权限
	 */
	public static boolean isCamera() {
		return granted(Manifest.permission.CAMERA);
	}

	/**
	 * 是否有录音权限
	 */
	public static boolean isRecordAudio() {
		return granted(Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * GPS 或网络定位是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as location being off.
		if (manager == null) {
			return false;
		}
		// Either provider is enough; for example, GPS off with network on returns true.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 应用不能自己打开 GPS，打开系统的定位设置界面让用户打开
	 */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets a non-Activity context start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A failure to start the screen is printed and ignored, so callers get no signal.
			e.printStackTrace();
		}
	}

	private static boolean granted(String permission) {
		// Uses F.APPLICATION with this process's pid and uid, so the answer concerns this app, and
		// F.APPLICATION must be set before any check.
		return F.APPLICATION.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
