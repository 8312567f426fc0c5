/*
 * Base for the app's screens. Each instance adds itself to a static list in onCreate and removes
 * itself in onDestroy. The static sendBroadcast walks that list: it turns a JSON frame into a
 * ChatDo, GroupChatDo, SocketMessageDo or receipt object and hands it to every listed screen's
 * receiveMessage. For receipts, sended also deletes the matching pending-send record through
 * McSendDao. Per-instance fields remember the loading and prompt dialogs on display, so each show
 * call can close or reuse the earlier one.
 */
package cn.com.tx.mc.android.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.widget.dialog.Loading;
import cn.com.tx.mc.android.activity.widget.dialog.PromptDialog;
import cn.com.tx.mc.android.activity.widget.dialog.SingleButtonDialog;
import cn.com.tx.mc.android.activity.widget.dialog.ToggleButtonDialog;
import cn.com.tx.mc.android.dao.McSendDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.ChatSendState;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.McSendDo;
import cn.com.tx.mc.android.dao.domain.SocketMessageDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.socket.domain.TransBase;
import cn.com.tx.mc.android.socket.domain.TransChatReceive;
import cn.com.tx.mc.android.socket.domain.TransGroupChatReceive;
import cn.com.tx.mc.android.socket.domain.TransMessageReceive;
import cn.com.tx.mc.android.utils.DialogUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 界面基类：ActivityGroup（主界面等用 getLocalActivityManager 放标签页），登记活着的界面，
 * 把 socket 收到的消息转成对象交给各界面的 receiveMessage，并提供加载框、提示框等。
 */
public abstract class BaseActivity extends ActivityGroup implements IBroadCast {

	/**
	 * 验证码重新获取的间隔（毫秒）
	 */
	public static final long FAIL_TIME = 60 * 1000;

	/**
	 * 活着的界面，按创建先后
	 */
	private static final List<BaseActivity> activities = new CopyOnWriteArrayList<BaseActivity>();

	/**
	 * At most one Loading is tracked; showDailog dismisses the old one before creating the next.
	 */
	private Loading loading;

	private PromptDialog promptDialog;

	private ToggleButtonDialog toggleButtonDialog;

	private SingleButtonDialog singleButtonDialog;

	/**
	 * Spinner dialog tracked the same way; showLoadingDialog dismisses it before building a new
	 * one.
	 */
	private Dialog loadingDialog;

	/**
	 * 是否在前台（onResume 与 onPause 之间）
	 */
	private boolean isCurrent = false;

