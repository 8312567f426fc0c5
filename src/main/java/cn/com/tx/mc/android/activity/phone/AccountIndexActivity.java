/*
 * Account and security menu screen. onCreate inflates the layout, initView finds the back button,
 * title and two menu rows, and initData then attaches this activity as their click listener, so
 * initView must run first. Tapping the password row opens ModifyPwdActivity, tapping the phone row
 * opens PhoneBindingInfoActivity, and back closes the screen.
 */
package cn.com.tx.mc.android.activity.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;

/**
 * 账号和安全管理
 * */
public class AccountIndexActivity extends BaseActivity implements OnClickListener {
	/*
	 * 返回
	 * */
	private View back;
	/*
	 * 标题
	 * */
	private TextView title_name;
	/*
	 * 修改密码
	 * */
	private View account_pwd;
	/*
	 * 手机绑定
	 * */
	private View account_phone;
	
	public Handler hanlder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_index);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		back = findViewById(R.id.back);
		title_name = (TextView)findViewById(R.id.title_name);
		account_phone = findViewById(R.id.account_phone);
		account_pwd = findViewById(R.id.account_pwd);
	}
	
	@Override
	protected void initData() {
		back.setOnClickListener(this);
		title_name.setText(R.string.phone_title_name);
		account_pwd.setOnClickListener(this);
		account_phone.setOnClickListener(this);
		hanlder = new Handler();
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three views, so the view id picks the branch; any other id falls
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.account_pwd:
			startActivity(new Intent(this,ModifyPwdActivity.class));
			break;
		case R.id.account_phone:
			startActivity(new Intent(this,PhoneBindingInfoActivity.class));
			break;
		default:
			break;
		}
	}
}
