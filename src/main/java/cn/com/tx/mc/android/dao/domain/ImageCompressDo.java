/*
 * Serializable result of compressing an image: the local path of the compressed file, plus its
 * width and height as ints that stay 0 until set.
 */
package cn.com.tx.mc.android.dao.domain;

import java.io.Serializable;

/**
 * 压缩后的图片
 */
public class ImageCompressDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 压缩后图片的本地路径 **/
	private String url;

	/** 宽 **/
	private int w;

	/** 高 **/
	private int h;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
