/*
 * Asks the server for the newest app version. queryWebVersion takes the endpoint path from the
 * caller instead of fixing it. It passes version and channel through the private post, which drops
 * null values and encrypts with HttpEncrypt.AAA using F.user's key and token.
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
 * 版本更新
 */
public class UpdateService extends BaseService {

	private static UpdateService instance = new UpdateService();

	public static UpdateService getInsatance() {
		return instance;
	}

	private UpdateService() {
	}

	/**
	 * 查询服务端的最新版本(AppVersionDo);action 由调用方给出
	 */
	public AppProxyResultDo queryWebVersion(String version, String action, String channel) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", version);
		params.put("channel", channel);
		// action is used exactly as given, and with a null channel only version is sent.
		return post(action, params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
