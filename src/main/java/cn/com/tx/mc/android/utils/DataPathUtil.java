/*
 * Resolves storage paths and sizes: external storage state and root, free and total external space
 * in megabytes, the app's internal cache and files directories, and an image cache directory that
 * prefers external storage.
 */
package cn.com.tx.mc.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import cn.com.tx.mc.android.F;

import java.io.File;

@SuppressLint("NewApi")
public class DataPathUtil
{
	/**
	 * 判断是否存在SD卡
	 * @methodName isExistSDCard
	 * @Return boolean
	 */
	public static boolean isExistSDCard()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得SD卡根路径
	 * @methodName getSDCardRootPath
	 * @Return String
	 */
	public static String getSDCardRootPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 得到空闲的SD卡空间容量(M)
	 * @methodName getSDCardFreeSize
	 * @Return long
	 */
	public static long getSDCardFreeSize()
	{
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Multiplies block count by block size in bytes, then divides down to whole megabytes. For
		// example, 262144 free blocks of 4096 bytes give 1073741824 bytes, which is 1024 MB. The
		// product is a long and the divisions truncate.
		return freeBlocks * blockSize / 1024 / 1024;
	}
	
	/**
	 * 得到SD卡空间总容量(M)
	 * @methodName getSDCardTotalSize
	 * @Return long
	 */
	public static long getSDCardTotalSize()
	{
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long allBlocks = sf.getBlockCount();
		return allBlocks * blockSize / 1024 / 1024;
	}
	
	/**
	 * 取得内存缓存路径
	 * @methodName getContextCacheDir
	 * @Return String
	 */
	public static String getContextCacheDir(Context context)
	{
		return context.getCacheDir().getPath();
	}
	
	/**
	 * 得到内存文件路径
	 * @methodName getContextFileDir
	 * @Return String
	 */
	public static String getContextFileDir(Context context)
	{
		return context.getFilesDir().getPath();
	}

	public static File getImageCache(Context context)
	{
		String cachePath;
		// Uses the external storage root when it is mounted, otherwise the internal cache
		// directory. F.USER_PIC_LOCAL is appended in both cases, and missing directories are
		// created before returning.
		if (isExistSDCard())
			cachePath = DataPathUtil.getSDCardRootPath();
		else
			cachePath = DataPathUtil.getContextCacheDir(context);
		File file = new File(cachePath + F.USER_PIC_LOCAL);
		if (!file.exists())
			file.mkdirs();
		return file;
	}
	
	/**
	 * 得到系统内存缓存目录
	 */
	public static File getSystemImageCache(Context context)
	{
		// Same as getImageCache, but always under the internal cache directory.
		String cachePath = DataPathUtil.getContextCacheDir(context);
		File file = new File(cachePath + F.USER_PIC_LOCAL);
		if (!file.exists())
			file.mkdirs();
		return file;
	}
}
