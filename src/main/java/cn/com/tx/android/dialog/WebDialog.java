/*
 * Shows a URL in a WebView inside a dialog sized to the full screen width and height, with
 * JavaScript and zoom enabled. showTips cancels any earlier dialog, inflates the layout, sets up
 * the WebView and then starts loading the URL before showing the dialog. dismiss closes the dialog
 * that is currently shown.
 */
package cn.com.tx.android.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.tx.android.R;
import cn.com.tx.android.util.ScreenUtil;

public class WebDialog {

	private WebView web_view;
	private TxDialog txDialog;
	private Activity activity;
	private String url;

	public WebDialog(Activity activity) {
		this.activity = activity;
	}

	public void showTips(String url) {
		
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		
		this.url = url;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.web_dialog, null);

		// initData uses web_view, so initView must run first.
		initView(layout);
		initData();

		txDialog = new TxDialog(activity);
		txDialog.setDialogSize(ScreenUtil.getScreenWidth(activity),
				ScreenUtil.getScreenHeight(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();

	}

	private void initView(LinearLayout layout) {
		this.web_view = (WebView) layout.findViewById(R.id.web_view);
		WebView.enablePlatformNotifications();
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setSupportZoom(true);
		web_view.getSettings().setBuiltInZoomControls(true);
	}

	private void initData() {
		
		web_view.loadUrl(url);
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}
}
