/*
 * Adds an existing poi as a fly point for the user through one encrypted post, following the same
 * pattern as the other services: a fresh map, null values dropped, then execute with
 * HttpEncrypt.AAA and F.user's key and token.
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
 * 飞行点(收藏他人推荐的地点)
 */
public class FlyService extends BaseService {

	private static FlyService instance = new FlyService();

	public static FlyService getInstance() {
		return instance;
	}

	private FlyService() {
	}

	/**
	 * 把已有的 poi 加为我的飞行点
	 */
	public AppProxyResultDo addPoiFly(long uid, String skey, long pid, int range) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("pid", String.valueOf(pid));
		// range travels as plain integer text, so 500 becomes "500"; only skey can be dropped as
		// null.
		params.put("range", String.valueOf(range));
		return post("/fly/add", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
