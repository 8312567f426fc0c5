/*
 * Builds an HTTP request body that holds the form as AES ciphertext. The constructor URL-encodes
 * the parameters with the given charset and turns them into bytes. It then passes those bytes
 * through encrypt and hands the resulting ciphertext to ByteArrayEntity, marked as a binary
 * octet-stream body.
 */
package cn.com.tx.android.util.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 加密的请求体: 表单按 charset 做 URL 编码(与 UrlEncodedFormEntity 相同的 k=v&k=v),
 * 再用 AES/ECB/PKCS5Padding 以 secretKey(16/24/32 字节)加密, 密文原样作为请求体。
 */
public class AESEncryptEntity extends ByteArrayEntity {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	public AESEncryptEntity(List<NameValuePair> params, String charset, byte[] secretKey) throws UnsupportedEncodingException {
		// Encryption has to finish before the superclass constructor runs, so it happens inside
		// the argument expression. getBytes can itself throw UnsupportedEncodingException when the
		// charset name is unknown.
		super(encrypt(URLEncodedUtils.format(params, charset).getBytes(charset), secretKey));
		setContentType("application/octet-stream");
	}

	/**
	 * 密钥不可用时按调用方(HttpUtil)能处理的异常抛出, 请求不发出。
	 */
	private static byte[] encrypt(byte[] data, byte[] secretKey) throws UnsupportedEncodingException {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new UnsupportedEncodingException("AES: " + e);
		}
	}
}
