/*
 * Shows a paged list of follow entries. load starts a FollowInfoRun with an fdt cursor, and isLoad
 * allows only one request at a time. setData receives each result: a refresh replaces the list and
 * a next page is appended, and either way the list is sorted by fdt, newest first. The first load
 * and pull-to-refresh use Long.MAX_VALUE as the cursor, while the footer uses the adapter's last
 * entry. The footer is shown only after a page of at least 20 entries.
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
 * List of followers, loaded in pages. Each page uses a cursor taken from the last item's fdt
 * value.
 */
public class OtherFollowActivity extends BaseActivity implements View.OnClickListener
{
	private PullToRefreshListView listView;

	private FollowInfoAdapter adapter;
	
	private View bg_img_layout;

	private View list_foot_view = null, foot_layout = null;

	private TextView foot_view = null;

	/**
	 * Set by load and cleared at the start of setData. While it is true, further load calls are
	 * ignored.
	 */
	private boolean isLoad = false;

	/**
	 * Stays null until a non-null result arrives; the adapter is built with this null value.
	 */
	private List<FollowUserFo> followUser;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.follow_info);

		initView();

		initData();

	}

	@Override
	protected void initView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		bg_img_layout = findViewById(R.id.bg_img_layout);
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);

		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);

		foot_layout = list_foot_view.findViewById(R.id.foot_layout);
	}

	@Override
	protected void initData()
	{

		adapter = new FollowInfoAdapter(OtherFollowActivity.this, followUser,false);
		listView.getRefreshableView().setAdapter(adapter);

		setOnRefreshListenrt();

		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);
		
		showDailog(getParent(), R.string.default_dailog, false);
		// The first page uses the same Long.MAX_VALUE cursor that pull-to-refresh uses.
		load(Long.MAX_VALUE, false);
	}

	private void setOnRefreshListenrt()
	{
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh(PullToRefreshBase refreshView)
			{
				foot_view.setText(R.string.load_more);
				foot_view.setOnClickListener(OtherFollowActivity.this);
				load(Long.MAX_VALUE, false);
			}

		});

	}

	private void load(long ctime, boolean isNext)
	{
		if (!isLoad)
		{
			isLoad = true;

			// The handler carries isNext, so setData knows whether to append or replace.
			ThreadUtil.execute(new FollowInfoRun(new FollowInfoHandler(Looper.myLooper(), OtherFollowActivity.this, isNext), ctime, false));
		}

	}

	public void setData(List<FollowUserFo> userFo, boolean isNext)
	{
		isLoad = false;

		loadingDismiss();
		
		if (listView.isRefreshing())
		{
			listView.onRefreshComplete();
		}

		// Next page: the new entries are appended, the merged list is sorted in place and the
		// adapter is notified.
		if (isNext)
		{
			if (followUser == null)
				followUser = new ArrayList<FollowUserFo>();

			if (userFo != null)
			{
				followUser.addAll(userFo);
				
				sequence(followUser);

				adapter.notifyDataSetChanged();
			}

		} else
		{

			// Refresh: a null result keeps the current list, and a non-null one replaces it and is
			// handed to the adapter.
			if (userFo != null)
			{
				followUser = userFo;
				
				sequence(followUser);
				
				adapter.setData(followUser);

				adapter.notifyDataSetChanged();

			}

		}
		
		// The background placeholder depends only on followUser being null, so an empty list still
		// hides it.
		if(followUser !=null)
		{
			bg_img_layout.setVisibility(View.GONE);
		}
		else
		{
			bg_img_layout.setVisibility(View.VISIBLE);
		}


		// Fewer than 20 entries, or a null result, is taken as the last page, and the footer is
		// detached along with its click handlers. For example, a page of 19 removes it.
		if (userFo != null && userFo.size() >= 20)
		{
			listView.getRefreshableView().removeFooterView(list_foot_view);

			listView.getRefreshableView().addFooterView(list_foot_view);
		} else
		{
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
			listView.getRefreshableView().removeFooterView(list_foot_view);
		}

	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();

		switch (viewId)
		{
			case R.id.foot_layout:
			case R.id.foot_view:
			{
				
				// The text shows the loading string even when a request is already running and
				// this click starts nothing.
				foot_view.setText(R.string.default_dailog);

				if (!isLoad)
				{
					// If the adapter has no last entry, the cursor falls back to Long.MAX_VALUE,
					// as in the first load.
					long time = Long.MAX_VALUE;

					if (adapter.lastLinkDo() != null)
					{
						time = adapter.lastLinkDo().getFdt();
					}

					load(time, true);
				}

			}
				break;
		}

	}

	@Override
	public void receiveMessage(Object msg)
	{

	}
	
	/**
	 * Sorts in place by link fdt, largest first. For example, fdt 5, 9, 7 becomes 9, 7, 5.
	 * Comparing the values instead of subtracting them avoids long overflow.
	 */
	private void sequence(List<FollowUserFo> userFo){
		if(userFo!= null)
		{
			Collections.sort(userFo, new Comparator<FollowUserFo>(){

				@Override
				public int compare(FollowUserFo object1,
						FollowUserFo object2) {
					long t2 = object2.getLink().getFdt(), t1 = object1.getLink().getFdt();
					return t2 < t1 ? -1 : (t2 == t1 ? 0 : 1);
				}
				
		    });
		}
	}

}
