/*
 * Holds an ad's link target on top of the fields it inherits from BaseRecDo.
 */
package cn.com.tx.mc.android.service.domain;

/**
 * 广告
 */
public class AdDo extends BaseRecDo {

	private static final long serialVersionUID = 1L;

	/** 点击后打开的网页 **/
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
