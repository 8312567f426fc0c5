/*
 * Sends account requests: anonymous registration, phone login, automatic login, reading another
 * user's profile, editing nickname, avatar and display settings, and paging or deleting the user's
 * own messages. register and phoneLogin call execute directly with HttpEncrypt.NONE and no key or
 * token. Every other method goes through the private post, which uses HttpEncrypt.AAA with the key
 * and token read from F.user. Those other calls therefore depend on a key already being present
 * there.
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
 * 用户:注册、登录与个人资料
 */
public class UserService extends BaseService {

	/**
	 * Created eagerly, and getInstance always returns this same object.
	 */
	private static UserService instance = new UserService();

	public static UserService getInstance() {
		return instance;
	}

	private UserService() {
	}

	/**
	 * 自动登录,结果为 AutologinV3Wrap:sync 之后有他人新消息的收藏点 pids 与热点 hots
	 */
	public AppProxyResultDo autologin3(long uid, String skey, double lat, double lon, long sync, long flySync) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		// sync and flySync are sent as decimal text. 0 is sent as "0" rather than left out,
		// because only null values are dropped.
		params.put("sync", String.valueOf(sync));
		params.put("flySync", String.valueOf(flySync));
		return post("/user/autologin3", params);
	}

	/**
	 * 查看 fuid 的资料(UserWrap)
	 */
	public AppProxyResultDo lookOtherInfo(long uid, String skey, long fuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("fuid", String.valueOf(fuid));
		return post("/user/info", params);
	}

	/**
	 * 修改昵称
	 */
	public AppProxyResultDo nickUpdate(long uid, String skey, String nick) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("nick", nick);
		return post("/user/nick", params);
	}

	/**
	 * 修改头像,face 为已上传图片的地址
	 */
	public AppProxyResultDo faceUpdate(long uid, String skey, String face) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("face", face);
		return post("/user/face", params);
	}

	/**
	 * uid 发的消息,早于 ctime 的一页(List<MessageDo>)
	 */
	public AppProxyResultDo airMe(long uid, long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("ctime", String.valueOf(ctime));
		return post("/user/airMe", params);
	}

	/**
	 * 删除我的消息 mid
	 */
	public AppProxyResultDo airDel(long mid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", String.valueOf(mid));
		return post("/user/airDel", params);
	}

	/**
	 * 修改通知设置
	 */
	public AppProxyResultDo userNotifyUpdate(int notify) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("notify", String.valueOf(notify));
		return post("/user/notify", params);
	}

	/**
	 * 是否在地图上显示我的消息
	 */
	public AppProxyResultDo userShowMsgUpdate(boolean showMsg) {
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf(boolean) sends the literal "true" or "false".
		params.put("showMsg", String.valueOf(showMsg));
		return post("/user/showMsg", params);
	}

	/**
	 * 是否在地图上聚合显示 poi
	 */
	public AppProxyResultDo userShowPoiUpdate(boolean showPoi) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("showPoi", String.valueOf(showPoi));
		return post("/user/showPoi", params);
	}

	/**
	 * 匿名注册,结果为 RegUserWrap(uid、skey、key、token、socket 地址、初始 poi 与话题);尚无 key,明文提交
	 */
	public AppProxyResultDo register(String ifa, String udid, String mac, String device, String os, String osVersion, double lat, double lon) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ifa", ifa);
		params.put("udid", udid);
		params.put("mac", mac);
		params.put("device", device);
		params.put("os", os);
		params.put("osVersion", osVersion);
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		// Nulls are removed inline because post is not used here. This path never reads F.user, so
		// it runs when no key exists yet. A null ifa, udid or mac just leaves that key out.
		params.values().removeAll(Collections.singleton(null));
		return execute("/user/register", params, HttpEncrypt.NONE, null, null);
	}

	/**
	 * 手机号加密码登录,结果同 register;尚无 key,明文提交
	 */
	public AppProxyResultDo phoneLogin(String phone, String pwd, String ifa, String udid, String mac, String device, String os, String osVersion, double lat, double lon) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("ifa", ifa);
		params.put("udid", udid);
		params.put("mac", mac);
		params.put("device", device);
		params.put("os", os);
		params.put("osVersion", osVersion);
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		// This is the same inline null removal as register. A null phone or pwd is dropped too, so
		// the request would then carry only the device and position fields.
		params.values().removeAll(Collections.singleton(null));
		return execute("/user/phoneLogin", params, HttpEncrypt.NONE, null, null);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		// getBytes() uses the platform default charset. If getKey() returns null, this throws
		// NullPointerException before anything is sent.
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
