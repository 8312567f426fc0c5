package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.VideoHandler;
import cn.com.tx.mc.android.activity.impl.PoiDialogEdit;
import cn.com.tx.mc.android.activity.runnable.AddPoiRunnable;
import cn.com.tx.mc.android.activity.runnable.SendRichTextRun;
import cn.com.tx.mc.android.activity.upgrade.UpdateDialog;
import cn.com.tx.mc.android.activity.widget.dialog.AddPoiEditDialog;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonAnimation;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonGrowAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonShrinkAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.InOutAnimation;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.dao.domain.SocketMessageDo;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.GroupNotifyDo;
import cn.com.tx.mc.android.service.domain.GroupNotifyOp;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.socket.domain.TransChatReceive;
import cn.com.tx.mc.android.socket.domain.TransGroupChatReceive;
import cn.com.tx.mc.android.utils.AnimationUtil;
import cn.com.tx.mc.android.utils.CompetenceUtil;
import cn.com.tx.mc.android.utils.POIUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.upload.HttpMultipartPost;

import com.amap.api.maps2d.MapView;
import com.tendcloud.tenddata.TCAgent;

public class MainActivity extends BaseActivity implements OnClickListener,
		OnTabChangeListener, PoiDialogEdit {

	public ComposerLauncher listener;
	public static final String NEW_REGISTER = "newReg";
	private Handler handler;
	private View title_layout;
	private TextView title_name;
	private TextView msg_mind_text = null;
	private View msg_mind_layout = null;
	private LinearLayout new_msg_mind_layout = null;
	private TextView work;
	private AddPoiEditDialog editDialog;
	private MediaPlayer mediaPlayer;
	private View location_layout;
	private ImageView location;
	private TextView reposition;
	private TextView location_tip;
	private boolean isReposition = false;
	private MapView mapView;

	private MainReceiver receiver = null;

	private View uploading_layout;
	private SeekBar uploading_seekBar;

	private ViewGroup composerButtonsWrapper;
	private boolean areButtonsShowing;
	private View main_send;

	private Animation refreshAnimation;

	// =============字符常量
	private static final String TAB_TAG_INDEX = "tabIndex"; // 推荐
	private static final String TAB_TAG_LOCATION = "tabLocation";// 位置
	private static final String TAB_TAG_FOUND = "tabFound";// 发现
	private static final String TAB_TAG_NEWS = "tabNews";// 消息
	private static final String TAB_TAG_PERSONAL = "tabPersonal";// 个人中心
	private TextView tab_text1, tab_text2, tab_text3, tab_text4, tab_text5;// 菜单---文字
	private ImageView tab_img1, tab_img2, tab_img3, tab_img4, tab_img5;// 菜单--图片
	private TextView tab_news1, tab_news2, tab_news3, tab_news4, tab_news5;// 菜单---红色提醒圆圈---消息数
	private ImageView new_num1, new_num2, new_num3, new_num4, new_num5;// 菜单---红色提醒圆圈
	private TabHost tabHost;
	// ------------

	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				msg_mind_animation(getResources().getString(R.string.text_send));
				break;
			case 2:
				msg_mind_animation(getResources().getString(
						R.string.text_send_error));
				break;
			case 39:
				msg_mind_animation(getResources().getString(
						R.string.add_poi_loser));
				break;
			case 40:
				addPoiTip();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mapView = new MapView(this);
		mapView.onCreate(savedInstanceState);
		if (CompetenceUtil.isOPen(this)) {
			Log.i("GPS is Open", "====GPS 和网络  都可以定位");
		} else {
			Log.i("GPS is Open", "========GPS 没有打开");
			CompetenceUtil.openGPS(this);
		}
		MapUtil.lbs = new LbsLocation(mapView, this);
		if (MapUtil.lbs != null) {
			MapUtil.lbs.againLocation();
		}
		initView();
		initData();
		initOther();

	}

	protected void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this.getLocalActivityManager());
		tabHost.getTabWidget().setStripEnabled(false);

		msg_mind_text = (TextView) findViewById(R.id.msg_mind_text);
		msg_mind_layout = findViewById(R.id.msg_mind_layout);
		new_msg_mind_layout = (LinearLayout) findViewById(R.id.new_msg_mind_layout);
		msg_tip = (TextView) findViewById(R.id.msg_tip);
		uploading_layout = findViewById(R.id.uploading_layout);
		uploading_seekBar = (SeekBar) findViewById(R.id.uploading_seekBar);

		location_layout = findViewById(R.id.location_layout);
		location = (ImageView) findViewById(R.id.location);
		reposition = (TextView) findViewById(R.id.reposition);
		location_tip = (TextView) findViewById(R.id.location_tip);

		title_name = (TextView) findViewById(cn.com.tx.android.R.id.title_name);
		work = (TextView) findViewById(R.id.right_button);
		title_layout = findViewById(cn.com.tx.android.R.id.title_layout);

		main_send = findViewById(R.id.main_send);
		composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
		editDialog = new AddPoiEditDialog(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		main_send.setVisibility(View.GONE);

		handler = new Handler();
		tabHost.setOnTabChangedListener(this);
		updateTab(false);
		location.setImageResource(cn.com.tx.android.R.drawable.loading_01);
		location_layout.setVisibility(View.GONE);
		refreshAnimation = AnimationUtils.loadAnimation(this,
				R.anim.photoshot_progress);
		refreshAnimation.setDuration(666);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		if (receiver == null) {
			// 动态注册接收服务代码
			receiver = new MainReceiver();
			IntentFilter receiverFilter = new IntentFilter(
					"android.intent.action.poi_syn_receiver");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter(
					"android.intent.action.send_msg_contentfragment");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.news_msg");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.poi_main");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.send_msg");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.recent_send");
			this.registerReceiver(receiver, receiverFilter);
		}
		Intent it = new Intent("android.intent.action.poi_recent");
		this.sendBroadcast(it);
		it = new Intent("android.intent.action.poi_main");
		this.sendBroadcast(it);
		it = new Intent("android.intent.action.news_msg");
		this.sendBroadcast(it);
		// -------------------------发送布局初始化绑定
		listener = new ComposerLauncher();
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(listener);
		}
		main_send.setOnClickListener(this);
	}

	protected void onResume() {
		mapView.onResume();
		if (!F.ISLOCATION_SUCCEED) {
			if (MapUtil.lbs != null && mapView != null) {
				MapUtil.lbs.againLocation();
			}

		}
		Activity currentActivity = this.getLocalActivityManager()
				.getCurrentActivity();
		if (currentActivity instanceof OnTabResumeListener) {
			OnTabResumeListener listener = (OnTabResumeListener) currentActivity;
			listener.onTabResume();
		}
		super.onResume();
		if (receiver == null) {
			// 动态注册接收服务代码
			receiver = new MainReceiver();
			IntentFilter receiverFilter = new IntentFilter(
					"android.intent.action.poi_syn_receiver");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter(
					"android.intent.action.send_msg_contentfragment");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.news_msg");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.poi_main");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.send_msg");
			this.registerReceiver(receiver, receiverFilter);

			receiverFilter = new IntentFilter("android.intent.action.recent_send");
			this.registerReceiver(receiver, receiverFilter);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		receiver = null;
		Activity currentActivity = this.getLocalActivityManager()
				.getCurrentActivity();
		if (currentActivity instanceof OnDestroyListener) {
			OnDestroyListener listener = (OnDestroyListener) currentActivity;
			listener.onTabDestroy();
		}
	}

	private void updateTab(boolean isDou) {
		Intent it = null;
		View indexView = LayoutInflater.from(this).inflate(R.layout.main_tab, null);
		tab_text5 = (TextView) indexView.findViewById(R.id.tab_text);
		tab_img5 = (ImageView) indexView.findViewById(R.id.tab_img);
		tab_news5 = (TextView) indexView.findViewById(R.id.tab_img_new);
		new_num5 = (ImageView) indexView.findViewById(R.id.new_num1);
		new_num5.setVisibility(View.GONE);
		tab_text5.setText(R.string.recommendation);
		tab_img5.setImageResource(R.drawable.tab_index);
		tab_news5.setVisibility(View.GONE);

		View locationView = LayoutInflater.from(this).inflate(R.layout.main_tab, null);
		tab_text1 = (TextView) locationView.findViewById(R.id.tab_text);
		tab_img1 = (ImageView) locationView.findViewById(R.id.tab_img);
		tab_news1 = (TextView) locationView.findViewById(R.id.tab_img_new);
		new_num1 = (ImageView) locationView.findViewById(R.id.new_num1);
		new_num1.setVisibility(View.GONE);
		tab_text1.setText(R.string.favorite);
		tab_img1.setImageResource(R.drawable.tab_location);
		tab_news1.setVisibility(View.GONE);

		View foundView = LayoutInflater.from(this).inflate(R.layout.main_tab, null);
		tab_text2 = (TextView) foundView.findViewById(R.id.tab_text);
		tab_img2 = (ImageView) foundView.findViewById(R.id.tab_img);
		tab_news2 = (TextView) foundView.findViewById(R.id.tab_img_new);
		new_num2 = (ImageView) foundView.findViewById(R.id.new_num1);
		new_num2.setVisibility(View.GONE);
		tab_text2.setText(R.string.discovery);
		tab_img2.setImageResource(R.drawable.tab_found);
		tab_news2.setVisibility(View.GONE);

		View newsView = LayoutInflater.from(this).inflate(R.layout.main_tab, null);
		tab_text3 = (TextView) newsView.findViewById(R.id.tab_text);
		tab_img3 = (ImageView) newsView.findViewById(R.id.tab_img);
		tab_news3 = (TextView) newsView.findViewById(R.id.tab_img_new);
		new_num3 = (ImageView) newsView.findViewById(R.id.new_num1);
		new_num3.setVisibility(View.GONE);
		tab_text3.setText(R.string.news);
		tab_img3.setImageResource(R.drawable.tab_news);
		tab_news3.setVisibility(View.GONE);
		int nums = new ChatDao().getReadNum();
		if (nums > 0) {
			tab_news3.setVisibility(View.VISIBLE);
			tab_news3.setText(nums + "");

		} else {
			tab_news3.setVisibility(View.GONE);
		}

		View personalView = LayoutInflater.from(this).inflate(R.layout.main_tab, null);
		tab_text4 = (TextView) personalView.findViewById(R.id.tab_text);
		tab_img4 = (ImageView) personalView.findViewById(R.id.tab_img);
		tab_news4 = (TextView) personalView.findViewById(R.id.tab_img_new);
		new_num4 = (ImageView) personalView.findViewById(R.id.new_num1);
		new_num4.setVisibility(View.GONE);
		tab_text4.setText(R.string.personal);
		tab_img4.setImageResource(R.drawable.tab_personal);
		tab_news4.setVisibility(View.GONE);

		// ---------------------------------------------------

		it = new Intent(this, IndexActivity.class);
		TabSpec spec = tabHost.newTabSpec(TAB_TAG_INDEX);
		spec.setIndicator(indexView);
		spec.setContent(it);
		tabHost.addTab(spec);

		it = new Intent(this, PoiFeedsActivity.class);
		spec = tabHost.newTabSpec(TAB_TAG_LOCATION);
		spec.setIndicator(locationView);
		spec.setContent(it);
		tabHost.addTab(spec);

		it = new Intent(this, MapActivity.class);
		spec = tabHost.newTabSpec(TAB_TAG_FOUND).setIndicator(foundView)
				.setContent(it);
		tabHost.addTab(spec);

		it = new Intent(this, RecentTabActivity.class);
		it.putExtra("isShowTitle", false);
		spec = tabHost.newTabSpec(TAB_TAG_NEWS).setIndicator(newsView)
				.setContent(it);
		tabHost.addTab(spec);

		it = new Intent(this, PersonalCenterActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("isShowTitle", false);
		spec = tabHost.newTabSpec(TAB_TAG_PERSONAL).setIndicator(personalView)
				.setContent(it);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(2);
	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				BaseActivity mActivity = (BaseActivity) this
						.getLocalActivityManager().getCurrentActivity();
				mActivity.onLocalActivityManager();
				showTitle(i);
				((ImageView) view.findViewById(R.id.tab_img))
						.setImageLevel(2);
				((TextView) view.findViewById(R.id.tab_text))
						.setTextColor(Color.rgb(0x00, 0xaa, 0xff));
			} else {
				((TextView) view.findViewById(R.id.tab_text))
						.setTextColor(Color.rgb(0x5d, 0x5d, 0x5d));
				((ImageView) view.findViewById(R.id.tab_img))
						.setImageLevel(1);
			}

		}
	}

	private void showTitle(int currentTab) {
		work.setVisibility(View.GONE);
		switch (currentTab) {
		case 0:
			title_layout.setVisibility(View.VISIBLE);
			title_name.setVisibility(View.VISIBLE);
			title_name.setText(R.string.recommendation);
			main_send.setVisibility(View.GONE);
			work.setVisibility(View.VISIBLE);
			work.setText(R.string.favorite);
			work.setOnClickListener(favoriteOnclick());
			break;
		case 1:
			work.setVisibility(View.VISIBLE);
			work.setText(R.string.poi_name_btn);
			work.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(MainActivity.this, PoiActivity.class);
					it.putExtra("isShowTitle", true);
					startActivity(it);
				}
			});
			title_layout.setVisibility(View.VISIBLE);
			title_name.setVisibility(View.VISIBLE);
			title_name.setText(R.string.collect);
			main_send.setVisibility(View.GONE);
			break;
		case 2:
			title_layout.setVisibility(View.VISIBLE);
			title_name.setVisibility(View.VISIBLE);
			title_name.setText(R.string.discovery);
			main_send.setVisibility(View.GONE);
			break;
		case 3:
			title_layout.setVisibility(View.GONE);
			break;
		case 4:
			title_layout.setVisibility(View.VISIBLE);
			title_name.setVisibility(View.VISIBLE);
			title_name.setText(R.string.me);
			main_send.setVisibility(View.GONE);
			break;
		}
	}

	public void receiveMessage(Object msg) {
		if (msg instanceof ChatDo) {
			final ChatDo chat = (ChatDo) msg;
			if (F.user.getChatSync() < chat.getCtime()) {
				F.user.setChatSync(chat.getCtime());
				PropertiesUtil.getInstance().saveLocalUser();
			}
			ChatDao chatDao = new ChatDao();
			ChatDo chatdo = chatDao.getChat(chat.getFuid());
			if (chatdo != null) {
				chat.setNick(chatdo.getNick());
			}
			if(chat.getFuid()==1000){
				chat.setNick(getResources().getString(R.string.sys_nick));
			}
			long _id = chatDao.insertComment(chat);
			chat.set_id(_id);

			// 私信 通知
			Intent it = new Intent("android.intent.action.recent");
			this.sendBroadcast(it);
			it = new Intent("android.intent.action.news_msg");
			this.sendBroadcast(it);

			if (chat.getFuid() == 1000) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						new_msg_mind_layout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent it = new Intent(
												MainActivity.this,
												NotifyActivity.class);
										it.putExtra("fuid", chat.getFuid());
										startActivity(it);
									}
								});
						if (chat.getType() == MC.CHAT_CHAN.type) {
							showTipMsg(new_msg_mind_layout, msg_tip,
									R.string.interaction_tip);
						} else if (chat.getType() == MC.CHAT_COMMENT.type) {
							showTipMsg(new_msg_mind_layout, msg_tip,
									R.string.comment_tip);
						} else if (chat.getType() == MC.CHAT_GROUP.type) {
							if (chat != null) {
								GroupNotifyDo gnd = JsonUtil.Json2T(
										chat.getContent(), GroupNotifyDo.class);
								if (gnd != null) {
									if (gnd.getOp() == GroupNotifyOp.DISMISS.op) {
										showTipMsg(new_msg_mind_layout,
												msg_tip,
												R.string.together_dismiss_tip);
										new GroupMemberDao().del(gnd.getGid());
										new GroupDao().del(gnd.getGid());
										new GroupChatDao()
												.removeChatsByUid(gnd.getGid());
									} else if (gnd.getOp() == GroupNotifyOp.KICK.op) {
										showTipMsg(new_msg_mind_layout,
												msg_tip,
												R.string.together_kick_tip);
										new GroupMemberDao().del(gnd.getGid());
										new GroupDao().del(gnd.getGid());
										new GroupChatDao()
												.removeChatsByUid(gnd.getGid());
									} else if (gnd.getOp() == GroupNotifyOp.SHOW.op) {
										msg_mind_animation(gnd.getContent());
									}
								}
							}
						}
					}
				});
			} else {
				if (BaseActivity.getActivity(ChatActivity.class) == null) {
					handler.post(new Runnable() {

						public void run() {
							new_msg_mind_layout
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent it = new Intent(
													MainActivity.this,
													ChatActivity.class);
											it.putExtra("fuid", chat.getFuid());
											startActivity(it);
										}
									});
							showTipMsg(new_msg_mind_layout, msg_tip,
									R.string.letter_tip);
						}
					});
				}
			}
			openPlayer(R.raw.notice);

		} else if (msg instanceof TransChatReceive) {// 私信反馈信息状态
			TransChatReceive trc = (TransChatReceive) msg;
			ChatDo chatDo = new ChatDo();
			chatDo.setState(1L);
			chatDo.setCtime(trc.getCtime());
			chatDo.set_id(trc.getId());
			new ChatDao().setChatSended(chatDo);

		} else if (msg instanceof SocketMessageDo) { // 推送通知消息
			SocketMessageDo new_msg = (SocketMessageDo) msg;
			if (new_msg.get_id() == 0) {
				MessageService.getInstance().insertSocketMessage(new_msg);
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				POIUtil.menuRebuildPoi(F.pois);
				F.user.setSyncTime(new_msg.getCtime());
				PropertiesUtil.getInstance().saveLocalUser();
				Intent it = new Intent("android.intent.action.recent");
				this.sendBroadcast(it);
				it = new Intent("android.intent.action.poi_recent");
				this.sendBroadcast(it);
				it = new Intent("android.intent.action.poi_main");
				this.sendBroadcast(it);
				openPlayer(R.raw.msg);
			}

		} else if (msg instanceof TransGroupChatReceive) {// 群聊天目标服务器返回消息
			TransGroupChatReceive trc = (TransGroupChatReceive) msg;
			GroupChatDo chatDo = new GroupChatDo();
			chatDo.setState(1L);
			chatDo.setCtime(trc.getCtime());
			chatDo.set_id(trc.getId());
			chatDo.setRead(true);
			new GroupChatDao().setChatSended(chatDo);
			if (F.user.getGroupChatSync() < chatDo.getCtime()) {
				F.user.setGroupChatSync(chatDo.getCtime());
				PropertiesUtil.getInstance().saveLocalUser();
			}

		} else if (msg instanceof GroupChatDo) {// 群聊天通知
			final GroupChatDo chat = (GroupChatDo) msg;
			if (F.user.getGroupChatSync() < chat.getCtime()) {
				F.user.setGroupChatSync(chat.getCtime());
				PropertiesUtil.getInstance().saveLocalUser();
			}
			GroupChatDao chatDao = new GroupChatDao();
			long _id = chatDao.insert(chat);
			chat.set_id(_id);

			// 团聊--最近---通知
			Intent it = new Intent("android.intent.action.recent");
			this.sendBroadcast(it);
			it = new Intent("android.intent.action.news_msg");
			this.sendBroadcast(it);
			if (BaseActivity.getActivity(TogetherChatActivity.class) == null) {
				handler.post(new Runnable() {

					public void run() {
						new_msg_mind_layout
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent it = new Intent(
												MainActivity.this,
												TogetherChatActivity.class);
										it.putExtra("gid", chat.getGid());
										startActivity(it);
									}
								});
						showTipMsg(new_msg_mind_layout, msg_tip,
								R.string.letter_tip_group);
					}
				});
			}
			openPlayer(R.raw.notice);
		}
	}

	private void openPlayer(int rId) {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		mediaPlayer = MediaPlayer.create(this, rId);
		mediaPlayer.start();
	}

	private TextView msg_tip;

	public void showTipMsg(View view, TextView msg_tip, int rsid) {
		if (location_layout.getVisibility() == View.GONE) {
			AnimationUtil.chat_msg_mind_appear(view, msg_tip, rsid);
		}
	}

	public void showNewMsgTip() {
		new_msg_mind_layout.setVisibility(View.VISIBLE);
	}

	public void showNewMsgTip(String msg) {
		new_msg_mind_layout.setVisibility(View.VISIBLE);
	}

	public void msg_mind_animation(String msg) {
		AnimationUtil.main_msg_mind_appear(msg_mind_layout, msg_mind_text, msg);
	}

	public void uploadingVideo() {
		uploading_layout.setVisibility(View.VISIBLE);
		uploading_seekBar.setProgress(0);
	}

	public void closeUploadingVideo() {
		uploading_layout.setVisibility(View.GONE);
	}

	public void updatePlan(int plan) {
		uploading_seekBar.setProgress(plan);
	}

	public class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.send_msg_contentfragment")) {
				final boolean isLocation = intent.getBooleanExtra("isLocation",
						false);
				final String addr = intent.getStringExtra("addr");
				boolean show = false;
				if (location_layout.getVisibility() == View.GONE) {
					show = true;
				} else {
					show = false;
				}
				location.clearAnimation();
				if (show && !isLocation || !show && !isLocation) {
					location_layout.setVisibility(View.VISIBLE);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (CompetenceUtil.isAccessCoarseLocation()
									&& CompetenceUtil.isAccessCoarseLocation()) {
								if (!CompetenceUtil.isOPen(F.APPLICATION)) {
									showPromrt(
											getResources().getString(
													R.string.prompt),
											getResources().getString(
													R.string.open_gps_prompt));
									CompetenceUtil.openGPS(F.APPLICATION);
								}
							} else {
								showPromrt(
										getResources().getString(
												R.string.prompt),
										getResources().getString(
												R.string.location_open_competence));
							}
							location_tip.setText(R.string.location_error);
							location.clearAnimation();
							location.setVisibility(View.GONE);
							reposition.setVisibility(View.VISIBLE);
							reposition.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									isReposition = true;
									location_tip
											.setText(R.string.location_seek);
									location.setVisibility(View.VISIBLE);
									reposition.setVisibility(View.GONE);
									location.startAnimation(refreshAnimation);
									refreshAnimation.start();
									MapUtil.lbs.againLocation();
								}
							});
						}
					});
				}
				if (isReposition && isLocation) {
					isReposition = false;
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (StringUtil.isNotBlank(addr)) {
								location_tip.setText(getResources().getString(
										R.string.location_success)
										+ ":" + addr);
							} else {
								location_tip
										.setText(R.string.location_success);
							}
							location.clearAnimation();
							location.setVisibility(View.GONE);
							reposition.setVisibility(View.VISIBLE);
							reposition.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									isReposition = true;
									location_tip
											.setText(R.string.location_seek);
									location.setVisibility(View.VISIBLE);
									reposition.setVisibility(View.GONE);
									location.startAnimation(refreshAnimation);
									MapUtil.lbs.againLocation();
								}
							});
						}
					});
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isReposition) {
								location_layout.setVisibility(View.GONE);
							}
						}
					}, 3000);
				}
				return;
			} else if (intent.getAction().equals("android.intent.action.news_msg")) {
				int nums = new ChatDao().getReadNum();
				nums += new GroupChatDao().getReadNum();
				if (nums > 0) {
					tab_news3.setVisibility(View.VISIBLE);
					tab_news3.setText(nums + "");

				} else {
					tab_news3.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals("android.intent.action.poi_main")) {

				int nums = new PoiDao().queryNewsMsg();
				if (nums > 0) {
					new_num1.setVisibility(View.VISIBLE);

				} else {
					new_num1.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals("android.intent.action.send_msg")) {
				final int msg = intent.getIntExtra("msg", 0);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (msg > 0) {
							if (msg == MC.SEND_MSG.type) {
								msg_mind_animation(getResources().getString(
										R.string.text_send));
							}
							if (msg == MC.SEND_MSG_ERROR.type) {
								msg_mind_animation(getResources().getString(
										R.string.text_send_error));
							}
						}
					}
				});
			} else if (intent.getAction().equals("android.intent.action.recent_send")) {
				int key = intent.getIntExtra("key", 0);
				long _id = intent.getLongExtra("_id", -1);
				long citme = intent.getLongExtra("ctime",
						System.currentTimeMillis());
				if (key == MC.POST_CHAT.type) {
					ChatDo chatDo = new ChatDo();
					chatDo.setState(1L);
					chatDo.setCtime(citme);
					chatDo.set_id(_id);
					new ChatDao().setChatSended(chatDo);
				} else if (key == MC.POST_CHAT_GROUP.type) {
					// 发送群喊更新数据库
					GroupChatDo chatDo = new GroupChatDo();
					chatDo.setState(1L);
					chatDo.setCtime(citme);
					chatDo.set_id(_id);
					chatDo.setRead(true);
					new GroupChatDao().setChatSended(chatDo);
					if (F.user.getGroupChatSync() < chatDo.getCtime()) {
						F.user.setGroupChatSync(chatDo.getCtime());
						PropertiesUtil.getInstance().saveLocalUser();
					}
				}
			}
		}
	}

	private void initOther() {// 初始化检查版本更新弹窗
		UpdateDialog update = new UpdateDialog(this);
		update.showDialog(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isD = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showToggleButtonDialog(getResources().getString(R.string.exit_here),
					getResources().getString(R.string.exit_tip),
					getResources().getString(R.string.Exit),
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MainActivity.this.finish();
						}
					}, this);
			isD = true;
			break;
		}
		return isD;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			PoiDo bc = new PoiDo();
			bc.setLatitude(F.user.getLatitude() + "");
			bc.setLongitude(F.user.getLongitude() + "");
			bc.setId(0l);
			Intent it = new Intent(this, AddTogetherActivity.class);
			it.putExtra("poi", bc);
			startActivityForResult(it, 4);
			break;
		case R.id.composer_button_more:
			toggleComposerButtons();
			break;
		case R.id.main_send:
			toggleComposerButtons();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity currentActivity = this.getLocalActivityManager()
				.getCurrentActivity();
		if (currentActivity instanceof ontTabActivityResultListener) {
			ontTabActivityResultListener listener = (ontTabActivityResultListener) currentActivity;
			listener.ontTabActivityResult(requestCode, resultCode, data);
		}
		if (data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		boolean isClose = data.getBooleanExtra("close", false);
		MessageDo msgDo = (MessageDo) data.getSerializableExtra("msg");
		boolean act = data.getBooleanExtra("act", false);
		switch (resultCode) {
		case 11:// 文字
			TCAgent.onEvent(this, "SEND_CHARACTER");
			onOtherResult(isClose, msgDo, act);
			break;
		case 12:// 图片
			TCAgent.onEvent(this, "SEND_PHOTO");
			onOtherResult(isClose, msgDo, act);
			break;
		case 13:// 视频
			TCAgent.onEvent(this, "SEND_VIDEO");
			VideoDo vd = (VideoDo) data.getSerializableExtra("video");
			onVideoResult(isClose, msgDo, vd, act);
			break;
		case 14:// 语音
			TCAgent.onEvent(this, "SEND_VOICE");
			onVoice(isClose, msgDo, act);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onOtherResult(boolean isClose, MessageDo msgDo, boolean act) {
		if (!isClose) {
			long _id = MessageService.getInstance().insert(msgDo, 0l);
			msgDo.set_id(_id);
			ThreadUtil.execute(new SendRichTextRun(mainHandler, msgDo));
		}
	}

	@SuppressWarnings("unused")
	private void onVoice(boolean isClose, MessageDo msgDo, boolean act) {

	}

	private void onVideoResult(boolean isClose, MessageDo msgDo, VideoDo vd,
			boolean act) {
		if (!isClose) {
			new HttpMultipartPost(this, new VideoHandler(Looper.myLooper(),
					this, act), vd, msgDo, null).execute();
			uploadingVideo();
		}
	}

	public void updateVideo() {
		closeUploadingVideo();
	}

	protected void onPause() {
		Activity currentActivity = this.getLocalActivityManager()
				.getCurrentActivity();
		if (currentActivity instanceof OnTabPauseListener) {
			OnTabPauseListener listener = (OnTabPauseListener) currentActivity;
			listener.onTabPause();
		}
		mapView.onPause();
		MapUtil.lbs.deactivate();
		super.onPause();
	}

	protected void onSaveInstanceState(Bundle outState) {
		Activity currentActivity = this.getLocalActivityManager()
				.getCurrentActivity();
		if (currentActivity instanceof OnSaveInstanceStateListener) {
			OnSaveInstanceStateListener listener = (OnSaveInstanceStateListener) currentActivity;
			listener.onTabSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	public static interface ontTabActivityResultListener {
		public void ontTabActivityResult(int requestCode, int resultCode,
				Intent data);
	}

	public static interface OnTabResumeListener {
		public void onTabResume();
	}

	public static interface OnTabPauseListener {
		public void onTabPause();
	}

	public static interface OnSaveInstanceStateListener {
		public void onTabSaveInstanceState(Bundle outState);
	}

	public static interface OnDestroyListener {
		public void onTabDestroy();
	}

	public void mainOnclick(View v) {
		toggleComposerButtons();
	}

	private void toggleComposerButtons() {
		if (!areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.IN);
		} else {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.OUT);
			AnimationUtil.btn_fade_out_view(main_send);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					main_send.setVisibility(View.GONE);
				}
			}, 250);
		}
		areButtonsShowing = !areButtonsShowing;
	}

	private class ComposerLauncher implements OnClickListener {

		@Override
		public void onClick(View view) {
			startComposerButtonClickedAnimations(view);
		}
	}

	private void startComposerButtonClickedAnimations(View view) {
		areButtonsShowing = false;
		Animation growOut = new ComposerButtonGrowAnimationOut(
				300/* ms */);
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); ++i) {
			View currentView = composerButtonsWrapper.getChildAt(i);
			if (currentView.getId() != view.getId()) {
				Animation shrinkOut = new ComposerButtonShrinkAnimationOut(
						300/* ms */);
				shrinkOut.setInterpolator(new AnticipateInterpolator(2f));
				currentView.startAnimation(shrinkOut);
			} else {
				currentView.startAnimation(growOut);
				switch (view.getId()) {
				case R.id.composer_button_words:// 文字
					showSendMsgDialog(11);
					break;
				case R.id.composer_button_photo:// 图片
					showSendMsgDialog(12);
					break;
				case R.id.composer_button_video:// 视频
					showSendMsgDialog(13);
					break;
				case R.id.composer_button_voice:// 语音
					showSendVoide(14);
					break;
				}
			}
		}
	}

	public void showSendMsgDialog(int key) {
		main_send.setVisibility(View.GONE);
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(this, TextMsgDialog.class);
			it.putExtra("key", key);
			startActivityForResult(it, key);
		}

	}

	public void showSendVoide(int key) {
		main_send.setVisibility(View.GONE);
		if (F.ISLOCATION_SUCCEED) {
			Intent it = new Intent(this, VoiceActivity.class);
			it.putExtra("key", key);
			startActivityForResult(it, key);
		}
	}

	private OnClickListener favoriteOnclick() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean bollen = PoiService.getInstance().hasFavorite(
						F.user.getLongitude(), F.user.getLatitude());
				if (bollen) {
					msg_mind_animation(getResources().getString(
							R.string.add_favorite_tip_error));
				} else {
					TCAgent.onEvent(MainActivity.this, "点击 收藏进行收藏");
					String name = "";
					if (StringUtil.isNotBlank(MapUtil.LOCATION_NAME)) {
						PoiDo bc = new PoiDo();
						bc.setUid(F.user.getUid());
						bc.setLongitude(F.user.getLongitude() + "");
						bc.setLatitude(F.user.getLatitude() + "");
						bc.setName(name);
						bc.setLoc(MapUtil.LOCATION_NAME);
						bc.setType(PoiType.NEARBY.type);
						bc.setCtime(System.currentTimeMillis());
						bc.setRange(1000);
						bc.setNeedSYN(MC.NO_NEW.type);
						if (bc.getLatitudeTodouble() != 0
								&& bc.getLongitudeToDouble() != 0) {
							ThreadUtil.execute(new AddPoiRunnable(F.user
									.getUid(), F.user.getSkey(), bc,
									mainHandler));
						}
					} else {
						editDialog.showTips(MainActivity.this);
					}
				}
			}
		};
	}

	private void addPoiTip() {
		msg_mind_animation(getResources().getString(
				R.string.add_favorite_tip_succeed_delayed));
		work.setVisibility(View.GONE);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				F.pois = PoiService.getInstance().queryAll(F.user.getUid());
				POIUtil.menuRebuildPoi(F.pois);
				Intent it = new Intent("android.intent.action.poi_recent");
				sendBroadcast(it);
			}
		}, 200);

	}

	@Override
	public void dialogEdit(String name) {
		if (StringUtil.isNotBlank(name)) {
			PoiDo bc = new PoiDo();
			bc.setUid(F.user.getUid());
			bc.setLongitude(F.user.getLongitude() + "");
			bc.setLatitude(F.user.getLatitude() + "");
			bc.setName(name);
			bc.setLoc("");
			bc.setType(PoiType.NEARBY.type);
			bc.setCtime(System.currentTimeMillis());
			bc.setRange(1000);
			bc.setNeedSYN(MC.NO_NEW.type);
			if (bc.getLatitudeTodouble() != 0 && bc.getLongitudeToDouble() != 0) {
				ThreadUtil.execute(new AddPoiRunnable(F.user.getUid(), F.user
						.getSkey(), bc, mainHandler));
			}
		}
	}
}
