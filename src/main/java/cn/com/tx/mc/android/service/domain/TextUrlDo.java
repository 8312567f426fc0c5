/*
 * Serializable bean pairing a piece of display text with the link it points to, with no validation
 * of either.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 带链接的文字
 */
public class TextUrlDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文字 **/
	private String content;

	/** 链接 **/
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
