/*
 * Shows a scrolling list of messages for either a map location or a tag, and lets the user post
 * text, photo, video or voice messages to it. initData reads the intent extras to pick the mode:
 * with no labelId and a blank labelName the location path is used, built from a passed PoiDo or
 * from lon/lat; otherwise the tag path is used. Loading runs on ThreadUtil runnables that are
 * given handlers built with this activity. The public setRefresh, setHistory, updateVideo and
 * updatePlan methods apply loaded pages and upload progress to the views. A footer view pages in
 * older messages, and a fan of composer buttons opens compose screens whose results come back
 * through onActivityResult with codes 11 to 14.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.MessageDetailsAdapterNew;
import cn.com.tx.mc.android.activity.handler.ContentDetailsHandler;
import cn.com.tx.mc.android.activity.handler.ContentHistoryDetailHandler;
import cn.com.tx.mc.android.activity.handler.LabelContentHandler;
import cn.com.tx.mc.android.activity.handler.VideoHandler;
import cn.com.tx.mc.android.activity.impl.PoiDialogEdit;
import cn.com.tx.mc.android.activity.runnable.AddPoiRunnable;
import cn.com.tx.mc.android.activity.runnable.ContentDetailHistoryRun;
import cn.com.tx.mc.android.activity.runnable.ContentDetailsRun;
import cn.com.tx.mc.android.activity.runnable.FollowWorkRun;
import cn.com.tx.mc.android.activity.runnable.LabelMsgRun;
import cn.com.tx.mc.android.activity.runnable.SendRichTextRun;
import cn.com.tx.mc.android.activity.widget.dialog.AddPoiEditDialog;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonAnimation;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonGrowAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonShrinkAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.InOutAnimation;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.AnimationUtil;
import cn.com.tx.mc.android.utils.GuideUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.upload.HttpMultipartPost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * Acts as the click listener for the back, work, send and footer views, as the reverse-geocode
 * listener that titles a location screen, and as the PoiDialogEdit target that receives a typed
 * place name.
 */
