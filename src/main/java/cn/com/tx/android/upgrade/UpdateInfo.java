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
		try {
			if (!StringUtil.isBlank(DOWNLOAD_URL)
					&& !StringUtil.isBlank(LOCAL_VERSION)
					&& !StringUtil.isBlank(SERVER_VERSION)) {
				String lv = LOCAL_VERSION;
				String sv = SERVER_VERSION;
				float lvi = new Float(lv);
				float svi = new Float(sv);
				
				if (svi > lvi) {
					tag = true;
				}
			}
		} catch (Exception e) {
		}
		return tag;
	}

	/**
	 * 获取apk文件名称
	 */
	public static String getApkName() {
		String url = DOWNLOAD_URL;
		if (StringUtil.isNotBlank(url)) {
			url = url.substring(url.lastIndexOf("/"), DOWNLOAD_URL.length());
		} else {
			url = "test.apk";
		}
		return url;
	}
}
