/*
 * Runs a group chat screen for the group id passed in the intent. initData loads the stored chats
 * through GroupChatDao into a pull-to-refresh list backed by TogetherChatAdapter, then shows
 * either a send bar (member) or a join button (non-member). Outgoing text, photo and voice
 * messages are appended to the shared chats list and inserted locally to get a row id, then handed
 * to the socket or to upload runnables. Confirmations arriving through receiveMessage or
 * GroupReceiver find the chat by that row id, set state 1 and the server ctime. handler and
 * chatAdapter are created only in initData when gid is non-zero, so the callbacks that use them
 * depend on that call.
 */
package cn.com.tx.mc.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.TogetherChatAdapter;
import cn.com.tx.mc.android.activity.handler.TogetherChathandler;
import cn.com.tx.mc.android.activity.handler.TogetherChatshandler;
import cn.com.tx.mc.android.activity.handler.TogetherJoinHandler;
import cn.com.tx.mc.android.activity.listener.GestureListener;
import cn.com.tx.mc.android.activity.runnable.ChatGroupUploadPicRunnable;
import cn.com.tx.mc.android.activity.runnable.ChatGroupUploadVoiceRunnable;
import cn.com.tx.mc.android.activity.runnable.TogetherChatRun;
import cn.com.tx.mc.android.activity.runnable.TogetherChatsRun;
import cn.com.tx.mc.android.activity.runnable.TogetherJoinRun;
import cn.com.tx.mc.android.activity.widget.media.RecorderManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;
import cn.com.tx.mc.android.service.domain.GroupPerm;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.socket.domain.TransGroupChatReceive;
import cn.com.tx.mc.android.utils.EarthUtil;
import cn.com.tx.mc.android.utils.GuideUtil;
import cn.com.tx.mc.android.utils.Prompt;
import cn.com.tx.mc.android.utils.TCAgentUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群聊天界面
 * 
 */
public class TogetherChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, View.OnLongClickListener {

	private EditText editMessage;
	private Button sendBtn,send_voice;
	private PullToRefreshListView listView;
	private TextView title_name;
	private ImageView title_back;
	private Button title_work;

	private ImageView function;// 功能
	private ImageView send_key;// 键盘
	private ImageView send_photo;// 拍照
	private RelativeLayout rl_bottom1;
	private RelativeLayout rl_bottom;

	/**
	 * Treated as possibly null throughout, so every append recreates it first. The chats are kept
	 * oldest first: sortChats sorts ascending, and pull-to-refresh prepends history.
	 */
	private List<GroupChatDo> chats = new ArrayList<GroupChatDo>();
	private TogetherChatAdapter chatAdapter;
	/**
	 * Bound to the looper that ran initData. receiveMessage and GroupReceiver post their list
	 * changes through it so the list and adapter are touched on that thread.
	 */
	private Handler handler;
	private Dialog voice_dialog = null;
	/**
	 * Read from the intent with default 0, and 0 makes initData finish the screen. A result for
	 * request 3 in onActivityResult overwrites it.
	 */
	private long gid;			//组ID
	private String gname;		//组名
	private GroupChatDao chatDao;
	/**
	 * Set by onLongClick on the voice button and cleared on release. The gesture listener reads it
	 * both to track moves and to decide whether releasing sends a recording.
	 */
	private boolean isLongPressSendBtn = false;// 是否长按录音
	/**
	 * Keeps the recent-records fetch to once per activity, because refresh callbacks call initData
	 * again.
	 */
	private boolean isLoad = false; 	//是否已加载
	private View send_layout;// 发送栏
	private Button add_together;
	private View front1;
	private TextView not_tip;
	private boolean isBlack;
	/**
	 * Registered in initData or onResume only when null, and unregistered and nulled in onDestroy,
	 * so registration is never doubled.
	 */
	private GroupReceiver receiver = null;

