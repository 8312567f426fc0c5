/*
 * Shows the signed-in user's own messages as a paged list on the "me" tab. It starts with the copy
 * cached in PropertiesUtil under the uid key, then asks PersonalRun for a fresh first page on a
 * background thread. PersonalHandler is built with this activity and the isNext flag. The isLoad
 * flag lets only one request run until setData clears it. The footer's "load more" click asks for
 * the next page, using the ctime of the last loaded message. The mid and position fields are
 * public; when mid is non-zero, a resume reloads that message's comments and scrolls back to it.
 * Picking a new face goes through request 203, then request 204, both started on the parent
 * activity.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.PersonalIdexAdapter;
import cn.com.tx.mc.android.activity.handler.ActMeHandler;
import cn.com.tx.mc.android.activity.handler.PersonalHandler;
import cn.com.tx.mc.android.activity.impl.OnTabActivityListener;
import cn.com.tx.mc.android.activity.runnable.ActMedalRun;
import cn.com.tx.mc.android.activity.runnable.FaceUpdate;
import cn.com.tx.mc.android.activity.runnable.PersonalRun;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.UserTreasureDo;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.ZodiacUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener, OnTabActivityListener, MainActivity.ontTabActivityResultListener {
	private ImageView back;
	private TextView title_name;
	private PullToRefreshListView msg_list;
	private PersonalIdexAdapter adapter;
	private List<MessageDo> listMess;
	private View foot_layout = null;
	private View list_foot_view;
	private TextView foot_view;
	private boolean isLoad = false;
	public ImageView empty_bg = null;
	public TextView notTip;
	public Handler handler;
	/**
	 * Suffix added to the user's uid to form the PropertiesUtil key for the cached first page;
	 * only a load with isNext false rewrites it.
	 */
	private static String PERSONAL_KEY = "@PERSONAL_KEY";

	/**
	 * Id of a message to refresh on the next resume; 0 means nothing to refresh. position is the
	 * list row to scroll back to.
	 */
	public long mid;
	public int position;
	private View title_layout;
	private boolean isShowTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_index);
		// Both start at 0 so the first onResume does no comment refresh.
		mid = 0;
		position = 0;
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Resuming before any data has loaded, or with mid 0, leaves the list as it is.
		if (listMess != null) {
			if (mid != 0) {
				// Reads the stored copy of message mid. Only its comments are copied onto the
				// matching item in listMess, and only when both objects are non-null.
				cn.com.tx.mc.android.dao.domain.MessageDo mess = MessageService.getInstance().queryByMId(mid);
				for (MessageDo m : listMess) {
					if (m != null && mess != null && m.getId() == mid) {
						m.setComments(mess.getComments());
					}
				}
				// Rebuilds the whole adapter from listMess, because the edited item may sit
				// anywhere in it.
				adapter.setData(Protocol.toMessageDoAll(listMess));
				adapter.notifyDataSetChanged();
				msg_list.getRefreshableView().smoothScrollToPosition(position);
				// Reset so a later resume does not apply the same refresh and scroll again.
				mid = 0;
				position = 0;
			}
		}
		super.onResume();
	}

	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		back.setOnClickListener(this);
		msg_list = (PullToRefreshListView) findViewById(R.id.msg_list);
		empty_bg = (ImageView) findViewById(R.id.empty_bg);
		notTip = (TextView) findViewById(R.id.not_tip);
		title_layout = findViewById(R.id.title_layout);
	}

	protected void initData() {
		handler = new Handler();
		isShowTitle = getIntent().getBooleanExtra("isShowTitle", true);
		if (isShowTitle) {
			// 显示titlebar
			title_layout.setVisibility(View.VISIBLE);
		} else {
			// 隐藏titlebar
			title_layout.setVisibility(View.GONE);
		}
		title_name.setText(R.string.me);
		// A cached page is shown at once. If nothing is cached, listMess stays null and the
		// adapter is built from null.
		String resut = PropertiesUtil.getInstance().getString(
				F.user.getUid() + PERSONAL_KEY, "");
		if (StringUtil.isNotBlank(resut)) {
			listMess = JsonUtil.Json2List(resut, MessageDo.class);
		}
		// 这里的 key 为 uid+@PERSONAL_KEY
		adapter = new PersonalIdexAdapter(this, Protocol.toMessageDoAll(listMess));
		msg_list.getRefreshableView().setAdapter(adapter);
		msg_list_foot();
		// Long.MAX_VALUE is the cursor for the first page; later pages pass the ctime of the last
		// item instead.
		load(Long.MAX_VALUE, false);
		// A separate background request for the user's medals, using ActMeHandler; refresh applies
		// such a result to ZodiacUtil.
		ThreadUtil.execute(new ActMedalRun(new ActMeHandler(this), F.user
				.getUid()));
	}

	/**
	 * Inflates the footer once; the same view is later removed and re-added as paging needs.
	 */
	private void msg_list_foot() {
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view,
				null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_layout = (View) list_foot_view.findViewById(R.id.foot_layout);
		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);
		// Pull-to-refresh is switched off, so the list pages only through the footer click.
		msg_list.setPullToRefreshEnabled(false);
		msg_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				foot_view.setText(R.string.load_more);
				foot_view.setOnClickListener(PersonalCenterActivity.this);
			}

		});
	}

	/**
	 * isNext 为true就是继续添加 文件内容从listMess 中取。
	 * 
	 * @param resut
	 * @param isNext
	 */
	public void setData(String resut, boolean isNext) {
		// Clearing isLoad first lets load start a new request, even when this result turns out to
		// be blank.
		isLoad = false;
		this.loadingDismiss();
		// A blank result is treated as "nothing more", so the footer is dropped and the list is
		// left untouched.
		if (StringUtil.isBlank(resut)) {
			msg_list.getRefreshableView().removeFooterView(list_foot_view);
		} else {
			if (listMess == null) {
				listMess = new ArrayList<MessageDo>();
			}
			List<MessageDo> msg = JsonUtil.Json2List(resut, MessageDo.class);
			// The empty hint is driven only by this response. A later page with no rows therefore
			// shows the hint even while earlier rows are still listed.
			if (msg == null || msg.size() <= 0) {
				empty_bg.setVisibility(View.VISIBLE);
				notTip.setVisibility(View.VISIBLE);
				notTip.setText(R.string.not_msg);
			} else {
				empty_bg.setVisibility(View.GONE);
				notTip.setVisibility(View.GONE);
			}
			if (msg == null || msg.isEmpty()) {
				msg_list.getRefreshableView().removeFooterView(list_foot_view);
			} else {
				// The footer comes back only for pages of more than 5 rows, and only while the
				// adapter type is 1. For example, 8 rows with type 1 gives a "load more" footer,
				// while 5 rows removes it. It is removed first so it is never added twice.
				if (msg.size() > 5) {
					msg_list.getRefreshableView()
							.removeFooterView(list_foot_view);
					if (adapter.getType() == 1) {
						foot_view.setText(R.string.load_more);
						msg_list.getRefreshableView().addFooterView(
								list_foot_view);
					}
				} else {
					msg_list.getRefreshableView()
							.removeFooterView(list_foot_view);
				}
				if (listMess == null) {
					listMess = new ArrayList<MessageDo>();
				}
				// A first page replaces listMess and rewrites the cache. A next page is appended
				// and is not cached, so the cache only ever holds the first page.
				if (!isNext) {
					listMess = msg;
					PropertiesUtil.getInstance().setString(
							F.user.getUid() + PERSONAL_KEY,
							JsonUtil.Object2Json(listMess));
				} else {
					listMess.addAll(msg);
				}
				// The adapter gets just the new rows with the same flag, so it can replace or
				// append the same way listMess does.
				adapter.addData(Protocol.toMessageDoAll(msg), isNext);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	private void load(long citme, boolean isNext) {
		// Calls made while a request is in flight are dropped, not queued.
		if (!isLoad) {
			isLoad = true;
			// The handler is bound to the calling thread's looper; load is called from onCreate
			// and click handling.
			ThreadUtil.execute(new PersonalRun(new PersonalHandler(Looper
					.myLooper(), this, isNext), F.user.getUid(), citme));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.foot_layout:
		case R.id.foot_view:
			if (listMess == null) {
				load(Long.MAX_VALUE, false);
			} else {
				// The cursor for the next page is the ctime of the last message already held. For
				// example, if the last row has ctime 1000, the request asks from 1000.
				load(listMess.get(listMess.size() - 1).getCtime(), true);
			}
			// Shows the loading text in the footer; setData or the refresh listener puts "load
			// more" back.
			foot_view.setText(R.string.default_dailog);
			break;
		}
	}

	public void dialogEdit(String nick) {
		// Stores the new nickname locally and redraws the list, then records an analytics event.
		F.user.setNick(nick);
		PropertiesUtil.getInstance().saveLocalUser();
		adapter.notifyDataSetChanged();
		TCAgent.onEvent(this, "修改昵称");
	}

	public void removeFooterView() {
		msg_list.getRefreshableView().removeFooterView(list_foot_view);
	}

	public void addFooterView() {
		// Uses the same more-than-5 threshold as setData. The footer is removed before being added
		// so it never appears twice.
		if (listMess != null && listMess.size() > 5) {
			msg_list.getRefreshableView().removeFooterView(list_foot_view);
			msg_list.getRefreshableView().addFooterView(list_foot_view);
		} else {
			msg_list.getRefreshableView().removeFooterView(list_foot_view);
		}
	}

	public void select_photo() {
		// Only works when this activity is hosted inside a parent, i.e. as a tab. Its result comes
		// back through ontTabActivityResult with request code 203.
		if (getParent() != null) {
			Intent it = new Intent(getParent(), SelectPicPopupWindow.class);
			getParent().startActivityForResult(it, 203);
		}
	}

	@Override
	public void onTabResume() {
		// Does the same comment refresh and scroll as onResume, for when the host switches back to
		// this tab.
		if (listMess != null) {
			if (mid != 0) {
				cn.com.tx.mc.android.dao.domain.MessageDo mess = MessageService.getInstance().queryByMId(mid);
				for (MessageDo m : listMess) {
					if (m != null && mess != null && m.getId() == mid) {
						m.setComments(mess.getComments());
					}
				}
				adapter.setData(Protocol.toMessageDoAll(listMess));
				adapter.notifyDataSetChanged();
				msg_list.getRefreshableView().smoothScrollToPosition(position);
				mid = 0;
				position = 0;
			}
		}
	}

	@Override
	public void onTabPause() {

	}

	@Override
	public void onTabSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onTabDestroy() {

	}

	public void refresh(AppProxyResultDo app) {
		// ZodiacUtil is set up with null on error, or when the result does not parse into a
		// UserTreasureDo. Otherwise it gets the parsed treasures.
		if (app.isError()) {
			ZodiacUtil.initialization(null);
		} else {
			UserTreasureDo userT = JsonUtil.Json2T(app.getResut().toString(),
					UserTreasureDo.class);
			if (userT != null) {
				ZodiacUtil.initialization(userT.getTreasures());
			} else {
				ZodiacUtil.initialization(null);
			}
		}
	}

	private long mkeyTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key other than back falls through to the default handling, and its return value is
		// passed on.
		boolean isKeyDown = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back must be pressed twice within 2000 ms to finish. For example, a press at t shows
			// the toast, and a press at t+1500 finishes. A press at t+2500 only shows the toast
			// again and restarts the window. Since mkeyTime starts at 0, the first press always
			// shows the toast.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.exit_login, Toast.LENGTH_LONG)
						.show();
			} else {
				finish();
			}
			break;
		default:
			// 将事件分发给默认的方法
			isKeyDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isKeyDown;
	}

	/** MainActivity hands the results of what this tab started through its parent on here */
	@Override
	public void ontTabActivityResult(int requestCode, int resultCode, Intent data) {
		onTabActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Step one: the picker returned a path. Unless the user closed it, the path goes to
		// PicEditActivity, again through the parent, as request 204.
		case 203:
			boolean isClose = data.getBooleanExtra("close", false);
			if (!isClose) {
				String pic_path = data.getStringExtra("pic");
				if (StringUtil.isNotBlank(pic_path)) {
					Intent it = new Intent(this, PicEditActivity.class);
					it.putExtra("tmpPic", pic_path);
					getParent().startActivityForResult(it, 204);
				}
			}
			break;
		case 204:
			isClose = data.getBooleanExtra("close", false);
			if (!isClose) {
				String pic_path = data.getStringExtra("pic");
				if (StringUtil.isNotBlank(pic_path)) {
					F.user.setFace(pic_path);
					adapter.notifyDataSetChanged();
					ThreadUtil.execute(new FaceUpdate(F.user.getUid(),
							F.user.getSkey(), pic_path.replace("file://", ""),
							"pick"));
				}
			}
			break;
		default:
			break;
		}
	}

}
