/*
 * Fetches the list of highlight places and the group discovery lists. Both go through the private
 * post, which drops null values and calls execute with HttpEncrypt.AAA and F.user's key and token.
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
 * 精彩现场与发现扎堆
 */
public class WonderfulService extends BaseService {

	private static WonderfulService instance = new WonderfulService();

	public static WonderfulService getInstance() {
		return instance;
	}

	private WonderfulService() {
	}

	/**
	 * 精彩现场:被收藏为飞行点的地点,早于 ctime 的一页(List<FlyPoiDo>);utime 为更新时间上限
	 */
	public AppProxyResultDo getFlyList(long uid, String skey, long utime, long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("utime", String.valueOf(utime));
		// utime and ctime are separate bounds and both are always sent as decimal text, while a
		// null skey is dropped.
		params.put("ctime", String.valueOf(ctime));
		return post("/fly/list", params);
	}

	/**
	 * 发现扎堆:热门、活跃、最新(DiscoverGroups)
	 */
	public AppProxyResultDo groupDiscover() {
		// The map stays empty, so the request carries no fields and the null removal in post does
		// nothing.
		Map<String, String> params = new HashMap<String, String>();
		return post("/group/discover", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
