/*
 * Shows a message with one button that closes the dialog. showTips fills the message, attaches
 * buttonNoOnclick to the button and opens a TxDialog styled with R.style.dialog at 88% of screen
 * width, truncated, so a 1080 px screen gives 950.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;

public class SingleButtonDialog {
	private String content;
	private Activity activity;
	private TxDialog txDialog;
	private int size;
	private Button buttonOk;
	private TextView main_tips;

	public SingleButtonDialog(Activity activity) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips(String content) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		this.content = content;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.single_button_dialog, null);
		initView(layout);
		initData();
		// buttonNoOnclick is set by a field initializer when the object is built, so it is already
		// non-null here.
		buttonOk.setOnClickListener(buttonNoOnclick);
		txDialog = new TxDialog(activity, R.style.dialog);
		txDialog.setDialogSize((int) (size * 0.88),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		buttonOk = (Button) layout.findViewById(R.id.buttonOk);
		main_tips = (TextView) layout.findViewById(R.id.main_tips);
	}

	private void initData() {
		// setTextSize with a single float uses scaled pixels, so 20 follows the user's font-size
		// setting.
		buttonOk.setTextSize(20);
		main_tips.setText(content);
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	/**
	 * Closing goes through dismiss(), so txDialog stays set until the next showTips cancels and
	 * replaces it.
	 */
	private View.OnClickListener buttonNoOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};
}
