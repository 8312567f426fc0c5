/*
 * Shows an edit dialog with a title, prefilled text or a hint, and OK and cancel buttons. For
 * PersonalCenterActivity, OK disables itself and runs NickUpdate on ThreadUtil; the reply reaches
 * handler, which either shows the error and re-enables OK or hands the text to the activity and
 * closes. For ModifyTogetherActivity the text is handed over and the dialog closes at once.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.ModifyTogetherActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.runnable.NickUpdate;
import cn.com.tx.mc.android.utils.ThreadUtil;

/**编辑框
 * 
 *
 */
public class ModifyEditDialog implements View.OnClickListener{
	//抬头显示
	private TextView tips ;
	private EditText text ;
	/**
	 * Error line, hidden on each show and shown only when an error reply carries text.
	 */
	private TextView tip ;
	private int size ;
	private BaseActivity activity ;
	
	//确定 取消 按钮
	private Button buttonOk,buttonNo ;
	
	//提示
	private TxDialog txDialog ;

	private int title ;
	private int hint ;
	private String textVal;
	public ModifyEditDialog(BaseActivity activity) {
		this.activity = activity ;
		//这样的就 在Activity创建时得到屏幕的大小
		this.size = ScreenUtil.getScreenWidth(activity) ;
	}	
	
	/**
	 * Created while the dialog object is built, so replies run on that thread's looper and may
	 * touch the views.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replies carry a boolean "error" and, on error, a message under "DATA".
				boolean isError = msg.getData().getBoolean("error") ;
				if(isError){
					String data = msg.getData().getString("DATA");
					if(StringUtil.isNotBlank(data)){
						tip.setVisibility(View.VISIBLE);
						tip.setText(data);
					}
					// Restores the listener and blue color that onClick removed.
					buttonOk.setOnClickListener(ModifyEditDialog.this);
					buttonOk.setTextColor(0xff0090ff);
				}else{ 
					((PersonalCenterActivity)activity).dialogEdit(text.getText().toString());
					if(txDialog != null) {
						txDialog.cancel() ;
						txDialog = null ;
					}
				}
			break;
			default:
				break;
			}
		};
	};
	
	public void showTips(int title , int hint,String textVal) {
		//避免Dialog重复弹出
		if(txDialog != null) {
			txDialog.cancel() ;
			txDialog = null ;
		}
		this.title =title ;
		this.hint = hint ;
		this.textVal = textVal;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.show_dialog1,null) ;
		initView(layout) ;
		initData() ;
		txDialog = new TxDialog(activity) ;
		// The first size is 92% of the screen width.
		txDialog.setDialogSize((int)(size*0.92), ScreenUtil.getScreenWidth(activity)) ;
		txDialog.setMyContentView(layout) ;
		txDialog.show() ;
	}
	
	private void initView(LinearLayout layout) {
		buttonOk = (Button)layout.findViewById(R.id.buttonOk) ;
		buttonNo = (Button)layout.findViewById(R.id.buttonNo) ;
		tips = (TextView)layout.findViewById(R.id.tips) ;
		
		buttonOk.setText(R.string.determine) ;
		buttonNo.setText(R.string.cancel) ;
		
		text = (EditText)layout.findViewById(R.id.text) ;
		tip = (TextView)layout.findViewById(R.id.tip) ;
	}
	
	private void initData() {
		tip.setVisibility(View.GONE);
		buttonOk.setTextSize(20) ;
		buttonNo.setTextSize(20) ;
		tips.setText(title) ;
		text.setVisibility(View.VISIBLE) ;
		// A non-blank current value is prefilled, otherwise the hint is shown.
		if(StringUtil.isNotBlank(textVal)){
			text.setText(textVal);
		}else{
			text.setHint(hint) ;
		}
		
		buttonOk.setOnClickListener(this) ;
		buttonNo.setOnClickListener(this) ;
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

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.buttonNo) {
			if(txDialog != null) {
				txDialog.cancel() ;
				txDialog = null ;
			}
		}else if(v.getId() == R.id.buttonOk ) {
			if(activity instanceof PersonalCenterActivity){
				// Removing the listener and graying the button stops repeat submits until handler
				// replies.
				buttonOk.setOnClickListener(null);
				buttonOk.setTextColor(0xff7b7b7b);
				ThreadUtil.execute(new NickUpdate(text.getText().toString(),handler));
			}else if(activity instanceof ModifyTogetherActivity){
				((ModifyTogetherActivity)activity).dialogEdit(text.getText().toString()) ;
				if(txDialog != null) {
					txDialog.cancel() ;
					txDialog = null ;
				}
			}
		}
	}
}
