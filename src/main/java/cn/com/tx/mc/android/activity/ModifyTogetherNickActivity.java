/*
 * Lets the user type a new name and returns it to the calling activity. The "gid" and "key" extras
 * from the starting intent pick the record to update and the result code to send back. The confirm
 * icon starts a background ModifyTogetherNameRun when the name is not blank and gid is not
 * negative. It then returns the name under "msg" with result code key. Back, from the title icon
 * or the hardware key, returns result code 0 with "close" true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.runnable.ModifyTogetherNameRun;
import cn.com.tx.mc.android.utils.ThreadUtil;

public class ModifyTogetherNickActivity extends BaseActivity implements View.OnClickListener {
	private EditText nick;
	private ImageView back;
	private TextView title_name;
	private ImageView title_work;
	private long gid;
	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_together_nick);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		nick = (EditText) findViewById(R.id.nick);
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_work = (ImageView) findViewById(R.id.title_work);

	}

	@Override
	protected void initData() {
		// Defaults to -1, so a missing gid makes onClick skip the background rename.
		gid = getIntent().getLongExtra("gid", -1L);
		// Defaults to 1 when the caller passes no key.
		key = getIntent().getIntExtra("key", 1);
		back.setOnClickListener(this);
		title_work.setOnClickListener(this);
		title_work.setVisibility(View.VISIBLE);
		title_name.setText(R.string.modify_together_name);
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
		case R.id.title_work:
			// Starts empty so a null Editable still yields an empty string, not null, in the "msg"
			// result.
			String name = "";
			if (nick.getText() != null) {
				name = nick.getText().toString();
			}
			// A blank name skips the update, yet the result below is still sent, so the caller
			// receives the blank text under "msg".
			if (StringUtil.isNotBlank(name)) {
				if (gid > -1) {
					ThreadUtil.execute(new ModifyTogetherNameRun(name, gid));
				}
			}
			Intent it = new Intent().putExtra("msg", name);
			this.setResult(key, it);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors the back icon and returns true so the system does not handle back a second time.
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