	/**
	 * requestWindowFeature must come before setContentView. initView must run before initData,
	 * which reads the views and gid it sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_together);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView(){
		listView =  (PullToRefreshListView) findViewById(R.id.listview);
		editMessage = (EditText) findViewById(R.id.chat_editmessage);
		sendBtn = (Button) findViewById(R.id.chat_send);
		title_name = (TextView) findViewById(R.id.title_name);
		title_back = (ImageView) findViewById(R.id.back);
		title_work = (Button) findViewById(R.id.title_work);
		
		editMessage.setOnClickListener(this);
		editMessage.setOnKeyListener(this);
		// The input starts unfocusable so the keyboard does not pop up on entry; a click on it
		// (handled in onClick) enables focus and shows the keyboard.
		editMessage.setFocusable(false);
		// Touching the message list hides the keyboard through onTouch.
		listView.getRefreshableView().setOnTouchListener(this);
		
		function = (ImageView) findViewById(R.id.function);
		send_key = (ImageView) findViewById(R.id.send_key);
		send_voice = (Button) findViewById(R.id.send_voice);
		send_photo = (ImageView) findViewById(R.id.send_photo);
		rl_bottom1 = (RelativeLayout) findViewById(R.id.rl_bottom1);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		
		gid = getIntent().getLongExtra("gid", 0);
		gname = getIntent().getStringExtra("gname");
		send_layout = findViewById(R.id.send_layout);
		add_together = (Button) findViewById(R.id.add_together);
		front1 = findViewById(R.id.front1);
		not_tip = (TextView) findViewById(R.id.not_tip);

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// The null check lets initData be rerun by the refresh callbacks without registering a
		// second receiver.
		if(receiver == null){
			receiver = new GroupReceiver();
			IntentFilter filter = new IntentFilter("android.intent.action.recent_send");
			registerReceiver(receiver, filter);
		}
		not_tip.setText(Prompt.TOGETHER.name);
		chatDao = new GroupChatDao();
		
		// Each initData call installs a new touch listener on the voice button, replacing the
		// previous one.
		addSlidingListener();
		front1.setVisibility(View.GONE);
		if(gid == 0){
			// With no group id there is nothing to show, so the screen closes; the read-marking
			// and broadcasts after this block still run.
			clearByActivity(this);
			finish();
		}else{
			title_work.setText("详情");
			//从本地数据库加载群聊天信息
			chats = chatDao.getChats(gid, Long.MAX_VALUE);//加载最后一页
			chatAdapter = new TogetherChatAdapter(chats, this);
			listView.getRefreshableView().setAdapter(chatAdapter);
			handler = new Handler(Looper.myLooper());
			title_back.setOnClickListener(this);
			title_work.setOnClickListener(this);
			title_work.setVisibility(View.VISIBLE);
			// A null membership row means the current user is not in this group, which decides the
			// branches below.
			GroupMemberDo groupMember = new GroupMemberDao().queryById(gid, F.user.getUid());
			if(groupMember == null && !GuideUtil.isShowGuide(GuideUtil.Guide.ADD_ZHADUI)){
				Intent intent = new Intent(this, GuideActivity.class);
				// The guide is marked through setGuide before launching, the same key isShowGuide
				// checks above.
				GuideUtil.setGuide(GuideUtil.Guide.ADD_ZHADUI);
				intent.putExtra("guiDe", GuideUtil.Guide.ADD_ZHADUI.name);
				startActivity(intent);
			}
			// First branch: a non-member with no local chats gets the join button, the front1
			// cover and a one-time server fetch whose result is handled by
			// refresh(AppProxyResultDo). Second branch: a non-member with local chats gets only
			// the join button. Third branch: members get the send bar and input handlers.
			if(groupMember == null && chats == null){ // 不在该群组, 并且chats为空，拉取最近记录
				send_layout.setVisibility(View.GONE);
				add_together.setVisibility(View.VISIBLE);
				add_together.setOnClickListener(this);
				front1.setVisibility(View.VISIBLE);
				if(!isLoad){
					isLoad = true;
					not_tip.setText(Prompt.TOGETHER_RECENT.name);
					ThreadUtil.execute(new TogetherChatsRun(new TogetherChatshandler(Looper.myLooper(), this), gid));
				}
			}else if (groupMember == null) { // 不在该群组, 已有本地聊天记录
				send_layout.setVisibility(View.GONE);
				add_together.setVisibility(View.VISIBLE);
				add_together.setOnClickListener(this);
			} else { // 在该群组
				send_layout.setVisibility(View.VISIBLE);
				add_together.setVisibility(View.GONE);
				add_together.setOnClickListener(this);
				function.setOnClickListener(this);
				send_key.setOnClickListener(this);
				send_photo.setOnClickListener(this);
				send_voice.setOnLongClickListener(this);
			}
			// Pull-to-refresh is enabled only when a list exists; onRefreshList needs it to
			// prepend older history.
			if(chats == null){
				listView.setPullToRefreshEnabled(false);
				front1.setVisibility(View.VISIBLE);
			} else {
				listView.setPullToRefreshEnabled(true);
				listView.setOnRefreshListener(onRefreshList);
			}
			if(chats != null){
				// Selecting position chats.size() jumps to the newest row at the bottom.
				listView.getRefreshableView().setSelection(chats.size());
			}else{
				Log.e("chatActivity","init env failed .cause chat==null and message==null");
			}
			sendBtn.setOnClickListener(this);
			 if(StringUtil.isNotBlank(gname)){
				 // The member count is added to the title only when the group is cached in
				 // GroupDao.
				 GroupDo gDo = new GroupDao().queryById(gid);
				if (gDo != null) { // 刷新成员数
					title_name.setText(gname + "(" + gDo.getPersons() + ")");
				} else {
					title_name.setText(gname);
				}
			}else{
				title_name.setText(R.string.together);
			}
		}
		// Marks this group's chats as read and broadcasts so other screens can refresh their
		// unread counts.
		new GroupChatDao().setChatRead(gid);
		Intent intent = new Intent("android.intent.action.recent");
		sendBroadcast(intent);
		Intent intent1 = new Intent("android.intent.action.news_msg");
		sendBroadcast(intent1);
	}
	

	/**
	 * Handles two requests. 2001 comes from send_photo and carries the picked image path in "pic".
	 * 3 comes from the details screen and carries gid, a new name, and del or exit flags.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2001) {
			String pic = data == null ? null : data.getStringExtra("pic");
			if (StringUtil.isNotBlank(pic)) {
				sendPic(pic);
			}
		}else if(data != null && requestCode == 3){
			String nick = data.getStringExtra("name");
			
			data.getStringExtra("pic");
			// The gid from the result replaces the current one, defaulting to 0 if absent.
			gid = data.getLongExtra("gid", 0);
			boolean del = data.getBooleanExtra("del", false);
			boolean exit = data.getBooleanExtra("exit", false);
			// Exit broadcasts nums -1 with dismiss false, and delete broadcasts nums 0 with
			// dismiss true; both then close the chat.
			if(exit){
				send_layout.setVisibility(View.GONE);
				add_together.setVisibility(View.VISIBLE);
				
				Intent it = new Intent("android.intent.action.together");
		        it.putExtra("gid", gid);
		        it.putExtra("nums", -1);
		        it.putExtra("dismiss", false);
	            F.APPLICATION.sendBroadcast(it);
				finish();
			}else if(del){
				Intent it = new Intent("android.intent.action.together");
		        it.putExtra("gid", gid);
		        it.putExtra("nums", 0);
		        it.putExtra("dismiss", true);
	            F.APPLICATION.sendBroadcast(it);
				finish();
			}else if(StringUtil.isNotBlank(nick)){
				GroupDo gDo = new GroupDao().queryById(gid);
				if (gDo != null) { // 刷新成员数
					title_name.setText(nick + "(" + gDo.getPersons() + ")");
				}
			}
		}
	}

	
	/**
	 * 发送图片
	 */
	private void sendPic(String uri) {
		Log.d("ChatActivity", "selected pic:" + uri);
		GroupChatDo chat = new GroupChatDo();
		chat.setUid(F.user.getUid());
		chat.setContent("file://" + uri);
		chat.setType(MC.CHAT_PHOTO.type);
		chat.setCtime(System.currentTimeMillis());
		chat.setRead(true);
		chat.setReceive(false);
		chat.setState(0L);
		chat.setGid(gid);
		chat.setLongitude(F.user.getLongitude() + "");
		chat.setLatitude(F.user.getLatitude() + "");
		// 加入新消息，刷新列表
		if (chats == null) {
			chats = new ArrayList<GroupChatDo>();
		}
		// The chat is appended and shown before it is inserted, so _id is filled only after the
		// adapter already holds the object.
		chats.add(chat);
		chatAdapter.setData(chats);
		chatAdapter.notifyDataSetChanged();
		// 滚动到列表最底端
		listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getCount() - 1);
		// 将聊天信息入库
		long _id = chatDao.insert(chat);
		// The row id is written back to the chat and passed to the upload runnable, because
		// confirmations match on this id.
		chat.set_id(_id);

