/*
 * Drives TogetherChatActivity with the app's user on its own socket and a second member on a Peer
 * socket. In the main test, the peer makes a group and says 21 messages. The app's user opens the
 * chat, sees the recent 20, pulls for older ones and joins. It then sends text, a photo and a
 * voice clip, each checked as a type-72 frame at the peer, and finally sees the peer's reply. The
 * other tests check that no intent finishes the screen, that a far-away user's join is refused,
 * and that a chat arriving while MainActivity is open is stored and its tip opens the chat.
 */
package cn.com.tx.mc.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.TakeOrPickPhotoActivity;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.activity.widget.media.RecorderManager;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.McSendDao;
import cn.com.tx.mc.android.service.TogetherService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * J34: TogetherChatActivity between the app's user and a second member on its own socket: recent chats and join
 * (TogetherChatsRun, TogetherJoinRun), older history (TogetherChatRun), text (SocketManager.sendGroupChat), photo and
 * voice (ChatGroupUpload*Runnable), incoming group chats.
 */
public class GroupChatTest extends GroupAppTest {

	private TogetherChatActivity open(long gid, String gname) {
		Intent it = new Intent().putExtra("gid", gid).putExtra("gname", gname);
		return start(TogetherChatActivity.class, it);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Rows without a tv_chatcontent TextView, such as photo or voice rows, are left out. Brackets
	 * keep each text whole, so "[旧消息1]" never matches 旧消息10.
	 */
	private static String texts(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			View c = v.findViewById(R.id.tv_chatcontent);
			if (c instanceof TextView) {
				sb.append('[').append(((TextView) c).getText()).append(']');
			}
		}
		return sb.toString();
	}

	/** What a pull-down of the list ends in: its refresh listener called (setRefreshing calls none in 2.1.1). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void pull(PullToRefreshListView v) throws Exception {
		// The private listener field is read by reflection and called directly, as a finished pull
		// would call it.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
	}

	/**
	 * A lone ACTION_UP ends the press that performLongClick began.
	 */
	private static void release(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private JSONObject say(String text) throws Exception {
		// The peer sends a type-70 group chat with a unique id and its coordinates.
		peer.write(new JSONObject().fluentPut("transType", 70).fluentPut("id", System.nanoTime()).fluentPut("gid", gid).fluentPut("content", text)
				.fluentPut("type", 1).fluentPut("xy", JSON.parseArray("[104.001,28.001]")));
		// The call blocks until the peer's next type-71 frame, skipping frames of other types.
		return peer.next(71);
	}

	/**
	 * say reads this field, so each test sets it before its first say.
	 */
	private long gid;

	@Test
	public void joinThenTalkWithAnotherMemberByTextPhotoAndVoice() throws Exception {
		UserDo other = register(104.001, 28.001);
		peer = new Peer(other);
		gid = group(other, "火锅群", 1);
		for (int i = 1; i <= 21; i++) {
			say("旧消息" + i);
		}
		UserDo me = login(register(104.002, 28.002), true);

		TogetherChatActivity a = open(gid, "火锅群");
		// At least 20 rows means the recent chats have loaded.
		waitFor("recent chats", () -> list(a).getAdapter().getCount() >= 20);
		assertTrue(texts(list(a)).contains("[旧消息21]"));
		assertTrue(!texts(list(a)).contains("[旧消息1]"));
		// The send bar stays hidden until the user joins.
		assertEquals(View.GONE, a.findViewById(R.id.send_layout).getVisibility());

		pull((PullToRefreshListView) a.findViewById(R.id.listview));
		// After the older history loads, the oldest message is at the top.
		waitFor("older history", () -> texts(list(a)).startsWith("[旧消息1][旧消息2]"));

		click(a, R.id.add_together);
		waitFor("joined", () -> a.findViewById(R.id.send_layout).getVisibility() == View.VISIBLE);
		// The join must exist both as a member row on the server and in the local member table.
		assertNotNull(row("member", "uid", me.getUid()));
		assertNotNull(new GroupMemberDao().queryById(gid, me.getUid()));

		click(a, R.id.chat_send); // blank: nothing is sent (3 chats of mine at the end)
		((EditText) a.findViewById(R.id.chat_editmessage)).setText("我也来");
		click(a, R.id.chat_send);
		JSONObject got = peer.next(72);
		assertEquals("我也来", got.getString("content"));
		assertEquals(me.getUid(), got.getLongValue("uid"));
		// Once the sent chat is acknowledged, nothing is left pending: queryAll returns null or an
		// empty list.
		waitFor("acknowledged", () -> McSendDao.getInstance().queryAll() == null || McSendDao.getInstance().queryAll().isEmpty());
		assertTrue(texts(list(a)).endsWith("[我也来]"));

		File pic = new File(a.getCacheDir(), "pic.png");
		// A blank 40×30 PNG in the cache directory serves as the picked photo.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
		click(a, R.id.send_photo);
		Intent take = started(a, TakeOrPickPhotoActivity.class);
		// Hands the chat screen the result that TakeOrPickPhotoActivity would return, with the
		// file path under "pic".
		shadowOf(a).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("pic", pic.getAbsolutePath()));
		got = peer.next(72);
		// Type 2 is a photo, and its content must be the uploaded file's URL on the server.
		assertEquals(2, got.getIntValue("type"));
		assertTrue(got.getString("content"), got.getString("content").startsWith(server.url));

		// Voice: the recording dialog's progress thread sleeps with SystemClock.sleep, which Robolectric does not
		// sleep, so it reaches its 15 s cap at once and stops the recorder: a first press is too short and is
		// dropped; the second holds the progress bar's lock (its methods are synchronized) while the user holds on.
		View voice = a.findViewById(R.id.send_voice);
		assertTrue(voice.performLongClick());
		release(voice);
		// The first, too-short press must store no type-3 chat.
		assertEquals(0, new GroupChatDao().getChats(gid, Long.MAX_VALUE).stream().filter(c -> c.getType() == 3).count());
		View bar = ShadowDialog.getLatestDialog().findViewById(R.id.record_progress);
		synchronized (bar) {
			voice.performLongClick();
			Field f = RecorderManager.class.getDeclaredField("voice_temp");
			f.setAccessible(true);
			// Writes bytes into the recorder's temp file, so the upload has a file to send.
			Files.write(((File) f.get(RecorderManager.getInstance())).toPath(), "#!AMR\n voice".getBytes());
			// Holding for 1.1 s makes the recorded duration reach the 1000 that is checked below.
			Thread.sleep(1100);
			release(voice);
		}
		got = peer.next(72);
		assertEquals(3, got.getIntValue("type"));
		JSONObject radio = JSON.parseObject(got.getString("content"));
		assertTrue(radio.getString("radio").startsWith(server.url));
		assertTrue(radio.getIntValue("duration") >= 1000);
		// The text, photo and voice messages give three server rows from this user.
		assertEquals(3, server.rows("gchat").stream().filter(c -> c.getLongValue("uid") == me.getUid()).count());

		say("收到, 欢迎");
		// A chat from the peer must reach the open chat list.
		waitFor("incoming shown", () -> texts(list(a)).endsWith("[收到, 欢迎]"));
	}

