/*
 * Keeps update data in static fields that are filled elsewhere, and decides from them whether an
 * update is due. inspectionUpdate compares SERVER_VERSION with LOCAL_VERSION through
 * compareVersion, and getApkName takes the local file name from DOWNLOAD_URL. While the fields
 * hold their defaults, inspectionUpdate returns false and getApkName returns test.apk.
 */
package cn.com.tx.android.upgrade;

import cn.com.tx.android.util.StringUtil;

/**
 * 升级信息
 * 
 * 
 */
public class UpdateInfo {
	public static String LOCAL_VERSION = "";

	public static String SERVER_VERSION = "0";

	public static long UPDATE_TIMNE = 0;

	public static String DOWNLOAD_URL = "";
	
	public static String UPDATE_CONTENT = "";

	public static boolean inspectionUpdate() {
		boolean tag = false;
		// An update is reported only when the URL and both versions are non-blank and the server
		// version is higher. Any failure, such as a non-numeric segment, is swallowed and counts
		// as no update.
		try {
			if (!StringUtil.isBlank(DOWNLOAD_URL)
					&& !StringUtil.isBlank(LOCAL_VERSION)
					&& !StringUtil.isBlank(SERVER_VERSION)) {
				String lv = LOCAL_VERSION;
				String sv = SERVER_VERSION;
				if (compareVersion(sv, lv) > 0) {
					tag = true;
				}
			}
		} catch (Exception e) {
		}
		return tag;
	}

	/**
	 * Compares dot-separated numeric versions segment by segment, treating missing segments as 0.
	 * For example, "1.10" against "1.9" gives 1 because 10 > 9, and "2.0" against "2" gives 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * 获取apk文件名称
	 */
	public static String getApkName() {
		String url = DOWNLOAD_URL;
		if (StringUtil.isNotBlank(url)) {
			// The substring starts at the last slash and keeps it, so a URL ending in /app.apk
			// yields "/app.apk".
			url = url.substring(url.lastIndexOf("/"), DOWNLOAD_URL.length());
		} else {
			url = "test.apk";
		}
		return url;
	}
}
