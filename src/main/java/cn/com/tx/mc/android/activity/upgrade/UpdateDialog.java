/*
 * Drives the in-app upgrade flow from the values in UpdateInfo, which UpdateVersionThread fills
 * from the server. showDialog decides whether to check at all, then checkVersion shows a prompt
 * whose update button goes through downLoadApkFile to progress. progress deletes any older copy of
 * the APK, shows a 0–100 progress dialog and runs an UpdateRun on ThreadUtil, which streams the
 * file to disk, posts each percentage to handler and finally calls haveDownLoad. haveDownLoad
 * posts an install-or-discard prompt through haveDownHandler, and installNewApk asks the system to
 * open the saved file as a package archive. pBar is shared by all these steps and is replaced on
 * each download.
 */
package cn.com.tx.mc.android.activity.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.utils.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**Apk 进行更新时显示的Dialog
 * 
 *
 */
public class UpdateDialog {

	/**
	 * Used for dialogs, toasts, string resources and for starting the install activity.
	 */
	private BaseActivity context;
	/** 进度条 **/
	private ProgressDialog pBar;
	private PropertiesUtil prop ;
	/**
	 * Built while the UpdateDialog is constructed, so it posts to that thread's looper; the worker
	 * uses it to run dialog and toast code there.
	 */
	private Handler haveDownHandler = new Handler();
	/**
	 * Replaced by progress on every download.
	 */
	UpdateRun updateRun = null ;
	
	public static Handler refreshTitleHandler ;
	/**
	 * 在下载过程中，如果点击返回键，就会关闭进度条
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only key-down is handled, so one press dismisses once; since pBar is not cancelable
			// this listener is the only way the user can close it, and closing it does not stop
			// UpdateRun.
			if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
				pBar.dismiss(); //关闭掉这个Dialog
			}
			return false;
		}
	};
	
	
	public UpdateDialog(BaseActivity context) {
		this.context = context ;
	}
	
	
	/**displayDialog dialog
	 */
	public void showDialog(boolean isShowToast) {
		prop = PropertiesUtil.getInstance() ;
		//默认 0 模拟第一次安装
		long news = System.currentTimeMillis();
		// Time in milliseconds of the last check that found an update; the default 0 makes the
		// first check always pass.
		long old = prop.getLong(PropertiesUtil.SpKey.version,0);
		// Milliseconds to whole days, truncated: 30 hours is 108,000,000 ms, which gives 1 and
		// allows a check, while 23 hours gives 0.
		long v = (news - old)/1000/24/60/60;
		// isShowToast forces a check whatever the elapsed time and also enables the "latest
		// version" toast.
		if( v >=1 || isShowToast) { 
			if(UpdateInfo.inspectionUpdate()) {
				checkVersion();
				// Saved only when an update was found, so a check that finds none does not start a
				// new one-day wait.
				prop.setLong(PropertiesUtil.SpKey.version, news);
			}else {
				if(isShowToast) {
					//  已是最新版本
					Toast toast = Toast.makeText(context, R.string.new_versions_tip, Toast.LENGTH_LONG) ;
					toast.show() ;
				}
			}
		}
	}

