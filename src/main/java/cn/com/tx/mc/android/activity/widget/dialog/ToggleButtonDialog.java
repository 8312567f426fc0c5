/*
 * Wraps a TxDialog that shows a message with confirm and cancel buttons. showTips cancels any
 * dialog already open, inflates a fresh layout, uses default labels for blank button texts and
 * shows it at 88% of the screen width. Cancel closes the dialog itself, while confirm only runs
 * the caller's listener, which must close the dialog itself if needed.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;

public class ToggleButtonDialog {
	private TxDialog txDialog;
	private Button buttonOk;
	private Button buttonNo;
	private TextView main_tips;
	private Activity activity;
	private int size;
	private String content;
	private String confirm;
	private String cancel;

	public ToggleButtonDialog(Activity activity) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips(String content, String confirm, String cancel, View.OnClickListener onclick) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		this.content = content;
		this.confirm = confirm;
		this.cancel = cancel;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.toggle_button_dialog, null);
		initView(layout);
		initData();
		buttonNo.setVisibility(View.VISIBLE);
		buttonOk.setOnClickListener(onclick);
		txDialog = new TxDialog(activity, R.style.dialog);
		// On a 1080-pixel-wide screen the width is 950 (950.4 truncated); the second argument
		// passes the screen width again.
		txDialog.setDialogSize((int) (size * 0.88), ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		buttonOk = (Button) layout.findViewById(R.id.buttonOk);
		main_tips = (TextView) layout.findViewById(R.id.main_tips);
		buttonNo = (Button) layout.findViewById(R.id.buttonNo);
	}

	private void initData() {
		if (StringUtil.isBlank(confirm)) {
			buttonOk.setText(R.string.tips_ok);
		} else {
			buttonOk.setText(confirm);
		}
		buttonOk.setTextSize(20);
		main_tips.setText(content);
		if (StringUtil.isBlank(cancel)) {
			buttonNo.setText(R.string.tips_no);
		} else {
			buttonNo.setText(cancel);
		}
		buttonNo.setTextSize(20);
		buttonNo.setOnClickListener(buttonNoOnclick);
	}

	/**
	 * Clears txDialog after cancelling, so the next showTips has nothing to cancel.
	 */
	private View.OnClickListener buttonNoOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}
	};

	/**
	 * Keeps the reference, so a later showTips still cancels this dialog before building a new
	 * one.
	 */
	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

}
