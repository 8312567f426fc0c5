/*
 * Shows a three-button action dialog: the first two buttons run listeners supplied by the caller,
 * and the third just closes it. showTips stores the two listeners, inflates the layout, binds the
 * buttons and attaches the listeners, then opens a TxDialog at 72% of screen width, truncated, so
 * a 1080 px screen gives 777.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;

public class ShieldDialog {

	private TxDialog txDialog;
	/**
	 * These listeners belong to the caller, and this class does not close the dialog after they
	 * run, so a caller that wants it closed must call dismiss() itself.
	 */
	private View.OnClickListener black, report;
	private Activity activity;
	private Button btn_black, btn_report, btn_on;
	private int size;

	public ShieldDialog(Activity activity) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips(View.OnClickListener black,
			View.OnClickListener report) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		// The listeners must be stored before initData, which attaches them to the buttons.
		this.black = black;
		this.report = report;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.shield_dialog, null);
		initView(layout);
		initData();
		txDialog = new TxDialog(activity);
		txDialog.setDialogSize((int) (size * 0.72),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		btn_black = (Button) layout.findViewById(R.id.btn_black);
		btn_report = (Button) layout.findViewById(R.id.btn_report);
		btn_on = (Button) layout.findViewById(R.id.btnOn);
	}

	private void initData() {
		btn_black.setOnClickListener(black);
		btn_report.setOnClickListener(report);
		btn_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void dismiss() {
		// dismiss leaves txDialog in place; the next showTips cancels it and builds a fresh one.
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

}
