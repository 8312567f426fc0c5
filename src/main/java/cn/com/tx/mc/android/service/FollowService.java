/*
 * Drives following between users and the paged lists that come from it. None of these calls sends
 * uid or skey, so the caller is identified only through the key and token that post reads from
 * F.user. Each method builds its own map and goes through the shared post, which drops null values
 * before execute.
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
 * 关注
 */
public class FollowService extends BaseService {

	private static FollowService instance = new FollowService();

	public static FollowService getInstance() {
		return instance;
	}

	private FollowService() {
	}

	/**
	 * 关注 fuid;state 为公开或悄悄关注
	 */
	public AppProxyResultDo snsFollow(long fuid, int state) {
		// state goes as its decimal text; nothing here checks its range, so any int reaches the
		// server.
		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", String.valueOf(fuid));
		params.put("state", String.valueOf(state));
		return post("/sns/follow", params);
	}

	/**
	 * 取消关注 fuid
	 */
	public AppProxyResultDo snsFollowCancle(long fuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", String.valueOf(fuid));
		return post("/sns/followCancel", params);
	}

	/**
	 * 我关注的人发的消息,早于 ctime 的一页(List<MessageDo>)
	 */
	public AppProxyResultDo followFeeds(long ctime) {
		// Every value in this class comes from a primitive through String.valueOf, so no entry is
		// ever null and post's null removal changes nothing here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctime", String.valueOf(ctime));
		return post("/sns/feeds", params);
	}

	/**
	 * 我与 fuid 之间的关注关系(FollowLink)
	 */
	public AppProxyResultDo followLink(long fuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", String.valueOf(fuid));
		return post("/sns/link", params);
	}

	/**
	 * 我关注的人,早于 ctime 的一页(List<FollowUserFo>)
	 */
	public AppProxyResultDo snsMyFollow(long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctime", String.valueOf(ctime));
		// Same ctime paging as followFeeds, with only the path differing; snsMyFolloweds below
		// repeats it for the reverse direction.
		return post("/sns/myFollow", params);
	}

	/**
	 * 关注我的人,早于 ctime 的一页(List<FollowUserFo>)
	 */
	public AppProxyResultDo snsMyFolloweds(long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctime", String.valueOf(ctime));
		return post("/sns/myFolloweds", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
