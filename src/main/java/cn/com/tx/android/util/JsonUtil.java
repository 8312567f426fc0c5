/*
 * Wraps fastjson for converting between JSON text, JSONObject and Java objects. The parse methods
 * return null for blank input and for parse errors, printing the stack trace instead of throwing,
 * so callers must check for null.
 */
package cn.com.tx.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * JSON 转换(fastjson)。空白或无法解析的输入得到 null, 不抛异常。
 */
public class JsonUtil {

	public static <T> T Json2T(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			// Fields that the target class lacks are not mapped; absent keys leave fields at their
			// default values.
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			// The error is printed and swallowed, so a malformed body looks the same as a blank
			// one to the caller.
			e.printStackTrace();
			return null;
		}
	}

	public static <T> List<T> Json2List(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String Object2Json(Object obj) {
		// Not wrapped in try/catch: serialization errors propagate, and a null object gives
		// whatever fastjson produces for null.
		return JSON.toJSONString(obj);
	}

	public static <T> T fromJsonToJava(JSONObject json, Class<T> clazz) {
		// A null JSONObject gives null instead of calling fastjson.
		return json == null ? null : JSON.toJavaObject(json, clazz);
	}

	public static JSONObject json2JsonObject(String json) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
