/*
 * Lists the users who follow the current user in a pull-to-refresh list with paged loading. load
 * starts a FollowInfoRun on a worker thread with a FollowInfoHandler bound to the current looper.
 * setData takes a fetched page and either replaces the list or appends to it, then sorts by the
 * link's ft descending and decides whether the "load more" footer stays. isLoad is set in load and
 * cleared in setData, so only one request runs at a time.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.FollowInfoAdapter;
import cn.com.tx.mc.android.activity.handler.FollowInfoHandler;
import cn.com.tx.mc.android.activity.runnable.FollowInfoRun;
import cn.com.tx.mc.android.service.domain.FollowUserFo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 跟随我的人
 * 
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private FollowInfoAdapter adapter;
	private List<FollowUserFo> followUser;
	private View bg_img_layout;
	private View list_foot_view = null;
	private View foot_layout = null;
	private TextView foot_view = null;
	/**
	 * Stops a pull or footer tap from starting a second request while one is pending.
	 */
	private boolean isLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_info);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		bg_img_layout = (View) findViewById(R.id.bg_img_layout);
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_layout = (View) list_foot_view.findViewById(R.id.foot_layout);
	}

	@Override
	protected void initData() {
		// followUser is still null here; setData hands the adapter the first loaded list.
		adapter = new FollowInfoAdapter(this, followUser, true);
		listView.getRefreshableView().setAdapter(adapter);
		setOnRefreshListenrt();
		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);
		// The progress dialog is shown on the parent activity and dismissed in setData through
		// loadingDismiss.
		showDailog(getParent(), R.string.default_dailog, false);
		// Long.MAX_VALUE as ctime asks for the newest entries, and isNext false makes the result
		// replace the list.
		load(Long.MAX_VALUE, false);
	}

	private void setOnRefreshListenrt() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// A refresh resets the footer label and reattaches its click listener, which
				// setData removes when a short page ends paging.
				foot_view.setText(R.string.load_more);
				foot_view.setOnClickListener(MyFollowActivity.this);
				load(Long.MAX_VALUE, false);
			}

		});
	}

	private void load(long ctime, boolean isNext) {
		if (!isLoad) {
			isLoad = true;
			// Looper.myLooper() is the calling thread's looper, so the handler delivers its
			// messages on that thread.
			ThreadUtil.execute(new FollowInfoRun(new FollowInfoHandler(Looper.myLooper(), this, isNext), ctime, true));
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	public void setData(List<FollowUserFo> userFo, boolean isNext) {
		isLoad = false;
		loadingDismiss();
		// Ends the pull-to-refresh spinner when this result came from a pull.
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// A next page is appended and the whole list re-sorted; a first page or refresh replaces
		// the list. A null page leaves the current list untouched in both cases.
		if (isNext) {
			if (followUser == null) {
				followUser = new ArrayList<FollowUserFo>();
			}
			if (userFo != null) {
				followUser.addAll(userFo);
				sequence(followUser);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (userFo != null) {
				followUser = userFo;
				sequence(followUser);
				adapter.setData(followUser);
				adapter.notifyDataSetChanged();
			}
		}
		// The empty-state background shows only while no list has been loaded; an empty non-null
		// list also hides it.
		if (followUser != null) {
			bg_img_layout.setVisibility(View.GONE);
		} else {
			bg_img_layout.setVisibility(View.VISIBLE);
		}
		// A page of 20 or more means more may follow, so the footer stays; removing it before
		// adding stops it from being attached twice. A shorter or null page ends paging, so the
		// footer and its listeners are removed.
		if (userFo != null && userFo.size() >= 20) {
			listView.getRefreshableView().removeFooterView(list_foot_view);
			listView.getRefreshableView().addFooterView(list_foot_view);
		} else {
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
			listView.getRefreshableView().removeFooterView(list_foot_view);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foot_layout:
		case R.id.foot_view:
			foot_view.setText(R.string.default_dailog);
			if (!isLoad) {
				// The next page is keyed by the ft of the adapter's last item, e.g. last ft 1500
				// gives load(1500, true). With no items it falls back to Long.MAX_VALUE.
				long time = Long.MAX_VALUE;
				if (adapter.lastLinkDo() != null) {
					time = adapter.lastLinkDo().getFt();
				}
				load(time, true);
			}
			break;
		default:
			break;
		}
	}

	private void sequence(List<FollowUserFo> userFo) {
		if (userFo != null) {
			Collections.sort(userFo, new Comparator<FollowUserFo>() {
				public int compare(FollowUserFo object1, FollowUserFo object2) {
					// Sorts by ft descending, comparing the long values directly.
					long ft1 = object1.getLink().getFt();
					long ft2 = object2.getLink().getFt();
					// With ft1 = 5 and ft2 = 9 this returns 1, so object2 sorts first; equal
					// values return 0.
					return ft2 > ft1 ? 1 : (ft2 < ft1 ? -1 : 0);
				}
			});
		}
	}

}