	/**
	 * The subclasses shown call initView and then initData from their own onCreate, after
	 * setContentView, because initData uses the views that initView looks up.
	 */
	protected abstract void initView();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, and unregistering only in onDestroy, means a screen keeps receiving
		// socket messages while paused or hidden. isCurrentActivity lets it tell whether it is in
		// front.
		registerReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCurrent = true;
	}

	@Override
	protected void onPause() {
		isCurrent = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops later sendBroadcast calls from reaching a screen that is being
		// torn down.
		unregisterReceiver(this);
		super.onDestroy();
	}

	/**
	 * 作为标签页被切换到时由主界面调用
	 */
	public void onLocalActivityManager() {

	}

	/**
	 * 是否在前台
	 */
	public boolean isCurrentActivity() {
		return isCurrent;
	}

	// ============ 界面登记

	/**
	 * 登记界面，之后收到的 socket 消息会交给它
	 */
	public static void registerReceiver(BaseActivity activity) {
		// The contains check stops a repeated call from listing the screen twice, which would make
		// it receive each message twice.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 注销界面
	 */
	public static void unregisterReceiver(BaseActivity activity) {
		activities.remove(activity);
	}

	/**
	 * 界面关闭前注销，不再接收 socket 消息
	 */
	public void clearByActivity(BaseActivity activity) {
		// Unregisters the activity passed in, which need not be this one.
		unregisterReceiver(activity);
	}

	/**
	 * 取活着的某类界面，没有返回 null
	 */
	public static BaseActivity getActivity(Class<?> clazz) {
		// Returns the earliest-registered live instance whose class is exactly clazz. Subclasses
		// of clazz do not match, because the test is == on getClass.
		for (BaseActivity activity : activities) {
			if (activity.getClass() == clazz) {
				return activity;
			}
		}
		return null;
	}

	// ============ socket 消息

	/**
	 * 按 transType 把 socket 收到的一帧转成界面要的对象，在读到它的线程上依次交给活着的界面(界面自己把改动投到主线程)。
	 * 私信、群聊、位置消息的帧按 ChatDo、GroupChatDo、SocketMessageDo 的字段名解析；
	 * 回执帧带回发送时的 rid，这里换成本地 _id 并删除待发送记录。
	 */
	public static void sendBroadcast(JSONObject json) {
		if (json == null) {
			return;
		}
		byte transType = json.getByteValue("transType");
		Object msg = null;
		switch (transType) {
		case TransBase.TYPE_CHAT_RECEIVE_MESSAGE:// 收到私信
		case TransBase.TYPE_JOB_SERVER_SEND_CHAT:// 服务端发来的私信
		case TransBase.TYPE_JOB_SOCKET_PUSH_SYSTEM_NOTIFY:// 系统通知
			ChatDo chat = JsonUtil.fromJsonToJava(json, ChatDo.class);
			if (chat != null) {
				// Any _id in the frame is dropped so it is not taken as a local row id. The object
				// is marked as received, unread and SENDED. A frame without ctime gets the receive
				// time.
				chat.set_id(null);
				chat.setReceive(true);
				chat.setRead(false);
				chat.setState((long) ChatSendState.SENDED.value);
				if (chat.getCtime() == null) {
					chat.setCtime(System.currentTimeMillis());
				}
			}
			msg = chat;
			break;
		case TransBase.TYPE_GROUP_CHAT_RECEIVE_MESSAGE:// 收到群聊
		case TransBase.TYPE_JOB_SERVER_SEND_GROUP_CHAT:// 服务端发来的群聊
			GroupChatDo groupChat = JsonUtil.fromJsonToJava(json, GroupChatDo.class);
			if (groupChat != null) {
				groupChat.set_id(null);
				groupChat.setReceive(true);
				groupChat.setRead(false);
				groupChat.setState((long) ChatSendState.SENDED.value);
				if (groupChat.getCtime() == null) {
					groupChat.setCtime(System.currentTimeMillis());
				}
				// 坐标以 xy（[0] 经度, [1] 纬度）发来时
				JSONArray xy = json.getJSONArray("xy");
				// xy fills the coordinates only when no longitude was parsed and the array has
				// both entries. For example, xy [116.4, 39.9] gives longitude "116.4" and latitude
				// "39.9".
				if (StringUtil.isBlank(groupChat.getLongitude()) && xy != null && xy.size() >= 2) {
					groupChat.setLongitude(xy.getDouble(0) + "");
					groupChat.setLatitude(xy.getDouble(1) + "");
				}
			}
			msg = groupChat;
			break;
		case TransBase.TYPE_POI_RECEIVE_MESSAGE:// 位置上的新消息
		case TransBase.TYPE_JOB_SERVER_SEND_MESSAGE:
			// Position messages are passed on exactly as parsed, without the defaults applied to
			// chats.
			msg = JsonUtil.fromJsonToJava(json, SocketMessageDo.class);
			break;
		case TransBase.TYPE_CHAT_SEND_MESSAGE_RECEIVED:// 私信回执
			TransChatReceive chatReceive = JsonUtil.fromJsonToJava(json, TransChatReceive.class);
			if (chatReceive != null) {
				// If no pending record matches, the id stays as the rid returned by sended.
				chatReceive.setId(sended(chatReceive.getId()));
			}
			msg = chatReceive;
			break;
		case TransBase.TYPE_GROUP_CHAT_SEND_MESSAGE_RECEIVED:// 群聊回执
			TransGroupChatReceive groupReceive = JsonUtil.fromJsonToJava(json, TransGroupChatReceive.class);
			if (groupReceive != null) {
				groupReceive.setId(sended(groupReceive.getId()));
			}
			msg = groupReceive;
			break;
		case TransBase.TYPE_POI_SEND_MESSAGE_RECEIVED:// 位置消息回执
			TransMessageReceive messageReceive = JsonUtil.fromJsonToJava(json, TransMessageReceive.class);
			if (messageReceive != null) {
				messageReceive.setId(sended(messageReceive.getId()));
			}
			msg = messageReceive;
			break;
		case TransBase.TYPE_KICK_OFF:// 在别处登录，不再重连
			Log.i("BaseActivity", "kick off");
			// msg stays null here, so no screen is called for this frame.
			SocketManager.getInstance().tryStop();
			break;
		default:// 登录失败(-1)、资料更新推送等，界面不处理
			Log.d("BaseActivity", "unhandled transType:" + transType);
			break;
		}
		if (msg != null) {
			// The copy-on-write list is iterated over a snapshot, so a screen can register or
			// unregister inside receiveMessage without a ConcurrentModificationException.
			for (BaseActivity activity : activities) {
				// Each delivery is caught on its own, so one failing screen neither skips the rest
				// nor throws back into the caller.
				try {
					activity.receiveMessage(msg);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 回执到达：由 rid 找到待发送记录，删除它，返回发送内容的本地 _id；找不到（已由重发送达）返回 rid
	 */
	private static long sended(long rid) {
		// Both the lookup and the delete go by rid. For example, a receipt for rid 7 whose pending
		// record has id 42 deletes that record and returns 42.
		McSendDo send = McSendDao.getInstance().queryByRid(rid);
		if (send == null) {
			return rid;
		}
		McSendDao.getInstance().del(rid);
		return send.getId();
	}

	// ============ 加载框、提示框

	public void showDailog() {
		// These overloads fill in the default text R.string.default_dailog and cancelable = true
		// where the caller leaves them out.
		showDailog(R.string.default_dailog, true);
	}

	public void showDailog(boolean isWork) {
		showDailog(R.string.default_dailog, isWork);
	}

	public void showDailog(int content) {
		showDailog(content, true);
	}

	/**
	 * @param content 提示语
	 * @param isWork 能否用返回键取消
	 */
	public void showDailog(int content, boolean isWork) {
		showDailog(this, content, isWork);
	}

	/**
	 * 在指定界面（标签页里用 getParent()）上显示加载框
	 */
	public void showDailog(Activity activity, int content, boolean isWork) {
		// Dismissing first keeps one Loading at most from this screen on display; a new one is
		// built each time on the given activity.
		loadingDismiss();
		loading = new Loading(activity);
		loading.showTips(content, isWork);
	}

	public void loadingDismiss() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/**
	 * 转圈的加载框（不能用返回键取消）
	 */
	public void showLoadingDialog() {
		dismissLoadingDialog();
		loadingDialog = DialogUtil.newLoadingDialog(this);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public void showPromrt(String title, String content) {
		// The PromptDialog is created once and reused; later calls only change its title and text.
		if (promptDialog == null) {
			promptDialog = new PromptDialog(this);
		}
		promptDialog.showTips(title, content, true);
	}

	/**
	 * 确定/取消对话框，确定时执行 onclick（由它关闭对话框）
	 * 
	 * @param activity 显示在哪个界面上（标签页传 getParent()；不在标签页里时为 null，显示在本界面上）
	 */
	public void showToggleButtonDialog(String content, String confirm, String cancel, View.OnClickListener onclick, Activity activity) {
		// dismissToggleButtonDialog leaves the field set, so the reference is only replaced here,
		// when the next dialog is shown.
		dismissToggleButtonDialog();
		toggleButtonDialog = new ToggleButtonDialog(activity != null ? activity : this);
		toggleButtonDialog.showTips(content, confirm, cancel, onclick);
	}

	public void dismissToggleButtonDialog() {
		if (toggleButtonDialog != null) {
			toggleButtonDialog.dismiss();
		}
	}

	/**
	 * 单按钮对话框
	 */
	public void showSingDialog(String content) {
		// Created once and reused, like the prompt dialog; later calls only change the text.
		if (singleButtonDialog == null) {
			singleButtonDialog = new SingleButtonDialog(this);
		}
		singleButtonDialog.showTips(content);
	}
}
