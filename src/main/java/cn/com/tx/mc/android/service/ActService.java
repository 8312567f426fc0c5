/*
 * Wraps three treasure-box endpoints behind an eagerly created singleton. Each public method fills
 * a fresh parameter map and hands it to the private post. post drops null values and sends the
 * request through BaseService.execute with HttpEncrypt.AAA and the current user's key and token,
 * read from F.user at call time.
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
 * 宝箱活动
 */
public class ActService extends BaseService {

	private static ActService instance = new ActService();

	public static ActService getInstance() {
		return instance;
	}

	private ActService() {
	}

	/**
	 * 当前位置附近是否有宝箱
	 */
	public AppProxyResultDo actExist(double lon, double lat) {
		Map<String, String> params = new HashMap<String, String>();
		// Coordinates go as decimal text from String.valueOf, so 116.4 is sent as "116.4".
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		return post("/act/exist", params);
	}

	/**
	 * 在当前位置打开宝箱,content 为开箱时说的话;结果为 AnimalTreasureDo
	 */
	public AppProxyResultDo actOpen(double lon, double lat, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		// A null content is removed by post, so the request then carries only lon and lat.
		params.put("content", content);
		return post("/act/open", params);
	}

	/**
	 * tuid 收集到的宝箱(勋章),结果为 UserTreasureDo
	 */
	public AppProxyResultDo actMe(long tuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tuid", String.valueOf(tuid));
		return post("/act/me", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
