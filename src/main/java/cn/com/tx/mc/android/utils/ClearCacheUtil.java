/*
 * Clears the image loader's memory and disk caches and empties three local media directories, all
 * on a background thread.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.F;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存：图片加载器的缓存，本地图片、语音、视频目录里的文件。
 */
public class ClearCacheUtil {

	/**
	 * 在后台线程删除，立即返回
	 */
	public static void clearCache() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				ImageLoader loader = ImageLoader.getInstance();
				// The caches are cleared only when the loader has been initialized.
				if (loader.isInited()) {
					loader.clearMemoryCache();
					loader.clearDiskCache();
				}
				deleteFiles(new File(F.USER_PIC_LOCAL));
				deleteFiles(new File(F.USER_VOICE_LOCAL));
				deleteFiles(new File(F.USER_VIDEO_LOCAL));
			}
		});
	}

	/**
	 * 删除目录下的文件（含子目录），保留目录本身
	 */
	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null when the directory is missing or cannot be listed.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory.
				deleteFiles(file);
			}
			file.delete();
		}
	}
}
