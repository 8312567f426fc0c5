package cn.com.tx.android.util.encrypt;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 请求加密方式, headers 为该方式随请求发送的头(头 e 告诉服务端如何解密)。
 * NONE: 明文表单; AES: 表单用密钥做 AES 加密; AAA: 同 AES, 另带令牌头 t, 服务端凭令牌找到它下发的密钥。
 */
public enum HttpEncrypt {
	/**
	 * NONE gets an empty header array from the varargs, never null, so callers can add its headers
	 * without a check.
	 */
	NONE(), AES(new BasicHeader("e", "aes")), AAA(new BasicHeader("e", "aaa"));

	public final Header[] headers;

	HttpEncrypt(Header... headers) {
		this.headers = headers;
	}
}
