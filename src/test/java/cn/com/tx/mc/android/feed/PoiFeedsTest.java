/*
 * Tests the feed of the user's favourite places. A user saves a place at its own coordinates and
 * another user posts n messages there. PoiFeedsActivity must show them in pages of 20 and cache
 * the first page under uid + "@poi_feeds". The second test checks that a refresh the server
 * refuses leaves both the cache and the shown rows as before.
 */
package cn.com.tx.mc.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.PoiFeedsActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.PoiService;

/** J21 place feed: PoiFeedsActivity (a tab of MainActivity) → PoiFeedsRun → MessageService.poiFeeds. */
public class PoiFeedsTest extends FeedBase {

	static ListView list(PoiFeedsActivity feeds) {
		return ((PullToRefreshListView) feeds.findViewById(R.id.list_view)).getRefreshableView();
	}

	static String cache() {
		// Returns "" when nothing is cached, because texts treats a missing list as empty.
		return texts(JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid() + "@poi_feeds", ""), MessageDo.class));
	}

	/** A user with a favourite place where another user has posted n messages; returns their texts, newest first */
	static String placeWithPosts(int n) {
		register();
		// The place has a range of 1000 around (LAT, LON), the same point where the other user
		// posts.
		assertFalse(PoiService.getInstance().add(F.user.getUid(), F.user.getSkey(), LAT, LON, 1000, "我的收藏", "收藏处").isError());
		JSONObject o = other();
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < n; i++) {
			post(o, "收藏处" + i, null);
			all.insert(0, "收藏处" + i + ";");
		}
		return all.toString();
	}

	@Test
	public void placeFeedShowsWhatIsPostedAtMyPlaces() {
		String all = placeWithPosts(45);
		PoiFeedsActivity feeds = Robolectric.buildActivity(PoiFeedsActivity.class).setup().get();
		// With 45 posts, cutting before 收藏处24 leaves 收藏处44 down to 收藏处25, which is 20 messages.
		String page1 = all.substring(0, all.indexOf("收藏处24;"));
		waitFor("the feed", () -> cache().equals(page1));
		show(feeds);
		// shown puts '|' before each row, so "|a|b" splits into 3 parts. Subtracting 1 gives 2
		// rows, and here it must give 20.
		assertEquals(20, shown(list(feeds)).split("\\|").length - 1);
		more(list(feeds));
		waitFor("page 2", () -> shown(list(feeds)).contains("收藏处5"));
		more(list(feeds));
		waitFor("page 3", () -> shown(list(feeds)).contains("收藏处0"));
		// The regex turns each row such as "|路人 收藏处2  语音 |" into "收藏处2;". The appended '|' closes
		// the last row, and substring(1) drops the leading '|'.
		assertEquals(all, (shown(list(feeds)) + "|").replaceAll("[^|]*?(收藏处\\d+)[^|]*\\|", "$1;").substring(1));
	}

	@Test
	public void failedRefreshKeepsTheFeedAndItsCache() {
		String all = placeWithPosts(3);
		PoiFeedsActivity feeds = Robolectric.buildActivity(PoiFeedsActivity.class).setup().get();
		waitFor("the feed", () -> cache().equals(all));
		// The next screen's server calls are refused.
		F.user.setToken("invalid");
		PoiFeedsActivity again = Robolectric.buildActivity(PoiFeedsActivity.class).setup().get();
		long until = System.currentTimeMillis() + 1500;
		// A fixed 1.5 s lets the refused answer arrive before anything is checked.
		waitFor("the server's answer", () -> System.currentTimeMillis() > until);
		show(again);
		assertEquals(all, cache());
		// Any nn/nn date is rewritten to 12/12, so the expected row text does not depend on the
		// day.
		assertEquals("|路人 12/12 当前位置 收藏处2  语音 |路人 收藏处1  语音 |路人 收藏处0  语音 ", shown(list(again)).replaceAll("\\d\\d/\\d\\d", "12/12"));
	}
}
