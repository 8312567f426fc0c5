/*
 * Shows the notification entries stored for one "fuid" in a swipe-enabled list. The list is read
 * from ChatDao.queryListNotify in onResume rather than once, so returning to the screen picks up
 * entries added meanwhile. An empty or null result shows the front1 placeholder. The swipe
 * listener closes the other visible rows when one starts opening. showBroadcast opens
 * BroadcastDetailActivity for a message id.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.NotifyAdapter;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.service.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.NotifyLikeDo;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class NotifyActivity extends BaseActivity implements View.OnClickListener {
	private SwipeListView notify_all;
	private NotifyAdapter adapter;
	/**
	 * Null until the first onResume; the adapter is built with null and receives the rows there.
	 */
	private List<ChatDo> data = null;
	public View front1;
	private View back;
	private TextView title;
	private long fuid;
	private ChatDao chatDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_index);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		notify_all = (SwipeListView) findViewById(R.id.notify_all);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title_name);
		front1 = findViewById(R.id.front1);
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the caller passes no fuid.
		fuid = this.getIntent().getLongExtra("fuid", 0L);
		chatDao = new ChatDao();
		title.setText(R.string.notify);
		back.setOnClickListener(this);
		adapter = new NotifyAdapter(this, data, notify_all);
		notify_all.setAdapter(adapter);
		notify_all.setAdapter(adapter);
		// 侧滑
		notify_all.setSwipeMode(3);
		notify_all.setSwipeActionLeft(0);
		// The left offset is four fifths of the screen width, e.g. 864px on a 1080px screen.
		notify_all.setOffsetLeft(ScreenUtil.getScreenWidth(this) * 4 / 5);
		notify_all.setAnimationTime(0);
		notify_all.setSwipeOpenOnLongPress(true);
		notify_all.setSwipeCloseAllItemsWhenMoveList(true);
		notify_all.setSwipeListViewListener(new SwipeListViewListener());
	}

	/*********************************** 重写SwipeListViewListener监听 ********************************************************/
	class SwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
		}

		@Override
		public void onClickFrontView(int position) {
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			// Walks the visible positions, first to last inclusive, closing each row except the
			// one being opened, so at most one visible row stays open.
			int start = notify_all.getFirstVisiblePosition();
			int end = notify_all.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				if (i != position) {
					notify_all.closeAnimate(i);
				}
			}
		}

		@Override
		public void onListChanged() {
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");

		}

	}

	/**
	 * Opens the detail screen for mess, with its id passed as the "mid" extra.
	 */
	public void showBroadcast(NotifyLikeDo notify, MessageDo mess) {
		Intent intent = new Intent(this, BroadcastDetailActivity.class);
		intent.putExtra("mid", mess.getId());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on every resume, so edits made on other screens show up when the user comes
		// back.
		data = chatDao.queryListNotify(fuid);
		if (data != null && data.size() > 0) {
			front1.setVisibility(View.GONE);
		} else {
			front1.setVisibility(View.VISIBLE);
		}
		adapter.setData(data);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
}
