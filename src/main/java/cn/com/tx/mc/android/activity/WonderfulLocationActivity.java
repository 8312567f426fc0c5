/*
 * Shows a list of FlyPoiDo items, with pull-to-refresh turned off, filled by a background load.
 * onCreate runs initView then initData, and that order matters because initData uses the list view
 * and adapter that initView creates. initData starts a WonderfulRun on ThreadUtil. Its result
 * comes back through a WonderfulHandler built on this activity to setLoation, which parses the
 * JSON and appends the items through the adapter.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.WonderfulLoadAdapter;
import cn.com.tx.mc.android.activity.handler.WonderfulHandler;
import cn.com.tx.mc.android.activity.runnable.WonderfulRun;
import cn.com.tx.mc.android.service.domain.FlyPoiDo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现->精彩现场
 */
public class WonderfulLocationActivity extends BaseActivity implements View.OnClickListener {

	// 展示视图
	private PullToRefreshListView wonderful_list;
	private WonderfulLoadAdapter loadAdapter;
	private List<FlyPoiDo> data = new ArrayList<FlyPoiDo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wonderful_index);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		wonderful_list = (PullToRefreshListView) findViewById(R.id.wonderful_list);
		loadAdapter = new WonderfulLoadAdapter(this, data);
	}

	@Override
	protected void initData() {
		// 开关下拉
		wonderful_list.setPullToRefreshEnabled(false);
		wonderful_list.getRefreshableView().setAdapter(loadAdapter);
		if (data == null || data.size() == 0) {
			// The first load starts only while the list is empty, passing Long.MAX_VALUE as the
			// time and false as the flag.
			loadLocation(Long.MAX_VALUE);
		}
	}

	/**
	 * 获取精彩现场数据
	 */
	private void loadLocation(long ctime) {
		ThreadUtil.execute(new WonderfulRun(new WonderfulHandler(this),ctime,false));
	}

	/**
	 * 设置精彩现场数据
	 * 
	 * @param app
	 */
	public void setLoation(AppProxyResultDo app) {
		// Error results are dropped and the list stays as it was.
		if (!app.isError()) {
			if (data == null) 
				data = new ArrayList<FlyPoiDo>();
			List<FlyPoiDo> poiDo = JsonUtil.Json2List(app.getResut().toString(), FlyPoiDo.class);
			// Parsed items go to the adapter's addData, and notifyDataSetChanged then redraws the
			// list.
			loadAdapter.addData(poiDo);
			loadAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
}
