/*
 * Wraps HTTP traffic for the app. Form posts go through one lazily built Apache HttpClient backed
 * by a thread-safe connection pool; the body is either plain URL-encoded or AES-encrypted
 * according to HttpEncrypt. Multipart file uploads use the same client, while binary downloads to
 * disk and bitmap loading use HttpURLConnection with the same timeouts. Every public method
 * returns null on a blank URL, a non-200 status or any caught error, so callers only need to check
 * for null.
 */
package cn.com.tx.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.tx.android.util.encrypt.AESEncryptEntity;
import cn.com.tx.android.util.encrypt.HttpEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Both timeouts are in milliseconds; they are applied to the pooled client and to each
	 * HttpURLConnection.
	 */
	public static final int CONNECT_TIME_OUT = 10000;
	public static final int READ_TIME_OUT = 40000;
	// 链接最大数
	public static final int MAX_CONNECTION = 10;
	// 从连接池中取连接的超时时间
	public static final int WAIT_TIME_OUT = 10000;

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * This client is shared by every post call and is created only once, by init.
	 */
	private static HttpClient simpleHttpClient = null;

	private static void init() {
		if (null == simpleHttpClient) {
			HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params,
					HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params,
					DEFAULT_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);

			// 设置最大连接数
			ConnManagerParams.setTimeout(params, WAIT_TIME_OUT);
			ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTION);

			// 超时设置
			// 读取超时
			HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);

			// 连接超时
			HttpConnectionParams.setConnectionTimeout(params,
					CONNECT_TIME_OUT);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager conman = new ThreadSafeClientConnManager(
					params, schReg);
			simpleHttpClient = new DefaultHttpClient(conman, params);
		}
	}

	/**
	 * Uses UTF-8 as the request charset.
	 */
	public static String post(String url, Map<String, String> params,HttpEncrypt encrypt, byte[] secretKey,String token) {
		return post(url, params, DEFAULT_CHARSET,encrypt, secretKey,token);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @param charset
	 * @return String 响应内容
	 */
	public static String post(String url, Map<String, String> params,String charset,HttpEncrypt encrypt, byte[] secretKey,String token) {
		// The charset argument encodes only the request body; the response is always decoded as
		// UTF-8.
		String result = null;
		if (!StringUtil.isBlank(url)) {
			if (!url.startsWith("http://")) {
				url = "http://" + url;
			}
			init();
			
			HttpPost postMethod = initPostMethod(url, params, charset,encrypt,secretKey,token);
			if (postMethod != null) {
				try {
					HttpResponse response = simpleHttpClient.execute(postMethod);
					// A non-200 response is aborted to release its pooled connection, and the
					// method returns null.
					if (response.getStatusLine().getStatusCode() != 200) {
						postMethod.abort();
					} else {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							result = EntityUtils.toString(entity, DEFAULT_CHARSET);
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					if (postMethod != null) {
						postMethod.abort();
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (postMethod != null) {
						postMethod.abort();
					}
				} catch (Throwable e) {
					e.printStackTrace();
					if (postMethod != null) {
						postMethod.abort();
					}
				}
			}

		}
		return result;
	}

	/**
	 * 初始化post请求对象
	 * 
	 * @param url
	 * @param params
	 * @param charset
	 * @param encrypt 
	 * @param secretKey 
	 * @param token 
	 * @return
	 */
	private static HttpPost initPostMethod(String url,
			Map<String, String> params, String charset, HttpEncrypt encrypt, byte[] secretKey, String token) {
		// Each map entry becomes one form field; a null map gives an empty form.
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (params != null) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String k = iter.next();
				formparams.add(new BasicNameValuePair(k, params.get(k)));
			}
		}
		 HttpPost httpost=null;
		try {
			
			httpost = new HttpPost(url);
			// Sends the default locale's country code in the "l" header, then every header the
			// chosen HttpEncrypt supplies. encrypt must not be null, because its headers are read
			// before the switch.
			httpost.addHeader(new BasicHeader("l", Locale.getDefault().getCountry()));
			for (Header header : encrypt.headers) {
				httpost.addHeader(header);
			}
			
			HttpEntity entity;
			switch (encrypt) {
				case AES:
					entity = new AESEncryptEntity(formparams,charset,secretKey);
					break;
				// AAA encrypts the form the same way as AES and also sends the token in the "t"
				// header.
				case AAA:
					entity = new AESEncryptEntity(formparams,charset,secretKey);
					httpost.addHeader(new BasicHeader("t", token));
					break;
				default:
					entity = new UrlEncodedFormEntity(formparams, charset);
					break;
			}
			httpost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// A null return tells post to skip the request and return null.
			httpost = null;
			e.printStackTrace();
		}
		return httpost;

	}

	// 上传文件
	public static String post(String url, Map<String, String> params, File file) {
		String result = null;
		HttpPost post = null;
		try {
			if (StringUtil.isBlank(url)) {
				return result;
			}

			if (!url.startsWith("http://")) {
				url = "http://" + url;
			}
			init();

			post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();

			// 文本信息
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					entity.addPart(entry.getKey(), new StringBody(
							entry.getValue()));
				}
			}

			// 创建一个文件body
			if (file != null && file.exists()) {
				entity.addPart("file", new FileBody(file));
			}
			post.setEntity(entity);

			// 获取响应
			HttpResponse response = simpleHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				post.abort();
			} else {
				// 读取返回的信息
				result = (null == entity) ? null : EntityUtils.toString(
						response.getEntity(), DEFAULT_CHARSET);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (null != post)
				post.abort();
		}
		return result;
	}

	/**
	 * 下载二进制文件
	 * 
	 * @param dir
	 *            本地保存文件路径
	 * @param reqURL
	 *            下载路径
	 * @return String 文件绝对路径
	 */
	public static String downloadBinaryWithDir(String reqURL, String dir) {
		// Rejects a blank URL or one without a dot, then saves the download to the path that
		// getBinaryFilePath builds inside dir.
		return (StringUtil.isBlank(reqURL) || reqURL.indexOf(".") < 0) ? null
				: downloadBinaryWithDir(reqURL,
						getBinaryFilePath(reqURL, dir), dir);
	}

	/**
	 * 下载二进制文件
	 * 
	 * @param reqURL
	 *            下载路径
	 * @param dir
	 *            本地保存文件路径
	 * @return String 文件绝对路径
	 */
	public static String downloadBinaryWithDir(String reqURL, String filePath,
			String dir) {
		String backFilePath = null;
		if (!StringUtil.isBlank(reqURL) && reqURL.indexOf(".") >= 0) {
			HttpURLConnection conn = null;
			InputStream is = null;
			OutputStream os = null;
			try {
				URL url = new URL(reqURL);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONNECT_TIME_OUT);
				conn.setReadTimeout(READ_TIME_OUT);
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();

				File tempFile = null;
				File dirFile = new File(dir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}

				tempFile = new File(filePath);
				tempFile.createNewFile();
				os = new FileOutputStream(tempFile);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					os.write(bytes, 0, len);
				}
				os.flush();
				backFilePath = tempFile.getAbsolutePath();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				if (null != os) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return backFilePath;
	}

	/**
	 * Joins dir and StringUtil.getPicLocalUrl(reqURL) by plain concatenation, with no separator
	 * added between them.
	 */
	public static String getBinaryFilePath(String reqURL, String dir) {
		return (StringUtil.isBlank(reqURL) || reqURL.indexOf(".") < 0) ? null
				: new StringBuilder(String.valueOf(dir)).append(
						StringUtil.getPicLocalUrl(reqURL)).toString();
	}

	/**
	 * 下载二进制文件
	 * 
	 * @param reqURL
	 *            下载路径
	 * @return Bitmap
	 */
	public static Bitmap loadBitmap(String reqURL) {
		// Decodes the response body straight into a Bitmap. A failed connection or any error gives
		// null, and the connection is always disconnected.
		Bitmap bitmapBack = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(reqURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmapBack = BitmapFactory.decodeStream(is);
		}catch (Throwable e) {
			bitmapBack = null;
		}finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmapBack;
	}

}
