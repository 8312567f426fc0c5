/*
 * Shows a cancelable guide layout sized from the full screen width and height; any guide that is
 * still open is cancelled before a new one is shown.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;

/**引导框
 * 
 *
 */
public class GuideDialog {
	private TxDialog txDialog ;
	private int size ;
	private Activity activity ;
	
	public GuideDialog(Activity activity) {
		this.activity = activity ;
		///得到屏幕的大小
		this.size = ScreenUtil.getScreenWidth(activity) ;
	}	

	public void showTips() {
		//避免Dialog重复弹出
		if(txDialog != null) {
			txDialog.cancel() ;
			txDialog = null ;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.guide_dialog,null) ;
		initView(layout) ;
		initData() ;
		txDialog = new TxDialog(activity) ;
		// Both sizes come from the screen, so the guide covers the display.
		txDialog.setDialogSize(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) ;
		txDialog.setMyContentView(layout) ;
		// Lets the back key close the guide.
		txDialog.setCancelable(true) ;
		txDialog.show() ;
	}
	
	private void initView(LinearLayout layout) {
	}
	
	private void initData() {
	}
	/**
	 * 关闭 Dialog
	 * void
	 */
	public void dismiss() {
		if(txDialog != null) {
			txDialog.dismiss() ;
		}
	}
}
