/*
 * Shows a notice's content and group photo in a TxDialog with the dialog style, closed by its
 * single OK button. showTips stores the notice, inflates and fills the views, wires the button and
 * shows the dialog, cancelling any earlier one first.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.service.domain.GroupNotifyDo;
import cn.com.tx.mc.android.utils.TogetherUril;

/**通知详情框
 * 
 *
 */
public class NoticeDialog {
	private TextView main_tips ;
	private Button buttonOk ;
	private int size ;
	/**
	 * Must be non-null when showTips runs, since initData reads its content and photo.
	 */
	private GroupNotifyDo croupNotify ;
	private Activity activity ;
	private CircularImageView pic;
	//提示
	private TxDialog txDialog ;
	public NoticeDialog(Activity activity) {
		this.activity = activity ;
		//得到屏幕的大小
		this.size = ScreenUtil.getScreenWidth(activity) ;
	}	
	
	/**
	 * Shared by the OK button; it cancels and drops the dialog so the next showTips builds a new
	 * one.
	 */
	private View.OnClickListener buttonNoOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//关闭Dialog
			if(txDialog != null) {
				txDialog.cancel() ;
				txDialog = null ;
			}
		}
	} ;
	
	public void showTips(GroupNotifyDo croupNotify) {
		//避免Dialog重复弹出
		if(txDialog != null) {
			txDialog.cancel() ;
			txDialog = null ;
		}
		this.croupNotify = croupNotify ;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.notice_details_dialog,null) ;
		initView(layout) ;
		initData() ;
		buttonOk.setOnClickListener(buttonNoOnclick) ;
		txDialog = new TxDialog(activity,R.style.dialog) ;
		// The first size is 88% of the screen width, such as 950 for 1080 pixels.
		txDialog.setDialogSize((int)(size*0.88), ScreenUtil.getScreenWidth(activity)) ;
		txDialog.setMyContentView(layout) ;
		txDialog.show() ;
	}
	
	private void initView(LinearLayout layout) {
		buttonOk = (Button)layout.findViewById(R.id.buttonOk) ;
		main_tips = (TextView)layout.findViewById(R.id.main_tips) ;
		pic =(CircularImageView) layout.findViewById(R.id.pic) ;
	}
	
	private void initData() {
		buttonOk.setText(R.string.tips_ok) ;
		buttonOk.setTextSize(20) ;
		main_tips.setText(croupNotify.getContent()) ;
		// A non-null match shows a bundled resource; otherwise the photo value is loaded through
		// ImageUtil with the SPECIAL type.
		TogetherUril util = TogetherUril.queryUrlBy(croupNotify.getGphoto());
		if (util == null) {
			ImageUtil.setImage(croupNotify.getGphoto(), pic,ImageUtil.PhotoType.SPECIAL);
		} else {
			pic.setImageResource(util.getResId());
		}
	}
	
	/**
	 * 关闭 Dialog
	 * void
	 */
	public void dismiss() {
		// The reference is kept, so a later showTips cancels it again before showing a new one.
		if(txDialog != null) {
			txDialog.dismiss() ;
		}
	}
	
}
