/*
 * Shows the message feed for one place (PoiDo) and lets the user post text, photo, video or voice
 * there, favorite the current location or open the group list. onCreate takes the place from the
 * "poi" extra, initView binds widgets, initData sets up buttons, the broadcast receiver and the
 * list, then calls load. load either shows messages stored locally or runs ContentRun on a worker
 * thread, while setRefresh and setHistory take loaded pages into the list. Compose screens return
 * through onActivityResult, and socket pushes arrive in receiveMessage; list changes from both go
 * through the inner handler by message code. Many steps also rebuild the global F.pois and
 * broadcast poi_recent and poi_main so other screens refresh.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.MessageAdapterNew;
import cn.com.tx.mc.android.activity.handler.ContentHandler;
import cn.com.tx.mc.android.activity.handler.ContentHistoryHandler;
import cn.com.tx.mc.android.activity.handler.VideoHandler;
import cn.com.tx.mc.android.activity.impl.PoiDialogEdit;
import cn.com.tx.mc.android.activity.runnable.AddPoiRunnable;
import cn.com.tx.mc.android.activity.runnable.ContentHistoryRun;
import cn.com.tx.mc.android.activity.runnable.ContentRun;
import cn.com.tx.mc.android.activity.runnable.SendRichTextRun;
import cn.com.tx.mc.android.activity.widget.dialog.AddPoiEditDialog;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonAnimation;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonGrowAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonShrinkAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.InOutAnimation;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.dao.domain.SocketMessageDo;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.socket.domain.TransMessageReceive;
import cn.com.tx.mc.android.utils.AnimationUtil;
import cn.com.tx.mc.android.utils.DialogUtil;
import cn.com.tx.mc.android.utils.EarthUtil;
import cn.com.tx.mc.android.utils.GuideUtil;
import cn.com.tx.mc.android.utils.POIUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.upload.HttpMultipartPost;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * POI界面
 * 
 */
