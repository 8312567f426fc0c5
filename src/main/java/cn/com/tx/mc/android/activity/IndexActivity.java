/*
 * Shows a pull-to-refresh list with two message feeds plus ads, and the public `type` field
 * selects the feed: nearby messages for the default POI (NEAT_TYPE) or newest messages
 * (NEWS_MSG_TYPE). initData first fills the adapter from JSON cached under the user's uid, then
 * starts background runs that are each handed this activity and the current looper. The public
 * methods setData, setRefresh, setNewsMsg and setHistory apply fetched ads and message pages to
 * the adapter and footer. nearMsgs and newMsgs keep each feed's loaded rows so a feed switch can
 * reuse them, and the footer requests the next older page.
 */
package cn.com.tx.mc.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.IndexAdapter;
import cn.com.tx.mc.android.activity.handler.AirNewsHandler;
import cn.com.tx.mc.android.activity.handler.ContentHandler;
import cn.com.tx.mc.android.activity.handler.ContentHistoryHandler;
import cn.com.tx.mc.android.activity.handler.IndexHandler;
import cn.com.tx.mc.android.activity.runnable.AirNewsRun;
import cn.com.tx.mc.android.activity.runnable.ContentHistoryRun;
import cn.com.tx.mc.android.activity.runnable.ContentRun;
import cn.com.tx.mc.android.activity.runnable.IndexRun;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.AdDo;
import cn.com.tx.mc.android.service.domain.RecommendIndexDo;
import cn.com.tx.mc.android.utils.POIUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listView;

	private IndexAdapter adapter;

	private View bg_img_layout;

	/**
	 * Value of `type` for the nearby feed; it routes refreshes to nearLoad and next pages to
	 * ContentHistoryRun.
	 */
	public static final int NEAT_TYPE = 1;

	public static final int NEWS_MSG_TYPE = 2;

	/**
	 * The three cache keys are always prefixed with the user's uid, so each user has their own
	 * cached lists.
	 */
	private static final String INDEX_MSG = "@index_msg";

	private static final String INDEX_NEWS_MSG = "@index_news_msg";

	private static final String INDEX_ADS = "@index_ads";

	private View list_foot_view = null;

	private View foot_layout = null;

	private TextView foot_view = null;

	/**
	 * Set by onClick before nextLoad and cleared by setHistory or setNewsMsg, so repeated footer
	 * taps start only one page request at a time.
	 */
	private boolean isLoadingHisData = false;

	/**
	 * Timestamp of the message returned by adapter.getOldMes(), read as ctime or utime depending
	 * on F.MESSAGE_DESC; it is the start point of the next nearby page.
	 */
	private long oldTime = 0L;

	// default item
	public int type = NEAT_TYPE;

	private PoiDo myPoi;

	/**
	 * Time of the last back press that showed the exit toast; it is 0 until the first press.
	 */
	private long mkeyTime;

	List<MessageDo> nearMsgs;

	List<MessageDo> newMsgs;

	/**
	 * A non-zero mid marks a message whose comments onResume reloads; position is the row to
	 * scroll back to. Both are reset to 0 afterwards.
	 */
	public long mid;

	public int position;

	private List<AdDo> ads;

	/**
	 * Feed type that was last shown, compared with `type` when nearLoad or newMsgLoad is called
	 * with -1.
	 */
	private int oldType = type;

	private IndexReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.index);
		// initView must come first, because initData uses listView, bg_img_layout and the footer
		// views.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		this.listView = (PullToRefreshListView) findViewById(R.id.index_list);
		this.bg_img_layout = findViewById(R.id.bg_img_layout);
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_layout = list_foot_view.findViewById(R.id.foot_layout);
	}

	@Override
	protected void initData() {
		String ads = PropertiesUtil.getInstance().getString(
				F.user.getUid() + INDEX_ADS, "");
		String msg = PropertiesUtil.getInstance().getString(
				F.user.getUid() + INDEX_MSG, "");
		List<MessageDo> msgList = JsonUtil.Json2List(msg, MessageDo.class);
		List<AdDo> adsList = JsonUtil.Json2List(ads, AdDo.class);
		adapter = new IndexAdapter(this, msgList, adsList);
		// myPoi is the POI of the DEFAULT type; every nearby load, history load and local insert
		// is keyed to it.
		myPoi = PoiService.getInstance().queryByType(PoiType.DEFAULT.type);
		bg_img_layout.setVisibility(View.VISIBLE);
		listView.getRefreshableView().setAdapter(adapter);
		load();
		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);
		// Long.MAX_VALUE is not -1, so this always starts a nearby fetch.
		nearLoad(Long.MAX_VALUE);
		setOnRefreshListenrt();
		receiver = new IndexReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.send_msg_contentfragment");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		mid = 0L;
		position = 0;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setOnRefreshListenrt() {
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Restores the footer text and listener, which an earlier empty or short page may
				// have cleared.
				foot_view.setText(R.string.load_more);
				foot_view.setOnClickListener(IndexActivity.this);
				load();
				// Only the feed currently shown is reloaded, starting from the newest messages.
				if (type == NEAT_TYPE) {
					nearLoad(Long.MAX_VALUE);
				} else {
					newMsgLoad(Long.MAX_VALUE);
				}
			}
		});
	}

	private void load() {
		ThreadUtil.execute(new IndexRun(new IndexHandler(Looper.myLooper(),
				this)));
	}

	@Override
	protected void onStop() {
		if (adapter != null)
			adapter.onStop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (type == NEAT_TYPE) {
			// When mid is set, copies that message's comments from the local store into the
			// matching cached row, redraws, and scrolls to one past position. If the store lookup
			// returns null, the comments stay as they were.
			if (nearMsgs != null && mid != 0L) {
				MessageDo mess = MessageService.getInstance().queryByMId(mid);
				for (MessageDo m : nearMsgs) {
					if (m != null && mess != null) {
						if (m.getMid() == mid) {
							m.setComments(mess.getComments());
						}
					}
				}
				adapter.setData(nearMsgs);
				adapter.notifyDataSetChanged();
				listView.getRefreshableView().smoothScrollToPosition(
						position + 1);
				mid = 0L;
				position = 0;
			}
		} else if (type == NEWS_MSG_TYPE) {
			if (newMsgs != null && mid != 0L) {
				MessageDo mess = MessageService.getInstance().queryByMId(mid);
				for (MessageDo m : newMsgs) {
					if (m != null && mess != null) {
						if (m.getMid() == mid) {
							m.setComments(mess.getComments());
						}
					}
				}
				adapter.setData(newMsgs);
				adapter.notifyDataSetChanged();
				listView.getRefreshableView().smoothScrollToPosition(
						position + 1);
				mid = 0L;
				position = 0;
			}
		}
	}

	/**
	 * Caches the ads list under the ads key, so initData can rebuild the ads on the next start.
	 */
	public void setData(String resut) {
		// A blank result leaves the cached ads and the adapter untouched. Only the ads part of the
		// parsed RecommendIndexDo is used.
		if (StringUtil.isNotBlank(resut)) {
			RecommendIndexDo indexDo = JsonUtil.Json2T(resut,
					RecommendIndexDo.class);
			ads = indexDo.getAds();
			PropertiesUtil.getInstance().setString(
					F.user.getUid() + INDEX_ADS, JsonUtil.Object2Json(ads));
			adapter.setAdsData(ads);
			adapter.notifyDataSetChanged();
		}
	}

	// 附近广播
	public void nearLoad(long time) {
		Log.i("newMsgLoad", "附近广播");
		// A time of -1 means a feed switch. If the type did not change, the list is only redrawn.
		// Otherwise cached nearMsgs are shown without a fetch, for example when going back from
		// the newest feed to nearby. Any other time value goes straight to the fetch, and the
		// value itself is not passed on.
		if (time == -1l) {
			if (oldType == type) {
				adapter.notifyDataSetChanged();
				return;
			}
			oldType = type;
			if (nearMsgs != null) {
				adapter.setData(nearMsgs);
				adapter.notifyDataSetChanged();
				return;
			}
		}
		ThreadUtil.execute(new ContentRun(new ContentHandler(Looper.myLooper(),
				this), myPoi, false));
	}

	// 最新广播
	public void newMsgLoad(long time) {
		Log.i("newMsgLoad", "最新广播");
		// Like nearLoad, but when no newest messages are held yet, the cached JSON is shown first
		// and the fetch starts from Long.MAX_VALUE, meaning the newest page.
		if (time == -1l) {
			if (oldType == type) {
				adapter.notifyDataSetChanged();
				return;
			}
			oldType = type;
			if (newMsgs != null) {
				adapter.setData(newMsgs);
				adapter.notifyDataSetChanged();
				return;
			} else {
				time = Long.MAX_VALUE;
				String msg = PropertiesUtil.getInstance().getString(
						F.user.getUid() + INDEX_NEWS_MSG, "");
				List<MessageDo> msgList = JsonUtil.Json2List(msg,
						MessageDo.class);
				adapter.setData(msgList);
				adapter.notifyDataSetChanged();
			}
		}
		adapter.notifyDataSetChanged();
		ThreadUtil.execute(new AirNewsRun(new AirNewsHandler(Looper
				.myLooper(), this, false), time));
	}

	public void setRefresh(List<MessageDo> msgs) {
		// The cache is written before any check, so an empty result also replaces the cached
		// nearby list.
		PropertiesUtil.getInstance().setString(
				F.user.getUid() + INDEX_MSG, JsonUtil.Object2Json(msgs));
		loadingDismiss();
		// The background image shows only when both the previously held nearby list and the new
		// result are empty.
		if ((nearMsgs == null || nearMsgs.size() < 1)
				&& (msgs == null || msgs.size() < 1)) {
			bg_img_layout.setVisibility(View.VISIBLE);
		} else {
			bg_img_layout.setVisibility(View.GONE);
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (msgs != null && msgs.size() > 0) {
			// Stores the rows locally under myPoi, marks the POI as synced, rebuilds F.pois and
			// the POI menu, and notifies the poi_recent and poi_main listeners.
			MessageService.getInstance().insertAll(msgs, myPoi.getId());
			myPoi.setNeedSYN(MC.NO_NEW.type);
			new PoiDao().setNeedSYNPoi(myPoi.getId());
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
			POIUtil.menuRebuildPoi(F.pois);
			Intent recentIntent = new Intent("android.intent.action.poi_recent");
			sendBroadcast(recentIntent);
			Intent mainIntent = new Intent("android.intent.action.poi_main");
			sendBroadcast(mainIntent);
			nearMsgs = msgs;
			adapter.setData(msgs);
			if (msgs.size() > 0)
				listView.getRefreshableView().setSelection(1);
			adapter.notifyDataSetChanged();
			// A page of fewer than 5 rows is treated as the last one, so the footer is detached
			// and no longer responds to taps.
			if (msgs.size() < 5) {
				foot_view.setOnClickListener(null);
				foot_layout.setOnClickListener(null);
				listView.getRefreshableView().removeFooterView(list_foot_view);
			} else {
				// Removing before adding keeps the footer attached exactly once across repeated
				// refreshes.
				listView.getRefreshableView().removeFooterView(list_foot_view);
				listView.getRefreshableView().addFooterView(list_foot_view);
			}
		} else {
			foot_view.setText(R.string.load_accomplish);
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
			listView.getRefreshableView().removeFooterView(list_foot_view);
		}
	}

	public void setHistory(List<MessageDo> hisMsgs) {
		// Cleared first so the footer can request again, whatever the result.
		isLoadingHisData = false;
		if (hisMsgs != null && !hisMsgs.isEmpty()) {
			if (nearMsgs == null) {
				nearMsgs = hisMsgs;
			} else {
				// An older page is appended to the held nearby list. Its rows are also stored
				// locally under myPoi.
				nearMsgs.addAll(hisMsgs);
			}
			MessageService.getInstance().insertAll(hisMsgs, myPoi.getId());
			if (hisMsgs.size() < 5) {
				foot_view.setOnClickListener(null);
				foot_layout.setOnClickListener(null);
				listView.getRefreshableView().removeFooterView(list_foot_view);
			} else {
				listView.getRefreshableView().removeFooterView(list_foot_view);
				listView.getRefreshableView().addFooterView(list_foot_view);
			}
			adapter.notifyDataSetChanged();
			foot_view.setText(R.string.list_foot_view);
		} else {
			// With an empty page, the footer shows the finished text and stops responding, but it
			// stays attached.
			foot_view.setText(R.string.load_accomplish);
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
		}
	}

	private void nextLoad() {
		MessageDo msg = adapter.getOldMes();
		// Chooses which timestamp of the message from getOldMes() bounds the next nearby page. If
		// F.MESSAGE_DESC is neither value, the previous oldTime is reused.
		if (F.MESSAGE_DESC == "ctime" || F.MESSAGE_DESC.equals("ctime")) {
			oldTime = msg.getCtime();
		} else if (F.MESSAGE_DESC == "utime" || F.MESSAGE_DESC.equals("utime")) {
			oldTime = msg.getUtime();
		}
		// The newest feed always pages by ctime, and its handler is built with true, where
		// newMsgLoad passes false.
		if (type == NEAT_TYPE) {
			ThreadUtil.execute(new ContentHistoryRun(new ContentHistoryHandler(
					Looper.myLooper(), this), myPoi, oldTime, false));
		} else {
			ThreadUtil.execute(new AirNewsRun(new AirNewsHandler(Looper.myLooper(), this, true), msg.getCtime()));
		}
	}

	public void setNewsMsg(List<MessageDo> newsMsgs, boolean isNext) {
		isLoadingHisData = false;
		loadingDismiss();
		// The background image is hidden when either the held list or the new page has rows.
		if ((newMsgs != null && newMsgs.size() >= 1)
				|| (newsMsgs != null && newsMsgs.size() >= 1)) {
			bg_img_layout.setVisibility(View.GONE);
		} else {
			bg_img_layout.setVisibility(View.VISIBLE);
		}
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if (newsMsgs != null && newsMsgs.size() != 0) {
			if(newMsgs == null || !isNext) {
				newMsgs = new ArrayList<MessageDo>();
			}
			// A first page (isNext false) starts newMsgs afresh and is cached; later pages are
			// appended. The adapter shows all of newMsgs.
			newMsgs.addAll(newsMsgs);
			// Only a first page is cached, so the cached newest list never holds appended pages.
			if (!isNext) {
				PropertiesUtil.getInstance().setString(
						F.user.getUid() + INDEX_NEWS_MSG,
						JsonUtil.Object2Json(newsMsgs));
			}
			adapter.setData(newMsgs);
			if (newsMsgs.size() > 0)
				listView.getRefreshableView().setSelection(1);
			adapter.notifyDataSetChanged();
			// Uses the same 5-row last-page rule as setRefresh, checked against the new page only.
			if (newsMsgs.size() < 5) {
				foot_view.setOnClickListener(null);
				foot_layout.setOnClickListener(null);
				listView.getRefreshableView().removeFooterView(list_foot_view);
			} else {
				listView.getRefreshableView().removeFooterView(list_foot_view);
				listView.getRefreshableView().addFooterView(list_foot_view);
			}
		} else {
			foot_view.setText(R.string.load_accomplish);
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
			// Shows the loading text on every tap. The flag keeps a second request from starting
			// while one is pending.
			foot_view.setText(R.string.default_dailog);
			if (!isLoadingHisData) {
				isLoadingHisData = true;
				nextLoad();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On the send_msg_contentfragment action, starts a nearby load only if the nearby feed is
	 * active and still has no rows.
	 */
	private class IndexReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("android.intent.action.send_msg_contentfragment".equals(action)) {
					Log.i("IndexReceiver", "定位成功----");
					if ((nearMsgs == null || nearMsgs.size() == 0) && type == NEAT_TYPE) {
						nearLoad(Long.MAX_VALUE);
					}
				}
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms close the screen. For example, a press at t shows
			// the toast, a press at t+1500 finishes, and a press at t+2500 would show the toast
			// again. The back key is always consumed.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.exit_login, Toast.LENGTH_LONG)
						.show();
			} else {
				this.finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void showSendMsgDialog(int key) {
		// Does nothing unless F.ISLOCATION_SUCCEED is set. The key is sent both as an extra and as
		// the request code.
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(this, TextMsgDialog.class);
			it.putExtra("poi", myPoi);
			it.putExtra("key", key);
			startActivityForResult(it, key);
		}
	}

	public void showSendVoide(int key) {
		// Uses the same location gate and key handling as showSendMsgDialog, but opens
		// VoiceActivity.
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(this, VoiceActivity.class);
			it.putExtra("poi", myPoi);
			it.putExtra("key", key);
			startActivityForResult(it, key);
		}
		
	}

}
