/*
 * Covers topic calls: the hot list, the paged messages of one topic, and following or unfollowing
 * a topic by name. Each method fills a new map and goes through post, which removes null values
 * and calls execute with HttpEncrypt.AAA and F.user's key and token.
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
 * 话题(标签)
 */
public class LabelService extends BaseService {

	private static LabelService instance = new LabelService();

	public static LabelService getInstance() {
		return instance;
	}

	private LabelService() {
	}

	/**
	 * 热门话题(List<LabelDo>)
	 */
	public AppProxyResultDo labelHot() {
		Map<String, String> params = new HashMap<String, String>();
		return post("/label/hot", params);
	}

	/**
	 * 话题下的消息,早于 ctime 的一页;hot 时按热度
	 */
	public AppProxyResultDo label(int labelId, String labelName, boolean guide, boolean hot, long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		// labelId and labelName are both sent; if labelName is null, only the id reaches the
		// server, since post drops that entry.
		params.put("labelId", String.valueOf(labelId));
		params.put("labelName", labelName);
		// Booleans go as the text "true" or "false" from String.valueOf.
		params.put("guide", String.valueOf(guide));
		params.put("hot", String.valueOf(hot));
		params.put("ctime", String.valueOf(ctime));
		return post("/label/msgs", params);
	}

	/**
	 * 关注话题,结果为话题 id
	 */
	public AppProxyResultDo follow(String name) {
		Map<String, String> params = new HashMap<String, String>();
		// A null name leaves the map empty after post, so the request is sent without any topic.
		params.put("name", name);
		return post("/label/follow", params);
	}

	/**
	 * 取消关注话题
	 */
	public AppProxyResultDo disfollow(String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		return post("/label/disfollow", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
