/*
 * Shows a one-field edit dialog over a PoiActivity and hands the typed text back to it. showTips
 * stores the title, hint, initial text and pid, inflates the layout, binds the views in initView
 * and fills them in initData, then wraps the layout in a new TxDialog. On OK the text and the
 * stored pid go to poiActivity.dialogEdit. Both OK and the other button close the dialog and clear
 * its reference.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.PoiActivity;

public class PoiEditDialog implements View.OnClickListener {
	private String title;
	private String hint;
	private String textVal;
	private long pid;
	private PoiActivity poiActivity;
	private TxDialog txDialog;
	private int size;
	private Button buttonOk, buttonNo;
	private TextView tips;
	private EditText text;

	/**
	 * Screen width is read once here and is not recomputed, so every later dialog from this
	 * instance reuses it for its width.
	 */
	public PoiEditDialog(final PoiActivity poiActivity){
		this.poiActivity = poiActivity;
		size = ScreenUtil.getScreenWidth(poiActivity);
	}

	public void showTips(Activity activity, String title, String hint,
			String textVal, long pid) {
		// Cancelling any earlier dialog first keeps at most one dialog per instance; dismiss()
		// leaves txDialog set, so this also catches a dialog closed that way.
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		this.title = title;
		this.hint = hint;
		this.textVal = textVal;
		this.pid = pid;
		LinearLayout layout = (LinearLayout) poiActivity.getLayoutInflater()
				.inflate(R.layout.show_dialog1, null);
		// initView must run before initData, because initData writes to the views that initView
		// binds.
		initView(layout);
		initData();
		txDialog = new TxDialog(poiActivity);
		// The width is 92% of the screen width, truncated: a 1080 px screen gives 993.
		txDialog.setDialogSize((int) (size * 0.92),
				ScreenUtil.getScreenWidth(poiActivity));
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		buttonOk = (Button) layout.findViewById(R.id.buttonOk);
		buttonNo = (Button) layout.findViewById(R.id.buttonNo);
		tips = (TextView) layout.findViewById(R.id.tips);
		text = (EditText) layout.findViewById(R.id.text);
	}

	private void initData() {
		tips.setText(title);
		text.setVisibility(View.VISIBLE);
		// When StringUtil.isNotBlank rejects textVal, the field stays empty and shows the hint
		// instead of text.
		if (StringUtil.isNotBlank(textVal)) {
			text.setText(textVal);
		} else {
			text.setHint(hint);
		}
		buttonOk.setOnClickListener(this);
		buttonNo.setOnClickListener(this);
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// The cancel button closes the dialog without calling back, so the typed text is dropped.
		if (view.getId() == R.id.buttonNo) {
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		} else if (view.getId() == R.id.buttonOk) {
			// pid comes from the last showTips call, so the edit is reported against the item the
			// dialog was opened for.
			poiActivity.dialogEdit(text.getText().toString(), pid);
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
		}
	}
}
