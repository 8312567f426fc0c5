/*
 * Shows a tip dialog with a single OK button for an Activity. Pressing OK, or letting the optional
 * countdown run out, can also finish the Activity. Each showTips call first tears down the
 * previous timer, pending ticks and dialog before building a new one. For the countdown, a daemon
 * Timer posts a message each second to a Handler. The Handler updates the button and closes the
 * dialog on the thread that created this object.
 */
package cn.com.tx.android.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.F;
import cn.com.tx.android.R;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SingleDialog {

	private View tipsLine;
	private Button buttonOk;
	private TxDialog txDialog;
	private TextView tips_name;
	private TextView main_tips;
	/**
	 * Static, so every instance shares it. It is reset to 3 on each timed show and decremented
	 * once per tick.
	 */
	private static int OVER_TIME = 3;
	private Activity activity;
	private int size;
	private TimerTask task;
	private Timer timer;
	private boolean isClose = false;
	private String content;

	public SingleDialog(Activity activity) {
		this.activity = activity;
		this.size = ScreenUtil.getScreenWidth(activity);
	}

	public void showTips(String content, String tipName, boolean isTimeOver, boolean isClose) {

		if (timer != null) {
			timer.cancel();
		}
		// Drops ticks still queued from an earlier countdown so they cannot decrement the new
		// count.
		handler.removeMessages(1);
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}

		this.isClose = isClose;
		this.content = content;
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.single_dialog, null);

		initView(layout);
		initData();
		if (StringUtil.isNotBlank(tipName)) {
			tips_name.setText(tipName);
		}
		txDialog = new TxDialog(activity, R.style.dialog);
		// The width is 92% of the screen width: 1080 gives (int) 993.6 = 993. The screen width is
		// also passed as the second size argument.
		txDialog.setDialogSize((int) (this.size * 0.92), ScreenUtil.getScreenWidth(activity));
		txDialog.setMyContentView(layout);
		txDialog.show();

		if (isTimeOver) {
			// TimerTask runs on the timer's own thread, so makeTask only posts a message. The
			// first tick comes after 1 s, then one each second.
			timer = new Timer(true);
			task = new makeTask();
			timer.schedule(task, 1000, 1000);
			// Set after scheduling, but the first tick is still 1 s away, so the count starts at
			// 3.
			OVER_TIME = 3;
		}
	}

	private void initView(LinearLayout layout) {
		this.tips_name = (TextView) layout.findViewById(R.id.tips_name);
		this.buttonOk = (Button) layout.findViewById(R.id.buttonOk);
		this.main_tips = (TextView) layout.findViewById(R.id.main_tips);
		this.tipsLine = layout.findViewById(R.id.tips_line);
		tips_name.setTextColor(F.DIALOG_TIP);
		buttonOk.setTextColor(F.DIALOG_BTN_OK);
		main_tips.setTextColor(F.DIALOG_CONTENT);
		tipsLine.setBackgroundColor(F.DIALOG_LINE);
	}

	private void initData() {
		buttonOk.setText(R.string.tips_ok);
		buttonOk.setTextSize(20);
		main_tips.setText(content);
		buttonOk.setOnClickListener(buttonOkOnclick);
	}

	private View.OnClickListener buttonOkOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Stops the countdown before closing, so later ticks cannot act on a dialog that is
			// already gone.
			if (timer != null) {
				timer.cancel();
			}
			handler.removeMessages(1);
			if (txDialog != null) {
				txDialog.cancel();
				txDialog = null;
			}
			if (isClose) {
				if (activity != null) {
					activity.finish();
				}
			}
		}
	};

	/**
	 * Only dismisses the dialog. It does not cancel the timer or finish the Activity.
	 */
	public void dismiss() {
		if (txDialog != null) {
			if (activity != null) {
				txDialog.dismiss();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this SingleDialog, so
	 * view updates run there.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					// From 3: the first tick shows 2, the second shows 1, and the third reaches 0
					// and closes. The dialog therefore closes about 3 seconds after it is shown.
					OVER_TIME--;
					if (OVER_TIME <= 0) {
						buttonOk.setText("确定");
						timer.cancel();
						if (isClose) {
							if (activity != null) {
								activity.finish();
							}
						}
						dismiss();
					} else {
						// main_over is a format string that takes the remaining seconds.
						buttonOk.setText(buttonOk.getResources().getString(R.string.main_over, OVER_TIME));
					}
					break;
			}
		}
	};

	private class makeTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
}
