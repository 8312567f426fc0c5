/*
 * Serializable holder for one map-search result, pairing an int type code with that result's JSON
 * kept as a raw string for the caller to parse according to the type.
 */
package cn.com.tx.mc.android.service.domain;

import java.io.Serializable;

/**
 * 地图搜索结果
 */
public class MapSearchDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 结果类型 **/
	private int type;

	/** 结果的 json **/
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
