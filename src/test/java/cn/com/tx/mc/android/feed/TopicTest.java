/*
 * Tests topics against the server: another user posts numbered messages under a new topic name,
 * the hot-topics screen returns the chosen topic as its result, ContentDetailsActivity and
 * LabelContentActivity page through its messages, and the follow button and TopicActivity add and
 * remove the follow. Each step is checked both in the server's labelFollow and label rows and in
 * the local LabelDao. The expected lists are built as name#i; joined in falling i, newest first,
 * and compared with what texts gives for the adapter. The last test covers a refused follow and a
 * screen opened with no extras.
 */
package cn.com.tx.mc.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.LabelActivity;
import cn.com.tx.mc.android.activity.LabelContentActivity;
import cn.com.tx.mc.android.activity.MainPoiActivity;
import cn.com.tx.mc.android.activity.TopicActivity;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.LabelDo;

/** J24 topics: hot labels (LabelActivity → LabelRun), a label's messages, follow and unfollow (FollowWorkRun), the followed list (TopicActivity). */
public class TopicTest extends FeedBase {

	/** A new topic under which another user posts n messages; returns its name */
	static String topicWithPosts(int n) {
		// The server lives for the whole test class, so a random suffix keeps each test's topic
		// apart from earlier ones; labelId takes the first row with the name.
		String name = "咖啡" + (int) (Math.random() * 1e6);
		JSONObject o = other();
		for (int i = 0; i < n; i++) {
			// Message i reads name#i, so posting order is 0 up to n-1.
			post(o, name + "#" + i, name);
		}
		return name;
	}

	static ListView list(android.app.Activity a, int id) {
		// The screens hold a PullToRefreshListView; its refreshable view is the inner ListView
		// whose adapter the tests read.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static boolean following(String name) {
		// A follow is a labelFollow row whose id field holds the topic's id.
		return server.rows("labelFollow").stream().anyMatch(f -> f.getLongValue("uid") == F.user.getUid() && f.getLongValue("id") == labelId(name));
	}

	static long labelId(String name) {
		// get() throws NoSuchElementException when the server has no topic of that name.
		return server.rows("label").stream().filter(l -> name.equals(l.getString("name"))).findFirst().get().getLongValue("id");
	}

	@Test
	public void topicsAreFoundFollowedListedAndUnfollowed() {
		register();
		String name = topicWithPosts(25);
		StringBuilder all = new StringBuilder();
		// With 25 posts this gives name#24; down to name#0;.
		for (int i = 24; i >= 0; i--) {
			all.append(name).append('#').append(i).append(';');
		}
		LabelActivity hot = Robolectric.buildActivity(LabelActivity.class).setup().get();
		ViewGroup tags = hot.findViewById(R.id.placesLayout);
		waitFor("hot topics", () -> tags.getChildCount() > 0);
		show(hot);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (((TextView) tags.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(name)) {
				tags.getChildAt(i).performClick();
			}
		}
		// Choosing a tag ends the screen with result code 11 and the topic as a LabelDo in the
		// data extra.
		assertEquals(11, shadowOf(hot).getResultCode());
		LabelDo label = (LabelDo) shadowOf(hot).getResultIntent().getSerializableExtra("data");
		assertEquals(labelId(name), label.getId());

		// its messages, and following it there (TopicAdapter opens the screen so)
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class).putExtra("labelId", label.getId())
				.putExtra("labelName", name);
		ContentDetailsActivity msgs = Robolectric.buildActivity(ContentDetailsActivity.class, it).setup().get();
		ListView list = list(msgs, R.id.weibo_list);
		// The first page runs up to just before name#4;, that is #24 down to #5, twenty messages;
		// more() then loads #4 to #0.
		waitFor("its messages", () -> texts(list.getAdapter()).equals(all.substring(0, all.indexOf(name + "#4;"))));
		more(list);
		waitFor("older ones", () -> texts(list.getAdapter()).equals(all.toString()));
		show(msgs).findViewById(R.id.work).performClick();
		// The follow button hides once the follow succeeds.
		waitFor("followed", () -> msgs.findViewById(R.id.work).getVisibility() == View.GONE);
		assertTrue(following(name));
		// Following also stores the topic in the local LabelDao.
		assertNotNull(LabelDao.getInstance().queryLabel(label.getId(), name));

