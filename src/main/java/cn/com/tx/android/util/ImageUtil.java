/*
 * Shows network images through the universal-image-loader singleton. The loader is initialised
 * lazily with the default configuration the first time a method here uses it. setImage first
 * rewrites the size directory in the URL to the requested PhotoType, then displays the image with
 * memory and disk caching. setImageNotChache displays an image without either cache.
 */
package cn.com.tx.android.util;

import android.widget.ImageView;

import cn.com.tx.android.F;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片显示(universal-image-loader)
 */
public class ImageUtil {

	/**
	 * 图片尺寸: 服务端图片地址中的一级目录 /small/、/mid/、/big/、/special/ 表示尺寸(如 …/picture/ap/small/png/…),
	 * url.replaceAll(fromRegex, toRegex) 换成所需尺寸; 没有尺寸目录的地址保持不变。
	 */
	public static enum PhotoType {
		SMALL("small"), MID("mid"), BIG("big"), SPECIAL("special");

		/**
		 * The pattern is the same for every constant. replaceAll swaps every size segment it
		 * finds: with BIG, ".../picture/ap/small/png/x" becomes ".../picture/ap/big/png/x".
		 */
		public final String fromRegex = "/(small|mid|big|special)/";
		public final String toRegex;

		PhotoType(String dir) {
			this.toRegex = "/" + dir + "/";
		}
	}

	private static ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		// The first call initialises the loader with the default configuration on F.APPLICATION;
		// later calls reuse it.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(F.APPLICATION));
		}
		return loader;
	}

	public static void setImage(String url, ImageView imageView, PhotoType type) {
		setImage(url, imageView, type, 0);
	}

	/**
	 * @param defaultRes 加载中、地址为空或加载失败时显示的图片, 0 为不显示
	 */
	public static void setImage(String url, ImageView imageView, PhotoType type, int defaultRes) {
		// A null URL skips the rewrite and is passed on as is, so the loader shows defaultRes as
		// its empty-URI image.
		if (url != null) {
			url = url.replaceAll(type.fromRegex, type.toRegex);
		}
		// Options are rebuilt on each call from defaultRes; every image shown this way is cached
		// in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
		loader().displayImage(url, imageView, options);
	}

	/**
	 * 不做缓存地显示(本地相册图片)
	 */
	public static void setImageNotChache(String url, ImageView imageView) {
		// With no cache, every display reloads from its source.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(false).build();
		loader().displayImage(url, imageView, options);
	}
}