	/** checkVersion   检查版本
	 *void
	 */
	private void checkVersion() {
		 AlertDialog.Builder alert = new AlertDialog.Builder(context); 
	     alert.setTitle(R.string.new_versions_title).setMessage(UpdateInfo.UPDATE_CONTENT.trim()).setPositiveButton(R.string.new_versions_update, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read at click time, so it is whatever UpdateInfo holds when the button is
				// pressed.
				String loadUrl = UpdateInfo.DOWNLOAD_URL ;
				//下载apk
				downLoadApkFile(loadUrl) ;
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        // The prompt can only be closed through its two buttons.
        alert.setCancelable(false);
		alert.create().show();
	}
	
	/**下载apk文件 *downLoadApkFile
	 * @return void
	 */
	private void downLoadApkFile(String url) {
		// Creates the folder and any parents before the worker writes into it.
		File dirFile = new File(F.USER_APK_LOCAL); 
        if(!dirFile.exists()){ 
        	dirFile.mkdirs(); 
        }
		progress(R.string.download_tip,context.getResources().getString(R.string.download_tip_content),url);
	}
	
	/**
	 * handler
	 * 用于更进度条时使用handler
	 */
	private  Handler handler = new Handler() {
		// msg.what carries the percentage computed in UpdateRun.
		public void handleMessage(Message msg) {
			// at 100 the dialog stays: haveDownLoad closes it and asks to install (it asks only while the dialog shows)
			pBar.setProgress(msg.what);
			super.handleMessage(msg);
		}
	};
	
	
	/**progress
	 * void
	 */
	private void progress(int titleid,String message,String url) {
		String fileName = UpdateInfo.getApkName() ;
		File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
		// Removes a leftover from an earlier attempt before a fresh download starts.
		if(downLoadApk.exists()){
		    downLoadApk.delete();
		}
		pBar = new ProgressDialog(context);
		// pBar is assigned before the worker starts at the end of this method, so progress
		// messages always reach the new dialog.
		updateRun = new UpdateRun(url,fileName) ;
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMessage(message);
		pBar.setTitle(titleid);
		pBar.setProgress(0);
		pBar.setMax(100);
		pBar.setCancelable(false);
		pBar.setOnKeyListener(onKeyListener);
		pBar.show();
		ThreadUtil.execute(updateRun);
	}
	
	
	boolean isThreadRun = true ;
	
	class UpdateRun implements Runnable {
		private String url ;
		private String fileName ;
		
		public UpdateRun(String url,String fileName) {
			this.url = url ;
			this.fileName = fileName ;
		}
		
		@Override
		public void  run() {
			HttpClient httpClient = new DefaultHttpClient() ;
			HttpGet httpGet = new HttpGet(url) ;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet) ;
				// Only a 200 response is downloaded; a 404 shows install_tip instead.
				if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity() ;
					InputStream is = httpEntity.getContent() ;
					long fileSize = httpEntity.getContentLength() ;
					if(is == null) {
						// Thrown into the catch below, which shows download_error.
						throw new RuntimeException("isStream is null") ; 
					}
					File file = new File(F.USER_APK_LOCAL, fileName);
					FileOutputStream fos = new FileOutputStream(file) ;
					byte buf[] = new byte[1024] ;
					// Running total of bytes written.
					int i = 0 ;
					do {
						int ch = is.read(buf) ;
						// i feeds the percentage sent below: with 4,000,000 bytes in total and
						// 1,000,000 written it sends 25; the 100L keeps the product in long so it
						// does not overflow int for files past about 21 MB.
						i = i + ch;
						// read returns -1 at end of stream, so the loop stops before writing.
						if(ch<=0) break ;
						fos.write(buf,0,ch) ;
						//这里就是尽心实际下载的进度了
						handler.sendEmptyMessage((int) ((i * 100L) / fileSize)) ;
					} while(isThreadRun) ;
					is.close() ;
					fos.close() ;
					// Runs on this worker thread after both streams are closed.
					haveDownLoad(fileName);
				}else if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
					// A Toast needs a Looper on the thread that creates it, so this worker
					// prepares one; loop() then keeps running on this thread.
					Looper.prepare();   
					Toast toast = Toast.makeText(context, R.string.install_tip, Toast.LENGTH_LONG) ;
					pBar.cancel();
					toast.show() ;
					Looper.loop(); 
					} 
			} catch (Exception e) {
				e.printStackTrace();
				// Posted so that the cancel and the toast run on haveDownHandler's thread.
				haveDownHandler.post(new Runnable() {
					@Override
					public void run() {
						pBar.cancel();
						Toast.makeText(context, R.string.download_error, Toast.LENGTH_LONG).show();
					}
				});
			} 
		}
	}
	
	
	/**
	 * haveDownLoad 下载完成
	 * @param fileName
	 * void
	 */
	protected void  haveDownLoad(final String fileName) {
		Log.d("updateDialog", pBar.isShowing()+"");
		if(pBar.isShowing()){
			pBar.dismiss() ; //关闭ProgressDialog
			// haveDownLoad is called from the worker thread, so the install prompt is built and
			// shown on haveDownHandler's thread.
			haveDownHandler.post(new Runnable() {
	
				@Override
				public void run() {
					Dialog installDialog = new AlertDialog.Builder(context)
							.setTitle(R.string.download_end_title)
							.setMessage(R.string.download_end_tip)
							.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//安装最新的apk
									installNewApk(fileName);
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Choosing cancel deletes the downloaded APK.
									File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
									if(downLoadApk.exists()){
									    downLoadApk.delete();
									}
								}
							}).create();
					installDialog.setCancelable(false);
					installDialog.show();
				}
			});
		}
	}
	
	/**installNewApk
	 * void
	 */
	private void installNewApk(String fileName) {
		Intent intent = new Intent() ;
		// NEW_TASK lets the intent start from the stored context; the Uri points to the same
		// folder and name UpdateRun wrote.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW) ;
		intent.setDataAndType(Uri.fromFile(new File(F.USER_APK_LOCAL,fileName)), "application/vnd.android.package-archive") ;
		context.startActivity(intent);
	}
	
}
