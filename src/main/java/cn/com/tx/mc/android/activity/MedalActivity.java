/*
 * Shows three grids of zodiac medals (copper, silver and gold). initData gives each grid its own
 * MedalAdapter and fills all three at once from ZodiacUtil, then runs ActMedalRun on a worker
 * thread with the signed-in user's uid. The reply comes back through ActMeHandler to refresh,
 * which loads the parsed treasures into ZodiacUtil and redraws. show is shared by both steps, so
 * the adapters must exist before it first runs.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.MedalAdapter;
import cn.com.tx.mc.android.activity.handler.ActMeHandler;
import cn.com.tx.mc.android.activity.runnable.ActMedalRun;
import cn.com.tx.mc.android.activity.widget.view.MyGridView;
import cn.com.tx.mc.android.service.domain.UserTreasureDo;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.ZodiacUtil;

/**
 * 我的勋章: 铜、银、金三组生肖勋章, 从服务器取得已获得的宝物后刷新
 */
public class MedalActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private TextView title_name;
	private MyGridView copper_medal, silver_medal, gold_medal;
	/**
	 * One adapter per tier, each created and bound in initData before show can use it.
	 */
	private MedalAdapter copperAdapter, silverAdapter, goldAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medal_activity);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		copper_medal = (MyGridView) findViewById(R.id.copper_medal);
		silver_medal = (MyGridView) findViewById(R.id.silver_medal);
		gold_medal = (MyGridView) findViewById(R.id.gold_medal);
	}

	@Override
	protected void initData() {
		title_name.setText(R.string.me_medal);
		back.setOnClickListener(this);
		copperAdapter = new MedalAdapter(this);
		silverAdapter = new MedalAdapter(this);
		goldAdapter = new MedalAdapter(this);
		copper_medal.setAdapter(copperAdapter);
		silver_medal.setAdapter(silverAdapter);
		gold_medal.setAdapter(goldAdapter);
		// Draws the grids from whatever ZodiacUtil holds now, so the screen is filled before the
		// server reply arrives.
		show();
		ThreadUtil.execute(new ActMedalRun(new ActMeHandler(this), F.user.getUid()));
	}

	/**
	 * 宝物返回(ActMeHandler): 出错或解析不了时按没有宝物处理
	 */
	public void refresh(AppProxyResultDo app) {
		// Stays null both when the request failed and when the JSON did not parse.
		UserTreasureDo userT = null;
		if (!app.isError()) {
			userT = JsonUtil.Json2T(app.getResut().toString(), UserTreasureDo.class);
		}
		// Either of those failures hands null to ZodiacUtil, which the comment above treats as
		// having no treasures.
		ZodiacUtil.initialization(userT != null ? userT.getTreasures() : null);
		show();
	}

	private void show() {
		// Each tier is read from ZodiacUtil after initialization, so show must follow
		// initialization to reflect fresh data.
		copperAdapter.setData(ZodiacUtil.getCopperZodiac());
		silverAdapter.setData(ZodiacUtil.getSilverZodiac());
		goldAdapter.setData(ZodiacUtil.getGoldZodiac());
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
