/*
 * Serializable bean for rich-text message content: text plus a list of photo addresses and one
 * width and height pair.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 富文本消息内容
 */
public class RichTextDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文字 **/
	private String content;

	/** 图片 **/
	private List<String> photos;

	/** 图片宽 **/
	private int w;

	/** 图片高 **/
	private int h;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public int getW() {
		return w;
	}

	/**
	 * A single w and h pair is stored however many photos the list holds.
	 */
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
