/*
 * Checks a place's message board screen against posts seeded through the app's HTTP push. The
 * first test posts 25 messages, expects the newest 20 listed newest first, then pages the older
 * ones in through the list footer until the footer reports the end. The second opens the board
 * without a place extra, so it shows the user's own position, then lets the server refuse the load
 * and checks the empty state.
 */
package cn.com.tx.mc.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.service.MessageService;

/** J12: a place's message board, newest page then older pages. */
public class BoardTest extends MessageTestBase {

	{
		// An instance initializer runs before the base class's @Before registration, so this
		// class's user registers and posts at this position rather than the default one.
		lon = 113.26;
		lat = 23.13;
	}

	@Test
	public void boardShowsNewestPageThenOlderPages() {
		for (int i = 1; i <= 25; i++) {
			post("留言" + i);
		}
		ContentActivity board = open(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("poi", here()));
		ListView list = list(board);
		waitFor("newest page", () -> count(list) == 20);
		String shown = rows(list);
		// With 25 posts the first page runs from 25 down to 6, so post 5 is the first one left for
		// the next page.
		assertTrue(shown, shown.indexOf("[留言25]") < shown.indexOf("[留言24]") && shown.contains("[留言6]") && !shown.contains("[留言5]"));
		// The local store holds exactly the 20 rows of the first page for this place.
		assertEquals(20, MessageService.getInstance().queryPidAll(here().getId()).size());

		list.findViewById(R.id.foot_view).performClick();
		waitFor("older page", () -> count(list) == 25);
		shown = rows(list);
		assertTrue(shown, shown.indexOf("[留言6]") < shown.indexOf("[留言5]") && shown.indexOf("[留言2]") < shown.indexOf("[留言1]"));
		list.findViewById(R.id.foot_view).performClick();
		TextView foot = (TextView) list.findViewById(R.id.foot_view);
		// A third footer click finds nothing older, and the footer text turns to the load-complete
		// string.
		waitFor("end of the board", () -> foot.getText().toString().equals(board.getString(R.string.load_accomplish)));
	}

	@Test
	public void withoutPoiTheBoardIsHere_serverErrorLeavesItEmpty() {
		lon += 0.5; // away from the other board test's posts
		// Registering again at the moved position, before posting, puts this test's post and board
		// at the new place.
		register();
		long mid = post("测试 这里");
		// no "poi" extra: the board of my current position
		ContentActivity here = open(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class));
		waitFor("my post stored", () -> MessageService.getInstance().queryById(here().getId(), mid) != null);
		assertEquals(here().getName(), ((TextView) here.findViewById(R.id.title_name)).getText().toString());

		// the server refuses (token no longer valid): the board stays empty and says so
		F.user.setToken("expired");
		ContentActivity board = open(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("poi", here()));
		ListView list = list(board);
		// The closed loading dialog shows the refused load has been answered, and only then do the
		// empty-state checks mean anything.
		waitFor("load answered (its loading dialog closed)", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, board.findViewById(R.id.bg_img_layout).getVisibility());
		assertEquals(0, count(list));
	}
}
