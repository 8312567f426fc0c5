/*
 * Serializable result of a map-message query; its type code says how to read each fastjson
 * JSONObject in result.
 */
package cn.com.tx.mc.android.service.domain;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 地图消息的结果
 */
public class TrackWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 结果类型: 1 消息, 2 聚合 **/
	private int type;

	/** 结果 **/
	private List<JSONObject> result;

	public int getType() {
		return type;
	}

	/**
	 * Only 1 and 2 are documented; nothing here rejects other values.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public List<JSONObject> getResult() {
		return result;
	}

	public void setResult(List<JSONObject> result) {
		this.result = result;
	}
}
