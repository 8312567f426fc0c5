/*
 * A full-screen picture viewer: it picks one address from the "photos" list in the intent, cleans
 * it up, and shows the first preview it can load. It tries the local cache and then the address
 * itself, for the special, small and big forms of the picture in turn. For a big address it
 * downloads the full picture into F.USER_PIC_LOCAL on an UpdateThread while a spinner turns. The
 * thread reports progress to handler and always ends by signalling refreshHandler, whose refresh()
 * reloads the cached file on the UI thread. The shared fields url, thread and isBack decide what
 * gets saved and when the back key may close the screen.
 */
package cn.com.tx.mc.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.widget.view.DragImageView;
import cn.com.tx.mc.android.utils.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Gets its usable screen size after the first layout, and a reference to this activity each
	 * time a bitmap is set on it.
	 */
	private DragImageView imageView;
	
	private int window_width, window_height;
	
	private ViewTreeObserver viewTreeObserver; 
	
	/**
	 * The top of the visible display frame (status bar height); zero until the first layout pass,
	 * so it also marks whether the size was already handed to imageView.
	 */
	private int state_height;
	
	private String source;
	/** 图片链接地址 */
	private String url;
	private String local;
	private String imgName;
	
	/**
	 * Set only when the chosen address is non-blank; together with a "/big/" address it decides
	 * whether a download starts.
	 */
	private boolean isNetworking;
	
	/**
	 * Stays null until progress() starts a download; onKeyDown lets back close the screen whenever
	 * it is null.
	 */
	private UpdateThread thread = null;
	
	private Animation refreshAnimation;
	
	private ImageView refreshPic;
	
	/** 图片加载完成后，点击键盘上的back才结束activity**/
	private boolean isBack = false;
	
	private TextView content;
	
	private ImageView title_work;
	
	private String msg_str;
	
	/**
	 * For a dialog, a back press stops and hides the spinner; returning false leaves the key to
	 * the dialog's normal handling.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				refreshPic.clearAnimation();
				refreshPic.setVisibility(View.GONE);
			}
			return false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.images_view_layout);
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		imageView = (DragImageView) findViewById(R.id.image_view);
		window_width = ScreenUtil.getScreenWidth(this);
		window_height = ScreenUtil.getScreenHeight(this);
		content = (TextView) findViewById(R.id.content);
		title_work = (ImageView) findViewById(R.id.title_work);
		title_work.setVisibility(View.VISIBLE);
		title_work.setImageResource(R.drawable.download_bg);
		refreshPic = (ImageView) findViewById(R.id.refresh_pic);
	}
	
	@Override
	public void initData() {
		this.refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate1);
		List<String> imgs = getIntent().getStringArrayListExtra("photos");
		msg_str = getIntent().getStringExtra("msg_content");
		if(imgs != null && imgs.size() > 0){
			// "start_position" indexes the list and defaults to 0, the first photo.
			source = imgs.get(getIntent().getIntExtra("start_position", 0));
			imgName = source;
			title_work.setOnClickListener(this);
			content.setText(msg_str);
			content.setOnClickListener(this);
			if(StringUtil.isNotBlank(source)){
				url = source;
				isNetworking = true;
			}else{
				url = local;
				isNetworking = false;
			}

			if(StringUtil.isBlank(url)){
				finish();
			}else{
				if(url.lastIndexOf("?") > 0)
					url = url.substring(0, url.lastIndexOf("?")); 
				url = url.replaceAll("\\s", "").replaceAll("img.legacy-host.example", "img.current-host.example");
				url = url.replaceAll(ImageUtil.PhotoType.SPECIAL.fromRegex, ImageUtil.PhotoType.SPECIAL.toRegex);
				// 依次尝试本地缓存和原地址的特殊图、小图、大图
				Bitmap bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url),204800L);
				// Each fallback stage rewrites url before looking it up, so the small and big
				// stages work on the already changed address, and the cache lookup always uses the
				// current form.
				if(bmp == null){
					bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(url,204800L);
				}
				if(bmp == null){
					url = url.replaceAll(ImageUtil.PhotoType.SMALL.fromRegex, ImageUtil.PhotoType.SMALL.toRegex);
					bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url),204800L);
					if(bmp == null){
						bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(url,204800L);
					}
				}
				if(bmp == null){
					url = url.replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
					bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url),204800L);
					if(bmp == null){
						bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(url,204800L);
					}
				}
				// Whatever form gave the preview, url ends in its big form, so the download, the
				// save button and refresh() all use the big picture's address.
				url = url.replaceAll(ImageUtil.PhotoType.BIG.fromRegex, ImageUtil.PhotoType.BIG.toRegex);
				// Back is enabled as soon as any preview is shown. Without a preview, back stays
				// blocked while a started download runs.
				if(bmp != null){
					isBack = true;
					imageView.setImageBitmap(bmp);
					imageView.setmActivity(this);
				}
				if(url.indexOf("/big/") > 0 && isNetworking)
					this.downLoadApkFile(url);
				// The listener is never removed and fires on every layout pass, so the
				// state_height check makes the sizing happen once; e.g. height 1920 with frame.top
				// 72 gives the view 1848.
				viewTreeObserver = imageView.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(state_height == 0){
							Rect frame = new Rect();  
							getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
							state_height = frame.top;
							imageView.setScreen_H(window_height - state_height);
							imageView.setScreen_W(window_width);
						}
					}
				});
			}
		}else{
			finish();
		}
	}
	
	@Override
	public void receiveMessage(Object data) { }
	

	private static Bitmap ReadBitmapById(Context context, int drawableId,int screenWidht,int screenHight){  
		BitmapFactory.Options options=new BitmapFactory.Options();  
		options.inPreferredConfig=Bitmap.Config.ARGB_8888;  
		options.inInputShareable=true;  
		options.inPurgeable=true;  
		Bitmap bitmap=BitmapFactory.decodeStream(context.getResources().openRawResource(drawableId),  
				null,options);  
		return getBitmap(bitmap,screenWidht,screenHight); 
	}  

	/**
	 * Scales both axes by the width ratio only, so the aspect ratio is kept: a 540-pixel-wide
	 * bitmap on a 1080-pixel screen is doubled in both directions.
	 */
	private static Bitmap getBitmap(Bitmap bitmap,int screenWidht,int screenHight){  
		int w=bitmap.getWidth();  
		int h=bitmap.getHeight();  
		Matrix matrix=new Matrix();  
		float scale=(float) screenWidht/w;  
		float scale2=(float) screenHight/h;  
		matrix.postScale(scale,scale);  
		Bitmap bitmap2=Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);  
		return bitmap2;  
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back){
			finish();
		}else if(id == R.id.title_work){
			// saves the picture shown: the copy downloaded (or cached) under the big picture's address
			java.io.File saved = cn.com.tx.mc.android.utils.ImageUtil.savePhoto(F.USER_PIC_LOCAL+StringUtil.getPicLocalUrl(url));
			if(saved != null){
				Toast.makeText(this, R.string.photo_save_succeed, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, R.string.photo_save_loser, Toast.LENGTH_SHORT).show();
			}
		}else if(id == R.id.content){
			final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
			final int MC = ViewGroup.LayoutParams.MATCH_PARENT;
			// Picks the layout by the caption's current height: a WRAP_CONTENT caption is opened
			// to full multi-line text at the bottom, any other is laid out as two lines ending in
			// an ellipsis.
			if(content.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT){
	    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MC,WC);
	    		params.gravity = Gravity.BOTTOM;
	    		content.setGravity(Gravity.CENTER);
	    		content.setEllipsize(null);
	    		content.setSingleLine(false);
	    		content.setLayoutParams(params);
	    	}else{
	    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MC,WC);
	    		params.gravity = Gravity.BOTTOM;
	    		content.setGravity(Gravity.CENTER);
	    		content.setLayoutParams(params);
	    		content.setGravity(Gravity.CENTER_VERTICAL);
	    		content.setEllipsize(TextUtils.TruncateAt.END);
	    		content.setLines(2);
	    	}
		}
	}

	/**
	 * Shows an already cached full picture at once; only when none decodes does it make sure the
	 * cache directory exists and start a download.
	 */
	private void downLoadApkFile(String url){
		String fileName = StringUtil.getPicLocalUrl(url);
		Bitmap bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+fileName,0);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			imageView.setmActivity(this);
		}else{
			File dirFile = new File(F.USER_PIC_LOCAL);
			if(!dirFile.exists())
				dirFile.mkdirs();
			progress(R.string.download_tip, getResources().getString(R.string.download_tip_content), url);
		}
	}
	
	/**
	 * The title and message are not used; any old file under the same name is deleted first, so
	 * the thread writes a fresh copy while the spinner runs.
	 */
	private void progress(int title,String message,String url){
		String fileName = StringUtil.getPicLocalUrl(url);
		File downLoadApk = new File(F.USER_PIC_LOCAL,fileName);
		if(downLoadApk.exists())
			downLoadApk.delete();
		thread = new UpdateThread(url,fileName);
		refreshPic.setVisibility(View.VISIBLE);
		refreshPic.startAnimation(refreshAnimation);
		thread.start();
	}
	
	/**
	 * Streams one address into F.USER_PIC_LOCAL/fileName, reporting progress percentages to
	 * handler and finishing with a message to refreshHandler.
	 */
	class UpdateThread extends Thread{
		private String url;
		private String fileName;
		public UpdateThread(String url,String fileName){
			this.url = url;
			this.fileName = fileName;
		}
		@Override
		public void run() {
			String key = StringUtil.getPicLocalUrl(url);
			cn.com.tx.mc.android.utils.ImageUtil.getBitmap(F.USER_PIC_LOCAL+key);
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Only a 200 response is written to disk; other statuses write nothing, and
				// refresh() then falls back to loading the picture by address.
				if(httpResponse.getStatusLine().getStatusCode() == 200){
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
					long fileSize = httpEntity.getContentLength();
					if(is != null){
						File file = new File(F.USER_PIC_LOCAL,fileName);
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1,total=0,rate=0;
						while(true){
							ch=is.read(buf);
							total+=ch;
							if(ch > 0){
								fos.write(buf,0,ch);
								// The percentage comes from bytes so far over the entity length,
								// e.g. 51200 of 204800 bytes gives 25.
								rate = (int)(total*100/fileSize);
								handler.sendEmptyMessage(rate);
							}else{
								// read() returning end of stream ends the loop and stops the
								// spinner.
								refreshPic.clearAnimation();
								refreshPic.setVisibility(View.GONE);
								break;
							}
						}
					}else{
						throw new RuntimeException("isStream is null");
					}
				}else if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND){
					refreshPic.clearAnimation();
					refreshPic.setVisibility(View.GONE);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A download cut short leaves no partial file to be taken later for the whole image.
				new File(F.USER_PIC_LOCAL,fileName).delete();
			} catch (Exception e) {
				// Any other failure, such as the exception for a null stream, is only logged and
				// keeps whatever was written.
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fos != null){
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// This runs in finally, so the screen reloads the image from the cache file
				// (and back is allowed) whether the download succeeded, got a non-200 status or threw.
				refreshHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * 图片下载完成后，更新UI 
	 */
	public void refresh(){
		// Reads the cached big file with the same call downLoadApkFile uses; when it is missing or
		// undecodable, ImageUtil.setImage loads the big form by address with F.PHOTO_DEFAULT as
		// the default.
		isBack = true;
		String fileName = StringUtil.getPicLocalUrl(url);
		Bitmap bmp = cn.com.tx.mc.android.utils.ImageUtil.getThumbnailBitMap(F.USER_PIC_LOCAL+fileName,0);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			imageView.setmActivity(this);
		}else{
			cn.com.tx.mc.android.utils.ImageUtil.setImage(url,imageView,ImageUtil.PhotoType.BIG,F.PHOTO_DEFAULT);
		}
	}
	
	/**
	 * msg.what carries the percentage sent by UpdateThread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			// A rate of 100 or more means the download finished, and the back key may close the
			// screen (refresh() allows it too when the download ends otherwise).
			if(msg.what >= 100){
				refreshPic.clearAnimation();
				refreshPic.setVisibility(View.GONE);
				isBack = true;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. While a download runs, it closes the screen only once isBack is set.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// With no download thread, back closes the screen at once; otherwise it waits until
			// isBack is set by a preview, handler or refresh().
			if(isBack || thread == null)
				finish();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};
	
	/**
	 * Created with the activity, so refresh() runs on the main thread even though UpdateThread
	 * sends the message.
	 */
	private Handler refreshHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			refresh();
		}
	};
}
