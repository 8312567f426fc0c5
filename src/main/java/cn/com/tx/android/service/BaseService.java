/*
 * Base for service classes. Each call posts to F.PROXY_SERVER_URL with the action name appended
 * directly, then maps the JSON reply to AppProxyResultDo. Both methods always return a non-null
 * result. A blank reply, or a Json2T call that returns null, becomes an error result with the same
 * fixed message, so callers check isError rather than null.
 */
package cn.com.tx.android.service;

import cn.com.tx.android.F;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.HttpUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.android.util.encrypt.HttpEncrypt;

import java.io.File;
import java.util.Map;

public class BaseService {
	
	/**
	 * The encrypt, key and randomStr arguments go unchanged to HttpUtil.post.
	 */
	protected AppProxyResultDo execute(String action, Map<String, String> params, HttpEncrypt encrypt, byte[] key, String randomStr) {
		AppProxyResultDo result = null;
		
		String json = HttpUtil.post(F.PROXY_SERVER_URL+action, params, encrypt, key, randomStr);
		if(StringUtil.isBlank(json)) {
			result = new AppProxyResultDo();
			result.setError(true);
			result.setErrorMessage("服务端响应异常");
		} else {
			result = JsonUtil.Json2T(json, AppProxyResultDo.class);
			if(result == null) {
				result = new AppProxyResultDo();
				result.setError(true);
				result.setErrorMessage("服务端响应异常");
			}
		}
		
		return result;
	}

	/**
	 * Follows the same flow as execute, but uses the HttpUtil.post overload that uploads file,
	 * with no encryption arguments.
	 */
	protected AppProxyResultDo executeWithFile(String action, Map<String, String> params, File file) {
		AppProxyResultDo result = null;
		
		String json = HttpUtil.post(F.PROXY_SERVER_URL+action, params, file);
		if(StringUtil.isBlank(json)) {
			result = new AppProxyResultDo();
			result.setError(true);
			result.setErrorMessage("服务端响应异常");
		} else {
			result = JsonUtil.Json2T(json, AppProxyResultDo.class);
			if(result == null) {
				result = new AppProxyResultDo();
				result.setError(true);
				result.setErrorMessage("服务端响应异常");
			}
		}
		
		return result;
	}
}
