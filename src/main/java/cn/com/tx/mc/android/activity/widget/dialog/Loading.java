/*
 * Shows a small loading dialog with a text line and a running frame animation. showTips inflates
 * the layout, sets the text and starts the animation, then shows a new TxDialog in the mcdialog
 * style; dismiss stops the animation before closing.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;

/**数据加载  自定义加载dialog
 * 
 *
 */
@SuppressLint("ResourceAsColor")
public class Loading {
	//gif
	private ImageView loading ;
	//提示语
	private TextView main_tips ;
	private int size ;
	//用于 GIF 驱动
	private AnimationDrawable animationDrawable ;
	
	//提示
	private TxDialog txDialog ;
	private int content ;
	private Activity activity ;
	public Loading(Activity activity) {
		this.activity = activity ;
		//得到屏幕的大小
		this.size = ScreenUtil.getScreenWidth(activity) ;
	}	

	public void showTips(int content ,boolean isWork) {
		//避免Dialog重复弹出
		if(txDialog != null) {
			txDialog.cancel() ;
			txDialog = null ;
		}
		// A negative id, such as -1, falls back to default_dailog.
		this.content = content < 0?R.string.default_dailog:content ;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.loading,null) ;
		// The views must be found before initData sets text and starts the animation.
		initView(layout) ;
		initData() ;
		txDialog = new TxDialog(activity,R.style.mcdialog) ;
		//Loading 样式的Dialog
		txDialog.setDialogSize((int) (size*0.6), (int) (size*0.5)) ;
		txDialog.setMyContentView(layout) ;
		// isWork decides whether the back key can close the dialog.
		txDialog.setCancelable(isWork) ;
		txDialog.show() ;
	}
	
	private void initView(LinearLayout layout) {
		loading = (ImageView)layout.findViewById(R.id.loading) ;
		main_tips = (TextView)layout.findViewById(R.id.main_tips) ;
	}
	
	private void initData() {
		main_tips.setText(this.content) ;
		main_tips.setVisibility(View.VISIBLE) ;
		// The cast requires the loading image's drawable to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) loading.getDrawable();
		animationDrawable.start(); 
	}
	
	/**
	 * 关闭 Dialog
	 * void
	 */
	public void dismiss() {
		if(txDialog != null) {
			if(animationDrawable != null) {
				animationDrawable.stop() ;
			}
			txDialog.dismiss() ;
		}
	}
}