		// the followed list, a tab of MainPoiActivity
		TopicActivity topics = tab(Robolectric.buildActivity(MainPoiActivity.class).setup().get(), TopicActivity.class);
		ListView rows = topics.findViewById(R.id.poi_list);
		// Rows show the topic name between two # signs.
		assertTrue(shown(rows).contains("#" + name + "#"));
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.front1).performClick();
		// Tapping front1 on the row starts a screen carrying labelName and labelId (an int extra).
		Intent open = shadowOf(topics).getNextStartedActivity();
		assertEquals(name, open.getStringExtra("labelName"));
		assertEquals(label.getId(), open.getIntExtra("labelId", 0));

		row.findViewById(R.id.poi_delete).performClick();
		// Delete asks for confirmation; FavouriteTest.answer(null) just presses OK.
		FavouriteTest.answer(null);
		waitFor("unfollowed", () -> !following(name));
		// Unfollowing removes the local LabelDao entry too, and the empty tip shows again.
		assertNull(LabelDao.getInstance().queryLabel(label.getId(), name));
		assertEquals(View.VISIBLE, topics.front1.getVisibility());
		destroy(topics);
		assertFalse("the closed list still gets broadcasts", listening(topics));
	}

	@Test
	public void labelScreenLoadsRefreshesPagesAndPostsUnderItsTopic() {
		register();
		String name = topicWithPosts(45);
		// Set before the screen opens and cleared at the end, as F's static fields outlive the
		// test.
		F.ISLOCATION_SUCCEED = true;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LabelContentActivity.class).putExtra("labelId", (int) labelId(name))
				.putExtra("labelName", name);
		LabelContentActivity screen = Robolectric.buildActivity(LabelContentActivity.class, it).setup().get();
		ListView list = list(screen, R.id.weibo_list);
		// The first load starts at the newest post, #44.
		waitFor("its messages", () -> texts(list.getAdapter()).startsWith(name + "#44;"));
		show(screen);
		StringBuilder all = new StringBuilder();
		// Runs from 45, as #45 is posted below, after the first load.
		for (int i = 45; i >= 0; i--) {
			all.append(name).append('#').append(i).append(';');
		}
		post(other(), name + "#45", name);
		// A pull to refresh reloads the list, so the post made after the first load shows on top.
		pull(screen.findViewById(R.id.weibo_list));
		waitFor("refreshed", () -> texts(list.getAdapter()).startsWith(name + "#45;"));
		// The refresh keeps only the newest twenty: #45 down to #26, everything before name#25;.
		assertEquals(all.substring(0, all.indexOf(name + "#25;")), texts(list.getAdapter()));
		more(list);
		// Page 2 adds #25 to #6; page 3 the last six, #5 to #0.
		waitFor("page 2", () -> texts(list.getAdapter()).contains(name + "#6;"));
		more(list);
		waitFor("page 3", () -> texts(list.getAdapter()).equals(all.toString()));

		// the composer opens the text dialog for this topic; what it sends shows on top
		screen.findViewById(R.id.btn_send_msg).performClick();
		screen.findViewById(R.id.fun_character).performClick();
		// The composer is started for a result and gets the topic name as labelName.
		Intent compose = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(name, compose.getStringExtra("labelName"));
		TextMsgDialog dialog = Robolectric.buildActivity(TextMsgDialog.class, compose).setup().get();
		((TextView) dialog.findViewById(R.id.edit_text)).setText("我也来说");
		dialog.findViewById(R.id.btn_send).performClick();
		// The dialog's result goes back to the screen, which puts the sent text first in its list.
		shadowOf(screen).receiveResult(compose, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertTrue(texts(list.getAdapter()).startsWith("我也来说;" + name + "#45;"));
		assertEquals(name, ((MessageDo) list.getAdapter().getItem(1)).getLabel());
		F.ISLOCATION_SUCCEED = false;
	}

	@Test
	public void refusedFollowAndMissingExtras() {
		register();
		// neither a topic nor a place: the screen closes at once
		assertTrue(Robolectric.buildActivity(ContentDetailsActivity.class).setup().get().isFinishing());

		String name = topicWithPosts(1);
		// An invalid token makes the server refuse the follow; the screen then shows
		// attention_error and keeps the button.
		F.user.setToken("invalid");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class).putExtra("labelName", name);
		ContentDetailsActivity msgs = Robolectric.buildActivity(ContentDetailsActivity.class, it).setup().get();
		msgs.findViewById(R.id.work).performClick();
		String refused = msgs.getString(R.string.attention_error);
		waitFor("the refusal", () -> refused.equals(((TextView) msgs.findViewById(R.id.msg_mind_text)).getText().toString()));
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.work).getVisibility());
		assertEquals("", texts(list(msgs, R.id.weibo_list).getAdapter()));
		// Neither the server nor the local LabelDao records the refused follow.
		assertTrue(!following(name) && LabelDao.getInstance().queryAll().stream().noneMatch(l -> name.equals(l.getName())));
	}
}
