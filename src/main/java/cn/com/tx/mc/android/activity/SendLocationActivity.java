/*
 * Lists the address found for the current map coordinates. initData shows a loading dialog, asks
 * MapUtil's location service to reverse-geocode MapUtil.LAT/LON with this screen as listener, and
 * attaches an empty SendSearchAdapter. The callback posts to a Handler made on the UI thread,
 * which dismisses the dialog and loads the address into the adapter. Back, by button or key,
 * returns 1000 with true under "isClose", not the "close" key the other screens here use.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.SendSearchAdapter;

import java.util.List;

public class SendLocationActivity extends BaseActivity implements
		RegeocodeSearchedListener, View.OnClickListener {
	private View back;
	private TextView title_name;
	private ListView listview;
	private SendSearchAdapter adapter;
	/**
	 * Created in initData on the UI thread, so runnables posted from the geocode callback run
	 * there.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_search_info);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back = findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		handler = new Handler();
		title_name.setText(R.string.location_name);
		back.setOnClickListener(this);
		showDailog();
		MapUtil.locationImpl.getAddress(MapUtil.LAT, MapUtil.LON, this);
		adapter = new SendSearchAdapter(this, null);
		listview.setAdapter(adapter);
	}

	@Override
	public void receiveMessage(Object o) {
	}

	@Override
	public void onRegeocodeSearched(final RegeocodeAddressDo addRess) {
		// Posting also defers the update until after initData returns, so the adapter already
		// exists even if the callback arrives early.
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadingDismiss();
				adapter.setData(addRess);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Forward-geocode results are not used by this screen.
	 */
	@Override
	public void onGeocodeSearched(List<GeocodeAddressDo> addDo) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 点击返回按钮
			Intent itent = new Intent();
			itent.putExtra("isClose", true);
			this.setResult(1000, itent);
			this.finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent itent = new Intent();
			itent.putExtra("isClose", true);
			this.setResult(1000, itent);
			this.finish();
			return true;
		}
		return false;
	}
}
