/*
 * Application-wide key-value settings kept in one private SharedPreferences file on F.APPLICATION.
 * Typed get/set pairs wrap the preferences. Per-user and per-message flags are stored as separate
 * boolean keys built from a prefix plus the id. Every setter commits synchronously, so a value is
 * on disk before the call returns. F.APPLICATION must be set before any method runs.
 */
package cn.com.tx.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.tx.android.F;

/**
 * 本地配置, 存于 F.APPLICATION 的 SharedPreferences
 */
public class PropertiesUtil {

	private static final String SP_NAME = "mc";

	private static final String BLACK_UID = "@black_";// 拉黑的用户
	private static final String LIKE_MID = "@like_";// 喜欢过的消息
	private static final String SENDED_MID = "@sended_";// 已附带快照发送过的消息
	private static final String PHONE = "@phone";// 绑定的手机号

	public static class SpKey {
		public static final String user = "@user";// 当前用户JSON
		public static final String isNews = "@isNews";// 是否显示新功能介绍
		public static final String version = "@version";// 上次检查更新的时间
		public static final String versioninfo = "@versioninfo";// 版本号
		public static final String wapType = "@wapType";
		public static final String showWapImg = "@showWapImg";
		public static final String initDb = "@initDb";// 数据库初始化步骤
		public static final String initDbTwo = "@initDbTwo";
		public static final String initGorup = "@initGorup";
		public static final String init20 = "@init20";
		public static final String init2001 = "@init2001";
		public static final String delPoi = "@delPoi";
	}

	/**
	 * Eager singleton with no fields of its own; each call fetches the preferences again.
	 */
	private static PropertiesUtil instance = new PropertiesUtil();

	public static PropertiesUtil getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		return F.APPLICATION.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously and returns a success flag, which is ignored here.
		sp().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public String getPhone() {
		// Returns "" when no phone has been stored, never null unless null was saved.
		return getString(PHONE, "");
	}

	public void setPhone(String phone) {
		setString(PHONE, phone);
	}

	/**
	 * 保存当前用户 F.user
	 */
	public void saveLocalUser() {
		// When F.user is null nothing is written, and the previously stored JSON is kept.
		if (F.user != null) {
			setString(SpKey.user, JsonUtil.Object2Json(F.user));
		}
	}

	public void clearAll() {
		// Removes every key in this file, including the stored user, phone and all blacklist, like
		// and sent flags.
		sp().edit().clear().commit();
	}

	public boolean isBlackUid(long uid) {
		return getBoolean(BLACK_UID + uid, false);
	}

	public void addBlackUid(long uid) {
		setBoolean(BLACK_UID + uid, true);
	}

	public void removeBlackUid(long uid) {
		// The key is removed rather than set to false, so the file does not keep an entry for
		// every unblocked user.
		sp().edit().remove(BLACK_UID + uid).commit();
	}

	public boolean islikeMessage(long mid) {
		return getBoolean(LIKE_MID + mid, false);
	}

	/** 赞与取消赞都调用它: 翻转已赞状态 */
	public void addLikeMid(long mid) {
		// Read and write are separate steps: an unset or false flag becomes true, and true becomes
		// false.
		setBoolean(LIKE_MID + mid, !islikeMessage(mid));
	}

	public boolean isSendedMid(long mid) {
		return getBoolean(SENDED_MID + mid, false);
	}

	public void addSendedMid(long mid) {
		setBoolean(SENDED_MID + mid, true);
	}
}
