/*
 * Lists the user's saved places in a swipe list, where a row can slide open. The list is reloaded
 * from PoiService by initData, by onResume, by each "android.intent.action.poi_recent" broadcast,
 * and by a rename. Each reload also decides whether the empty-list tip shows. A rename updates the
 * place in the local store right away, and RenameRunnable sends it on a background thread. The
 * activity's handler is used both by RenameRunnable and for putting broadcast reloads on the
 * adapter.
 */
package cn.com.tx.mc.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.PoiAdapter;
import cn.com.tx.mc.android.activity.runnable.RenameRunnable;
import cn.com.tx.mc.android.activity.widget.dialog.PoiEditDialog;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.POIUtil;
import cn.com.tx.mc.android.utils.Prompt;
import cn.com.tx.mc.android.utils.SettingsManager;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class PoiActivity extends BaseActivity implements View.OnClickListener {
	private SwipeListView swipeListView;
	private PoiAdapter adapter;
	private List<PoiDo> data;
	// 空出来的方块
	public View front1;
	private TextView not_tip;
	private View title_layout;
	private ImageView back;
	private TextView title_name;
	private PoiReceiver receiver;
	// 接受消息创建的Handler
	private Handler handler;
	/**
	 * Public so code holding this activity can show the rename dialog; dialogEdit takes the
	 * entered text back.
	 */
	public PoiEditDialog poiEditDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_index);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		swipeListView = (SwipeListView) findViewById(R.id.poi_list);
		front1 = (View) findViewById(R.id.front1);
		not_tip = (TextView) findViewById(R.id.not_tip);
		title_layout = findViewById(R.id.title_layout);
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.poi_name);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Unlike the personal page, the title bar here is hidden unless the caller asks for it.
		boolean isShow = this.getIntent().getBooleanExtra("isShowTitle", false);
		if (isShow) {
			title_layout.setVisibility(View.VISIBLE);
		} else {
			title_layout.setVisibility(View.GONE);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.poi_recent");
		receiver = new PoiReceiver();
		// The receiver is registered here in initData and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		// Bound to the looper of the thread running initData, so posts from the receiver update
		// the adapter on that thread.
		handler = new Handler(Looper.myLooper());
		poiEditDialog = new PoiEditDialog(PoiActivity.this);
		swipeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		data = initPoiDo();
		// The tip shows only when no place is saved.
		if (data == null || data.size() < 1) {
			front1.setVisibility(View.VISIBLE);
			not_tip.setText(Prompt.POI.name);
		}else{
			front1.setVisibility(View.GONE);
		}
		adapter = new PoiAdapter(this, data, swipeListView);
		SettingsManager settings = SettingsManager.getInstance();
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		swipeListView
				.setOffsetLeft(convertDpToPixel(settings.getSwipeOffsetLeft()));
		swipeListView.setAnimationTime(settings.getSwipeAnimationTime());
		swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
		// Rows that are open close when the list scrolls.
		swipeListView.setSwipeCloseAllItemsWhenMoveList(true);
		swipeListView.setSwipeListViewListener(new SwipeListViewListener());
		swipeListView.setActivated(false);
		swipeListView.setAdapter(adapter);
	}

	// 偏移量固定为屏幕宽度的 3/5，忽略 dp 参数
	private int convertDpToPixel(float dp) {
		return ScreenUtil.getScreenWidth(this) * 3 / 5;
	}

	class SwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onOpened(int position, boolean toRight) {
		}

		@Override
		public void onClickFrontView(int position) {
		}

		@Override
		public void onStartOpen(int position, int action, boolean right) {
			// Only visible rows are closed, from first to last visible, skipping the one opening.
			// This keeps at most one visible row open.
			int start = swipeListView.getFirstVisiblePosition();
			int end = swipeListView.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				if (i != position) {
					swipeListView.closeAnimate(i);
				}
			}
		}

		@Override
		public void onListChanged() {
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("PoiActivity", "ondismiss");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up places changed while this screen was hidden.
		data = initPoiDo();
		if (data == null || data.size() < 1) {
			front1.setVisibility(View.VISIBLE);
			not_tip.setText(Prompt.POI.name);
		}else{
			front1.setVisibility(View.GONE);
		}
		Log.d("====PoiActivity", "onresume init data");
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public void dialogEdit(String msg, long pid) {
		// An empty name is refused with a toast, and nothing is changed.
		if (TextUtils.isEmpty(msg)) {
			Toast.makeText(PoiActivity.this, R.string.ren_poi_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			// A pid with no matching place is ignored without a message.
			PoiDo poi = POIUtil.getPoiById(pid);
			if (poi != null) {
				poi.setName(msg);
				ThreadUtil.execute(new RenameRunnable(F.user.getUid(), F.user
						.getSkey(), poi, handler));
				// The local store is updated right after the rename task starts, without waiting
				// for it. The list therefore shows the new name at once.
				PoiService.getInstance().update(poi);
				data = initPoiDo();
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private List<PoiDo> initPoiDo() {
		// Queries every place for the current user, then passes the list through
		// POIUtil.rebuildPoi before returning it.
		List<PoiDo> data = PoiService.getInstance().queryAll(F.user.getUid());
		POIUtil.rebuildPoi(data);
		return data;
	}

	/**
	 * 广播接收器
	 */
	private class PoiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent or any other action is ignored.
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("android.intent.action.poi_recent".equals(action)) {
				data = initPoiDo();
				if (data == null || data.size() < 1) {
					front1.setVisibility(View.VISIBLE);
					not_tip.setText(Prompt.POI.name);
				}else{
					front1.setVisibility(View.GONE);
				}
				// The tip is updated here directly, but the adapter change is posted through the
				// handler. The adapter therefore reads whatever data holds when the post runs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
}
