/*
 * SMS code verification screen whose resend button starts locked behind a countdown. initData
 * starts a daemon Timer whose task posts what 1 to the main-thread handler every second. The
 * handler lowers the count, shows the seconds left on the button and re-enables it at zero. All
 * three buttons just close the screen.
 */
package cn.com.tx.mc.android.activity.phone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证短信验证码
 * */
public class PhoneVerifyActivity extends BaseActivity implements OnClickListener {
	/*
	 * 返回
	 * */
	private View back;
	/*
	 * 标题
	 * */
	private TextView title_name;
	/*
	 * 下一步
	 * */
	private Button next;
	/*
	 * 重新获取验证码
	 * */
	private Button retransmission;
	/*
	 * 验证码
	 * */
	private EditText authcode;
	
	/**
     * 设置一个变量来控制当前秒数
     */
    private long countdown;
    private Timer timer;
	private TimerTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify);
		initView();
		initData();
	}
	
	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	@Override
	protected void initView() {
		back = findViewById(R.id.back);
		title_name = (TextView)findViewById(R.id.title_name);
		next = (Button)findViewById(R.id.next);
		retransmission = (Button)findViewById(R.id.retransmission);
		authcode = (EditText)findViewById(R.id.authcode);
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		retransmission.setOnClickListener(this);
		
		// The count starts at FAIL_TIME divided into whole seconds, and the first tick comes one
		// second after scheduling.
		countdown = FAIL_TIME/1000 - ((System.currentTimeMillis()-System.currentTimeMillis())/1000);
		
		timer = new Timer(true);
		task = new makeTask();
		timer.schedule(task, 1000,1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			finish();
			break;
		case R.id.retransmission:
			finish();
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				countdown-=1;
				// From a start of 60, ticks show 59 down to 1 with no listener, and the 60th tick
				// shows the resend label and attaches this activity. Later ticks push the count
				// below zero and reapply that same state.
				if (countdown>0) {
					retransmission.setText(getResources().getString(R.string.phone_code_resend, countdown));
					retransmission.setOnClickListener(null);
				}else {
					retransmission.setText(R.string.phone_code_resend1);
					retransmission.setOnClickListener(PhoneVerifyActivity.this);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 计时器任务
	 * */
	private class makeTask extends TimerTask{

		@Override
		public void run() {
			// This runs on the timer thread, so posting through the handler keeps the button
			// updates on the main thread.
			Message message = new Message();
    	 	message.what = 1;
    	 	handler.sendMessage(message);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task stops it from posting further ticks once the screen is destroyed.
		if (timer != null) {
			task.cancel();
			task = null;
		}
	}
}