public class ContentActivity extends BaseActivity implements
		View.OnClickListener, RegeocodeSearchedListener, PoiDialogEdit {
	/**
	 * One click listener shared by every composer button, created in initOnClick; every click
	 * starts the grow/shrink animation and opens the matching composer.
	 */
	public ComposerLauncher listener;
	// 发送视频、语音@
	public static final int SEND_RICH_TEXT = 10;
	public static final int SEND_VIDEO = 11;
	// 最新还是热门
	private boolean isHot = false;
	
	/**
	 * Preference key suffix: setRefresh stores the last load time of a HOT place under its id plus
	 * this suffix, e.g. id 7 gives "7@hos_load_timeString".
	 */
	private static String HOS_LOAD_TIMESTRING ="@hos_load_timeString";
	/**
	 * The place being shown, from the "poi" extra or else the stored DEFAULT-type place; initData
	 * reads it without a null check.
	 */
	private PoiDo myPoi = null;
	private View list_foot_view = null;
	private View foot_layout = null;
	private TextView foot_view = null;
	private PullToRefreshListView weibo_list = null;
	private MessageAdapterNew adapter = null;

	private ImageView btn_send_msg = null;

	private View uploading_layout;
	private SeekBar uploading_seekBar;
	// 单条消息
	private MessageDo message = null;

	// 数据
	private List<MessageDo> dataMessage = null;
	/**
	 * True when the default place opened before location succeeded; the location broadcast then
	 * performs the deferred first load once and clears it.
	 */
	private boolean isDefauleLocation = false;

	// 错误提示
	private View msg_mind_layout;
	private TextView msg_mind_text;
	private String mind_msg_str = "";

	// 通讯
	private ContentFragmentReceiver receiver;
	/**
	 * Guards onResume against registering the receivers a second time; initData sets it and only
	 * onDestroy clears it.
	 */
	boolean isRegisterBroadcast = false;

	private ViewGroup composerButtonsWrapper;
	/**
	 * Whether the composer button fan is open; toggleComposerButtons flips it, and scrolling,
	 * location events and other taps close the fan first.
	 */
	private boolean areButtonsShowing;
	/**
	 * Empty-state background, shown until setRefresh finds at least one message.
	 */
	private View bg_img_layout;

	// 加载图
	private ImageView btn_send_load;
	/**
	 * Rotation for the location spinner, built lazily on the first location_underway broadcast and
	 * reused afterwards.
	 */
	private Animation loadAnimation;

	// 加新数据提示
	private LinearLayout new_msg_mind_layout = null;

	private Dialog reportDialog;
	/**
	 * Must run after initView has bound composerButtonsWrapper; every child of the wrapper gets
	 * the same ComposerLauncher.
	 */
	private void initOnClick() {
		// 加新数据提示
		new_msg_mind_layout.setOnClickListener(this);

		listener = new ComposerLauncher();

		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(listener);
		}
	}
	// 是否加载历史数据
	private boolean isLoadingHisData = false;
	private Handler activityHandler;
	private TextView title_name;
	/**
	 * When mid is non-zero, onResume copies that message's comments from the database and scrolls
	 * back to position, then resets both to 0.
	 */
	public long mid;
	public int position;
	private View send;
	private TextView work;
	private ImageView back;

	/**
	 * Without a logged-in user the activity finishes before any view is bound, so initView,
	 * initData and the receiver setup never run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_fragment_behind);
		if (F.user == null) {
			finish();
		} else {
			myPoi = (PoiDo) getIntent().getSerializableExtra("poi");
			initView();
			initData();
			initOnClick();
		}
	}

	@Override
	protected void initView() {
		msg_mind_text = (TextView) findViewById(R.id.msg_mind_text);
		msg_mind_layout = findViewById(R.id.msg_mind_layout);

		// 加新数据提示
		new_msg_mind_layout = (LinearLayout) findViewById(R.id.new_msg_mind_layout);
		uploading_layout = findViewById(R.id.uploading_layout);
		uploading_seekBar = (SeekBar) findViewById(R.id.uploading_seekbar);
		title_name = (TextView) findViewById(R.id.title_name);
		work = (TextView) findViewById(R.id.work);
		back = (ImageView) findViewById(R.id.back);
		weibo_list = (PullToRefreshListView) findViewById(R.id.weibo_list);
		// 发信提示
		btn_send_msg = (ImageView) findViewById(R.id.btn_send_msg);
		btn_send_msg.setVisibility(View.VISIBLE);
		// 加载小图片
		btn_send_load = (ImageView) findViewById(R.id.btn_send_load);
		// 默认POI
		if (myPoi == null) {
			// Falls back to the stored place of DEFAULT type when the intent carried no "poi"
			// extra; initData uses the result directly.
			myPoi = PoiService.getInstance().queryByType(PoiType.DEFAULT.type);
		}
		// 聊天类别
		composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
		send = findViewById(R.id.send);
		bg_img_layout = findViewById(R.id.bg_img_layout);

	}
	boolean isDefault = false;

	@Override
	protected void initData() {
		// editDialog collects a name when favoriting cannot use the geocoded address; its answer
		// comes back through dialogEdit.
		editDialog = new AddPoiEditDialog(this);
		bg_img_layout.setVisibility(View.VISIBLE);
		// Created on the main thread; the receiver posts its UI work here.
		activityHandler = new Handler();
		if (F.pois == null) {
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
		}
		// For the default place, reverse-geocode the user's position; onRegeocodeSearched stores
		// the address in name, which the favorite button needs.
		if (myPoi.getType() == PoiType.DEFAULT.type) {
			isDefault = true;
			// 根据新的经纬度获取POI名称！
			if (MapUtil.locationImpl != null) {
				MapUtil.locationImpl.getAddress(F.user.getLatitude(),
						F.user.getLongitude(), this);
			}
		} else {
			isDefault = false;
		}
		// isDefalut layout row 1
		if (!isDefault) {
			// For a saved place, the send view is hidden when the distance EarthUtil returns
			// between the place and the user is above 1000, and shown otherwise.
			if (EarthUtil.getDistanceDesc(myPoi.getLongitudeToDouble(),
					myPoi.getLatitudeTodouble(), F.user.getLongitude(),
					F.user.getLatitude()) > 1000) {
				send.setVisibility(View.GONE);
			} else {
				send.setVisibility(View.VISIBLE);
			}
		} else {
			send.setVisibility(View.VISIBLE);
		}

		// A saved place without location text is geocoded from its own coordinates; the answer is
		// written back to the place in onRegeocodeSearched.
		if (StringUtil.isBlank(myPoi.getLoc())) {
			if(MapUtil.locationImpl!=null){
				MapUtil.locationImpl.getAddress(myPoi.getLatitudeTodouble(),
						myPoi.getLongitudeToDouble(), this);
			}
		}
		// Title falls back from name to location text to the generic neighborhood string.
		String name = myPoi.getName();
		if (StringUtil.isBlank(name)) {
			name = myPoi.getLoc();
		}
		if (StringUtil.isBlank(name)) {
			name = getResources().getString(R.string.neighborhood);
		}
		title_name.setText(name);
		title_name.setOnClickListener(this);

		// 右侧
		work.setVisibility(View.VISIBLE);
		// Default place: the work button offers "collect" unless this position is already a
		// favorite. Any other place: it opens the group list.
		if (isDefault) {
			// 现在位置是否收藏？
			if (PoiService.getInstance().hasFavorite(F.user.getLongitude(),
					F.user.getLatitude())) {
				work.setVisibility(View.INVISIBLE);
			} else {// 位置未收藏
				work.setVisibility(View.VISIBLE);
				work.setText(R.string.collect);
				// 如果没有显示过引导！
				if (!GuideUtil.isShowGuide(GuideUtil.Guide.POI_DEFAULT)) {
					Intent intent = new Intent(this, PoiGuide.class);
					intent.putExtra("guiDe", GuideUtil.Guide.POI_DEFAULT.name);
					startActivity(intent);
				}
			}
		} else {// 扎堆
			work.setVisibility(View.VISIBLE);
			work.setText(R.string.together);
			// 如果没有显示过引导！
			if (!GuideUtil.isShowGuide(GuideUtil.Guide.POI)) {
				Intent intent = new Intent(this, PoiGuide.class);
				intent.putExtra("guiDe", GuideUtil.Guide.POI.name);
				startActivity(intent);
			}
		}
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// 刷新消息通知
		receiver = new ContentFragmentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.send_msg_contentfragment");
		registerReceiver(receiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("android.intent.action.location_underway");
		registerReceiver(receiver, filter1);
		isRegisterBroadcast = true;

		// No message is pending a return from a detail screen yet.
		mid = 0;
		position = 0;

		// 下拉加载适配器
		list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view,
				null);
		foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
		foot_img = (ImageView) list_foot_view.findViewById(R.id.foot_img);
		foot_layout = list_foot_view.findViewById(R.id.foot_layout);
		foot_view.setOnClickListener(this);
		foot_layout.setOnClickListener(this);

		adapter = new MessageAdapterNew(this, myPoi);
		weibo_list.getRefreshableView().setAdapter(adapter);

		// 设置下拉刷新
		weibo_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				foot_view.setText(R.string.load_more);
				foot_view.setOnClickListener(ContentActivity.this);
				load(MC.NEW.type);
			}
		});
		// 滑动时底部
		if (!isHot) {
			onScrollFooterReresh();
		}

		showDailog();

		work.setOnClickListener(this);

		// Sending stays disabled until location succeeds; the receiver enables or disables it
		// later.
		if (F.ISLOCATION_SUCCEED) {
			btn_send_load.setVisibility(View.INVISIBLE);
			btn_send_msg.setImageResource(R.drawable.btn_msg_selector);
			btn_send_msg.setOnClickListener(this);
		} else {
			btn_send_msg.setImageResource(R.drawable.btn_msg_inoperable);
			btn_send_msg.setOnClickListener(null);
		}
		
		// The default place loads only once location is known; otherwise isDefauleLocation defers
		// the load to the location broadcast.
		if (myPoi.getType() == PoiType.DEFAULT.type) { // 当前位置
			isDefauleLocation = true;
			if(F.ISLOCATION_SUCCEED){
					isDefauleLocation = false;
					load(MC.NEW.type);
			}
		} else {
			// For other places the stored needSYN flag decides between local data and the server.
			load(myPoi.getNeedSYN());
		}
		// 更新数据来源未最新
		myPoi.setNeedSYN(MC.NO_NEW.type);
		new PoiDao().setNeedSYNPoi(myPoi.getId());
		F.pois = PoiService.getInstance().queryAll(F.user.getUid());
		POIUtil.menuRebuildPoi(F.pois);
		Intent intent = new Intent("android.intent.action.poi_recent");
		sendBroadcast(intent);

		Intent iten = new Intent("android.intent.action.poi_main");
		sendBroadcast(iten);
	}
	
	@Override
	public void onDestroy() {
		// Lets a later onResume register fresh receivers should this instance be reused.
		isRegisterBroadcast = false;
		// 未登录时 onCreate 直接结束，接收器从未注册
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		BaseActivity.unregisterReceiver(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Registration happens here only when the flag is false, which the shown code sets only in
		// onDestroy.
		if (!isRegisterBroadcast) {
			isRegisterBroadcast = true;
			BaseActivity.registerReceiver(this);
			receiver = new ContentFragmentReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.send_msg_contentfragment");
			registerReceiver(receiver, filter);
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("android.intent.action.location_underway");
			registerReceiver(receiver, filter1);
		}
		// Refreshes the message opened earlier; e.g. mid 42 at position 3 gets its comments copied
		// from the database row and the list scrolls to row 4, one past the adapter index.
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
			weibo_list.getRefreshableView().smoothScrollToPosition(position + 1);
			mid = 0;
			position = 0;
		}
		// Every resume marks the place as recently used and rebroadcasts the place lists.
		new PoiDao().setNeedSYNPoi(myPoi.getId());
		F.pois = PoiService.getInstance().queryAll(F.user.getUid());
		POIUtil.menuRebuildPoi(F.pois);
		Intent intent = new Intent("android.intent.action.poi_recent");
		sendBroadcast(intent);

		Intent iten = new Intent("android.intent.action.poi_main");
		sendBroadcast(iten);
		super.onResume();
	}

	/**
	 * 界面返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// 是否关闭页面
		boolean isClose = data.getBooleanExtra("close", false);
		MessageDo msg = (MessageDo) data.getSerializableExtra("msg");

		// 是否打开回复
		boolean act = data.getBooleanExtra("act", false);
		switch (resultCode) {
		// 视频
		case 13:
			TCAgent.onEvent(this, "SEND_VIDEO");
			VideoDo video = (VideoDo) data.getSerializableExtra("video");
			onVideoResult(isClose, msg, video, act);
			break;
		// 汉字
		case 11:
			TCAgent.onEvent(this, "SEND_CHARACTER");
			onOtherResult(isClose, msg, act);
			break;
		// 图片
		case 12:
			TCAgent.onEvent(this, "SEND_PHOTO");
			onOtherResult(isClose, msg, act);
			break;
		// 语音
		case 14:
			TCAgent.onEvent(this, "SEND_VOICE");
			onVoice(isClose, msg, act);
			break;
		}
	}

	/**
	 * 视频
	 * 
	 * @param isClose
	 * @param msg
	 * @param video
	 */
	private void onVideoResult(boolean isClose, MessageDo msg, VideoDo video,
			boolean act) {
		if (!isClose) {
			// 上传视频文件
			// 上传后马上提示，并有发送进度！
			new HttpMultipartPost(this, new VideoHandler(Looper.myLooper(),
					this, act), video, msg, myPoi).execute();
			uploadingVideo();
		}

	}

	/**
	 * 其他
	 */
	private void onOtherResult(boolean isClose, MessageDo msg, boolean act) {
		if (!isClose) {

			long _id = MessageService.getInstance().insert(msg, myPoi.getId());
			msg.set_id(_id);
			message = msg;
			adapter.addData(msg);
			ThreadUtil.execute(new SendRichTextRun(handler, msg));
		}
	}

	/**
	 * 语音
	 * 
	 * @param isClose
	 * @param msg
	 * @param act
	 */
	private void onVoice(boolean isClose, MessageDo msg, boolean act) {
		if (!isClose) {
			message = msg;
			adapter.addData(msg);
		}
	}

	/**
	 * Handler 实现接口
	 */

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) { // 该方法是运行在ui主线程中的
			if (foot_img != null) {
				foot_img.clearAnimation();
			}
			switch (msg.what) {
			// 发送成功
			case 1:
				msg_mind_animation(getResources().getString(R.string.send_succeed));
				break;
			// 发送失败
			case 2:
				msg_mind_animation(getResources().getString(R.string.send_loser));
				break;
			case 3:
				if (adapter != null) {
					MessageDo mesDo = (MessageDo) msg.obj;
					adapter.addData(mesDo);
				}
				int fp = ((ListView) weibo_list.getRefreshableView())
						.getFirstVisiblePosition();
				// Shows the new-message banner only when the user is scrolled down, e.g. first
				// visible row 5; the scroll listener hides it again once the first visible row is
				// 0 or 1.
				if (fp > 1 ) {
					AnimationUtil.new_msg_mind_ani(new_msg_mind_layout);
				}
				break;
			// 新信息？
			case 4:
				MessageDo message = (MessageDo) msg.obj;
				adapter.addData(message);
				break;
			case 39:
				mind_msg_str = getResources().getString(R.string.add_poi_loser);
				msg_mind_animation(mind_msg_str);
				break;
			case 40:
				addPoiTip();
				break;
			}
		}

	};

	/**
	 * The place is now a favorite, so the collect button is hidden; 200 ms later recency is
	 * updated and the recent-place list rebroadcast.
	 */
	private void addPoiTip() {
		msg_mind_animation(getResources().getString(R.string.add_poi_succeed));
		adapter.notifyDataSetChanged();
		work.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 添加到最近位置
				new PoiDao().setNeedSYNPoi(myPoi.getId());
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				POIUtil.menuRebuildPoi(F.pois);
				Intent intent = new Intent("android.intent.action.poi_recent");
				sendBroadcast(intent);
			}
		}, 200);

	}

	/**
	 * 正在上传视频
	 */
	public void uploadingVideo() {
		// Resets the bar so each upload starts at 0.
		uploading_layout.setVisibility(View.VISIBLE);
		uploading_seekBar.setProgress(0);
	}

	// 取消上传
	public void closeUploadingVideo() {
		uploading_layout.setVisibility(View.GONE);
	}

	// 进度
	public void updatePlan(int plan) {
		uploading_seekBar.setProgress(plan);
	}

	/**
	 * Called when the upload finishes: hides the progress bar and adds the message, remembering it
	 * for receipt matching.
	 */
	public void updateVideo(MessageDo msg, boolean act) {
		message = msg;
		closeUploadingVideo();
		adapter.addData(msg);
	}

	/**
	 * socket返回 TransMessageReceive chatDo; SocketMessageDo mesDIo;
	 * MessageReceive message;
	 */
	@Override
	public void receiveMessage(Object obj) {
		if (obj != null) {
			// 回执更新消息
			if (obj instanceof TransMessageReceive) {
				TransMessageReceive receiver = (TransMessageReceive) obj;
				// Only the most recently sent message can be matched; on a match its ctime is
				// taken from the receipt and saved.
				if (message != null) {
					if (message.get_id() == receiver.getId()) {
						handler.sendEmptyMessage(1);
						message.setCtime(receiver.getCtime());
						MessageService.getInstance().update(message,
								myPoi.getId());
					}
				}
			}
			// 广播消息
			else if (obj instanceof SocketMessageDo) {
				// 更新消息
				SocketMessageDo new_msg = (SocketMessageDo) obj;
				// Looks up the pushed message in the local store by place id and mid; it is shown
				// only if a row is found.
				MessageDo my_msg = MessageService.getInstance().queryById(
						myPoi.getId(), new_msg.getMid());
				myPoi.setNeedSYN(MC.NO_NEW.type);
				// 更新最近时间
				new PoiDao().setNeedSYNPoi(myPoi.getId());
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				POIUtil.menuRebuildPoi(F.pois);
				Intent intent = new Intent("android.intent.action.poi_recent");
				sendBroadcast(intent);

				Intent iten = new Intent("android.intent.action.poi_main");
				sendBroadcast(iten);
				if (my_msg != null) {
					Message ms = Message.obtain();
					ms.what = 3;
					ms.obj = my_msg;
					handler.sendMessage(ms);
				}
			}
			// 单聊
			else if (obj instanceof ChatDo) {

			}
		}

	}

	/**
	 * 发送信息类型
	 * 
	 */
	private class ComposerLauncher implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			startComposerButtonClickedAnimations(view);
		}
	}

	/**
	 * 发送信息类型
	 * 
	 * 
	 */
	private void startComposerButtonClickedAnimations(View clickedView) {
		areButtonsShowing = false;

		Animation growOut = new ComposerButtonGrowAnimationOut(300);

		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			View button = composerButtonsWrapper.getChildAt(i);
			if (button.getId() != clickedView.getId()) {
				Animation shrinkOut = new ComposerButtonShrinkAnimationOut(300);
				shrinkOut.setInterpolator(new AnticipateInterpolator(2.0f));
				button.startAnimation(shrinkOut);
			} else {
				button.startAnimation(growOut);

				int id = clickedView.getId();
				if (id == R.id.fun_character) {
					showSendMsgDialog(11);
				} else if (id == R.id.fun_photo) {
					showSendMsgDialog(12);
				} else if (id == R.id.fun_video) {
					showSendMsgDialog(13);
				} else if (id == R.id.fun_voice) {
					showSendVoide(14);
				}
			}
		}

	}

	/**
	 * Without a successful location fix nothing opens.
	 */
	public void showSendMsgDialog(int key) {
		// 定位成功时打开发送界面
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(this, TextMsgDialog.class);
			it.putExtra("poi", myPoi);
			it.putExtra("key", key);
			startActivityForResult(it, key);
		}
	}

	public void showSendVoide(int key) {
		// 定位成功时打开发送界面
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(this, VoiceActivity.class);
			it.putExtra("poi", myPoi);
			it.putExtra("key", key);
			startActivityForResult(it, key);
		}
	}

	/**
	 * 消息列表滑动时底部显示信息
	 */
	private void onScrollFooterReresh() {
		weibo_list.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any scroll closes an open fan; the send button fades out while dragging
						// and back in when idle.
						if (areButtonsShowing) {
							toggleComposerButtons();
						}
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							AnimationUtil.btn_fade_in_ani(btn_send_msg);
							break;
						case SCROLL_STATE_TOUCH_SCROLL:
							AnimationUtil.btn_fade_out_ani(btn_send_msg);
							break;
						}
						if (new_msg_mind_layout.getVisibility() == View.VISIBLE) {
							int first = ((ListView) weibo_list
									.getRefreshableView())
									.getFirstVisiblePosition();
							if (first <= 1) {
								new_msg_mind_layout.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// At the last row with more than 4 messages loaded, the send button is
						// hidden; away from the bottom it reappears.
						if (firstVisibleItem + visibleItemCount == totalItemCount) {
							if (dataMessage != null && dataMessage.size() > 4) {
								btn_send_msg.setVisibility(View.GONE);
							} else {
								btn_send_msg.setVisibility(View.VISIBLE);
							}
						} else {
							if (btn_send_msg.getVisibility() == View.GONE) {
								btn_send_msg.setVisibility(View.VISIBLE);
							}
						}
					}
				});

	}

	/**
	 * Direction IN opens the fan when closed, OUT closes it when open, then the flag flips.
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

	/**
	 * 消息通知
	 */
	private class ContentFragmentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("android.intent.action.send_msg_contentfragment")) {
					boolean isLocation = intent.getBooleanExtra("isLocation",
							false);
					if ("android.intent.action.send_msg_contentfragment"
							.equals(action)) {
						if (isLocation) {
							activityHandler.post(new Runnable() {
								public void run() {
									btn_send_load.clearAnimation();
									btn_send_load.setVisibility(View.INVISIBLE);
									btn_send_msg.setOnClickListener(ContentActivity.this);
									btn_send_msg.setImageResource(R.drawable.btn_msg_selector);
									if (isDefault && PoiService.getInstance().hasFavorite(
											F.user.getLongitude(),
											F.user.getLatitude())) {
										work.setVisibility(View.INVISIBLE);
									} else if (isDefault) {
										work.setVisibility(View.VISIBLE);
										work.setText(R.string.collect);
									}
									work.setOnClickListener(ContentActivity.this);

									// isDefauleLocation is cleared before load, so a repeated
									// broadcast does not load again.
									if (myPoi.getType() == PoiType.DEFAULT.type) { // 当前位置
										if(isDefauleLocation){
											isDefauleLocation = false;
											load(MC.NEW.type);
										}
									} 
								}
							});
						} else {
							activityHandler.post(new Runnable() {
								public void run() {
									if (areButtonsShowing) {
										toggleComposerButtons();
									}
									btn_send_msg.setImageResource(R.drawable.btn_msg_inoperable);
									btn_send_msg.setOnClickListener(null);
								}
							});

						}
					}
				} else if (action
						.equals("android.intent.action.location_underway")) {
					activityHandler.post(new Runnable() {
						public void run() {
							if (areButtonsShowing) {
								toggleComposerButtons();
							}
							if (loadAnimation == null) {
								loadAnimation = AnimationUtils.loadAnimation(
										ContentActivity.this, R.anim.rotate);
								loadAnimation
										.setInterpolator(new LinearInterpolator());
							}
							btn_send_load.startAnimation(loadAnimation);
							btn_send_load.setVisibility(View.VISIBLE);
							btn_send_msg
									.setImageResource(R.drawable.btn_msg_inoperable);
							btn_send_msg.setOnClickListener(null);
						}
					});
				}
			}

		}
	}

	/**
	 * An empty page marks history as finished and disables footer taps. Otherwise the page is
	 * appended and stored; fewer than 5 rows means the last page, so the footer is removed, e.g. 3
	 * rows. With 5 or more it is removed and re-added so exactly one stays at the end.
	 */
	public void setHistory(List<MessageDo> hisMsgs) {
		isLoadingHisData = false;
		if (hisMsgs == null || hisMsgs.isEmpty()) {
			foot_view.setText(R.string.load_accomplish);
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
		} else {
			if (dataMessage == null) {
				dataMessage = hisMsgs;
			} else {
				dataMessage.addAll(hisMsgs);
			}
			MessageService.getInstance().insertAll(hisMsgs, myPoi.getId());
			int list = hisMsgs.size();
			if (list < 5) {
				foot_view.setOnClickListener(null);
				foot_layout.setOnClickListener(null);
				weibo_list.getRefreshableView().removeFooterView(list_foot_view);
			} else {
				weibo_list.getRefreshableView().removeFooterView(list_foot_view);
				weibo_list.getRefreshableView().addFooterView(list_foot_view);
			}
			adapter.notifyDataSetChanged();
			foot_view.setText(R.string.list_foot_view);
			onScrollFooterReresh();
		}

	}

	/**
	 * Replaces the feed with a fresh page: the empty background depends on either list, HOT places
	 * record the load time, and non-empty pages are stored and the place marked synced.
	 * setSelection(1) moves to the first row after the top one, and the footer follows the same
	 * 5-row rule as setHistory. An empty page removes the footer.
	 */
	public void setRefresh(List<MessageDo> msgs) {
		loadingDismiss();
		if ((dataMessage != null && dataMessage.size() >= 1)
				|| (msgs != null && msgs.size() >= 1)) {
			bg_img_layout.setVisibility(View.GONE);
		} else {
			bg_img_layout.setVisibility(View.VISIBLE);
		}
		if(myPoi.getType()==PoiType.HOT.type){
			PropertiesUtil.getInstance().setLong(myPoi.getId()+HOS_LOAD_TIMESTRING, System.currentTimeMillis());
		}
		if (weibo_list.isRefreshing()) {
			weibo_list.onRefreshComplete();
		}
		if (msgs != null && msgs.size() > 0) {
			///边刷边存
			MessageService.getInstance().insertAll(msgs, myPoi.getId());
			myPoi.setNeedSYN(MC.NO_NEW.type);
			// 更新最近时间
			new PoiDao().setNeedSYNPoi(myPoi.getId());
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
			POIUtil.menuRebuildPoi(F.pois);
			Intent intent = new Intent("android.intent.action.poi_recent");
			sendBroadcast(intent);

			Intent iten = new Intent("android.intent.action.poi_main");
			sendBroadcast(iten);

			dataMessage = msgs;
			adapter.setData(msgs);
			if (msgs.size() > 0) {
				weibo_list.getRefreshableView().setSelection(1);
			}
			adapter.notifyDataSetChanged();
			int list = msgs.size();
			if (list < 5) {
				foot_view.setOnClickListener(null);
				foot_layout.setOnClickListener(null);
				weibo_list.getRefreshableView().removeFooterView(list_foot_view);
			} else {
				weibo_list.getRefreshableView().removeFooterView(list_foot_view);
				weibo_list.getRefreshableView().addFooterView(list_foot_view);
			}
		} else {
			foot_view.setText(R.string.load_accomplish);
			foot_view.setOnClickListener(null);
			foot_layout.setOnClickListener(null);
			weibo_list.getRefreshableView().removeFooterView(list_foot_view);
		}
	}

	/** 装载信息 启动线程更新 */
	private void load(int needSyn) {
		if (needSyn == MC.NO_NEW.type) {
			List<MessageDo> msgs = MessageService.getInstance().queryPidAll(
					myPoi.getId());
			if (msgs == null || msgs.size() == 0) {
				ThreadUtil.execute(new ContentRun(new ContentHandler(
						Looper.myLooper(), this), myPoi, isHot));
			} else {
				setRefresh(msgs);
			}
		} else {
			// 服务端
			ThreadUtil.execute(new ContentRun(new ContentHandler(Looper
					.myLooper(), this), myPoi, isHot));
		}
	}

	/**
	 * The dialog is built once and reused; its buttons route to onClick.
	 */
	public void showReportDialog() {
		if (reportDialog == null) {
			reportDialog = new Dialog(this, R.style.MyDialog);
			reportDialog.setContentView(R.layout.report_dialog);
			DialogUtil.dialogAutoWidth(reportDialog);
			TextView btn_report = (TextView) reportDialog
					.findViewById(R.id.btn_report);
			btn_report.setOnClickListener(this);

			Button btn_close_report = (Button) reportDialog
					.findViewById(R.id.btn_close_report);
			btn_close_report.setOnClickListener(this);
		}

		reportDialog.show();
	}

	private ImageView foot_img;

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread.
	 */
	public void msg_mind_animation(final String msg) {
		new Handler().post(new Runnable() {
			public void run() {
				AnimationUtil.main_msg_mind_appear(msg_mind_layout,
						msg_mind_text, msg);
			}
		});

	}

	private AddPoiEditDialog editDialog;

	/**
	 * Dispatches taps on the title, back, work, send button, report close, new-message banner and
	 * footer.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.title_name) {
			weibo_list.getRefreshableView().smoothScrollToPosition(0);
			return;
		} else if (vid == R.id.back) {
			finish();
			return;
		} else if (vid == R.id.work) {
			// Favoriting needs both the geocoded name and MapUtil.LOCATION_NAME; without them the
			// name dialog opens instead. A new NEARBY place with range 1000 is sent through
			// AddPoiRunnable, whose result arrives as handler code 39 or 40, and zero coordinates
			// skip the request.
			if (isDefault) {
				boolean tag = PoiService.getInstance().hasFavorite(
						F.user.getLongitude(), F.user.getLatitude());
				if (tag) {
					msg_mind_animation(getResources().getString(
							R.string.collect_poi));
				} else {
					TCAgent.onEvent(this, "点击 收藏进行收藏");
					if (StringUtil.isNotBlank(name)
							&& StringUtil.isNotBlank(MapUtil.LOCATION_NAME)) {

						PoiDo bc = new PoiDo();
						bc.setUid(F.user.getUid());
						bc.setLongitude(String.valueOf(F.user.getLongitude()));
						bc.setLatitude(String.valueOf(F.user.getLatitude()));
						bc.setName(name);
						bc.setLoc(MapUtil.LOCATION_NAME);
						bc.setType(PoiType.NEARBY.type);
						bc.setCtime(System.currentTimeMillis());
						bc.setRange(1000);
						bc.setNeedSYN(MC.NO_NEW.type);
						if (bc.getLatitudeTodouble() != 0
								&& bc.getLongitudeToDouble() != 0) {
							ThreadUtil.execute(new AddPoiRunnable(F.user
									.getUid(), F.user.getSkey(), bc, handler));
						}

					} else {
						editDialog.showTips(this);
					}
				}

			} else {
				TCAgent.onEvent(this, "点击扎堆进入扎堆列表");
				Intent intent = new Intent(this, TogetherActivity.class);
				intent.putExtra("poi", myPoi);
				startActivity(intent);
			}
		} else if (vid == R.id.btn_send_msg) {
			// 僵尸状态不参与
			if (btn_send_msg.getAlpha() == 1) {
				toggleComposerButtons();
			}
		} else if (vid == R.id.btn_close_report) {
			if (areButtonsShowing) {
				toggleComposerButtons();
			}
			if (reportDialog != null) {
				reportDialog.dismiss();
			}
		}
		// 跳转到新的信息
		else if (vid == R.id.new_msg_mind_layout) {
			if (areButtonsShowing) {
				toggleComposerButtons();
			}
			new_msg_mind_layout.setVisibility(View.GONE);
			weibo_list.getRefreshableView().smoothScrollToPosition(0);
		} else if (vid == R.id.foot_layout || vid == R.id.foot_view) {
			if (areButtonsShowing) {
				toggleComposerButtons();
			}
			// Older messages are fetched before the oldest shown message's timestamp;
			// F.MESSAGE_DESC picks ctime or utime, and any other value leaves 0.
			foot_view.setText(R.string.default_dailog);
			if (!isLoadingHisData) {
				isLoadingHisData = true;
				long oldTime = 0;
				MessageDo msg = adapter.getOldMes();
				if (F.MESSAGE_DESC == "ctime" || F.MESSAGE_DESC.equals("ctime")) {
					oldTime = msg.getCtime();
				} else if (F.MESSAGE_DESC == "utime"
						|| F.MESSAGE_DESC.equals("utime")) {
					oldTime = msg.getUtime();
				}
				ThreadUtil.execute(new ContentHistoryRun(
						new ContentHistoryHandler(Looper.myLooper(), this),
						myPoi, oldTime, isHot));
			}
		}
	}

	@Override
	public void dialogEdit(String name) {
		if (StringUtil.isNotBlank(name)) {

			PoiDo bc = new PoiDo();
			bc.setUid(F.user.getUid());
			bc.setLongitude(String.valueOf(F.user.getLongitude()));
			bc.setLatitude(String.valueOf(F.user.getLatitude()));
			bc.setName(name);
			bc.setLoc("");
			bc.setType(PoiType.NEARBY.type);
			bc.setCtime(System.currentTimeMillis());
			bc.setRange(1000);
			bc.setNeedSYN(MC.NO_NEW.type);
			if (bc.getLatitudeTodouble() != 0 && bc.getLongitudeToDouble() != 0) {
				ThreadUtil.execute(new AddPoiRunnable(F.user.getUid(), F.user
						.getSkey(), bc, handler));
			}
		}
	}

	/**
	 * Formatted address from the latest reverse geocode; null until the first callback.
	 */
	String name;

	@Override
	public void onRegeocodeSearched(RegeocodeAddressDo addRess) {
		name = addRess.getFormatAddress();
		if (myPoi != null && myPoi.getId() > 0) {
			myPoi.setLoc(name);
			new PoiDao().update(myPoi);
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
			POIUtil.menuRebuildPoi(F.pois);
			Intent intent = new Intent("android.intent.action.poi_recent");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onGeocodeSearched(List<GeocodeAddressDo> addDo) {
	}

}