	@Test
	public void noGroupGivenAndJoinRefusedFarAway() throws Exception {
		login(register(104.3, 28.3), false);
		// Without an intent, and so without a gid, the screen finishes at once.
		TogetherChatActivity none = start(TogetherChatActivity.class, null);
		assertTrue(none.isFinishing());

		UserDo other = register(104.2, 28.2);
		gid = group(other, "本地群", 3);
		TogetherChatActivity a = open(gid, "本地群");
		// The join below is tried only after the group's details are stored locally.
		waitFor("group info stored", () -> new GroupDao().queryById(gid) != null);
		login(register(120.2, 40.2), false); // far from the group
		click(a, R.id.add_together);
		assertEquals(a.getString(R.string.not_add_together), ShadowToast.getTextOfLatestToast());
		// Only the creator's member row exists, so the refused join added none on the server.
		assertEquals(1, server.rows("member").stream().filter(m -> m.getLongValue("gid") == gid).count());
		assertEquals(View.GONE, a.findViewById(R.id.send_layout).getVisibility());
		// getChats returns null when the group has no stored chats.
		assertNull(new GroupChatDao().getChats(gid, Long.MAX_VALUE));
	}

	@Test
	public void incomingChatWhileNotInTheGroupScreenIsStoredAndItsTipOpensIt() throws Exception {
		UserDo other = register(104.101, 28.101);
		peer = new Peer(other);
		gid = group(other, "夜跑群", 1);
		UserDo me = login(register(104.102, 28.102), true);
		// The app's user joins through the service before any screen is open.
		as(me, () -> TogetherService.getInsatance().groupJoin(gid));
		MainActivity main = start(MainActivity.class, null);
		say("今晚七点");
		waitFor("stored", () -> new GroupChatDao().getChats(gid, Long.MAX_VALUE) != null);
		assertEquals("今晚七点", new GroupChatDao().getChats(gid, Long.MAX_VALUE).get(0).getContent());
		View tip = main.findViewById(R.id.new_msg_mind_layout);
		// A listener on the tip shows that the new-message tip has been set up.
		waitFor("tip", () -> tip.hasOnClickListeners());
		tip.performClick();
		Intent open = started(main, TogetherChatActivity.class);
		// Opens the chat with the gid and gname taken from the tip's intent.
		TogetherChatActivity a = open(open.getLongExtra("gid", 0), open.getStringExtra("gname"));
		assertTrue(texts(list(a)).contains("[今晚七点]"));
	}
}
