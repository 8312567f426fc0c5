/*
 * Shows a message dialog with a title and a single OK button that closes it. showTips resolves the
 * message and title, inflates the layout, fills it through initView and initData, and opens a
 * TxDialog styled with R.style.dialog, with isWork deciding whether it can be cancelled.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;

@SuppressLint("ResourceAsColor")
public class PromptDialog implements View.OnClickListener {

	private TxDialog txDialog;
	private String content;
	private String titleName;
	private Activity activity;
	private TextView tips;
	private Button buttonOk;
	private TextView title;
	private int size;

	public PromptDialog(Activity activity) {
		this.activity = activity;
		size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips(String title, String content, boolean isWork) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		// Only null or zero-length content falls back to the sending_request string;
		// whitespace-only content is shown as given.
		this.content = (content == null || content.length() == 0) ? activity
				.getResources().getString(R.string.sending_request) : content;
		this.titleName = title;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.prompt_dialog, null);
		initView(layout);
		initData();
		txDialog = new TxDialog(activity, R.style.dialog);
		// The width is 75% of the screen width, truncated: a 1080 px screen gives 810.
		txDialog.setDialogSize((int) (size * 0.75),
				ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		// isWork goes straight to setCancelable, so false asks the dialog not to be cancellable by
		// the user, leaving OK or dismiss() to close it.
		txDialog.setCancelable(isWork);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		tips = (TextView) layout.findViewById(R.id.tips);
		buttonOk = (Button) layout.findViewById(R.id.buttonOk);
		title = (TextView) layout.findViewById(R.id.title);
	}

	private void initData() {
		tips.setText(content);
		tips.setVisibility(View.VISIBLE);
		buttonOk.setOnClickListener(this);
		// A title that StringUtil.isNotBlank rejects falls back to the generic R.string.prompt.
		if (StringUtil.isNotBlank(titleName)) {
			title.setText(titleName);
		} else {
			title.setText(R.string.prompt);
		}
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonOk:
			dismiss();
			break;
		}
	}
}
