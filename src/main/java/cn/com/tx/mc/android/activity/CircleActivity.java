/*
 * Shows a pull-to-refresh list of MessageDo items for the current user. The list is first filled
 * from a JSON copy cached under the user's uid, and a background CirclerRun then loads a fresh
 * page. Only one load runs at a time: load sets isLoad, and only setData clears it, so setData
 * must be called after each load. A fresh load (isNext false) replaces the list and the cache. A
 * "next" load appends to the list. When a page holds 20 or more items, a footer is shown, and
 * tapping it loads the items after adapter.lastCtime().
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.CircleAdapter;
import cn.com.tx.mc.android.activity.handler.CirclerHandler;
import cn.com.tx.mc.android.activity.runnable.CirclerRun;
import cn.com.tx.mc.android.dao.domain.MessageDo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CircleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Suffix joined to the user's uid to form the cache key, so each user has their own cached
	 * list.
	 */
	private static final String CIRCLE = "@circle";
	private PullToRefreshListView listView;
	private View bg_img_layout;
	private CircleAdapter adapter;
	private View list_foot_view = null;
	private View foot_layout = null;
	private TextView foot_view = null;
	/**
	 * True while a load is running. Because only setData resets it, a load that never reaches
	 * setData blocks every later load.
	 */
	private boolean isLoad = false;
	public int position;
	public long mid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_info);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		bg_img_layout = findViewById(R.id.bg_img_layout);
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_layout = list_foot_view.findViewById(R.id.foot_layout);
	}

	@Override
	protected void initData() {
		// The empty default leaves msgDo null, which is what triggers the loading dialog below.
		String circle = PropertiesUtil.getInstance().getString(F.user.getUid() + CIRCLE, "");
		List<MessageDo> msgDo = null;
		if (StringUtil.isNotBlank(circle)) {
			msgDo = JsonUtil.Json2List(circle, MessageDo.class);
		}

		adapter = new CircleAdapter(this, msgDo);
		listView.getRefreshableView().setAdapter(adapter);
		setOnRefreshListenrt();
		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);

		// The dialog is shown only when there is no cached list; otherwise the cached items stay
		// visible while the reload runs.
		if (msgDo == null) {
			showDailog(getParent(), R.string.default_dailog, false);
		}

		// Long.MAX_VALUE as ctime asks for the newest page, and isNext false makes the result
		// replace the list.
		load(Long.MAX_VALUE, false);
	}

	private void setOnRefreshListenrt() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				foot_view.setText(R.string.load_more);
				foot_view.setOnClickListener(CircleActivity.this);
				load(Long.MAX_VALUE, false);
			}
		});

	}

	/**
	 * Does nothing while another load is running, so repeated pulls or taps start at most one
	 * background task.
	 */
	private void load(long ctime, boolean isNext) {
		if (!isLoad) {
			isLoad = true;
			ThreadUtil.execute(new CirclerRun(new CirclerHandler(Looper.myLooper(), this, isNext), ctime));
		}
	}

	public void setData(List<MessageDo> userFo, boolean isNext) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}

		isLoad = false;
		loadingDismiss();
		if (isNext) {
			if (userFo != null) {
				adapter.addData(userFo);
				adapter.notifyDataSetChanged();
			}
		} else if (userFo != null) {
			PropertiesUtil.getInstance().setString(F.user.getUid() + CIRCLE, JsonUtil.Object2Json(userFo));
			adapter.setData(userFo);
			adapter.notifyDataSetChanged();
		}

		// The empty-state background appears only when a fresh load returns null; a null "next"
		// page keeps the current list visible.
		if (!isNext && userFo == null) {
			bg_img_layout.setVisibility(View.VISIBLE);
		} else {
			bg_img_layout.setVisibility(View.GONE);
		}

		// 20 is taken as a full page. For example, 15 items removes the footer and stops paging,
		// while 20 items keeps the footer.
		if (userFo == null || userFo.size() < 20) { // 无更多数据
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
			listView.getRefreshableView().removeFooterView(list_foot_view);
		} else {
			foot_view.setText(R.string.load_more);
			// The footer is removed first so that adding it again never leaves two copies on the
			// list.
			listView.getRefreshableView().removeFooterView(list_foot_view);
			listView.getRefreshableView().addFooterView(list_foot_view);
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foot_layout:
		case R.id.foot_view:
			// The label changes even when a load is already running and this tap is ignored.
			foot_view.setText(R.string.default_dailog);
			if (!isLoad) {
				long time = adapter.lastCtime();
				load(time, true);
			}
			break;
		}
	}

}
