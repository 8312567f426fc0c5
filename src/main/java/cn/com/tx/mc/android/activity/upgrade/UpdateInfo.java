/*
 * Holds the version data shared as static fields between UpdateVersionThread, which writes the
 * server's answer, and UpdateDialog, which reads it, and decides whether the server version is
 * newer than the local one.
 */
package cn.com.tx.mc.android.activity.upgrade;

import cn.com.tx.android.util.StringUtil;

/**更新信息
 * 
 *
 */
public class UpdateInfo {
	
	
	/**本地版本  */
	public static String LOCAL_VERSION = "" ;
	
	/**服务器版本  获取服务器上的版本进行更新里面的信息*/
	public static String SERVER_VERSION = "0" ;
	
	/**下载地址  在更新时，获取*/
	public static String DOWNLOAD_URL = "" ;
	
	/**新版本的内容, 方便更新的内容 */
	public static String UPDATE_CONTENT = "" ;
	
	/**服务器返回的版本时间   */
	public static long UPDATE_TIMNE = 0  ;
	
	/**
	 * 检查是不是有新版本
	 * @return
	 * boolean
	 */
	public static boolean  inspectionUpdate() {
		boolean res = false ;
		try {
			// Any blank value means no update, so without a download URL the user is never
			// prompted.
			if(StringUtil.isBlank(DOWNLOAD_URL) || 
				StringUtil.isBlank(LOCAL_VERSION)  ||
				StringUtil.isBlank(SERVER_VERSION) 
			) {
				return res ;
			}
			String lv = LOCAL_VERSION ;
			String sv = SERVER_VERSION ;
			String[] lp = lv.trim().split("\\.") ;
			String[] sp = sv.trim().split("\\.") ;
			// Parts are compared numerically and a missing part counts as 0: "1.2" against "1.10"
			// compares 2 with 10 and returns true, and "2.0" against "2" is equal and returns
			// false.
			for (int i = 0; i < Math.max(lp.length, sp.length); i++) {
				// A non-numeric part throws NumberFormatException, which is caught below; res is
				// set only just before break, so the result is then false.
				long lvi = i < lp.length ? Long.parseLong(lp[i].trim()) : 0 ;
				long svi = i < sp.length ? Long.parseLong(sp[i].trim()) : 0 ;
				if (svi != lvi) {
					res = svi > lvi ;
					break ;
				}
			}
		}catch(Exception e) {
		}
		return res ;
	}
	
	
	/** getApkName
	 * @return String
	 */
	public static String getApkName() {
		String string = UpdateInfo.DOWNLOAD_URL ;
		// The name keeps the leading slash, so ".../app/mc.apk" gives "/mc.apk"; a blank URL gives
		// "test.apk".
		if(StringUtil.isNotBlank(string))
			string = string.substring(string.lastIndexOf("/"), UpdateInfo.DOWNLOAD_URL.length()) ;
		else 
			string = "test.apk";
		return string ;
	}
}
