/*
 * Displays images through the shared Universal Image Loader instance and decodes local or cached
 * files with power-of-two downsampling. It also writes upright, size-limited JPEG copies into
 * F.USER_PIC_LOCAL. Decoding goes through bounds and then decode, which picks the sample size from
 * the image's pixel count. readPictureDegreeBitmap adds EXIF rotation, and smartCompressImg builds
 * on it by lowering JPEG quality until the file fits. toUri and cachedFile both prefer a copy
 * already present in the local picture directory.
 */
package cn.com.tx.mc.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.ImageCompressDo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片显示、读取、压缩；网络图片显示（PhotoType、按尺寸显示）继承框架的 ImageUtil。
 */
public class ImageUtil extends cn.com.tx.android.util.ImageUtil {

	/**
	 * 压缩、显示时图片长边的最大像素
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 按原地址显示图片（本地路径或网络地址）
	 */
	public static void setImage(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Unlike the other overload, this one sets no placeholder images.
		loader().displayImage(toUri(url), imageView, options);
	}

	/**
	 * 按尺寸显示网络图片，并回调加载结果
	 * 
	 * @param defaultRes 加载中、地址为空或失败时显示的图片
	 */
	public static void setImage(String url, ImageView imageView, PhotoType type, int defaultRes,
			ImageLoadingListener listener) {
		if (url != null) {
			// Replaces every match of type.fromRegex with type.toRegex. A null url skips this
			// step, and defaultRes is then shown as the empty-address image.
			url = url.replaceAll(type.fromRegex, type.toRegex);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
		loader().displayImage(toUri(url), imageView, options, listener);
	}

	/**
	 * 读取本地图片（按屏幕大小缩小），读不到返回 null
	 */
	public static Bitmap getBitmap(String path) {
		// Caps decoding at MAX_SIDE squared pixels, which is 1,638,400.
		return decode(path, MAX_SIDE * MAX_SIDE);
	}

	/**
	 * 读取图片：本地路径，或已缓存的网络图片（本地图片目录、图片加载器的磁盘缓存）。
	 * 
	 * @param maxSize 像素数上限，超过则按 2 的倍数缩小；0 为不限
	 * @return 读不到返回 null
	 */
	public static Bitmap getThumbnailBitMap(String path, long maxSize) {
		if (StringUtil.isBlank(path)) {
			return null;
		}
		File file = new File(path);
		// A path that is not a local file is treated as a network address and looked up in the
		// caches.
		if (!file.isFile()) {
			file = cachedFile(path);
		}
		if (file == null || !file.isFile()) {
			return null;
		}
		// A maxSize of 0 reaches decode, which then skips downsampling.
		return decode(file.getPath(), maxSize);
	}

	/**
	 * 把图片（纠正角度、压缩后）存一份到本地图片目录
	 * 
	 * @return 存下的文件，失败返回 null
	 */
	public static File savePhoto(String path) {
		String url = smartCompressImage(path);
		if (StringUtil.isBlank(url)) {
			return null;
		}
		return new File(url);
	}

	/**
	 * 图片按宽度 w 等比缩放后的高度，读不到图片返回 0
	 */
	public static int calculate_img_height(int w, String path) {
		BitmapFactory.Options options = bounds(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return 0;
		}
		// The long cast keeps w times the height from overflowing an int. For example, w 300 on a
		// 1200x900 image gives 225.
		return (int) ((long) w * options.outHeight / options.outWidth);
	}

	/**
	 * 读取本地图片并按拍摄方向转正，读不到返回 null
	 */
	public static Bitmap readPictureDegreeBitmap(String path) {
		Bitmap bm = decode(path, MAX_SIDE * MAX_SIDE);
		if (bm == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can return the same object, and recycling it then would destroy the result.
		if (rotated != bm) {
			bm.recycle();
		}
		return rotated;
	}

	/**
	 * 压缩图片（转正、长边不超过 MAX_SIDE、JPEG 质量逐步降低直到不超过 F.MAX_PHOTO_UPLOAD_SIZE），
	 * 存到本地图片目录
	 * 
	 * @return 压缩后图片的路径，失败返回 null
	 */
	public static String smartCompressImage(String path) {
		ImageCompressDo bean = smartCompressImg(path);
		return bean == null ? null : bean.getUrl();
	}

	/**
	 * 同 smartCompressImage，并带回压缩后图片的宽高
	 * 
	 * @return 失败返回 null
	 */
	public static ImageCompressDo smartCompressImg(String path) {
		Bitmap bm = readPictureDegreeBitmap(path);
		if (bm == null) {
			return null;
		}
		File dir = new File(F.USER_PIC_LOCAL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File out = new File(dir, System.currentTimeMillis() + ".jpg");
		int quality = F.DEFAULT_PHOTO_QUALITY;
		FileOutputStream fos = null;
		try {
			// Rewrites the same file on each pass, lowering quality by 10 until the file fits
			// F.MAX_PHOTO_UPLOAD_SIZE or quality is 10 or below. For example, starting at 80 it
			// tries 80, 70, … 10 and keeps the last attempt even if it is still too large.
			while (true) {
				fos = new FileOutputStream(out);
				bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.close();
				// Cleared so the finally block does not close the stream a second time.
				fos = null;
				if (out.length() <= F.MAX_PHOTO_UPLOAD_SIZE || quality <= 10) {
					break;
				}
				quality -= 10;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ImageCompressDo bean = new ImageCompressDo();
		bean.setUrl(out.getPath());
		// Width and height come from the rotated, downsampled bitmap and are read before recycle
		// frees it.
		bean.setW(bm.getWidth());
		bean.setH(bm.getHeight());
		bm.recycle();
		return bean;
	}

	private static ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		// Initializes with the default configuration only when nothing has initialized the loader
		// yet; an earlier init elsewhere is kept.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(F.APPLICATION));
		}
		return loader;
	}

	/**
	 * 图片加载器的地址：已存在本地图片目录的网络图片用本地文件，本地路径加 file://
	 */
	private static String toUri(String url) {
		if (StringUtil.isBlank(url)) {
			// Blank addresses pass through unchanged, so the loader can apply its empty-address
			// handling.
			return url;
		}
		if (url.startsWith("/")) {
			return "file://" + url;
		}
		File local = new File(F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(url));
		if (local.isFile()) {
			return "file://" + local.getPath();
		}
		return url;
	}

	/**
	 * 网络图片的本地缓存文件：本地图片目录，其次图片加载器的磁盘缓存
	 */
	private static File cachedFile(String url) {
		File local = new File(F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(url));
		if (local.isFile()) {
			return local;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// Reads the loader's disk cache only if the loader is already set up; this method never
		// initializes the loader.
		if (loader.isInited() && loader.getDiskCache() != null) {
			return loader.getDiskCache().get(url);
		}
		return null;
	}

	private static BitmapFactory.Options bounds(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the header dimensions. A blank path or an unreadable file leaves width and
		// height non-positive, which callers treat as unreadable.
		options.inJustDecodeBounds = true;
		if (StringUtil.isNotBlank(path)) {
			BitmapFactory.decodeFile(path, options);
		}
		return options;
	}

	/**
	 * 读取本地图片，像素数超过 maxPixels（大于 0 时）按 2 的倍数缩小
	 */
	private static Bitmap decode(String path, long maxPixels) {
		BitmapFactory.Options options = bounds(path);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (maxPixels > 0) {
			// Doubles the sample size until the downsampled pixel count fits. For example,
			// 4000x3000 against 1,638,400 tries 1 (12,000,000), then 2 (3,000,000), then 4
			// (750,000), and stops at 4.
			while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
				sample *= 2;
			}
		}
		// Fresh options turn inJustDecodeBounds off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			// Running out of memory is reported as null rather than thrown.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 照片的拍摄方向（度）
	 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and unknown orientations get no rotation.
			default:
				return 0;
			}
		} catch (IOException e) {
			// Unreadable EXIF data also means no rotation.
			return 0;
		}
	}
}
