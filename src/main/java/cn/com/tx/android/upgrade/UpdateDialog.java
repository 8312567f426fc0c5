/*
 * Checks for a newer app version at most once a day, or whenever asked, and walks the user through
 * download and install. showDialog asks UpdateInfo whether an update exists; if so, checkVersion
 * shows a prompt, and its update button reaches downLoadApkFile and then progress, which opens the
 * progress dialog and starts UpdateThread. The thread writes the APK to disk, reports percentages
 * through handler, and then calls haveDownLoad, which posts an install prompt that leads to
 * installNewApk. Both handlers bind to the looper of the thread that constructs this object, so it
 * must be created on the UI thread.
 */
package cn.com.tx.android.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.tx.android.F;
import cn.com.tx.android.dialog.SingleDialog;
import cn.com.tx.android.util.PropertiesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateDialog {
	private Activity context;
	private PropertiesUtil prop;
	
	/**
	 * The download thread posts the completion and failure dialogs through this handler so they
	 * run on the UI thread.
	 */
	private Handler haveDownHandler = new Handler();
	
	// 当前下载的线程
	UpdateThread thread = null;
	
	// 下载框
	private ProgressDialog pBar;	

	// 重写对话盒返回键的处理
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// The progress dialog is not cancelable, so the back key is handled here instead.
			// Dismissing only hides the dialog and does not stop the download thread. Returning
			// false leaves the key event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				pBar.dismiss();
			}
			return false;
		}
	};

	// 让主线程处理更新UI线程，更新进度条
	private Handler handler = new Handler() {
		// msg.what is the percentage sent by UpdateThread, and 100 or more closes the dialog. For
		// example, the final chunk of a 2,048,000-byte file gives 2048000*100/2048000 = 100.
		public void handleMessage(Message msg) {
			// 如果完成下载
			if (msg.what >= 100) {
				pBar.cancel();
			}
			pBar.setProgress(msg.what);
			super.handleMessage(msg);
		}
	};

	public UpdateDialog(Activity context) {
		this.context = context;
	}

	public void showDialog(boolean isShowToast, SingleDialog dialog) {
		prop = PropertiesUtil.getInstance();
		// The elapsed milliseconds are divided down to whole days. For example, 30 hours is
		// 108,000,000 ms, which gives 1 day, so the server check runs; isShowToast forces the
		// check regardless of time.
		long news = System.currentTimeMillis();
		long old = prop.getLong(PropertiesUtil.SpKey.version, 0);
		if (((news - old) / 1000 / 24 / 60 / 60) >= 1 || isShowToast) {
			// 如果有更新,弹出提示
			if (UpdateInfo.inspectionUpdate()) {
				checkVersion();
				// The timestamp is saved only when an update is found, so a check that finds
				// nothing is repeated on the next call.
				prop.setLong(PropertiesUtil.SpKey.version, news);
			} else if (isShowToast && dialog != null )
				dialog.showTips("已是最新版本!", "", false,false);
		}
	}
	
	/**
	 * 开启提示下载程序
	 */
	private void checkVersion() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("发现新版本").setMessage(UpdateInfo.UPDATE_CONTENT.trim())
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String loadUrl = UpdateInfo.DOWNLOAD_URL;
								downLoadApkFile(loadUrl);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		// Not cancelable, so the prompt closes only through its two buttons.
		alert.setCancelable(false);
		alert.create().show(); // 显示对话框
	}

	/**
	 * 开启下载程序
	 */
	private void downLoadApkFile(String url) {
		// The directory is created first because progress writes the APK into it.
		File dirFile = new File(F.USER_APK_LOCAL);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		progress("下载最新安装包", "请稍等......", url);
	}

	/**
	 * 进程的下载
	 */
	private void progress(String title, String message,String url) {
		String fileName = UpdateInfo.getApkName();
		File downLoadApk = new File(F.USER_APK_LOCAL, fileName);
		// Any earlier file with this name is removed, so the new download starts from an empty
		// file.
		if(downLoadApk.exists())
			downLoadApk.delete();
		// pBar must be assigned before thread.start, because both the thread and handler
		// dereference it.
		pBar = new ProgressDialog(context);
		thread = new UpdateThread(url, fileName);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setMessage(message);
		pBar.setTitle(title);
		pBar.setProgress(0);
		// A maximum of 100 matches the percentage values that UpdateThread sends.
		pBar.setMax(100);
		pBar.setCancelable(false);
		pBar.setOnKeyListener(onKeyListener);
		pBar.show();
		thread.start();
	}
	
	public static Handler refreshTitleHandler;
	
	/**
	 * 下载完成的适配
	 */
	protected void haveDownLoad(final String fileName) {
		// Called on the download thread, so the install prompt is posted to haveDownHandler to be
		// built on the UI thread.
		pBar.cancel();
		haveDownHandler.post(new Runnable() { // 往主线程发消息
					@Override
					public void run() {
						Dialog instalDialog = new AlertDialog.Builder(context)
								.setTitle("下载完成")
								.setMessage("是否安装新的应用")
								.setPositiveButton(
										"安装",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												installNewApk(fileName);
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Choosing cancel deletes the downloaded APK from
												// disk.
												File downLoadApk = new File(
														F.USER_APK_LOCAL,
														fileName);
												if (downLoadApk.exists())
													downLoadApk.delete();

											}
										}).create();
						instalDialog.setCancelable(false);
						instalDialog.show();
					}
				});
	}

	/**
	 * 安装新下载的安装包
	 */
	private void installNewApk(String fileName) {
		Intent intent = new Intent();
		// NEW_TASK lets the activity start as its own task, and ACTION_VIEW with the
		// package-archive MIME type sends the file to the system installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(F.USER_APK_LOCAL, fileName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 下载包的线程
	 * 
	 */

	class UpdateThread extends Thread {
		private String url;
		private String fileName;

		public UpdateThread(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
		}

		/**
		 * Fetches url with a GET request and streams the body into F.USER_APK_LOCAL in 1024-byte
		 * chunks, sending the progress after each write.
		 */
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity httpEntity = httpResponse.getEntity();
					InputStream stream = httpEntity.getContent();
					// This total is the divisor for the percentage sent after each chunk.
					long fileSize = httpEntity.getContentLength();// 获取文件总大小
					if (stream == null)
						throw new RuntimeException("isStream is null");
					File file = new File(F.USER_APK_LOCAL, fileName);// 创建文件对象
					FileOutputStream fileOut = new FileOutputStream(file);// 创建文件流
					byte buf[] = new byte[1024];
					int readSize = 0, totalReadSize = 0;
					do {
						readSize = stream.read(buf);// 先把数据读到缓存
						totalReadSize += readSize;// 统计总读取字节
						if (readSize > 0) {
							fileOut.write(buf, 0, readSize);// 把缓存 数据写入文件
							// The long multiply keeps totalReadSize*100 from overflowing an int.
							// For example, 512,000 of 1,024,000 bytes gives 50.
							int per = (int) (totalReadSize * 100L / fileSize);
							handler.sendEmptyMessage(per);// 给主线程发送消息
						} else {
							break;// 数据为空或读完
						}
					} while (true);
					stream.close();// 最后关闭，释放资源
					fileOut.close();
					// 完成下载
					haveDownLoad(fileName); // 调用下载完成后的适配器
				} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
					// Looper.prepare gives this worker thread a message queue so the Toast can be
					// created here, and Looper.loop then runs that queue so the toast is
					// displayed.
					Looper.prepare();
					Toast toast = Toast.makeText(context, "未找到对应的Apk文件！",Toast.LENGTH_LONG);
					pBar.cancel();
					toast.show();
					Looper.loop();
				}
			} catch (Exception e) {
				// Any exception, including the null-stream case above, closes the progress dialog
				// and shows a failure toast on the UI thread.
				e.printStackTrace();
				haveDownHandler.post(new Runnable() { // 往主线程发消息
					@Override
					public void run() {
						pBar.cancel();
						Toast.makeText(context, "下载失败！", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