public class ContentDetailsActivity extends BaseActivity implements
		View.OnClickListener, RegeocodeSearchedListener, PoiDialogEdit {
	/**
	 * Stays null until a "data" JSON extra or a load fills it. setRefresh replaces it, setHistory
	 * appends to it, and onResume and the scroll listener read it.
	 */
	private List<MessageDo> dataMessage = null;// 数据源
	private PullToRefreshListView weibo_list = null;// 列表
	private MessageDetailsAdapterNew adapter = null;// 数据适配器
	private AddPoiEditDialog editDialog;
	/**
	 * Place name used when saving the location as a favorite. It comes from the passed PoiDo or
	 * from reverse geocoding, and while it is blank a tap on work opens the name dialog instead.
	 */
	String name = "";

	/**
	 * Search radius passed to the loaders and saved with a new favorite. An intent value below
	 * 1000 is raised to 1000, but a passed PoiDo's own range replaces it afterwards without that
	 * floor.
	 */
	private int range;
	private PoiDo myPoi; // 将该坐标点构建成POI对象
	private View msg_mind_layout;
	private TextView msg_mind_text = null;
	private View uploading_layout;
	private SeekBar uploading_seekBar;
	private ImageView btn_send_msg = null;
	private View bg_img_layout;

	private View list_foot_view = null;
	private View foot_layout = null;
	private TextView foot_view = null;
	private ImageView foot_img;

	private double lon;
	private double lat;
	private View title_layout;
	private ImageView back;
	private TextView work;
	private View send;
	private TextView title_name;
	/**
	 * True while a footer page request is in flight. It blocks a second request, makes setRefresh
	 * hand its rows to setHistory, and is cleared at the start of setHistory.
	 */
	private boolean isLoadingHisData = false;
	private LinearLayout new_msg_mind_layout = null;

	private boolean isLabel = false;
	private String mind_msg_str;

	public ComposerLauncher listener;

	private ViewGroup composerButtonsWrapper;
	/**
	 * Flipped by toggleComposerButtons and forced false when a composer button is tapped, so the
	 * next toggle animates the fan back in.
	 */
	private boolean areButtonsShowing;

	/**
	 * When mid is nonzero, onResume copies that message's comments from MessageService into the
	 * list and scrolls to position + 1, then resets both fields to 0 so this runs once.
	 */
	public long mid;
	public int position;
	private int labelId;
	private String labelName;

	/**
	 * Set only in tag mode when LabelDao already holds the tag; setHistory installs the scroll
	 * listener only when this is true.
	 */
	private boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView has to run before initData, which uses the views it looks up; initOnClick runs
		// last because it needs composerButtonsWrapper.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_fragment_behind);
		initView();
		initData();
		initOnClick();
	}

	@Override
	protected void initView() {
		send = (View) findViewById(R.id.send);
		weibo_list = (PullToRefreshListView) findViewById(R.id.weibo_list);
		title_name = (TextView) findViewById(R.id.title_name);
		work = (TextView) findViewById(R.id.work);
		back = (ImageView) findViewById(R.id.back);
		title_layout = (View) findViewById(R.id.title_layout);
		msg_mind_text = (TextView) findViewById(R.id.msg_mind_text);
		msg_mind_layout = findViewById(R.id.msg_mind_layout);
		uploading_layout = findViewById(R.id.uploading_layout);
		uploading_seekBar = (SeekBar) findViewById(R.id.uploading_seekbar);
		composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
		btn_send_msg = (ImageView) findViewById(R.id.btn_send_msg);
		// Hidden at start; only the scroll listener installed by onScrollFooterReresh shows it
		// again.
		btn_send_msg.setVisibility(View.GONE);

		// The footer is inflated once and not attached here; setRefresh and setHistory attach it
		// only after a page of 5 or more rows.
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view,
				null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_img = (ImageView) list_foot_view.findViewById(R.id.foot_img);
		foot_layout = list_foot_view.findViewById(R.id.foot_layout);
		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);

		new_msg_mind_layout = (LinearLayout) findViewById(R.id.new_msg_mind_layout);
		bg_img_layout = findViewById(R.id.bg_img_layout);
	}

	@Override
	protected void initData() {
		editDialog = new AddPoiEditDialog(this);
		bg_img_layout.setVisibility(View.VISIBLE);
		labelId = getIntent().getIntExtra("labelId", 0);
		labelName = getIntent().getStringExtra("labelName");
		btn_send_msg.setImageResource(R.drawable.btn_msg_selector);
		btn_send_msg.setOnClickListener(this);
		send.setVisibility(View.GONE);
		// Example: a range extra of 500 becomes 1000, and a missing extra defaults to 1000.
		range = getIntent().getIntExtra("range", 1000);
		if (range < 1000) {// 保证不小于1K距离
			range = 1000;
		}

		// Location mode needs both labelId == 0 and a blank labelName; any tag id or tag name
		// selects tag mode.
		if (labelId == 0 && StringUtil.isBlank(labelName)) {
			isLabel = false;
			myPoi = (PoiDo) getIntent().getSerializableExtra("poi");
			lon = getIntent().getDoubleExtra("lon", 0);
			lat = getIntent().getDoubleExtra("lat", 0);
			if (myPoi != null) {
				lon = myPoi.getLongitudeToDouble();
				lat = myPoi.getLatitudeTodouble();
				name = myPoi.getName();
				// Overrides the floored intent range with the PoiDo's own range, so a PoiDo range
				// of 300 is used as 300.
				range = myPoi.getRange();
				if (StringUtil.isNotBlank(myPoi.getName())) {
					title_name.setText(myPoi.getName());
				} else {
					title_name.setText(myPoi.getLoc());
				}
			} else {
				myPoi = new PoiDo();
				myPoi.setId(0L);
				myPoi.setType(PoiType.NEARBY.type);
				myPoi.setLongitude(lon + "");
				myPoi.setLatitude(lat + "");
				// A zero longitude or latitude counts as no position. The screen closes and the
				// method returns before the adapter is created.
				if (lon == 0 || lat == 0) {
					finish();
					return;
				}
				// The reverse-geocode result arrives in onRegeocodeSearched, which fills name and
				// replaces the neighborhood title set just below.
				if (MapUtil.locationImpl != null) {
					MapUtil.locationImpl.getAddress(lat, lon,
							ContentDetailsActivity.this);
				}
				title_name.setText(R.string.neighborhood);
			}

			String dataStr = getIntent().getStringExtra("data");
			boolean isShowTitle = getIntent().getBooleanExtra("showTitle", true);
			// A preloaded JSON list hides the empty background; a non-empty list also skips the
			// network load below.
			if (StringUtil.isNotBlank(dataStr)) {
				dataMessage = JsonUtil.Json2List(dataStr, MessageDo.class);
				bg_img_layout.setVisibility(View.GONE);
			}
			if (isShowTitle) {
				back.setVisibility(View.VISIBLE);
				title_layout.setVisibility(View.VISIBLE);
			} else {
				title_layout.setVisibility(View.GONE);
			}
			// Hides the collect action when a favorite already exists at the same lon/lat strings.
			// Otherwise the POI guide screen opens as long as GuideUtil reports that it has not
			// been shown.
			if (PoiService.getInstance().hasFavorite(lon + "", lat + "")) {
				work.setVisibility(View.GONE);
			} else {
				work.setVisibility(View.VISIBLE);
				work.setText(R.string.collect);
				work.setOnClickListener(this);
				if (!GuideUtil.isShowGuide(GuideUtil.Guide.POI_DEFAULT)) {
					Intent intent = new Intent(this, PoiGuide.class);
					intent.putExtra("guiDe", GuideUtil.Guide.POI_DEFAULT.name);
					startActivity(intent);
				}
			}
			if (dataMessage == null || dataMessage.size() == 0) {
				load();
			}
		} else {
			isLabel = true;
			work.setVisibility(View.GONE);
			title_name.setText(labelName);
			if (dataMessage == null || dataMessage.size() == 0) {
				// Long.MAX_VALUE is the time bound for the first tag page, while footer paging
				// passes the oldest shown message's ctime or utime.
				loadLabel(Long.MAX_VALUE);
			}

			if (LabelDao.getInstance().queryLabel(labelId, labelName) != null) {
				isSend = true;
				work.setVisibility(View.GONE);
			} else {
				work.setVisibility(View.VISIBLE);
				work.setText(R.string.attention);
				work.setOnClickListener(this);
			}
			back.setVisibility(View.VISIBLE);
			// In tag mode the PoiDo carries id 0 and F.user's coordinates. It is passed as the
			// "poi" extra to the compose screens and used as the id in setHistory's insertAll.
			myPoi = new PoiDo();
			myPoi.setId(0L);
			myPoi.setType(PoiType.NEARBY.type);
			myPoi.setLongitude(F.user.getLongitude() + "");
			myPoi.setLatitude(F.user.getLatitude() + "");
		}
		back.setOnClickListener(this);
		adapter = new MessageDetailsAdapterNew(this, dataMessage, isLabel);
		weibo_list.getRefreshableView().setAdapter(adapter);
		// Pull-to-refresh is off; older pages come only through the footer.
		weibo_list.setPullToRefreshEnabled(false);

		send.setVisibility(View.GONE);
	}

	private void initOnClick() {
		listener = new ComposerLauncher();
		// Every child of the wrapper gets the same listener, which tells the buttons apart by view
		// id.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(listener);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored entirely, including the super call. The switch is on
		// resultCode; 11 to 14 are the same numbers passed as key and request code by
		// showSendMsgDialog and showSendVoide.
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			boolean isClose = data.getBooleanExtra("close", false);
			MessageDo msg = (MessageDo) data.getSerializableExtra("msg");
			switch (resultCode) {
			case 11:
				TCAgent.onEvent(this, "SEND_CHARACTER");
				onOtherResult(isClose, msg);
				break;
			case 12:
				TCAgent.onEvent(this, "SEND_PHOTO");
				onOtherResult(isClose, msg);
				break;
			case 13:
				TCAgent.onEvent(this, "SEND_VIDEO");
				VideoDo video = (VideoDo) data.getSerializableExtra("video");
				onVideoResult(isClose, msg, video);
				break;
			case 14:
				TCAgent.onEvent(this, "SEND_VOICE");
				onVoice(isClose, msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Text and photo results are shown at once and then sent by SendRichTextRun; when isClose is
	 * true nothing is added or sent.
	 */
	private void onOtherResult(boolean isClose, MessageDo msg) {
		if (!isClose) {
			adapter.addData(msg);
			sendRichTextMsg(msg);
		}
	}

	/**
	 * Voice results are only added to the list here; no send call is made.
	 */
	private void onVoice(boolean isClose, MessageDo msg) {
		if (!isClose) {
			adapter.addData(msg);
		}
	}

	/**
	 * Video is not added yet. HttpMultipartPost uploads it, uploadingVideo shows the progress bar
	 * at 0, and updateVideo adds the message later.
	 */
	private void onVideoResult(boolean isClose, MessageDo msg, VideoDo video) {
		if (!isClose) {
			new HttpMultipartPost(this, new VideoHandler(Looper.myLooper(),
					this, true), video, msg, null).execute();
			uploadingVideo();
		}
	}

	private void sendRichTextMsg(MessageDo msg) {
		ThreadUtil.execute(new SendRichTextRun(handler, msg));
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it handles messages
	 * on that thread's looper. Code 3 is the tag follow result, and 39 and 40 are add-place
	 * failure and success.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// A true DATA flag shows the error text. Otherwise the success text is shown, the
				// topic_recent broadcast is sent and the follow button is hidden.
				if (msg.getData().getBoolean("DATA")) {
					mind_msg_str = getResources().getString(
							R.string.attention_error);
					msg_mind_animation(mind_msg_str);
					adapter.notifyDataSetChanged();
				} else {
					mind_msg_str = getResources().getString(
							R.string.attention_success);
					msg_mind_animation(mind_msg_str);
					Intent intentTop = new Intent(
							"android.intent.action.topic_recent");
					sendBroadcast(intentTop);
					adapter.notifyDataSetChanged();
					work.setVisibility(View.GONE);
				}
				break;
			case 39:// poi添加失败
				mind_msg_str = getResources().getString(R.string.add_poi_loser);
				msg_mind_animation(mind_msg_str);
				adapter.notifyDataSetChanged();
				break;
			case 40:
				mind_msg_str = getResources().getString(
						R.string.add_poi_succeed);
				msg_mind_animation(mind_msg_str);
				Intent intent = new Intent("android.intent.action.poi_recent");
				sendBroadcast(intent);
				work.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		// If queryByMId returns null no comments are copied, but the list is still rebound,
		// scrolled and the fields reset.
		if (dataMessage != null && mid != 0) {

			MessageDo mess = MessageService.getInstance().queryByMId(mid);
			for (MessageDo m : dataMessage) {
				if (m != null && mess != null) {
					if (m.getMid() == mid) {
						m.setComments(mess.getComments());
					}
				}
			}
			adapter.setData(dataMessage);
			adapter.notifyDataSetChanged();
			weibo_list.getRefreshableView().smoothScrollToPosition(
					position + 1);
			mid = 0;
			position = 0;
		}
		super.onResume();
	}

	/**
	 * 默认加载数据
	 */
	private void load() {
		// The same zero-coordinate rule as initData: without a position the screen closes instead
		// of loading.
		if (lon != 0 && lat != 0) {
			showDailog();
			ThreadUtil.execute(new ContentDetailsRun(
					new ContentDetailsHandler(Looper.myLooper(), this), lon,
					lat, range));
		} else {
			finish();
		}

	}

	/**
	 * Shows the loading dialog; LabelContentHandler receives the rows for this tag that are
	 * bounded by ctime.
	 */
	private void loadLabel(long ctime) {
		showDailog();
		ThreadUtil.execute(new LabelMsgRun(new LabelContentHandler(Looper
				.myLooper(), this), labelId, labelName, false, false, ctime));
	}

	/**
	 * Replaces the whole list with hisMsgs. The empty-background check runs before dataMessage is
	 * overwritten, so the placeholder stays hidden if either the old or the new list had rows. In
	 * label mode the older pages asked for by the footer come here too, and go to setHistory.
	 */
	public void setRefresh(List<MessageDo> hisMsgs) {
		loadingDismiss();
		if (isLoadingHisData) {
			setHistory(hisMsgs);
			return;
		}
		if ((dataMessage != null && dataMessage.size() >= 1)
				|| (hisMsgs != null && hisMsgs.size() >= 1)) {
			bg_img_layout.setVisibility(View.GONE);
		} else {
			bg_img_layout.setVisibility(View.VISIBLE);
		}
		dataMessage = hisMsgs;
		adapter.setData(hisMsgs);
		adapter.notifyDataSetChanged();

		// A page of fewer than 5 rows is taken as the last one. Example: 4 rows removes the
		// footer, 5 rows keeps it. The footer listeners are set only in initView, so once cleared
		// the footer stays inert.
		if (hisMsgs == null || hisMsgs.size() < 5) {// 点击取消
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
			weibo_list.getRefreshableView().removeFooterView(list_foot_view);
		} else {
			// Removing before adding keeps the list from holding two copies of the same footer
			// view.
			weibo_list.getRefreshableView().removeFooterView(list_foot_view);
			weibo_list.getRefreshableView().addFooterView(list_foot_view);
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_send_msg) {
			// Taps count only while the button is fully opaque, not while a scroll fade animation
			// has changed its alpha.
			if (btn_send_msg.getAlpha() == 1) {
				toggleComposerButtons();
			}
		} else if (viewId == R.id.back) {
			finish();
		} else if (viewId == R.id.work) {
			if (isLabel) {
				ThreadUtil.execute(new FollowWorkRun(labelName, handler));
			} else {
				// Saving needs both a place name and MapUtil.LOCATION_NAME. Otherwise showTips
				// opens the dialog whose typed name comes back through dialogEdit.
				if (StringUtil.isNotBlank(name)
						&& StringUtil.isNotBlank(MapUtil.LOCATION_NAME)) {
					PoiDo bc = new PoiDo();
					bc.setUid(F.user.getUid());
					bc.setLongitude(lon + "");
					bc.setLatitude(lat + "");
					bc.setName(name);
					bc.setLoc(MapUtil.LOCATION_NAME);
					bc.setType(PoiType.NEARBY.type);
					bc.setCtime(System.currentTimeMillis());
					bc.setRange(range);
					bc.setNeedSYN(MC.NO_NEW.type);
					if (bc.getLatitudeTodouble() != 0
							&& bc.getLongitudeToDouble() != 0) {
						ThreadUtil.execute(new AddPoiRunnable(F.user.getUid(),
								F.user.getSkey(), bc, handler));
					}
				} else {
					editDialog.showTips(this);
				}
			}
		} else if (viewId == R.id.foot_layout || viewId == R.id.foot_view) {
			// Closes the composer fan before paging so it does not stay over the list.
			if (areButtonsShowing) {
				toggleComposerButtons();
			}
			foot_view.setText(R.string.default_dailog);
			// Ignores repeat taps until setHistory clears the flag.
			if (isLoadingHisData == false) {
				isLoadingHisData = true;
				long oldTime = 0;
				// The oldest shown message gives the paging bound: its ctime when F.MESSAGE_DESC
				// is "ctime", its utime when it is "utime", and 0 when it is neither.
				MessageDo msg = adapter.getOldMes();
				if (F.MESSAGE_DESC == "ctime" || F.MESSAGE_DESC.equals("ctime")) {
					oldTime = msg.getCtime();
				} else if (F.MESSAGE_DESC == "utime"
						|| F.MESSAGE_DESC.equals("utime")) {
					oldTime = msg.getUtime();
				}
				// Tag paging reuses loadLabel; because isLoadingHisData is now true, setRefresh
				// passes those rows to setHistory.
				if (isLabel) {
					loadLabel(oldTime);
				} else {
					ThreadUtil.execute(new ContentDetailHistoryRun(
							new ContentHistoryDetailHandler(Looper.myLooper(),
									this), oldTime, lon, lat, range));
				}
			}
		}
	}

	@Override
	public void dialogEdit(String name) {
		// Same save as the work tap but with the typed name and an empty loc; a blank name does
		// nothing.
		if (StringUtil.isNotBlank(name)) {
			PoiDo bc = new PoiDo();
			bc.setUid(F.user.getUid());
			bc.setLongitude(lon + "");
			bc.setLatitude(lat + "");
			bc.setName(name);
			bc.setLoc("");
			bc.setType(PoiType.NEARBY.type);
			bc.setCtime(System.currentTimeMillis());
			bc.setRange(range);
			bc.setNeedSYN(MC.NO_NEW.type);
			if (bc.getLatitudeTodouble() != 0 && bc.getLongitudeToDouble() != 0) {
				ThreadUtil.execute(new AddPoiRunnable(F.user.getUid(),
						F.user.getSkey(), bc, handler));
			}
		}
	}

	/**
	 * Appends one older page, stores it through MessageService under myPoi's id, and updates the
	 * footer. An empty or null page shows load_accomplish and clears the footer listeners but
	 * leaves the footer attached.
	 */
	public void setHistory(List<MessageDo> hisMsgs) {
		isLoadingHisData = false;
		if (hisMsgs != null && !hisMsgs.isEmpty()) {
			if (dataMessage == null) {
				dataMessage = hisMsgs;
			} else {
				dataMessage.addAll(hisMsgs);
			}
			MessageService.getInstance().insertAll(hisMsgs, myPoi.getId());
			// The same 5-row rule as setRefresh decides whether more pages are offered.
			if (hisMsgs.size() < 5) {// 点击取消
				foot_view.setOnClickListener(null);
				foot_layout.setOnClickListener(null);
				weibo_list.getRefreshableView()
						.removeFooterView(list_foot_view);
			} else {
				weibo_list.getRefreshableView()
						.removeFooterView(list_foot_view);
				weibo_list.getRefreshableView().addFooterView(list_foot_view);
			}
			adapter.notifyDataSetChanged();
			foot_view.setText(R.string.list_foot_view);
			// Each call installs a new scroll listener, replacing the previous one.
			if (isSend) {
				onScrollFooterReresh();
			}
		} else {
			foot_view.setText(R.string.load_accomplish);
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
		}
	}

	/**
	 * 心情动画
	 * 
	 * @param msg
	 *            心情内容
	 */
	public void msg_mind_animation(String msg) {
		AnimationUtil.main_msg_mind_appear(msg_mind_layout, msg_mind_text, msg);
	}

	/**
	 * Runs once the video upload has a message: it hides the progress bar and then shows the
	 * message.
	 */
	public void updateVideo(MessageDo message) {
		closeUploadingVideo();
		adapter.addData(message);
	}

	public void uploadingVideo() {
		uploading_layout.setVisibility(View.VISIBLE);
		uploading_seekBar.setProgress(0);
	}

	public void closeUploadingVideo() {
		uploading_layout.setVisibility(View.GONE);
	}

	/**
	 * The value goes straight into the seek bar; its maximum is not set here.
	 */
	public void updatePlan(int plan) {
		uploading_seekBar.setProgress(plan);
	}

	private class ComposerLauncher implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			startComposerButtonClickedAnimations(view);
		}
	}

	/**
	 * Marks the fan closed, grows the tapped button and shrinks the others with an anticipate
	 * curve. It then opens the compose screen for the tapped id, using keys 11 to 14.
	 */
	private void startComposerButtonClickedAnimations(View view) {
		areButtonsShowing = false;
		Animation growOut = new ComposerButtonGrowAnimationOut(300);
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			View button = composerButtonsWrapper.getChildAt(i);
			if (button.getId() != view.getId()) {
				Animation shrinkOut = new ComposerButtonShrinkAnimationOut(300);
				shrinkOut.setInterpolator(new AnticipateInterpolator(2.0f));
				button.startAnimation(shrinkOut);
			} else {
				button.startAnimation(growOut);
				int viewId = view.getId();
				if (viewId == R.id.fun_character) {
					showSendMsgDialog(11);
				} else if (viewId == R.id.fun_photo) {
					showSendMsgDialog(12);
				} else if (viewId == R.id.fun_video) {
					showSendMsgDialog(13);
				} else if (viewId == R.id.fun_voice) {
					showSendVoide(14);
				}
			}
		}
	}

	public void showSendMsgDialog(int key) {
		// When F.ISLOCATION_SUCCEED is false the tap opens nothing. The key is both an extra and
		// the request code.
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(ContentDetailsActivity.this,
					TextMsgDialog.class);
			it.putExtra("poi", myPoi);
			it.putExtra("key", key);
			it.putExtra("labelId", labelId);
			it.putExtra("labelName", labelName);
			startActivityForResult(it, key);
		}
	}

	public void showSendVoide(int key) {
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(ContentDetailsActivity.this,
					VoiceActivity.class);
			it.putExtra("poi", myPoi);
			it.putExtra("key", key);
			it.putExtra("labelId", labelId);
			it.putExtra("labelName", labelName);
			startActivityForResult(it, key);
		}
	}

	/**
	 * The direction follows areButtonsShowing, which flips after the animation starts.
	 */
	private void toggleComposerButtons() {
		if (!areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.IN);
		} else {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.OUT);
		}
		areButtonsShowing = !areButtonsShowing;
	}

	@Override
	public void onGeocodeSearched(List<GeocodeAddressDo> addDo) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeAddressDo addRess) {
		// name takes getFormatAddress, while the title prefers getFormatAddre and falls back to
		// name when that is blank.
		name = addRess.getFormatAddress();
		title_name
				.setText(StringUtil.isNotBlank(addRess.getFormatAddre()) ? addRess
						.getFormatAddre() : name);
	}

	/**
	 * Scroll state 0 (idle) fades the send button in and 1 (touch scroll) fades it out; a fling
	 * (2) leaves it unchanged. The new-message banner is hidden once the first visible row is at
	 * index 1 or less.
	 */
	private void onScrollFooterReresh() {
		weibo_list.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (areButtonsShowing) {
							toggleComposerButtons();
						}
						switch (scrollState) {
						case 0:
							AnimationUtil.btn_fade_in_ani(btn_send_msg);
							break;
						case 1:
							AnimationUtil.btn_fade_out_ani(btn_send_msg);
							break;
						}
						if (new_msg_mind_layout.getVisibility() == View.VISIBLE
								&& ((ListView) weibo_list.getRefreshableView())
										.getFirstVisiblePosition() <= 1) {
							new_msg_mind_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// At the end of the list the send button hides when more than 4 messages
						// are loaded. Example: with 3 messages it stays visible, and away from the
						// end it is shown again.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (dataMessage != null
									&& dataMessage.size() > 4) {
								btn_send_msg.setVisibility(View.GONE);
							} else {
								btn_send_msg.setVisibility(View.VISIBLE);
							}
						} else if (btn_send_msg.getVisibility() == View.GONE) {
							btn_send_msg.setVisibility(View.VISIBLE);
						}
					}
				});
	}

}
