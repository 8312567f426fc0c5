/*
 * Checks how incoming chats, likes, comments and group chats reach the main screen's tip, the
 * recent-conversations tab, the notifications screen and the post detail. The Peer sends frames as
 * the other user, and as() makes service calls on that user's behalf, while the app's own user
 * stays logged in and online. Notifications are read locally under uid 1000, the same fuid the
 * notifications screen is opened with. The rows helper turns every adapter row into a line of
 * bracketed texts, so regexes can check both content and order.
 */
package cn.com.tx.mc.android.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.NotifyActivity;
import cn.com.tx.mc.android.activity.RecentActivity;
import cn.com.tx.mc.android.activity.RecentTabActivity;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.TogetherService;
import cn.com.tx.mc.android.service.domain.GroupPerm;
import cn.com.tx.mc.android.service.domain.GroupType;

/** J31 conversations and notifications: a chat, a like and a comment on my post reach the lists and the post. */
public class NotifyTest extends PeopleBase {

	/** The texts of a list's rows, one line each */
	private static String rows(ListView list) {
		// Asks the adapter for a fresh view at each position, so rows render whether or not the
		// list has laid them out.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		System.out.println(sb);
		return sb.toString();
	}

	@Test
	public void likeAndCommentOnMyPostArriveAsNotificationsThatOpenThePost() throws Exception {
		UserDo b = register("小北");
		UserDo me = login("我");
		long mid = post(me, "我的消息");
		MainActivity main = online();
		try (Peer peer = new Peer(b)) {
			peer.chat(me.getUid(), "嗨", MC.CHAT_TEXT.type);
			// The chat is stored before the like, so the recent list later holds both, with the
			// notification row above the chat row.
			waitFor("chat stored", () -> new ChatDao().getChat(b.getUid()) != null);
			// The like is sent as b on my post mid; the resulting notification is stored locally
			// under uid 1000.
			assertFalse(as(b, () -> MessageService.getInstance().likeMessage(b.getUid(), b.getSkey(), mid, 1)).isError());
			waitFor("like notification", () -> new ChatDao().queryListNotify(1000).size() == 1);
			// Idles the main looper so UI work posted from the socket thread updates the tip
			// before it is clicked.
			shadowOf(Looper.getMainLooper()).idle();
			// the tip on the main screen opens the notifications
			main.findViewById(R.id.new_msg_mind_layout).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(NotifyActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(1000, it.getLongExtra("fuid", 0));

			RecentActivity recent = tab(show(Robolectric.buildActivity(RecentTabActivity.class).setup().get()), "recent");
			ListView list = recent.findViewById(R.id.recent_all);
			String shown = rows(list);
			// The (?s) flag lets .* cross row newlines: the notification row with the like text
			// must come before b's chat row.
			assertTrue(shown, shown.matches("(?s)\\[通知\\].*\\[有人赞了你的消息\\].*\\n.*\\[小北\\].*\\[嗨\\].*"));

			assertFalse(as(b, () -> MessageService.getInstance().addComment(mid, "不错", 1)).isError());
			// The newer comment becomes the notification row's text, and that row stays first.
			waitFor("comment shown", () -> rows(list).startsWith("[通知]") && rows(list).contains("[有人评论了你的消息]"));
			// Row 0 is the notification row; its topLayout opens NotifyActivity, which next picks
			// up.
			list.getAdapter().getView(0, null, list).findViewById(R.id.topLayout).performClick();
			NotifyActivity notify = next(recent, NotifyActivity.class);
			ListView notes = notify.findViewById(R.id.notify_all);
			shown = rows(notes);
			assertTrue(shown, shown.contains("[评论了你的消息：我的消息]") && shown.contains("[赞了你的消息：我的消息]"));

			// Row 1 of the notifications is the like; its content_layout opens the detail of post
			// mid.
			notes.getAdapter().getView(1, null, notes).findViewById(R.id.content_layout).performClick();
			BroadcastDetailActivity detail = next(notify, BroadcastDetailActivity.class);
			assertEquals(mid, detail.getIntent().getLongExtra("mid", 0));
			waitFor("the post", () -> texts(detail.getWindow().getDecorView()).contains("[我的消息]"));
			// After the notification is opened, a read row of type CHAT_CHAN must be among those
			// stored under 1000.
			assertTrue(new ChatDao().queryListNotify(1000).stream().anyMatch(c -> c.getRead() && c.getType() == MC.CHAT_CHAN.type));

			// the chat row opens the conversation
			list.getAdapter().getView(1, null, list).findViewById(R.id.content_layout).performClick();
			// Row 1 of the recent list is b's chat, and it starts ChatActivity with b's uid as
			// fuid.
			it = shadowOf(recent).getNextStartedActivity();
			assertEquals(ChatActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(b.getUid(), it.getLongExtra("fuid", 0));
		}
	}

	@Test
	public void groupChatTipOpensTheGroupChat() throws Exception {
		UserDo b = register("小北");
		login("我");
		MainActivity main = online();
		// The group id comes back as the result's text; groupJoin then runs as me, because as()
		// restores F.user.
		long gid = Long.parseLong(as(b, () -> TogetherService.getInsatance().groupAdd("北堆", null, LON, LAT, GroupPerm.OPEN.type, GroupType.USER.type, "一起"))
				.getResut().toString());
		assertFalse(TogetherService.getInsatance().groupJoin(gid).isError());
		try (Peer peer = new Peer(b)) {
			peer.send(new JSONObject().fluentPut("transType", 0x46).fluentPut("id", 1).fluentPut("gid", gid).fluentPut("content", "大家好").fluentPut("type", 1));
			waitFor("group chat stored", () -> new GroupChatDao().getChats(gid, Long.MAX_VALUE) != null);
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.new_msg_mind_layout).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			assertEquals(TogetherChatActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(gid, it.getLongExtra("gid", 0));
		}
	}

	@Test
	public void emptyListsShowTheirHints() throws Exception {
		login("我");
		RecentActivity recent = tab(Robolectric.buildActivity(RecentTabActivity.class).setup().get(), "recent");
		assertEquals(android.view.View.VISIBLE, recent.findViewById(R.id.not_tip).getVisibility());
		NotifyActivity notify = show(Robolectric.buildActivity(NotifyActivity.class, new Intent().putExtra("fuid", 1000L)).setup().get());
		assertEquals(android.view.View.VISIBLE, notify.findViewById(R.id.front1).getVisibility());
	}
}
