/*
 * Intro screen for phone binding. The back button closes it, and the next button opens
 * PhoneIndexActivity, where the number is entered. Both listeners are attached in initData, which
 * needs the views initView has already found.
 */
package cn.com.tx.mc.android.activity.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;

/**
 * 手机号绑定
 * */
public class PhoneBindingActivity extends BaseActivity implements OnClickListener {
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_binding);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		back = findViewById(R.id.back);
		title_name = (TextView)findViewById(R.id.title_name);
		next = (Button)findViewById(R.id.next);
	}
	
	@Override
	protected void initData() {
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		title_name.setText(R.string.phone_title1);
	}
	
	@Override
	public void receiveMessage(Object msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			startActivity(new Intent(this,PhoneIndexActivity.class));
			// Finishing right after the start takes this screen off the back stack, so leaving the
			// entry form skips past it.
			finish();
			break;
		default:
			break;
		}
	}
}
