/*
 * Sends the block and report actions for a single message, each as an encrypted post built the
 * same way. uid, skey and mid go into a new map, then post strips null values and calls execute
 * with HttpEncrypt.AAA plus the key and token of F.user.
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
 * 屏蔽与举报消息
 */
public class BlockService extends BaseService {

	private static BlockService instance = new BlockService();

	public static BlockService getInstance() {
		return instance;
	}

	private BlockService() {
	}

	/**
	 * 屏蔽消息:此后不再出现在我的列表中
	 */
	public AppProxyResultDo block(long uid, String skey, long mid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("mid", String.valueOf(mid));
		return post("/block/msg", params);
	}

	/**
	 * 举报消息
	 */
	public AppProxyResultDo report(long uid, String skey, long mid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("mid", String.valueOf(mid));
		return post("/block/report", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		// Only skey can be null here, since the other values come from String.valueOf on
		// primitives; a null skey is left out of the request rather than sent as text.
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
