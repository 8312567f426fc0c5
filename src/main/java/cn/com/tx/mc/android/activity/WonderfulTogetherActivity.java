/*
 * Shows a single DiscoverGroups result in a list with pull-to-refresh turned off. onCreate calls
 * initView, which finds the list, then initData, which builds the adapter, attaches it and starts
 * a WonderfulRun. That run's result returns through a WonderfulHandler to setTogether.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.WonderfulTogetherAdapter;
import cn.com.tx.mc.android.activity.handler.WonderfulHandler;
import cn.com.tx.mc.android.activity.runnable.WonderfulRun;
import cn.com.tx.mc.android.service.domain.DiscoverGroups;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 发现之一起玩
 */
public class WonderfulTogetherActivity extends BaseActivity implements View.OnClickListener{

	// 展示视图
	private PullToRefreshListView wonderful_list;
	private DiscoverGroups discoverGroups;
	private WonderfulTogetherAdapter togetherAdapter;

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

	}

	@Override
	protected void initData() {
		// discoverGroups is still null here, so the adapter starts with no data until setTogether
		// supplies it.
		togetherAdapter = new WonderfulTogetherAdapter(this, discoverGroups);
		wonderful_list.setPullToRefreshEnabled(false);
		wonderful_list.getRefreshableView().setAdapter(togetherAdapter);
		loadTogether();
	}
	
	/**
	 * 获取 一起玩
	 */
	private void loadTogether(){
		// Runs the same runnable as the location screen, but with time 0 and the flag true.
		ThreadUtil.execute(new WonderfulRun(new WonderfulHandler(this),0,true));
	}

	public void setTogether(AppProxyResultDo app) {
	    if(!app.isError()){
	      // The result is parsed as one object and replaces the adapter's data on each success; an
	      // error result leaves the shown data unchanged.
	      discoverGroups  = JsonUtil.Json2T(app.getResut().toString(), DiscoverGroups.class);
	      togetherAdapter.setData(discoverGroups);
	      togetherAdapter.notifyDataSetChanged();
	    }
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void receiveMessage(Object msg) {
		
	}

}
