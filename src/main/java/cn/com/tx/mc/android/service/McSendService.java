/*
 * Resends over HTTP the messages whose socket send got no receipt: place messages, private chats
 * and group chats. Each method copies its arguments, rid first, into a new map and hands it to
 * post. post strips null values and calls execute with HttpEncrypt.AAA and F.user's key and token.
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
 * socket 未回执的发送,60 秒后改走 http 重发;rid 为本地发送号,服务端据此去重
 */
public class McSendService extends BaseService {

	private static McSendService instance = new McSendService();

	public static McSendService getInstance() {
		return instance;
	}

	private McSendService() {
	}

	/**
	 * 重发地点消息
	 */
	public AppProxyResultDo airPush(long rid, double originLon, double originLat, double lon, double lat, long pid, int labelId, String label, String loc, String content, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rid", String.valueOf(rid));
		// Two coordinate pairs are sent, originLon and originLat, then lon and lat; they are
		// separate parameters and may differ.
		params.put("originLon", String.valueOf(originLon));
		params.put("originLat", String.valueOf(originLat));
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		params.put("pid", String.valueOf(pid));
		params.put("labelId", String.valueOf(labelId));
		// label, loc and content are the only values that can be null; any that are null are left
		// out of the request rather than sent as text.
		params.put("label", label);
		params.put("loc", loc);
		params.put("content", content);
		params.put("type", String.valueOf(type));
		return post("/msg/push", params);
	}

	/**
	 * 重发私信,结果为服务端时间 ctime
	 */
	public AppProxyResultDo chatPush(long rid, long fuid, String content, int type, long mid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rid", String.valueOf(rid));
		params.put("fuid", String.valueOf(fuid));
		params.put("content", content);
		params.put("type", String.valueOf(type));
		params.put("mid", String.valueOf(mid));
		return post("/chat/push", params);
	}

	/**
	 * 重发扎堆聊天,结果为服务端时间 ctime
	 */
	public AppProxyResultDo groupPush(long rid, long gid, String content, int type, double lon, double lat) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rid", String.valueOf(rid));
		params.put("gid", String.valueOf(gid));
		params.put("content", content);
		params.put("type", String.valueOf(type));
		// A group resend carries a position as well, unlike the chat resend.
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		return post("/group/push", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
