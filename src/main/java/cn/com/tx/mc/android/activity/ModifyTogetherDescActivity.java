/*
 * Lets the user edit a description passed in through the starting intent and returns it to the
 * caller as an activity result. initData reads the "gid", "desc" and "key" extras and fills the
 * editor, then onClick and onKeyDown decide the outcome. Saving starts a background
 * ModifyTogetherPhotoRun with the edited text and replies with the caller's key as result code and
 * the text under "msg". Leaving replies with result code 0 and "close" set to true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.runnable.ModifyTogetherPhotoRun;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.tendcloud.tenddata.TCAgent;

/**
 * 修改说明界面
 */
public class ModifyTogetherDescActivity extends BaseActivity implements View.OnClickListener {
	private EditText desc;
	private ImageView back;
	private TextView work;
	private TextView title_name;

	private String descStr;
	private long gid;
	/**
	 * Sent back as the result code on save, so the caller can tell which request this reply
	 * answers.
	 */
	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_together_desc);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		desc = (EditText) findViewById(R.id.desc);
		back = (ImageView) findViewById(R.id.back);
		work = (TextView) findViewById(R.id.work);
		title_name = (TextView) findViewById(R.id.title_name);
	}

	@Override
	protected void initData() {
		// A missing gid defaults to 0, which still passes the gid > -1 check in onClick.
		gid = getIntent().getLongExtra("gid", 0L);
		descStr = getIntent().getStringExtra("desc");
		key = getIntent().getIntExtra("key", 0);
		desc.setText(descStr);
		title_name.setText(R.string.modify_together_desc);
		work.setText(R.string.save);
		work.setVisibility(View.VISIBLE);
		title_name.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		work.setOnClickListener(this);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent itent = new Intent();
			itent.putExtra("close", true);
			this.setResult(0, itent);
			finish();
			break;
		case R.id.work:
			// A negative gid skips the background update, but the edited text is still returned to
			// the caller.
			if (gid > -1) {
				ThreadUtil.execute(new ModifyTogetherPhotoRun(desc.getText().toString(), gid, true));
			}
			TCAgent.onEvent(this, "\u4fee\u6539\u624e\u5806\u4ecb\u7ecd");
			Intent it = new Intent().putExtra("msg", desc.getText().toString());
			this.setResult(key, it);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Hardware back gives the same reply as the back icon, result code 0 with "close". Returning
	 * true consumes the key so the default back handling does not also run; other keys return
	 * false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent itent = new Intent();
			itent.putExtra("close", true);
			this.setResult(0, itent);
			finish();
			return true;
		}
		return false;
	}

}
