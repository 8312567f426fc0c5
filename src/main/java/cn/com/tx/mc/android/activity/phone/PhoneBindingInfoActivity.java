/*
 * Read-only screen showing the phone number bound to the account, with back as its only action.
 * initData reads the number from the PropertiesUtil singleton and formats it into the
 * phone_bind_info string, so the text shows the stored value as of screen creation.
 */
package cn.com.tx.mc.android.activity.phone;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;

/**
 * 手机号绑定信息
 * */
public class PhoneBindingInfoActivity extends BaseActivity implements OnClickListener{
	/*
	 * 返回
	 * */
	private View back;
	/*
	 * 标题
	 * */
	private TextView title_name;
	/*
	 * 提示
	 * */
	private TextView phone_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_binding_info);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		back = findViewById(R.id.back);
		title_name = (TextView)findViewById(R.id.title_name);
		phone_text = (TextView)findViewById(R.id.phone_text);
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		title_name.setText(R.string.phone_title1);
		// The number is the format argument that fills the placeholder in the phone_bind_info
		// resource.
		phone_text.setText(getResources().getString(R.string.phone_bind_info,
				PropertiesUtil.getInstance().getPhone()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
}
