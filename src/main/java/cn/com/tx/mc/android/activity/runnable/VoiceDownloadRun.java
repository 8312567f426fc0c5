/*
 * Downloads a URL to a local path with a blocking HTTP GET on the calling thread, reporting
 * through an AjaxCallBack. Only a 200 status writes the file and reports progress. Other statuses
 * call onFailure with that status code, and any exception calls it with code 0. Streams are
 * flushed and closed in finally before onSuccess runs, so the callback receives a closed file.
 */
package cn.com.tx.mc.android.activity.runnable;

import cn.com.tx.mc.android.utils.finalhttp.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VoiceDownloadRun  implements Runnable{
	private String url ;
	private AjaxCallBack<File> callBack;
	private String audio_path;
	
	public VoiceDownloadRun(String url,String audio_path,AjaxCallBack<File> callBack){
		this.url=url;
		this.callBack=callBack;
		this.audio_path=audio_path;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
	     	HttpResponse httpResponse = null;
	        InputStream isStream = null;
	        FileOutputStream fos = null;
	        boolean success = false;
	        HttpClient client = new DefaultHttpClient();
	        HttpGet httpget = new HttpGet(url);
	        try {
	            httpResponse = client.execute(httpget);
	            if (httpResponse.getStatusLine().getStatusCode() == 200) {
	            	HttpEntity entity=httpResponse.getEntity();
	            	isStream = entity.getContent();
	                // The declared length is the divisor for the progress percentage computed in
	                // the loop.
	                long length=entity.getContentLength();
	                // Throwing here lands in the catch below, so a missing body is reported as
	                // failure code 0.
	                if (isStream == null) {
	                    throw new RuntimeException("isStream is null");
	                }
	                File file = new File(audio_path);
	                fos = new FileOutputStream(file);
	                byte[] buf = new byte[1024];
	                int ch = -1;
	                int count=0;
	                // The loop ends when read returns 0 or -1, and each chunk is at most 1024
	                // bytes.
	                while ((ch = isStream.read(buf)) > 0) {
	                	count+=ch;
	                    fos.write(buf, 0, ch);
	                    // The first argument is a fixed total of 100, and the second is the
	                    // percent done. For example, 512 of 2048 bytes gives 512*100/2048 = 25.
	                    callBack.onLoading(100L, (int)(count*100/length));
	                }
	                success = true;
	            }
	            else{
	            	// Any other answer, 404 among them, is reported as a failure.
	            	callBack.onFailure(null, httpResponse.getStatusLine().getStatusCode(), "");
	            }

	        } catch (Exception e) {
	            e.printStackTrace();
	            // I/O errors mid-write and the null-stream case both end here, leaving success
	            // false so onSuccess is skipped.
	            callBack.onFailure(null, 0, "");
	        } finally {
	            if (isStream != null) {
	                try {
	                    isStream.close();
	                } catch (IOException e1) {
	                    e1.printStackTrace();
	                }
	            }
	            if (fos != null) {
	                try {
	                    // Flushing before close ensures every written byte is on disk before
	                    // success is reported.
	                    fos.flush();
	                    fos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            // onSuccess is called only when the file was fully written.
	            if (success) {
	                callBack.onSuccess(new File(audio_path));
	            }
	        }
	}
	
	
}
