/*
 * Uploads a local video file as a multipart POST on a background thread and reports percent
 * progress and the outcome to a Handler. The constructor reads the file path from the video object
 * and makes sure the shared HTTP client exists. doInBackground posts the file and returns the
 * response text, or null on a non-200 status, and onPostExecute parses that text as a proxy
 * result. On success the returned value becomes the video's path, the local file is renamed to the
 * matching cache path and a VideoRun goes to the thread pool; on failure a toast is shown and the
 * handler gets message 5.
 */
package cn.com.tx.mc.android.utils.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.runnable.VideoRun;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.cache.CacheUtil;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private Context context;
	private String filePath;
	private VideoDo video;
	private MessageDo message;
	private PoiDo poi;

	private long totalSize;
	private Handler resultHadler;

	/**
	 * One client serves every upload; init builds it lazily, and its thread-safe connection
	 * manager lets several tasks use it at once.
	 */
	private static HttpClient simpleHttpClient = null;
	public static final int CONNECT_TIME_OUT = 10000;
	public static final int MAX_CONNECTION = 10;
	public static final int WAIT_TIME_OUT = 10000;
	public static final int READ_TIME_OUT = 40000;
	/**
	 * request的基本编码
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	public HttpMultipartPost(Context context, Handler resultHadler, VideoDo video, MessageDo message, PoiDo poi) {

		this.context = context;
		// The path is read before the upload; onPostExecute later overwrites the video's path with
		// the server's result but still renames the file at this original path.
		this.filePath = video.getVideo();
		this.message = message;
		this.video = video;
		this.resultHadler = resultHadler;
		this.poi = poi;

		init();
	}

	private static void init() {

		// Only the first call builds the client, and later instances reuse these settings: 10 s to
		// get a pooled connection, at most 10 connections, 10 s to connect, 40 s between reads,
		// and only plain http on port 80.
		if (simpleHttpClient == null) {

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, DEFAULT_CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);
			ConnManagerParams.setTimeout(params, CONNECT_TIME_OUT);
			ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTION);
			HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);
			HttpConnectionParams.setConnectionTimeout(params, WAIT_TIME_OUT);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schReg);
			simpleHttpClient = new DefaultHttpClient(connectionManager, params);
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {

		String result = null;
		String serverResponse = null;
		HttpPost httpPost = new HttpPost(F.PROXY_SERVER_URL + "/common/uploadBinary");

		try {
			// Set up the body of the request
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {

							// Converts the transferred amount to a whole percent of totalSize,
							// e.g. 500 of 2000 gives 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});

			File file = new File(filePath);

			multipartContent.addPart("fileName", new StringBody(file.getAbsolutePath()));
			// Content Body
			multipartContent.addPart("file", new FileBody(file));
			// totalSize must be set before execute starts writing the body, because the progress
			// listener divides by it.
			totalSize = multipartContent.getContentLength();

			// Set the request body
			httpPost.setEntity(multipartContent);
			HttpResponse response = simpleHttpClient.execute(httpPost);

			// Any status other than 200 leaves result null, and onPostExecute treats that as an
			// error.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpPost.abort();
			} else {
				// The body can be read once: as UTF-8.
				serverResponse = EntityUtils.toString(response.getEntity(), DEFAULT_CHARSET);
				if (multipartContent != null) {
					result = serverResponse;
				}
			}

		} catch (Exception e) {

			// result keeps whatever response text was read before the failure, or null if none
			// was.
			result = serverResponse;
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		Message mes = new Message();
		// Message 6 carries the latest percentage under the key plan.
		mes.what = 6;

		Bundle bundle = new Bundle();
		bundle.putSerializable("plan", progress[0]);
		mes.setData(bundle);

		resultHadler.sendMessage(mes);
	}

	@Override
	protected void onPostExecute(String result) {

		AppProxyResultDo ard = new AppProxyResultDo();
		if (StringUtil.isBlank(result)) {
			ard.setError(true);
			ard.setErrorMessage("服务端响应异常");
		}

		// A blank or unparseable response gives null here and is replaced by an error result, so
		// ard_f is never null below.
		AppProxyResultDo ard_f = JsonUtil
		.Json2T(result, AppProxyResultDo.class);
		if (ard_f == null) {
			ard_f = new AppProxyResultDo();
			ard_f.setError(true);
			ard_f.setErrorMessage("服务端响应异常");
		}

		if (!ard_f.isError()) {

			video.setVideo(ard_f.getResut().toString());

			File file = new File(filePath);
			// 重命名
			String newName = CacheUtil.getVideoCachePath(video.getVideo());
			file.renameTo(new File(newName));

			// 发送消息
			ThreadUtil.execute(new VideoRun(resultHadler, video, message, poi));
		} else {
			// A failed upload sends nothing: the user is told, and the handler still gets the
			// message so the upload bar closes.
			Toast.makeText(context, R.string.send_loser, Toast.LENGTH_SHORT).show();
			Message mes = new Message();
			mes.what = 5;
			Bundle bundle = new Bundle();
			bundle.putSerializable("DATA", message);
			mes.setData(bundle);
			resultHadler.sendMessage(mes);
		}

	}

	@Override
	protected void onCancelled() {

	}
}
