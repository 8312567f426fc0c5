/*
 * Runs a one-to-one chat screen with the user whose uid arrives in the "fuid" extra, showing
 * stored history from ChatDao and sending text, photo and voice chats. Every outgoing chat is
 * built the same way: it is appended to the shared chats list, stored in ChatDao to get its local
 * _id, and handed to the socket or to an upload runnable keyed by that _id. Delivery
 * confirmations, either a TransChatReceive through receiveMessage or a "recent_send" broadcast to
 * ChatReceiver, look up that _id and mark the row sent. Incoming chats from the same user are
 * marked read and reported through ChatService, and the title button toggles a local blacklist
 * entry while a background request goes out.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.ChatAdapter;
import cn.com.tx.mc.android.activity.listener.GestureListener;
import cn.com.tx.mc.android.activity.runnable.ChatBlockRun;
import cn.com.tx.mc.android.activity.runnable.ChatUploadPicRunnable;
import cn.com.tx.mc.android.activity.runnable.ChatUploadVoiceRunnable;
import cn.com.tx.mc.android.activity.widget.media.RecorderManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.ChatSnapshotDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.ChatService;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.socket.domain.TransChatReceive;
import cn.com.tx.mc.android.utils.Protocol;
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

public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, View.OnLongClickListener {

	private PullToRefreshListView listView;
	private ChatAdapter chatAdapter;
	/**
	 * Backing list shared with chatAdapter; UI updates replace or append to it on the main thread
	 * and then push it back with setData.
	 */
	private List<ChatDo> chats = new ArrayList<ChatDo>();
	private EditText editMessage;// 输入款
	private Button sendBtn;

	private TextView title_name;
	private ImageView title_back;
	private Button title_work;
	// if mid >0 use snapshotMessage
	private MessageDo message;
	// if mid >0 use snapshotMessage
	private long mid = 0;

	/**
	 * A value of 0 or the current user's own uid makes initData finish the activity.
	 */
	private long fuid;// 对方uid

	private String nick;// 对方昵称
	private String face;// 对方头像
	private Handler handler;

	private ChatService chatService = ChatService.getInstance();

	private Dialog voice_dialog = null;// 按住录音对话框
	private ChatDao chatDao;
	// 功能按钮
	private ImageView function;// 功能键
	private ImageView send_key;// 切换输入法
	private Button send_voice;// 语音
	private ImageView send_photo;// 发送照片
	private RelativeLayout rl_bottom1;// 按键布局
	private RelativeLayout rl_bottom;// 输入框 按下语音

	// 按住发送语音
	private boolean isLongPressSendBtn = false;// 按住改变为true,抬起为false;

	// message
	private String messageJsoin;

	/**
	 * Registered once, in whichever of initData or onResume runs first, and unregistered in
	 * onDestroy.
	 */
	private ChatReceiver receiver = null;

	// 拉黑按钮操作
	private boolean isBlack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		initView();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001 is the request code the send_photo button passes to TakeOrPickPhotoActivity; the
		// picked path comes back in the "pic" extra.
		if (requestCode == 2001) {
			String file_url = data == null ? null : data.getStringExtra("pic");
			if (StringUtil.isNotBlank(file_url)) {
				//发送照片
				sendPic(file_url);
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops any voice playback the adapter started, so audio does not continue behind another
		// screen.
		chatAdapter.stopPlay();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (chatDao == null) {
			chatDao = new ChatDao();
		}
		if (receiver == null) {
			receiver = new ChatReceiver();
			IntentFilter filter = new IntentFilter("android.intent.action.recent_send");
			this.registerReceiver(receiver, filter);
		}
		// Only when unread chats exist: the database update and the server read call run off the
		// main thread, and the two broadcasts let other screens refresh their unread counts.
		if (chatDao.hasUnreadChats(fuid)) {
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					// 更新数据库
					chatDao.readChatsByUid(fuid);
					// 调用阅读聊天信息接口
					long lastGetTime = chatDao.getMaxReceiveChatTime(fuid);
					// A max receive time of 0 or less means there is nothing to report, so no read
					// call is made.
					if (lastGetTime > 0) {
						Log.d("ChatActivity", "Send read chats [" + fuid + "/" + lastGetTime + "]");
						chatService.read(F.user.getUid(), F.user.getSkey(), fuid, lastGetTime);
					}
				}
			});
			Intent intent = new Intent("android.intent.action.recent");
			sendBroadcast(intent);
			Intent intent1 = new Intent("android.intent.action.news_msg");
			sendBroadcast(intent1);
		}
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		editMessage = (EditText) findViewById(R.id.chat_editmessage);
		sendBtn = (Button) findViewById(R.id.chat_send);

		title_name = (TextView) findViewById(R.id.title_name);
		title_back = (ImageView) findViewById(R.id.back);
		title_work = (Button) findViewById(R.id.title_work);

		editMessage.setOnClickListener(this);
		editMessage.setOnKeyListener(this);
		// Kept unfocusable so the keyboard does not open on entry; the chat_editmessage click
		// enables focus and shows the keyboard.
		editMessage.setFocusable(false);
		// Touching the message list hides the keyboard (see onTouch).
		listView.getRefreshableView().setOnTouchListener(this);
		// 功能按钮
		function = (ImageView) findViewById(R.id.function);
		send_key = (ImageView) findViewById(R.id.send_key);
		send_voice = (Button) findViewById(R.id.send_voice);
		send_photo = (ImageView) findViewById(R.id.send_photo);
		rl_bottom1 = (RelativeLayout) findViewById(R.id.rl_bottom1);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
	}

	@Override
	protected void initData() {
		chatDao = new ChatDao();// to get chat records
		// Must run after initView because it attaches the recording gesture listener to
		// send_voice.
		addSlidingListener();
		messageJsoin = getIntent().getStringExtra("message");
		// An optional message JSON supplies the snapshot and mid attached to the first outgoing
		// chat.
		if (StringUtil.isNotBlank(messageJsoin)) {
			message = JsonUtil.Json2T(messageJsoin, MessageDo.class);
			if (message != null) {
				mid = message.getMid();
			}
		}
		fuid = getIntent().getLongExtra("fuid", 0);
		face = getIntent().getStringExtra("face");
		if (F.user.getUid() == fuid || fuid == 0) {
			clearByActivity(this);
			finish();
		}
		// Long.MAX_VALUE as the time bound asks for the newest stored chats for this user.
		chats = chatDao.getChats(fuid, Long.MAX_VALUE);
		chatAdapter = new ChatAdapter(chats, this);
		listView.getRefreshableView().setAdapter(chatAdapter);
		listView.setOnRefreshListener(onRefreshList);
		// Bound to the looper of the thread running onCreate, the main thread, so posted runnables
		// can touch views and the chats list.
		handler = new Handler(Looper.myLooper());
		if (chats != null) {
			// Jumps to the end of the list so the newest chat is visible; face and nick are then
			// taken from the last stored chat.
			listView.getRefreshableView().setSelection(chats.size());
			face = chats.get(chats.size() - 1).getFace();
			nick = chats.get(chats.size() - 1).getNick();
		} else {
			// Without stored history the peer's face and nick come from the passed message, with
			// F.DEFAULT_USER_NICK for a blank nick.
			if (message != null) {
				face = message.getFace();
				nick = StringUtil.isNotBlank(message.getNick()) ? message.getNick() : F.DEFAULT_USER_NICK;
			} else {
				Log.e("chatActivity", "init env failed .cause chat==null and message==null");
			}
		}
		isBlack = PropertiesUtil.getInstance().isBlackUid(fuid);

		sendBtn.setOnClickListener(this);
		if (StringUtil.isNotBlank(nick)) {
			title_name.setText(nick);
		} else {
			title_name.setText(F.DEFAULT_USER_NICK);
		}
		title_work.setText(isBlack ? getResources().getString(
				R.string.relieve) : getResources().getString(R.string.blacklist));
		title_name.setOnClickListener(this);
		title_back.setOnClickListener(this);
		// 拉黑按钮
		title_work.setOnClickListener(this);
		title_work.setVisibility(View.VISIBLE);
		// 功能键
		function.setOnClickListener(this);
		// 切换输入法
		send_key.setOnClickListener(this);
		send_photo.setOnClickListener(this);
		// 语音设置
		send_voice.setOnLongClickListener(this);

		if (receiver == null) {
			receiver = new ChatReceiver();
			IntentFilter filter = new IntentFilter("android.intent.action.recent_send");
			this.registerReceiver(receiver, filter);
		}
	}

	private void sendPic(String file_url) {
		Log.d("ChatActivity", "selected pic:" + file_url);
		ChatDo chat = new ChatDo();
		chat.setFuid(fuid);
		chat.setFace(face);
		chat.setNick(nick);
		chat.setMid(0L);
		// Only the first outgoing chat carries mid: it is recorded with addSendedMid, so the next
		// send finds it already sent, sets mid to 0, and from then on no mid or snapshot is
		// attached. The same check appears in the text and voice paths.
		if (mid > 0) {
			if (PropertiesUtil.getInstance().isSendedMid(mid)) {
				mid = 0;
			} else {
				chat.setMid(mid);
				PropertiesUtil.getInstance().addSendedMid(mid);
			}
		}
		chat.setContent("file://" + file_url);
		chat.setType(MC.CHAT_PHOTO.type);
		chat.setCtime(System.currentTimeMillis());
		chat.setRead(true);
		chat.setReceive(false);
		// State 0 marks an unconfirmed outgoing chat; the confirmation handlers set it to 1.
		chat.setState(0L);
		// set snapshotjson
		if (message != null && mid > 0) {
			ChatSnapshotDo spaps = Protocol.toChatSnapshotDo(message);
			chat.setSnapshot(JsonUtil.Object2Json(spaps));
		}
		if (chats == null) {
			chats = new ArrayList<ChatDo>();
		}
		chats.add(chat);
		chatAdapter.setData(chats);
		chatAdapter.notifyDataSetChanged();
		listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getCount() - 1);
		// Inserted after the list update; the _id set here is what confirmations match against.
		long _id = chatDao.insert(chat);
		chat.set_id(_id);
		// 上传图片并发送
		ThreadUtil.execute(new ChatUploadPicRunnable(file_url, _id));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 功能键
			case R.id.function:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Showing the function panel hides the keyboard and swaps rl_bottom1 in for the
				// input row.
				imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0); // 强制隐藏键盘
				rl_bottom1.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.INVISIBLE);
				break;
			// 切换输入法
			case R.id.send_key:
				rl_bottom.setVisibility(View.VISIBLE);
				rl_bottom1.setVisibility(View.INVISIBLE);
				break;
			case R.id.send_photo:
				Intent it = new Intent(this, TakeOrPickPhotoActivity.class);
				it.putExtra("action", "take");
				startActivityForResult(it, 2001);
				break;
			case R.id.chat_editmessage:
				Log.d("chat", "contentInput click");
				editMessage.setFocusable(true);
				editMessage.setFocusableInTouchMode(true);
				editMessage.requestFocus();
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.showSoftInput(editMessage, 0);
				break;
			// Blank input sends nothing; otherwise saveChat stores the chat and writes it to the
			// socket before the list is updated.
			case R.id.chat_send:
				String content = editMessage.getText().toString();
				if (StringUtil.isNotBlank(content)) {
					ChatDo chat = new ChatDo();
					chat.setFuid(fuid);
					chat.setFace(face);
					chat.setNick(nick);
					chat.setMid(0L);
					if (mid > 0) {
						if (PropertiesUtil.getInstance().isSendedMid(mid)) {
							mid = 0;
						} else {
							chat.setMid(mid);
							PropertiesUtil.getInstance().addSendedMid(mid);
						}
					}
					chat.setContent(content);
					chat.setType(MC.CHAT_TEXT.type);
					chat.setCtime(System.currentTimeMillis());
					chat.setRead(true);
					chat.setReceive(false);
					chat.setState(0L);
					// set snapshotjson
					if (message != null && mid > 0) {
						ChatSnapshotDo spaps = Protocol.toChatSnapshotDo(message);
						chat.setSnapshot(JsonUtil.Object2Json(spaps));
					}
					saveChat(chat);
					editMessage.setText("");
					if (chats == null) {
						chats = new ArrayList<ChatDo>();
					}
					chats.add(chat);
					chatAdapter.setData(chats);
					chatAdapter.notifyDataSetChanged();
					listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getCount() - 1);
					// Analytics event for each sent text chat.
					TCAgent.onEvent(F.APPLICATION, TCAgentUtil.SEND_CHAT_MSG.title);
				}
				break;
			case R.id.back:
				clearByActivity(this);
				finish();
				break;
			case R.id.title_name:
				break;
			// 拉黑按钮
			case R.id.title_work:
				// Both branches open the same confirmation dialog with different tip text; the
				// actual toggle happens in the onclick listener.
				if (isBlack) {
					// 已拉黑,点击移除黑名单
					showToggleButtonDialog(getResources().getString(R.string.tip1), getResources().getString(
							R.string.determine), getResources().getString(R.string.cancel), onclick, this);
				} else {
					// 非黑名单,点击拉黑
					showToggleButtonDialog(getResources().getString(R.string.tip2), getResources().getString(
							R.string.determine), getResources().getString(R.string.cancel), onclick, this);
				}
				break;
		}
	}

	/**
	 * Insert must come first so the chat carries its _id when sent, letting the socket
	 * confirmation find the row.
	 */
	private void saveChat(ChatDo chat) {
		long _id = chatDao.insert(chat);
		chat.set_id(_id);
		// send msg
		SocketManager.getInstance().sendChat(chat);
	}

	/*** 编辑 */
	public void dialogEdit(String nick) {
		if (StringUtil.isBlank(nick)) {
			nick = F.DEFAULT_USER_NICK;
		}
		this.nick = nick;
		title_name.setText(nick);
		chatDao.updateNick(nick, fuid);
	}

	// 拉黑/移除黑名单确认
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismissToggleButtonDialog();
			// 传参请求拉黑/移除黑名单
			ThreadUtil.execute(new ChatBlockRun(fuid, isBlack));
			if (isBlack) {
				PropertiesUtil.getInstance().removeBlackUid(fuid);
			} else {
				PropertiesUtil.getInstance().addBlackUid(fuid);
			}
			// Re-read from PropertiesUtil rather than negated, so the label always follows the
			// stored state.
			isBlack = PropertiesUtil.getInstance().isBlackUid(fuid);
			title_work.setText(isBlack ? getResources().getString(
					R.string.relieve) : getResources().getString(R.string.blacklist));
		}
	};

	/**
	 * Ascending by ctime; ties compare as 0, so Collections.sort's stable merge keeps their
	 * current order.
	 */
	private void sortChats() {
		if (chats != null) {
			Collections.sort(chats, new Comparator<ChatDo>() {
				@Override
				public int compare(ChatDo object1, ChatDo object2) {
					long time1 = object1.getCtime();
					long time2 = object2.getCtime();
					return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
				}
			});
		}
	}

	/**
	 * 消息通知回调
	 *
	 * @param msg 回传消息
	 */
	@Override
	public void receiveMessage(final Object msg) {
		Log.d("ChatActivity", "receive msg:" + JsonUtil.Object2Json(msg));
		// Only chats from the open conversation are handled here; other ChatDo objects are
		// ignored.
		if (msg instanceof ChatDo && ((ChatDo) msg).getFuid() == fuid) {
			ChatDo chat = (ChatDo) msg;
			// 更新数据库
			chatDao.readChatsByUid(fuid);
			// 调用阅读聊天信息接口
			chatService.read(F.user.getUid(), F.user.getSkey(), fuid, chat.getCtime());
			Intent intent = new Intent("android.intent.action.recent");
			sendBroadcast(intent);
			Intent intent1 = new Intent("android.intent.action.news_msg");
			sendBroadcast(intent1);
			handler.post(new Runnable() {
				@Override
				public void run() {
					ChatDo chat = (ChatDo) msg;
					if (chats == null) {
						chats = new ArrayList<ChatDo>();
					}
					chats.add(chat);
					// Sorted after appending because an incoming chat's ctime can be earlier than
					// locally created chats already in the list.
					sortChats();
					chatAdapter.setData(chats);
					chatAdapter.notifyDataSetChanged();
					listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getCount() - 1);
				}
			});
		} else if (msg instanceof TransChatReceive) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					TransChatReceive receive = (TransChatReceive) msg;
					if (receive != null && chats != null) {
						// Searches from the end because the confirmed chat is usually among the
						// most recent; the loop stops at the first match.
						for (int i = chats.size() - 1; i > -1; i--) {
							if (chats.get(i).get_id().longValue() == receive.getId()) {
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

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		Log.d("chat", "keyCode:" + keyCode + " event:" + event);
		switch (keyCode) {
			// Handles delete itself so a whole emoticon token can be removed at once; returning
			// true also consumes other actions of this key.
			case KeyEvent.KEYCODE_DEL:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Log.d("edittext", "selectionStart:" + editMessage.getSelectionStart() + " end:" + editMessage.getSelectionEnd());
					int start = editMessage.getSelectionStart();
					int end = editMessage.getSelectionEnd();
					String textPre = editMessage.getText().toString();
					// Normalises a reversed selection so start is never greater than end.
					if (start > end) {
						int tmp = end;
						end = start;
						start = tmp;
					}
					// At end 0 the cursor is at the very start and nothing is deleted.
					if (end != 0) {
						String text = StringUtil.delBiaoqingEdit(textPre, start, end);
						editMessage.setText(text);
						// For a caret at 5 in a 10-character text where delBiaoqingEdit returns 9
						// characters, the new caret is 5 + 9 - 10 = 4; a range selection keeps its
						// start, and start 0 stays 0.
						editMessage.setSelection(start == 0 ? 0 : start == end ? start + text.length() - textPre.length() : start);
					}
				}
				result = true;
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	public boolean onLongClick(View v) {
		int vid = v.getId();
		if (vid == R.id.send_voice) {
			// Set before recording starts; the touch listener uses it to decide whether moves and
			// the release belong to a recording.
			isLongPressSendBtn = true;
			if (voice_dialog == null) {
				voice_dialog = new Dialog(ChatActivity.this, R.style.RecordDialog);
				voice_dialog.setContentView(R.layout.voice_msg_dialog);
				voice_dialog.setCancelable(false);
			}

			TextView info = (TextView) voice_dialog.findViewById(R.id.record_info);
			info.setEnabled(false);
			info.setText(R.string.msg_infomation);

			voice_dialog.setCancelable(true);
			voice_dialog.show();
			// Recording and the progress timer start only if RecorderManager provides an instance.
			if (RecorderManager.getInstance() != null) {
				RecorderManager.getInstance().startRecorder(ChatActivity.this);
				startRecordProgress();
			}
		}
		return true;
	}

	private void startRecordProgress() {
		if (voice_dialog != null) {
			final RoundProgressBar progress = (RoundProgressBar) voice_dialog.findViewById(R.id.record_progress);
			// About 1500 steps of 10 ms each, so recording stops by itself after roughly 15
			// seconds unless the dialog closes first.
			progress.setMax(1500);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on a plain background thread; it ends when the dialog is dismissed or
					// the progress passes its max, and then stops the recorder.
					while (voice_dialog.isShowing() && progress.getProgress() <= progress.getMax()) {
						progress.setProgress(progress.getProgress() + 1);
						SystemClock.sleep(10);
					}
					if (RecorderManager.getInstance() != null) {
						RecorderManager.getInstance().stopRecorder();
						progress.setProgress(0);
					}
				}
			}).start();
		}
	}

	private void addSlidingListener() {
		send_voice.setOnTouchListener(new GestureListener() {

			@Override
			public void onActionMove(int gesture, float deltaY) {
				if (voice_dialog != null) {
					TextView info = (TextView) voice_dialog.findViewById(R.id.record_info);
					// 上滑取消
					if (gesture == 1 && isDone) {
						info.setText(R.string.msg_infomation_cancel);
						info.setEnabled(true);
					} else {
						info.setText(R.string.msg_infomation);
						info.setEnabled(false);
					}
				}
			}

			@Override
			public void onActionDown() {

			}

			@Override
			public void onActionUp() {
				// The release only sends or cancels if a long press started a recording.
				if (isLongPressSendBtn) {
					handle_gesture();
				}
				if (voice_dialog != null && voice_dialog.isShowing()) {
					voice_dialog.dismiss();
				}
				// Reset after every release so later moves are not tracked.
				isLongPressSendBtn = false;
			}

			@Override
			public boolean isLinstenerMove() {
				return isLongPressSendBtn;
			}

			// The recorder is always stopped first; a completed slide-up gesture then discards the
			// recording instead of sending it.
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

			private void sendVoice(String voice_url) {
				// Recordings under 1000 are not sent and produce no chat row.
				int time = (int) RecorderManager.getInstance().getReocrdTime();
				if (time >= 1000) {// 超过一秒钟才发送
					// The chat content is the JSON form of RadioDo, holding the duration, local
					// file path and the "amr" type.
					RadioDo radio = new RadioDo();
					radio.setDuration((int) RecorderManager.getInstance().getReocrdTime());
					radio.setRadio(voice_url);
					radio.setType("amr");
					String content = JsonUtil.Object2Json(radio);
					ChatDo chat = new ChatDo();
					chat.setFuid(fuid);
					chat.setFace(face);
					chat.setNick(nick);
					chat.setMid(0L);
					if (mid > 0) {
						if (PropertiesUtil.getInstance().isSendedMid(mid)) {
							mid = 0;
						} else {
							chat.setMid(mid);
							PropertiesUtil.getInstance().addSendedMid(mid);
						}
					}
					chat.setContent(content);
					chat.setType(MC.CHAT_VOICE.type);
					chat.setCtime(System.currentTimeMillis());
					chat.setRead(true);
					chat.setReceive(false);
					chat.setState(0L);
					// set snapshotjson
					if (message != null && mid > 0) {
						ChatSnapshotDo spaps = Protocol.toChatSnapshotDo(message);
						chat.setSnapshot(JsonUtil.Object2Json(spaps));
					}

					if (chats == null) {
						chats = new ArrayList<ChatDo>();
					}
					chats.add(chat);
					chatAdapter.setData(chats);
					chatAdapter.notifyDataSetChanged();
					listView.getRefreshableView().smoothScrollToPosition(listView.getRefreshableView().getCount() - 1);

					long _id = chatDao.insert(chat);
					chat.set_id(_id);
					// 上传音频文件 并发送
					ThreadUtil.execute(new ChatUploadVoiceRunnable(voice_url, _id));
				}
			}
		});
	}

	/**
	 * 刷新聊天记录
	 */
	private PullToRefreshBase.OnRefreshListener onRefreshList = new PullToRefreshBase.OnRefreshListener() {
		// Pull-to-refresh loads older history using the oldest shown chat's ctime as the bound, or
		// the current time when the list is empty.
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			long time = 0;
			if (chats == null || chats.isEmpty()) {
				time = System.currentTimeMillis();
			} else {
				time = chats.get(0).getCtime();
			}
			final List<ChatDo> listBean = chatDao.getChats(fuid, time);
			if (listBean != null) {
				// The older batch is placed in front of the current chats; selecting its size
				// keeps the previously first row in view, for example 10 older chats put the old
				// top row at position 10.
				final int position = listBean.size();
				List<ChatDo> chat = chats;
				chats = listBean;
				chats.addAll(chat);
				chatAdapter.setData(chats);
				chatAdapter.notifyDataSetChanged();
				listView.getRefreshableView().post(new Runnable() {
					@Override
					public void run() {
						listView.getRefreshableView().setSelection(position);
					}
				});
			}

			// Completing the refresh hides the pull indicator even when no older chats came back.
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 当点击listView时
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0); // 强制隐藏键盘
		// Returns false so the list still scrolls and handles the touch normally.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		// Cleared so the instance no longer refers to an unregistered receiver.
		receiver = null;
	}

	// 更新为已发送
	private class ChatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 if (intent.getAction().equals("android.intent.action.recent_send")) {
				// Missing extras default to key 0 and _id -1, and -1 fails the _id >= 0 check; a
				// missing ctime falls back to the current time.
				final int key = intent.getIntExtra("key", 0);
				final long _id = intent.getLongExtra("_id", -1);
				final long citme = intent.getLongExtra("ctime", System.currentTimeMillis());
				 // Only POST_CHAT results are confirmations for a local chat row; list changes are
				 // posted to the main thread through handler.
				 if (key == MC.POST_CHAT.type && _id >= 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (chats != null) {
								for (int i = chats.size() - 1; i > -1; i--) {
									if (chats.get(i).get_id() == _id) {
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