		// 后台异步上传图片
		ThreadUtil.execute(new ChatGroupUploadPicRunnable(uri, _id));

	}

	/**
	 * 删除键：按表情整体删除
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Every DEL event is consumed (true is returned), so the default delete never runs, and
		// only ACTION_DOWN edits the text. delBiaoqingEdit removes the selection or the character
		// or expression before the cursor.
		Log.d("chat", "keyCode:" + keyCode + " event:" + event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			// 表情按键，自动删除一个表情
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.d("edittext", "selectionStart:" + editMessage.getSelectionStart() + " end:" + editMessage.getSelectionEnd());
				int start = editMessage.getSelectionStart();
				int end = editMessage.getSelectionEnd();
				String textPre = editMessage.getText().toString();
				// Selection ends can come back reversed, so they are swapped to make start <= end.
				if (start > end) {
					int tmp = start;
					start = end;
					end = tmp;
				}
				if (end != 0) {
					String text = StringUtil.delBiaoqingEdit(textPre, start, end);
					editMessage.setText(text);
					// A range selection puts the cursor at start. A plain cursor shifts by the
					// text that was removed: with a 10-char text, the cursor at 10 and a 6-char
					// result, the cursor goes to 6 + 10 - 10 = 6. A cursor at 0 stays at 0.
					editMessage.setSelection(start == 0 ? 0 : (start == end ? (text.length() + start - textPre.length()) : start));
				}
			}
			return true;

		}
		return false;
	}

	/**
	 * Dispatches all click targets by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.add_together){
        	GroupDo groupDo = new GroupDao().queryById(gid);
			// Open groups are joined directly. Local groups are joined only when EarthUtil reports
			// a distance of at most 1000 from the user; any other permission, or an uncached
			// group, does nothing.
			if(groupDo != null && groupDo.getPerm() == GroupPerm.OPEN.type){
				ThreadUtil.execute(new TogetherJoinRun(new TogetherJoinHandler(Looper.myLooper(), this), gid));
        	}else if (groupDo != null && groupDo.getPerm() == GroupPerm.LOCAL.type) {
        		//同城：经纬度距离不超过1000才可加入
        		double distanceDesc = EarthUtil.getDistanceDesc(F.user.getLongitude(), F.user.getLatitude(), groupDo.getLongitudeDouble(), groupDo.getLatitudeDouble());
        		if (distanceDesc <= 1000) {
        			ThreadUtil.execute(new TogetherJoinRun(new TogetherJoinHandler(Looper.myLooper(), this), gid));
				} else{
					Toast.makeText(this, R.string.not_add_together, Toast.LENGTH_LONG).show();
				}
            }
        }else if(id == R.id.function){
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0); // 强制隐藏键盘
			// The function panel and the keyboard bar share the bottom area, so one is shown while
			// the other is made invisible; send_key swaps them back.
			rl_bottom1.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.INVISIBLE);
		}else if(id == R.id.send_key){
			rl_bottom.setVisibility(View.VISIBLE);
			rl_bottom1.setVisibility(View.INVISIBLE);
		}else if(id == R.id.send_photo){
			Intent it = new Intent(this,TakeOrPickPhotoActivity.class);
			it.putExtra("action", "take");
			startActivityForResult(it, 2001);
		}else if(id == R.id.chat_editmessage){
			Log.d("chat", "contentInput click");
			// Turns on focus that was disabled in initView and shows the keyboard.
			editMessage.setFocusable(true);
			editMessage.setFocusableInTouchMode(true);
			editMessage.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(editMessage, 0); 
		}else if(id == R.id.chat_send){
				String content = editMessage.getText().toString();
				// Blank input sends nothing. saveChat runs before the append, so the row id and
				// socket send exist before the bubble is shown.
				if (StringUtil.isNotBlank(content)) {
					GroupChatDo chat = new GroupChatDo();
					chat.setGid(gid);
					chat.setUid(F.user.getUid());
					chat.setFace(F.user.getFace());
					chat.setNick(F.user.getNick());
					chat.setContent(content);
					chat.setType(MC.CHAT_TEXT.type);
					chat.setLongitude(F.user.getLongitude() + "");
					chat.setLatitude(F.user.getLatitude() + "");
					chat.setCtime(System.currentTimeMillis());
					chat.setRead(true);
					chat.setReceive(false);
					chat.setState(0L);
					saveChat(chat);
					editMessage.setText("");
					if (chats == null) {
						chats = new ArrayList<GroupChatDo>();
					}
					chats.add(chat);
					chatAdapter.setData(chats);
					chatAdapter.notifyDataSetChanged();
					listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getCount() - 1);
					TCAgent.onEvent(F.APPLICATION, TCAgentUtil.SEND_CHAT_MSG.title);
				}
		}else if (id == R.id.back){
			// clearByActivity runs before finish, as in the gid == 0 path of initData.
			clearByActivity(this);
			finish();
		}else if (id == R.id.title_name){
		}else if (id == R.id.title_work){
			Intent itNick = new Intent(this, ModifyTogetherActivity.class);
			itNick.putExtra("gid", gid);
			startActivityForResult(itNick, 3);
		}
	}
	
	
	/**
	 * 加入扎堆后返回
	 */
	public void refresh(boolean isError) {
		// After a successful join, initData is rerun; it queries membership again, so the send bar
		// replaces the join button.
		if(!isError){
				TCAgent.onEvent(this, "加入扎堆");
		        initData();
		}
	}

	/**
	 * 拉取最近记录返回
	 */
	public void refresh(AppProxyResultDo app) {
		// Stores the fetched recent records locally, then reruns initData, which reloads chats
		// from the database. isLoad is already true, so that rerun does not fetch again.
		if(!app.isError()){
			chats = Protocol.toGroupChatDoAll(JsonUtil.Json2List(app.getResut().toString(), cn.com.tx.mc.android.service.domain.GroupChatDo.class));
			if(chats != null && chats.size() > 0){
				front1.setVisibility(View.GONE);
			}
			new GroupChatDao().insertAll(chats);
			initData();
        }
	}
	
	/**
	 * 下拉刷新list
	 */
	private PullToRefreshBase.OnRefreshListener onRefreshList = new PullToRefreshBase.OnRefreshListener() {
		// Older history is requested from the first chat's ctime (the oldest, since the list is
		// ascending), or from the current time when the list is empty.
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			long time; 
			if(chats == null || chats.isEmpty()){
				time = System.currentTimeMillis();;
			}else{
				time = chats.get(0).getCtime();
			}
			ThreadUtil.execute(new TogetherChatRun(new TogetherChathandler(Looper.myLooper(), TogetherChatActivity.this), time, gid));
		}
	};
	
	/**
	 * 下拉刷新结果显示
	 */
	public void refreshHistory(AppProxyResultDo app) {

		// The refresh spinner is stopped even when the request failed.
		if(listView.isRefreshing()){
			listView.onRefreshComplete();
		}
		if (!app.isError()) {
			List<GroupChatDo> listBean = Protocol.toGroupChatDoAll(JsonUtil.Json2List(app.getResut().toString(), cn.com.tx.mc.android.service.domain.GroupChatDo.class));
			if (listBean != null) {
				// The fetched page is put in front of the current list, and selecting its size
				// keeps the row that was on top in view. For example, 20 fetched plus 30 existing
				// gives 50 rows, and position 20 is the old first row; the selection is posted so
				// it runs after the list has been laid out.
				final int position = listBean.size();
				List<GroupChatDo> chat = chats;
				chats = listBean;
				chats.addAll(chat);
				chatAdapter.setData(chats);
				chatAdapter.notifyDataSetChanged();
				listView.getRefreshableView().post(new Runnable() {

					@Override
					public void run() {
						((ListView) listView.getRefreshableView()).setSelection(position);
					}
				});
			}
		}
	}

	/**
	 * 保存聊天记录
	 * 
	 */
	private void saveChat(GroupChatDo chat) {
		// 将聊天信息入库
		long _id = chatDao.insert(chat);
		// The local row id is set on the chat before the socket send, so later confirmations
		// carrying that id can find it. Hiding front1 removes the empty-state cover once a message
		// exists.
		chat.set_id(_id);
		front1.setVisibility(View.GONE);
		// 将聊天信息发送到服务器
		SocketManager.getInstance().sendGroupChat(chat);
	}

	/**
	 * 按时间重新排序
	 */
	private void sortChats() {
		// Collections.sort is stable, so chats with equal ctime keep their arrival order.
		if (chats != null) {
			Collections.sort(chats, new Comparator<GroupChatDo>() {
				@Override
				public int compare(GroupChatDo object1, GroupChatDo object2) {
					// 按时间升序排序, 远->近
					return Long.compare(object1.getCtime(), object2.getCtime());
				}
			});
		}
	}

	/**
	 * Only chats for the open group are shown. The read-marking and broadcasts run on the calling
	 * thread, while the list change is posted to handler.
	 */
	@Override
	public void receiveMessage(final Object msg) {
		Log.d("ChatActivity", "receive msg:" + JsonUtil.Object2Json(msg));
		if (msg instanceof GroupChatDo && ((GroupChatDo) msg).getGid() == gid) {
			GroupChatDo gcd = (GroupChatDo) msg;
			chatDao.readChatsByUid(gid);
			chatDao.setChatRead(gid);
			Intent intent = new Intent("android.intent.action.recent");
			sendBroadcast(intent);
			Intent intent1 = new Intent("android.intent.action.news_msg");
			sendBroadcast(intent1);
			handler.post(new Runnable() {
				@Override
				public void run() {
					GroupChatDo chat = (GroupChatDo) msg;
					if (chats == null) {
						chats = new ArrayList<GroupChatDo>();
					}
					chats.add(chat);
					chatAdapter.setData(chats);
					// Sorting after the append places an incoming chat whose ctime is earlier than
					// the last row in its proper position.
					sortChats();
					chatAdapter.notifyDataSetChanged();
					((ListView) listView.getRefreshableView()).smoothScrollToPosition(((ListView) listView.getRefreshableView()).getCount() - 1);
				}
			});
		} else if (msg instanceof TransGroupChatReceive) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					TransGroupChatReceive receive = (TransGroupChatReceive) msg;
					if(receive != null && chats != null){
						// The scan runs newest first, because a confirmation usually belongs to a
						// recent send. It stops at the first chat whose local row id matches, then
						// sets state 1 and the server ctime.
						for (int i = chats.size() - 1; i > -1; i--) {
							if (receive.getId() == chats.get(i).get_id()) {
								chats.get(i).setState(1L);
								chats.get(i).setCtime(receive.getCtime());
								chatAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
					
				}
			});
		}
	}
	

	/**
	 * 长按
	 */
	@Override
	public boolean onLongClick(View v) {
		// The record dialog is built once and reused for later presses. Recording and the progress
		// thread start only when a RecorderManager instance exists, and returning true consumes
		// the long click.
		int vid = v.getId();
		if (vid == R.id.send_voice) {
			isLongPressSendBtn = true;
			if(voice_dialog == null){
				voice_dialog = new Dialog(this, R.style.RecordDialog);
		        voice_dialog.setContentView(R.layout.voice_msg_dialog);
		        voice_dialog.setCancelable(false);
			}

		    TextView info = (TextView) voice_dialog.findViewById(R.id.record_info);
		    info.setEnabled(false);
		    info.setText(R.string.msg_infomation);
		    voice_dialog.setCancelable(true);
		    voice_dialog.show();
		    if(RecorderManager.getInstance() != null){
		    	RecorderManager.getInstance().startRecorder(this);
		    	startRecordProgress();
		    }
		}
		return true;
	}
	
	/**
	 * A worker thread advances the ring one step every 10 ms up to a maximum of 1500, about 15 s.
	 * The loop also ends when the dialog is dismissed on release; in either case the thread then
	 * stops the recorder and resets the ring.
	 */
	private void startRecordProgress(){
		if(voice_dialog != null){
			final RoundProgressBar progress=(RoundProgressBar) voice_dialog.findViewById(R.id.record_progress);
			progress.setMax(1500);//最大时长为15秒
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (voice_dialog.isShowing() && progress.getProgress() <= progress.getMax()) { 
						int time12=progress.getProgress();
					    progress.setProgress(++time12);
					    SystemClock.sleep(10);
					 }
					if(RecorderManager.getInstance() != null){
						RecorderManager.getInstance().stopRecorder();
						progress.setProgress(0);
					}
				}
			}).start();
		}
	}

	// 录音按钮滑动监听（左滑取消发送）
	private void addSlidingListener() {
		// The touch listener tracks slides only while isLongPressSendBtn is set, which swaps the
		// dialog text between the hold prompt and the cancel prompt.
		send_voice.setOnTouchListener(new GestureListener() {

			@Override
			public void onActionDown() {
			}

			@Override
			public boolean isLinstenerMove() {
				return isLongPressSendBtn;
			}

			@Override
			public void onActionMove(int gesture, float distance) {
				if(voice_dialog != null){
					TextView info = (TextView) voice_dialog.findViewById(R.id.record_info);
					// Gesture 1 together with isDone shows the cancel prompt; the same pair makes
					// handle_gesture drop the recording.
					if(gesture == 1 && isDone){
						info.setText(R.string.msg_infomation_cancel);
						info.setEnabled(true);
					}else{
					    info.setText(R.string.msg_infomation);
					    info.setEnabled(false);
					}
				}
			}

			@Override
			public void onActionUp() {
				// Only a release that follows a long press handles the recording. The dialog is
				// then dismissed, which also ends the progress loop, and the flag is cleared for
				// the next press.
				if(isLongPressSendBtn)
					handle_gesture();
				if(voice_dialog != null && voice_dialog.isShowing()){
					voice_dialog.dismiss();
				}
				isLongPressSendBtn = false;
			}

			// The recorder is stopped first to get the file, then a cancel gesture returns before
			// sending, so that file is never sent.
			private void handle_gesture() {
				if (RecorderManager.getInstance() != null) {
					File audio = RecorderManager.getInstance().stopRecorder();
					if (isDone) {
						switch (current_gesture) {
						case 1:
							return;
						}
					}
					if (audio != null) {
						sendVoice(audio.getAbsolutePath());
					}
				}	
			}

			// Recordings whose getReocrdTime is under 1000 are dropped. The content is the RadioDo
			// JSON (duration, file path, type amr). Unlike text, the voice chat goes to an upload
			// runnable with its path and row id instead of to saveChat.
			private void sendVoice(String voice_url) {
				if((int) RecorderManager.getInstance().getReocrdTime() >= 1000){
					RadioDo radio = new RadioDo();
					radio.setDuration((int) RecorderManager.getInstance().getReocrdTime());
					radio.setRadio(voice_url);
					radio.setType("amr");
					String content = JsonUtil.Object2Json(radio);
					GroupChatDo chat = new GroupChatDo();
					chat.setGid(gid);
					chat.setUid(F.user.getUid());
					chat.setFace(F.user.getFace());
					chat.setNick(F.user.getNick());
					chat.setContent(content);
					chat.setType(MC.CHAT_VOICE.type);
					chat.setLongitude(F.user.getLongitude() + "");
					chat.setLatitude(F.user.getLatitude() + "");
					chat.setCtime(System.currentTimeMillis());
					chat.setRead(true);
					chat.setReceive(false);
					chat.setState(0L);
					if (chats == null) {
						chats = new ArrayList<GroupChatDo>();
					}
					chats.add(chat);
					chatAdapter.setData(chats);
					chatAdapter.notifyDataSetChanged();
					((ListView)listView.getRefreshableView()).smoothScrollToPosition(((ListView)listView.getRefreshableView()).getCount() - 1);	
					long _id = chatDao.insert(chat);
					chat.set_id(_id);
					front1.setVisibility(View.GONE);
					ThreadUtil.execute(new ChatGroupUploadVoiceRunnable(voice_url, _id));
			    }
		    }
		});
	}
	/**
	 * Stops any voice message the adapter is playing when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		chatAdapter.stopPlay();
		super.onPause();
	}
	/**
	 * Recreates the dao and receiver if they were cleared (onDestroy nulls receiver).
	 * readChatsByUid runs on a worker thread, while setChatRead and the broadcasts run here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(chatDao == null){
			chatDao = new GroupChatDao();
		}
		if(receiver == null){
			receiver = new GroupReceiver();
			IntentFilter filter = new IntentFilter("android.intent.action.recent_send");
			registerReceiver(receiver, filter);
		}
		if(chatDao.hasUnreadChats(gid)){
			ThreadUtil.execute(new Runnable() {
				@Override
				public void run() {
					chatDao.readChatsByUid(gid);
						
				}
			});
			new GroupChatDao().setChatRead(gid);
			Intent intent = new Intent("android.intent.action.recent");
			sendBroadcast(intent);
			Intent intent1 = new Intent("android.intent.action.news_msg");
			sendBroadcast(intent1);
		}
	}
	
	/**
	 * The receiver is unregistered only when one is set, then nulled so onResume could register it
	 * again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		receiver = null;
	}
	/**
	 * Any touch on the list hides the keyboard; returning false lets the list still scroll and
	 * handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0); // 强制隐藏键盘
		return false;
	}
	
	/**
	 * Handles send confirmations broadcast for group posts. Only a key equal to POST_CHAT_GROUP
	 * with an _id of 0 or more is used (a missing id defaults to -1). A missing ctime falls back
	 * to the current time, and the match is posted to handler and scanned newest first.
	 */
	private class GroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.recent_send")) {
				int key = intent.getIntExtra("key", 0);
				final long _id = intent.getLongExtra("_id", -1);
				final long citme = intent.getLongExtra("ctime", System.currentTimeMillis());
				if(key == MC.POST_CHAT_GROUP.type && _id >= 0){
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(chats != null){
								for (int i = chats.size() - 1; i > -1; i--) {
									if (_id == chats.get(i).get_id()) {
										chats.get(i).setState(1L);
										chats.get(i).setCtime(citme);
										chatAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					});
				}
			}
		}

	}
}
