/*
 * Turns a tag into a cache key, or into a local voice or video file path built from the tag's hash
 * code; a null tag gives null.
 */
package cn.com.tx.mc.android.utils.cache;

import cn.com.tx.mc.android.F;

public class CacheUtil {

	/**
	 * 获取key
	 */
	public static String getCacheKey(String tag) {

		if (tag == null) {
			return null;
		}

		return String.valueOf(tag.hashCode());
	}

	/**
	 * 获取语音缓存路径
	 */
	public static String getVoiceCachePath(String tag) {

		if (tag == null) {
			return null;
		}

		return F.USER_VOICE_LOCAL + tag.hashCode();
	}

	/**
	 * 获取视频缓存路径
	 */
	public static String getVideoCachePath(String tag) {

		if (tag == null) {
			return null;
		}

		return F.USER_VIDEO_LOCAL + tag.hashCode() + ".mp4";
	}
}
