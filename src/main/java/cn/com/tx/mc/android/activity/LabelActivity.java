/*
 * Lets the user pick one label from a list fetched in the background. initData starts a LabelRun
 * with a LabelHandler that holds this activity and the current looper, and setData adds one
 * tappable tag view per label to placesLayout. Choosing a tag finishes with result code 11 and the
 * label under "data". The back key and the back button also finish with code 11, but carry
 * "isClose" true instead.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.LabelHandler;
import cn.com.tx.mc.android.activity.runnable.LabelRun;
import cn.com.tx.mc.android.activity.widget.view.LineLayout;
import cn.com.tx.mc.android.service.domain.LabelDo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import java.util.List;

public class LabelActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;

	private LineLayout placesLayout;

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label_index);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		placesLayout = (LineLayout) findViewById(R.id.placesLayout);
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		// The back button is shown with the close image.
		back.setImageResource(R.drawable.close_bg);
		title_name.setText(R.string.label_name);
		ThreadUtil.execute(new LabelRun(new LabelHandler(Looper.myLooper(),
				this)));
	}

	public void setData(List<LabelDo> listLabel) {
		// A null or empty list adds no tags and leaves the layout as it is.
		if (listLabel == null || listLabel.size() <= 0) {
			return;
		}
		for (LabelDo lablel : listLabel) {
			showTag(lablel);
		}

	}

	private void showTag(final LabelDo label) {
		View view = LayoutInflater.from(this).inflate(R.layout.route_place_tag,
				null);
		// Each listener captures its own label, so a tap returns the label that tag displays.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", label);
				LabelActivity.this.setResult(11, intent);
				LabelActivity.this.finish();
			}
		});
		TextView txView = (TextView) view.findViewById(R.id.text);
		txView.setText(label.getName());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		placesLayout.addView(view, params);
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Keys other than back return false without calling super, so they are left unconsumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent itent = new Intent();
			itent.putExtra("isClose", true);
			setResult(11, itent);
			finish();
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Gives the same closing result as the back key.
		case R.id.back:
			Intent itent = new Intent();
			itent.putExtra("isClose", true);
			setResult(11, itent);
			finish();
			break;
		default:
			break;
		}
	}
}
