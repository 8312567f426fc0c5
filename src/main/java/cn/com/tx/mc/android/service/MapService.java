/*
 * Requests the message tracks inside the map's visible area through one encrypted post, built like
 * the other services.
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
 * 地图
 */
public class MapService extends BaseService {

	private static MapService instance = new MapService();

	public static MapService getInstance() {
		return instance;
	}

	private MapService() {
	}

	/**
	 * 地图可见范围内的消息轨迹(TrackWrap)
	 */
	public AppProxyResultDo airTracks(double neLon, double neLat, double swLon, double swLat, double curLon, double curLat) {
		Map<String, String> params = new HashMap<String, String>();
		// The box is given by its north-east and south-west corners, each as a longitude-latitude
		// pair, followed by the user's own position. All six are doubles, so none can be dropped
		// as null and every request carries all six.
		params.put("neLon", String.valueOf(neLon));
		params.put("neLat", String.valueOf(neLat));
		params.put("swLon", String.valueOf(swLon));
		params.put("swLat", String.valueOf(swLat));
		params.put("curLon", String.valueOf(curLon));
		params.put("curLat", String.valueOf(curLat));
		return post("/map/airTracks", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
