/*
 * Serializable description of the newest server version: version text, download url, release notes
 * and release time.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 服务器上的最新版本
 */
public class AppVersionDo implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 版本号 **/
	private String version;

	/** 安装包下载地址 **/
	private String url;

	/** 更新说明 **/
	private String content;

	/** 发布时间 **/
	private long ctime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
