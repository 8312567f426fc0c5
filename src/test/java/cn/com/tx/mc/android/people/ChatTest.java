/*
 * Drives ChatActivity under Robolectric against the test server and a Peer socket that acts as the
 * other user, checking private chats end to end. Each test registers the other user and logs in
 * the app's own user. Every test except the last also brings the socket online before opening a
 * Peer, so frames the screen sends can be read back at the Peer and frames the Peer sends reach
 * the screen. The helpers cross-check three places: the server's chat rows (sent), the local
 * ChatDao store (stored) and the message rows the list shows (shown). Checks poll through waitFor
 * because sending, delivery and acknowledgements complete on other threads.
 */
package cn.com.tx.mc.android.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.TakeOrPickPhotoActivity;
import cn.com.tx.mc.android.activity.widget.media.RecorderManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;

/** J30 private chat between the app's user and another user on the stand-in's socket. */
public class ChatTest extends PeopleBase {

	/**
	 * Builds, sets up and shows the chat screen, passing the partner's uid as the fuid extra the
	 * screen reads.
	 */
	private static ChatActivity chat(UserDo with) {
		return show(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("fuid", with.getUid())).setup().get());
	}

	/** The chats the stand-in stored from one user to another */
	private static List<JSONObject> sent(UserDo from, UserDo to) {
		// Filters the server's chat rows on sender uid and receiver tuid, so direction matters:
		// sent(me, b) and sent(b, me) count different rows.
		return server.rows("chat").stream().filter(c -> c.getLongValue("uid") == from.getUid() && c.getLongValue("tuid") == to.getUid())
				.collect(Collectors.toList());
	}

	/** What the app stored locally of its chat with u, newest first */
	private static List<ChatDo> stored(UserDo u) {
		// Uses a new ChatDao on each call, so every waitFor poll re-reads the store after the
		// socket thread writes to it.
		return new ChatDao().queryListNotify(u.getUid());
	}

	private static int shown(ChatActivity c) {
		ListView list = ((PullToRefreshListView) c.findViewById(R.id.listview)).getRefreshableView();
		// The pull-to-refresh list wraps the adapter with header and footer views, so subtracting
		// them leaves only messages: 0 for an empty chat, 1 after one message.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void textBothWaysIsStoredReadAndKeptAsHistory() throws Exception {
		UserDo b = register("小北");
		UserDo me = login("我");
		online();
		try (Peer peer = new Peer(b)) {
			ChatActivity c = chat(b);
			((EditText) c.findViewById(R.id.chat_editmessage)).setText("你好");
			c.findViewById(R.id.chat_send).performClick();
			// The peer must receive a 0x52 frame carrying the text and the app's own uid as fuid,
			// and the server must hold exactly one row from me to b.
			JSONObject got = peer.frame(0x52, "chat at the other user");
			assertEquals("你好", got.getString("content"));
			assertEquals(me.getUid(), got.getLongValue("fuid"));
			assertEquals(1, sent(me, b).size());
			// State 1 on the newest local row is awaited as the sent state; it is polled because
			// the acknowledgement arrives on the socket thread.
			waitFor("sent state", () -> stored(b).get(0).getState() == 1L);

			peer.chat(me.getUid(), "你也好", MC.CHAT_TEXT.type);
			// Two rows are expected: my sent text plus the peer's reply, which is also the newest
			// local row read next.
			waitFor("incoming chat shown", () -> shown(c) == 2);
			ChatDo in = stored(b).get(0);
			assertEquals("你也好", in.getContent());
			// With the screen open, the incoming chat is stored as received and already read, and
			// the read flag must then reach the server's row from b to me.
			assertTrue(in.getReceive() && in.getRead());
			waitFor("read on the server", () -> sent(b, me).get(0).getBooleanValue("read"));

			// history: the screen opened again shows both from the local store
			ChatActivity again = chat(b);
			// A fresh screen gets no socket traffic, so two rows right after setup means both came
			// from the local store.
			assertEquals(2, shown(again));
			String shown = texts(again.getWindow().getDecorView());
			assertTrue(shown, shown.contains("你好") && shown.contains("你也好"));
		}
	}

	@Test
	public void photoAndVoiceAreUploadedThenSent() throws Exception {
		UserDo b = register("小北");
		UserDo me = login("我");
		online();
		try (Peer peer = new Peer(b)) {
			ChatActivity c = chat(b);
			c.findViewById(R.id.send_photo).performClick();
			// The click starts the picker for a result; the test plays the picker by writing a
			// 60x40 PNG into the cache dir and returning its path in the pic extra.
			Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
			assertEquals(TakeOrPickPhotoActivity.class.getName(), pick.getComponent().getClassName());
			File png = new File(c.getCacheDir(), "pic.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("pic", png.getAbsolutePath()));
			JSONObject photo = peer.frame(0x52, "photo at the other user");
			assertEquals(MC.CHAT_PHOTO.type, photo.getIntValue("type"));
			// The content is the uploaded file's URL, not the local path.
			assertTrue(photo.getString("content"), photo.getString("content").startsWith(server.url + "/f/"));

			// voice: a touch shorter than a second sends nothing
			View button = c.findViewById(R.id.send_voice);
			button.performLongClick();
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			// The private voice_dialog field is read by reflection to reach its progress bar;
			// progress back at 0 marks the short recording as ended.
			RoundProgressBar bar = ((Dialog) ReflectionHelpers.getField(c, "voice_dialog")).findViewById(R.id.record_progress);
			waitFor("recording ended", () -> bar.getProgress() == 0);
			// Still one row, the photo: the short touch added nothing.
			assertEquals(1, shown(c));
			// hold the button, speak (the recorder's file gets bytes), let go after a second. SystemClock.sleep does not
			// sleep under Robolectric, so the bar's thread that ends a recording after 15 s would end it at once: holding
			// the bar's lock keeps that thread waiting, as the 15 s do on a device.
			synchronized (bar) {
				button.performLongClick();
				// The recorder's private voice_temp file gets a few bytes so the upload has
				// content, and the 1100 ms sleep passes the one-second minimum the first touch
				// missed.
				File voice = ReflectionHelpers.getField(RecorderManager.getInstance(), "voice_temp");
				Files.write(voice.toPath(), "#!AMR\n voice".getBytes());
				Thread.sleep(1100);
				button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			}
			JSONObject said = peer.frame(0x52, "voice at the other user");
			assertEquals(MC.CHAT_VOICE.type, said.getIntValue("type"));
			// A voice chat's content is itself JSON whose radio field holds the uploaded URL.
			assertTrue(said.getString("content"), JSONObject.parseObject(said.getString("content")).getString("radio").startsWith(server.url + "/f/"));
			// The photo and the long recording make two rows, both on the server and on screen.
			assertEquals(2, sent(me, b).size());
			assertEquals(2, shown(c));
			waitFor("both acknowledged", () -> stored(b).stream().allMatch(x -> x.getState() == 1L));
		}
	}

	@Test
	public void blockStopsTheOtherUsersChatsUntilUnblocked() throws Exception {
		UserDo b = register("小北");
		UserDo me = login("我");
		online();
		try (Peer peer = new Peer(b)) {
			ChatActivity c = chat(b);
			c.findViewById(R.id.title_work).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
			// Blocking is checked on three sides: a chatBlock row for my uid on the server, the
			// local black-uid flag in PropertiesUtil, and the title offering 解除拉黑.
			waitFor("blocked on the server", () -> server.rows("chatBlock").stream().anyMatch(x -> x.getLongValue("uid") == me.getUid()));
			assertTrue(PropertiesUtil.getInstance().isBlackUid(b.getUid()));
			assertTrue(texts(c.getWindow().getDecorView()).contains("解除拉黑"));
			peer.chat(me.getUid(), "在吗", MC.CHAT_TEXT.type);
			// Exactly one row from b to me exists and it is flagged blocked, so the server
			// received the chat but held it back.
			waitFor("kept back", () -> sent(b, me).size() == 1 && sent(b, me).get(0).getBooleanValue("blocked"));

			c.findViewById(R.id.title_work).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
			waitFor("unblocked", () -> server.rows("chatBlock").stream().noneMatch(x -> x.getLongValue("uid") == me.getUid()));
			peer.chat(me.getUid(), "现在呢", MC.CHAT_TEXT.type);
			// At that point only the new chat is on screen, and it is the newest locally stored
			// row.
			waitFor("delivered", () -> shown(c) == 1);
			assertEquals("现在呢", stored(b).get(0).getContent());
			assertTrue(texts(c.getWindow().getDecorView()).contains("拉黑"));
		}
	}

	@Test
	public void noPeerClosesTheChatAndBlankTextIsNotSent() {
		UserDo b = register("小北");
		UserDo me = login("我");
		// A missing fuid and a fuid equal to my own uid both make the screen finish during setup.
		assertTrue(Robolectric.buildActivity(ChatActivity.class).setup().get().isFinishing());
		assertTrue(chat(me).isFinishing());
		ChatActivity c = chat(b);
		((EditText) c.findViewById(R.id.chat_editmessage)).setText("   ");
		c.findViewById(R.id.chat_send).performClick();
		// Whitespace-only text adds no row, and the local store is either null or empty.
		assertEquals(0, shown(c));
		assertTrue(stored(b) == null || stored(b).isEmpty());
	}
}
