/*
 * Password change form. A shared watcher enables the confirm button only when all three fields are
 * filled and both new-password entries match. Confirming hands the new and original passwords,
 * with this activity's handler, to PhoneUpdatePwdRun on a ThreadUtil worker. The handler gets the
 * result on the main thread, shows a toast, and closes the screen only on success.
 */
package cn.com.tx.mc.android.activity.phone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.runnable.phone.PhoneUpdatePwdRun;

/**
 * 修改密码
 * */
public class ModifyPwdActivity extends BaseActivity implements OnClickListener{
	/*
	 * 返回
	 * */
	private View back;
	/*
	 * 标题
	 * */
	private TextView title_name;
	/*
	 * 确定
	 * */
	private Button determine;
	/*
	 * 新密码确认
	 * */
	private EditText news_pwd1;
	/*
	 * 新密码
	 * */
	private EditText news_pwd;
	/*
	 * 原密码
	 * */
	private EditText original_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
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
		determine = (Button)findViewById(R.id.determine);
		news_pwd1 = (EditText)findViewById(R.id.news_pwd1);
		news_pwd = (EditText)findViewById(R.id.news_pwd);
		original_pwd = (EditText)findViewById(R.id.original_pwd);
	}

	/**
	 * The confirm button gets no listener here, so it stays inert until an edit lets the watcher
	 * enable it.
	 */
	@Override
	protected void initData() {
		back.setOnClickListener(this);
		title_name.setText(R.string.phone_title1);
		// Each field has its own watcher instance, but every instance checks all three fields, so
		// editing any one re-evaluates the whole form.
		news_pwd1.addTextChangedListener(new MyTextWatcher());
		news_pwd.addTextChangedListener(new MyTextWatcher());
		original_pwd.addTextChangedListener(new MyTextWatcher());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.determine:
			// The confirmation field news_pwd1 is not sent; it only decides whether the button is
			// enabled.
			ThreadUtil.execute(new PhoneUpdatePwdRun(handler,news_pwd.getText().toString(),original_pwd.getText().toString()));
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		
		// Only what 29 is handled. Its Bundle holds a boolean under "DATA": true shows the error
		// toast and leaves the form open, and false shows the success toast and finishes.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 29:
				Boolean isError = msg.getData().getBoolean("DATA");
				if (isError) {
					Toast.makeText(ModifyPwdActivity.this, ModifyPwdActivity.this.getResources().getString(R.string.phone_nodify_pwd_error), Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(ModifyPwdActivity.this, ModifyPwdActivity.this.getResources().getString(R.string.phone_nodify_pwd_success), Toast.LENGTH_LONG).show();
					finish();
				}
				break;

			default:
				break;
			}
		}
		
	};
	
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
		 * The checks run in order: original, confirmation, new. The first empty field greys the
		 * button with 0xff838383 and phone_btn_not, removes its listener and returns.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (original_pwd.getText() == null || original_pwd.getText().length()<=0) {
				determine.setOnClickListener(null);
				determine.setTextColor(0xff838383);
				determine.setBackgroundResource(R.drawable.phone_btn_not);
				return;
			}
			if (news_pwd1.getText() == null || news_pwd1.getText().length()<=0) {
				determine.setOnClickListener(null);
				determine.setTextColor(0xff838383);
				determine.setBackgroundResource(R.drawable.phone_btn_not);
				return;
			}
			if (news_pwd.getText() == null || news_pwd.getText().length()<=0) {
				determine.setOnClickListener(null);
				determine.setTextColor(0xff838383);
				determine.setBackgroundResource(R.drawable.phone_btn_not);
				return;
			}
			
			// Only equal new entries attach this activity as listener and turn the button white;
			// for example "abc" against "abd" leaves it disabled.
			if (news_pwd.getText().toString() == news_pwd1.getText().toString() || news_pwd.getText().toString().equals(news_pwd1.getText().toString())) {
				determine.setOnClickListener(ModifyPwdActivity.this);
				determine.setTextColor(0xffffffff);
				determine.setBackgroundResource(R.drawable.phone_btn_bg);
			}else {
				determine.setOnClickListener(null);
				determine.setTextColor(0xff838383);
				determine.setBackgroundResource(R.drawable.phone_btn_not);
			}
		}
	}
}
