/*
 * Runs a start screen that counts down from 5 on a label once a second while a registration runs
 * in the background. A daemon Timer posts message 1 to taskhandler, which updates the label on the
 * thread that created the activity. RegisterHandler receives this activity, and goMain and goRetry
 * are the public ways to leave the screen or try again. onDestroy stops the timer and drops any
 * ticks still queued.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.RegisterHandler;
import cn.com.tx.mc.android.activity.runnable.RegisterRunnable;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.tendcloud.tenddata.TCAgent;

import java.util.Timer;
import java.util.TimerTask;

public class FastLoginActivity extends Activity {
	private RegisterHandler handler = null;
	private boolean isLogin = false;
	private TextView fast_time;
	private long countdown;
	private Timer timer;
	private TimerTask task;

	@SuppressLint("HandlerLeak")
	private final Handler taskhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				countdown--;
				if (countdown > 0) {
					fast_time.setText(countdown + "");
				} else {
					fast_time.setText(R.string.login_geton);
				}
				break;
			}
		}
	};

	/**
	 * Runs on the Timer's own thread, which must not touch views, so it only sends a message to
	 * taskhandler.
	 */
	private class makeTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			taskhandler.sendMessage(message);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_login);
		initView();
		initData();
	}

	private void initView() {
		fast_time = (TextView) findViewById(R.id.fast_time);
	}

	private void initData() {
		countdown = 5;
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
		task = new makeTask();
		// The first tick comes after 1000 ms, then one every 1000 ms.
		timer.schedule(task, 1000, 1000); // 开启定时任务
		handler = new RegisterHandler(Looper.myLooper(), this);
		register();
	}

	public void goMain(boolean newReg) {
		F.intentActivity.intentMain(this, newReg);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void goRetry() {
		// Records an analytics event. Clearing isLogin lets register start a new run.
		TCAgent.onEvent(this, "重试注册");
		isLogin = false;
		register();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks, and removeMessages drops ticks already queued, so
		// the label is not updated after destroy.
		timer.cancel();
		taskhandler.removeMessages(1);
		super.onDestroy();
		Log.d("StartActivity", "destory");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// The news screen is shown once: the flag defaults to true and is cleared before
		// NewsActivity starts. The view, timer and registration were set up in onCreate.
		if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.isNews, true)) { // 有新内容
			Log.i("start", "have new content");
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isNews, false);
			startActivity(new Intent(this, NewsActivity.class));
		}

	}

	private void register() {
		// isLogin blocks a second registration while one runs; goRetry clears it after a failure.
		if (!isLogin) {
			isLogin = true;
			ThreadUtil.execute(new RegisterRunnable(handler, 0.0, 0.0));
		}

	}

}
