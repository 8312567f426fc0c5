/*
 * Shows an activity screen that, on creation, starts a background ActRun request with the current
 * MapUtil coordinates and an ActHandler bound to this activity while a dialog is shown. openAct
 * takes a returned AppProxyResultDo. On error it prompts; otherwise it parses the result into an
 * AnimalTreasureDo, looks up a ZodiacUtil and plays the opening animation on the loading image
 * through the handler. exitAct sends a second ActRun carrying the message content from the
 * starting intent and the flag set to true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.ActHandler;
import cn.com.tx.mc.android.activity.runnable.ActRun;
import cn.com.tx.mc.android.service.domain.AnimalTreasureDo;
import cn.com.tx.mc.android.utils.AnimationUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.ZodiacUtil;

/**
 * 活动Activity
 * 
 */
public class ActActivity extends BaseActivity implements View.OnClickListener {

	private Button cancel;

	private ImageView loading;

	private Handler handler;

	private ZodiacUtil openResut;

	private String msgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activty);
		initView();
		initData();
	}

	@Override
	protected void initView() {

		loading = (ImageView) findViewById(R.id.loading);

		// Read once here and forwarded later by exitAct; it stays null if the starting intent
		// carried no content extra.
		msgContent = getIntent().getStringExtra("content");
		loading.setVisibility(View.GONE);

		cancel = (Button) findViewById(R.id.cancel);
		// initView runs inside onCreate on the main thread, so this handler posts back to the UI
		// thread, which openAct relies on to run the animation there.
		handler = new Handler(Looper.myLooper());

	}

	@Override
	protected void initData() {
		showDailog(R.string.act_tip, false);

		cancel.setOnClickListener(this);
		// The first request sends empty content and the flag false, unlike the one exitAct sends.
		ThreadUtil.execute(new ActRun(new ActHandler(ActActivity.this), MapUtil.LON, MapUtil.LAT, "", false));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			finish();
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * 打开活动
	 * 
	 * @param app
	 */
	public void openAct(AppProxyResultDo app) {
		loadingDismiss();
		if (app.isError()) {
			showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.open_act_error));
		} else {
			AnimalTreasureDo animal = JsonUtil.Json2T(app.getResut().toString(), AnimalTreasureDo.class);

			// When this is null, nothing is posted, so no animation plays and the open time is not
			// recorded.
			openResut = ZodiacUtil.getZodiacUtil(animal.getTreasureIndex(), animal.getTreasureCount());
			if (openResut != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						AnimationUtil.open_bax(loading, openResut.getImg());
						MapUtil.setOpenActTime();
					}
				});
			}
		}
	}

	/**
	 * 参加活动
	 * 
	 * @param app
	 */
	public void exitAct(AppProxyResultDo app) {
		ThreadUtil.execute(new ActRun(new ActHandler(ActActivity.this), MapUtil.LON, MapUtil.LAT, msgContent, true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
