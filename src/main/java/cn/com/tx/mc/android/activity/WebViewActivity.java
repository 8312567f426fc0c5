/*
 * Shows a web page whose address and title come from the launching intent. initView configures the
 * WebView: JavaScript, zoom, image blocking and text size, the last two taken from PropertiesUtil
 * settings. It also links page start and finish to a progress view and a refresh button. initData
 * spins a title icon until loading reaches 100, records the title as a TCAgent event, and loads
 * the URL rewritten by StringUtil.getJumpUrl3 with a type code. When the URL is blank it finishes
 * instead. The back and forward buttons and the back key walk the page history.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;

import com.tendcloud.tenddata.TCAgent;

public class WebViewActivity extends BaseActivity implements
		View.OnClickListener {
	WebView webView;
	TextView title;
	Button webBack;
	Button webForward;
	Button webRefresh;
	View progress;
	View titleBack;
	ImageView titleForward;
	private Animation refreshAnimation;
	PropertiesUtil prop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		this.initView();
		this.initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		
		// 底部导航栏
		findViewById(R.id.web_navigator).setVisibility(View.VISIBLE);
		
		// 添加事件处理类
		titleBack = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		titleForward = (ImageView) findViewById(R.id.title_work);
		progress = findViewById(R.id.progress_bar);
		// The title icon serves as a loading spinner: initData starts its rotation and
		// MyWebChromeClient hides it when progress reaches 100.
		titleForward.setVisibility(View.VISIBLE);
		titleForward.setImageResource(R.drawable.loading);
		titleBack.setOnClickListener(this);

		webBack = (Button) findViewById(R.id.web_back);
		webForward = (Button) findViewById(R.id.web_forward);
		webRefresh = (Button) findViewById(R.id.web_refresh);

		webBack.setOnClickListener(this);
		webForward.setOnClickListener(this);
		webRefresh.setOnClickListener(this);
		
		// 活动组件
		WebView.enablePlatformNotifications();

		webView = (WebView) findViewById(R.id.web_view);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setNeedInitialFocus(false);
		webView.setWebChromeClient(new MyWebChromeClient());
	

		// Requests focus from touch on each press and release. Returning false still passes the
		// event on to the WebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					webView.requestFocusFromTouch();
					break;
				}
				return false;
			}
		});
        webView.getSettings().setNeedInitialFocus(false);
		prop=PropertiesUtil.getInstance();
		// showWapImg defaults to true, so network images load unless that setting is turned off.
		if(prop.getBoolean(PropertiesUtil.SpKey.showWapImg, true)){
			webView.getSettings().setBlockNetworkImage(false);
		}else{
			webView.getSettings().setBlockNetworkImage(true);
		}
		// wapType values above 99 carry a large-text flag: the text size goes up here, and
		// initData subtracts 100 to get the type. For example, 107 gives larger text and type 7,
		// while the default 7 gives normal text and type 7.
		if(prop.getInt(PropertiesUtil.SpKey.wapType, 7)>99){
			webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
		
		// Every link is loaded in this same WebView; returning true tells the WebView the
		// navigation was handled here.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress view and the refresh button swap places while a page loads and swap
				// back in onPageFinished.
				progress.setVisibility(View.VISIBLE);
				webRefresh.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.setVisibility(View.GONE);
				webRefresh.setVisibility(View.VISIBLE);
				webView.requestFocus();
			}
		});
	}

	public void initData() {
		titleForward.setImageResource(R.drawable.loading_01);
		refreshAnimation = AnimationUtils.loadAnimation(WebViewActivity.this,
				R.anim.rotate);
		// One cycle of R.anim.rotate lasts 666 ms and runs at a constant speed because of the
		// linear interpolator.
		refreshAnimation.setDuration(666);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		titleForward.startAnimation(refreshAnimation);
		String title_name = this.getIntent().getStringExtra("title");
		TCAgent.onEvent(this, title_name);
		title.setText(title_name);
		String url = this.getIntent().getStringExtra("url");
		// A blank URL finishes the activity before anything is loaded.
		if (StringUtil.isBlank(url)) {
			this.finish();
		} else {
			int i=prop.getInt(PropertiesUtil.SpKey.wapType, 7)>99?
					prop.getInt(PropertiesUtil.SpKey.wapType, 7)-100:
					prop.getInt(PropertiesUtil.SpKey.wapType, 7);
			
			webView.loadUrl(StringUtil.getJumpUrl3(url,i));
			// Undoes the VISIBLE set in initView for the bottom navigator once a load has started.
			findViewById(R.id.web_navigator).setVisibility(View.GONE);
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			goBack();
			break;
		case R.id.web_forward:
			goForward();
			break;
		case R.id.web_refresh:
			webView.reload();
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the page history first. When there is no history, the key is passed
		// to super, which handles the normal back action.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //表示按返回键 
			webView.goBack(); //后退
			return true; //已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The history checks make the buttons do nothing at either end of the history.
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	private void goForward() {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}


	/**
	 * Stops the title spinner once progress reaches 100. Nothing starts it again, so later loads
	 * show only progress_bar.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				titleForward.clearAnimation();
				titleForward.setVisibility(View.INVISIBLE);
			}
		}
	}
}
