/*
 * Sends map-search requests: recording a keyword with the position where it was searched, and
 * fetching suggestions for a keyword near that position. Both methods build the same three fields
 * and go through the private post. post drops null values and calls execute with HttpEncrypt.AAA
 * and F.user's key and token.
 */
package cn.com.tx.mc.android.service;

import cn.com.tx.android.service.BaseService;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.encrypt.HttpEncrypt;
import cn.com.tx.android.F;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 地图搜索
 */
public class SearchService extends BaseService {

	private static SearchService instance = new SearchService();

	public static SearchService getInstance() {
		return instance;
	}

	private SearchService() {
	}

	/**
	 * 记录一次搜索关键字及其位置
	 */
	public AppProxyResultDo sK(String key, double lon, double lat) {
		Map<String, String> params = new HashMap<String, String>();
		// A null key is removed in post, which leaves only lon and lat in the request.
		params.put("key", key);
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		return post("/search/sK", params);
	}

	/**
	 * 与关键字相关的联想词,近处优先(List<String>)
	 */
	public AppProxyResultDo sKa(String key, double lon, double lat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		return post("/search/sKa", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		// getBytes() uses the platform default charset. If getKey() returns null, this throws
		// NullPointerException before any request is sent.
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
