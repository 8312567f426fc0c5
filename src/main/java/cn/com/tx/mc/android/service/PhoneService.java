/*
 * Sends the phone-account requests: asking for an SMS code, binding a number with a password, and
 * changing that password. Each public method builds a new parameter map and passes it to the
 * private post. post drops null values and calls execute with HttpEncrypt.AAA and the key and
 * token read from F.user.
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
 * 手机号绑定与密码
 */
public class PhoneService extends BaseService {

	/**
	 * Built eagerly when the class loads, and the private constructor keeps it the only instance.
	 */
	private static PhoneService instance = new PhoneService();

	public static PhoneService getInsatance() {
		return instance;
	}

	private PhoneService() {
	}

	/**
	 * 为绑定手机号请求短信验证码
	 */
	public AppProxyResultDo phoneReq(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		return post("/phone/req", params);
	}

	/**
	 * 用短信验证码 token 绑定手机号并设密码;code 为国家区号
	 */
	public AppProxyResultDo phoneBind(String phone, String pwd, String token, int code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("token", token);
		// The int region code is sent as decimal text, so 86 goes out as "86".
		params.put("code", String.valueOf(code));
		return post("/phone/bind", params);
	}

	/**
	 * 修改手机登录密码
	 */
	public AppProxyResultDo pwdUpdate(String originalPwd, String newPwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("originalPwd", originalPwd);
		params.put("newPwd", newPwd);
		return post("/phone/pwd", params);
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		// Removing through the values view deletes every entry whose value is null, so phoneBind
		// with a null token sends only phone, pwd and code.
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
