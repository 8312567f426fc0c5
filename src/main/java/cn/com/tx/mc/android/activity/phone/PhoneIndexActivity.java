/*
 * Phone binding form with fields for number, password and SMS code. Resend sends the number
 * through PhoneVerifyRun, and next sends all three fields through PhoneBindRun; both run on
 * ThreadUtil workers and reply through a PhoneVerifyHandler tied to this activity, whose two
 * refresh methods take the results. After a successful code request, a Timer posts a tick each
 * second to the main-thread handler, which keeps resend disabled until the count reaches zero.
 */
package cn.com.tx.mc.android.activity.phone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.handler.phone.PhoneVerifyHandler;
import cn.com.tx.mc.android.activity.runnable.phone.PhoneBindRun;
import cn.com.tx.mc.android.activity.runnable.phone.PhoneVerifyRun;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机号绑定信息填写
 * */
public class PhoneIndexActivity extends BaseActivity implements OnClickListener {
	/*
	 * 返回
	 * */
	private View back;
	/*
	 * 标题
	 * */
	private TextView title_name;
	/*
	 * 手机号
	 * */
	private EditText phone;
	/*
	 * 密码
	 * */
	private EditText pwd;
	/*
	 * 验证码
	 * */
	private EditText authcode;
	/*
	 * 发送验证码
	 * */
	private Button retransmission;
	/*
	 * 下一步
	 * */
	private Button next;
	
    /**
     * 设置一个变量来控制当前秒数
     */
    private long countdown;
    private Timer timer;
	private TimerTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_index);
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		// The timer only exists after a successful code request, hence the null check.
		if (timer != null) {
			timer.cancel();
		}
		// Ticks already queued would otherwise still reach the handler and change the button after
		// the screen is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	@Override
	protected void initView() {
		back = findViewById(R.id.back);
		title_name = (TextView)findViewById(R.id.title_name);
		phone = (EditText)findViewById(R.id.phone);
		pwd = (EditText)findViewById(R.id.pwd);
		next = (Button)findViewById(R.id.next);
		retransmission = (Button)findViewById(R.id.retransmission);
		authcode = (EditText)findViewById(R.id.authcode);
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		title_name.setText(R.string.phone_title_name);
		phone.addTextChangedListener(new MyTextWatcher());
		pwd.addTextChangedListener(new MyTextWatcher());
		authcode.addTextChangedListener(new MyTextWatcher());
		retransmission.setOnClickListener(this);
	}
	
	/**
	 * 验证码发送倒计时定时器
	 * */
	private class makeTask extends TimerTask{

		@Override
		public void run() {
    	 	 // This runs on the timer's own thread, so it touches no views and only posts what 1
    	 	 // to the handler created on the main thread.
    	 	 Message message = new Message();
    	 	 message.what = 1;
    	 	 handler.sendMessage(message);
		}
	}
	
	/**
	 * If isError is set, this shows msg in a dialog and starts no countdown. Otherwise the count
	 * starts at FAIL_TIME in whole seconds, with the first tick one second later and one more each
	 * second after.
	 */
	public void refresh(boolean isError,String msg) {
		if (isError) {
			showSingDialog(msg);
		}else {
			countdown = FAIL_TIME/1000 - ((System.currentTimeMillis()-System.currentTimeMillis())/1000);
			
			timer = new Timer(true);
			task = new makeTask();
			timer.schedule(task, 1000,1000);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Each tick lowers the count by one. For example, from 60 the button shows 59
				// after one second, and the 60th tick reaches 0, cancels the timer and restores
				// the white, clickable resend button with its plain label.
				countdown-=1;
				if (countdown>0) {
					retransmission.setOnClickListener(null);
					retransmission.setTextColor(0xff838383);
					retransmission.setBackgroundResource(R.drawable.phone_btn_not);
					retransmission.setText(getResources().getString(R.string.phone_code_resend, countdown));
					retransmission.setOnClickListener(null);
				}else {
					timer.cancel();
					retransmission.setOnClickListener(PhoneIndexActivity.this);
					retransmission.setTextColor(0xffffffff);
					retransmission.setBackgroundResource(R.drawable.phone_btn_bg);
					retransmission.setText(R.string.phone_code_resend1);
					retransmission.setOnClickListener(PhoneIndexActivity.this);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	/**
	 * An error result shows the failure dialog and keeps the form open; a success result shows the
	 * success dialog and finishes.
	 */
	public void refresh(AppProxyResultDo app) {
		if (app.isError()) {
			showSingDialog(getResources().getString(R.string.phone_bind_error));
		}else {
			showSingDialog(getResources().getString(R.string.phone_bind_success));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			int code=86;
			// The fields are sent as typed, plus the fixed value 86. The handler is bound to the
			// current looper, so the result returns on the UI thread.
			ThreadUtil.execute(new PhoneBindRun(new PhoneVerifyHandler(Looper.myLooper(),this),phone.getText().toString(),pwd.getText().toString(),authcode.getText().toString(),code));
			
			break;
		case R.id.retransmission:
			// A code request goes out only for exactly 11 characters; any other length makes the
			// tap do nothing.
			if (phone.getText() != null && phone.getText().toString().length() == 11) {
				ThreadUtil.execute(new PhoneVerifyRun(new PhoneVerifyHandler(Looper.myLooper(), PhoneIndexActivity.this),phone.getText().toString()));
			}
			break;
		default:
			break;
		}
	}
	
	public class MyTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		/**
		 * next needs a non-empty password and code. The phone field is only checked for null, so
		 * its length does not gate next.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (pwd.getText() == null || pwd.getText().length()<=0) {
				next.setOnClickListener(null);
				next.setTextColor(0xff838383);
				next.setBackgroundResource(R.drawable.phone_btn_not);
				return;
			}
			if (phone.getText() == null) {
				next.setOnClickListener(null);
				next.setTextColor(0xff838383);
				next.setBackgroundResource(R.drawable.phone_btn_not);
				return;
			}
			
			if (authcode.getText() == null || authcode.getText().length()<=0) {
				next.setOnClickListener(null);
				next.setTextColor(0xff838383);
				next.setBackgroundResource(R.drawable.phone_btn_not);
				return;
			} else {
				next.setOnClickListener(PhoneIndexActivity.this);
				next.setTextColor(0xffffffff);
				next.setBackgroundResource(R.drawable.phone_btn_bg);
			}
		}
	}
}
