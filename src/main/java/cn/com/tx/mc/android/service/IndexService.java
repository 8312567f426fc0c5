/*
 * Fetches the home-page recommendation through one encrypted post with no parameters of its own.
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
 * 首页推荐
 */
public class IndexService extends BaseService {

	private static IndexService instance = new IndexService();

	public static IndexService getInstance() {
		return instance;
	}

	private IndexService() {
	}

	/**
	 * 首页:广告、最新与热门消息(RecommendIndexDo)
	 */
	public AppProxyResultDo appRecIndex() {
		// The map stays empty, so post's null removal does nothing and the server identifies the
		// caller only through the key and token passed to execute.
		Map<String, String> params = new HashMap<String, String>();
		return post("/index/rec", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
