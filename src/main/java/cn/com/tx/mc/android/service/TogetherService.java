/*
 * Wraps the group endpoints for creating, listing nearby, reading details, joining, leaving,
 * dismissing, kicking and paging chats. It also covers editing the name, photo, description and
 * join permission. Each method puts its fields in a new map, turning numbers into decimal text,
 * and calls the private post. post drops null values and calls execute with HttpEncrypt.AAA and
 * the key and token from F.user. No state is kept apart from the single instance.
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
 * 扎堆(群组)
 */
public class TogetherService extends BaseService {

	/**
	 * Built eagerly, and getInsatance always returns this same object.
	 */
	private static TogetherService instance = new TogetherService();

	public static TogetherService getInsatance() {
		return instance;
	}

	private TogetherService() {
	}

	/**
	 * 创建扎堆,结果为群 id
	 */
	public AppProxyResultDo groupAdd(String name, String photo, double lon, double lat, int perm, byte type, String desc) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("photo", photo);
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		params.put("perm", String.valueOf(perm));
		// String.valueOf(byte) gives signed decimal text, so a type of 2 is sent as "2" and a byte
		// of -1 as "-1".
		params.put("type", String.valueOf(type));
		// photo and desc may be null, and post then drops them so the request carries only the
		// other fields.
		params.put("desc", desc);
		return post("/group/add", params);
	}

	/**
	 * 附近的扎堆,utime 之前的一页(List<GroupDo>)
	 */
	public AppProxyResultDo groupGet(double lon, double lat, long utime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lon", String.valueOf(lon));
		params.put("lat", String.valueOf(lat));
		params.put("utime", String.valueOf(utime));
		// utime is sent unchecked as decimal text, so 0 goes out as "0" rather than being left
		// out.
		return post("/group/near", params);
	}

	/**
	 * 扎堆详情与成员(GroupDetailDo)
	 */
	public AppProxyResultDo groupInfo(long gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		return post("/group/info", params);
	}

	/**
	 * 加入扎堆
	 */
	public AppProxyResultDo groupJoin(long gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		return post("/group/join", params);
	}

	/**
	 * 退出扎堆
	 */
	public AppProxyResultDo groupExit(long gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		return post("/group/exit", params);
	}

	/**
	 * 解散扎堆(创建者)
	 */
	public AppProxyResultDo groupDismiss(long gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		return post("/group/dismiss", params);
	}

	/**
	 * 把成员 uid 移出扎堆
	 */
	public AppProxyResultDo groupKick(long gid, long uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		params.put("uid", String.valueOf(uid));
		// Both ids are sent as decimal text. The member to remove is named only by uid, and the
		// caller supplies that value.
		return post("/group/kick", params);
	}

	/**
	 * 扎堆聊天记录,早于 ctime 的一页(List<GroupChatDo>)
	 */
	public AppProxyResultDo groupChats(long gid, long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		params.put("ctime", String.valueOf(ctime));
		// ctime is always sent, since only null values are removed in post.
		return post("/group/chats", params);
	}

	/**
	 * 修改扎堆名称
	 */
	public AppProxyResultDo groupNameUpdate(String name, long gid) {
		Map<String, String> params = new HashMap<String, String>();
		// A null name is dropped in post, so the request then holds only gid.
		params.put("name", name);
		params.put("gid", String.valueOf(gid));
		return post("/group/name", params);
	}

	/**
	 * 修改扎堆头像
	 */
	public AppProxyResultDo groupPhotoUpdate(String photo, long gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("photo", photo);
		params.put("gid", String.valueOf(gid));
		return post("/group/photo", params);
	}

	/**
	 * 修改扎堆介绍
	 */
	public AppProxyResultDo groupDescUpdate(String desc, long gid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("desc", desc);
		params.put("gid", String.valueOf(gid));
		return post("/group/desc", params);
	}

	/**
	 * 修改扎堆加入权限
	 */
	public AppProxyResultDo permUpdate(long gid, int perm) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", String.valueOf(gid));
		params.put("perm", String.valueOf(perm));
		return post("/group/perm", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		// Every method in this class sends through here, so the key and token must already be
		// available from F.user.
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
