/*
 * Issues the private-chat calls for read receipts and the block list through one singleton. Every
 * method puts uid, skey and fuid in a fresh map, and read also adds ctime. The private post strips
 * null entries before calling execute with HttpEncrypt.AAA and F.user's key bytes and token.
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
 * 私信:已读回执与黑名单
 */
public class ChatService extends BaseService {

	private static ChatService instance = new ChatService();

	public static ChatService getInstance() {
		return instance;
	}

	private ChatService() {
	}

	/**
	 * 把与 fuid 的私信标记为已读,截至 ctime
	 */
	public AppProxyResultDo read(long uid, String skey, long fuid, long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("fuid", String.valueOf(fuid));
		// ctime marks how far the conversation counts as read and is passed as the plain decimal
		// text of the long.
		params.put("ctime", String.valueOf(ctime));
		return post("/chat/read", params);
	}

	/**
	 * 拉黑 fuid,其私信不再送达
	 */
	public AppProxyResultDo addChatBlock(long uid, String skey, long fuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("fuid", String.valueOf(fuid));
		return post("/chat/block", params);
	}

	/**
	 * 把 fuid 移出黑名单
	 */
	public AppProxyResultDo removeChatBlock(long uid, String skey, long fuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("fuid", String.valueOf(fuid));
		return post("/chat/unblock", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		// getBytes() without a charset uses the platform default encoding to turn the key into
		// bytes.
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
