/*
 * Shows a text-entry dialog with OK and cancel buttons and passes non-blank input to the calling
 * activity when it implements PoiDialogEdit. showTips inflates the layout, wires the buttons to
 * this object's onClick and shows a new TxDialog, closing any earlier one first.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.impl.PoiDialogEdit;

/**编辑框
 * 
 *
 */
public class AddPoiEditDialog implements View.OnClickListener{
	private EditText text ;
	/**
	 * Taken from the constructor's activity; the activity used for the dialog is only set later,
	 * in showTips.
	 */
	private int size ;
	private BaseActivity activity ;
	
	//确定 取消 按钮
	private Button buttonOk,buttonNo ;
	
	//提示
	private TxDialog txDialog ;
	
	public AddPoiEditDialog(BaseActivity baseActivity) {
		//得到屏幕的大小
		this.size = ScreenUtil.getScreenWidth(baseActivity) ;
	}	
	
	
	public void showTips(BaseActivity activity) {
		//避免Dialog重复弹出
		if(txDialog != null) {
			txDialog.cancel() ;
			txDialog = null ;
		}
		this.activity = activity ;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.add_show_dialog,null) ;
		initView(layout) ;
		initData() ;
		txDialog = new TxDialog(activity) ;
		// The first size is 92% of the screen width, such as 993 for 1080 pixels.
		txDialog.setDialogSize((int)(size*0.92), ScreenUtil.getScreenWidth(activity)) ;
		txDialog.setMyContentView(layout) ;
		txDialog.show() ;
	}
	
	private void initView(LinearLayout layout) {
		buttonOk = (Button)layout.findViewById(R.id.buttonOk) ;
		buttonNo = (Button)layout.findViewById(R.id.buttonNo) ;
		text = (EditText)layout.findViewById(R.id.text) ;
	}
	
	private void initData() {
		text.setVisibility(View.VISIBLE) ;
		buttonOk.setOnClickListener(this) ;
		buttonNo.setOnClickListener(this) ;
	}
	
	
	/**
	 * 关闭 Dialog
	 * void
	 */
	public void dismiss() {
		// The reference is kept, so the next showTips cancels it again.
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
			// Blank input is dropped, as is input when the activity does not implement
			// PoiDialogEdit.
			if(text.getText() != null && StringUtil.isNotBlank(text.getText().toString())) {
				if(activity instanceof PoiDialogEdit) {
					((PoiDialogEdit)activity).dialogEdit(text.getText().toString()) ;
				}
			}
			// The dialog closes after every OK press, whether or not text was passed on.
			if(txDialog != null) {
				txDialog.cancel() ;
				txDialog = null ;
			}
		}
	}
}
