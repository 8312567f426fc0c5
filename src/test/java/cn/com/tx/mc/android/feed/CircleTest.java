/*
 * Registers a user, has it follow one other user who posts 22 messages while a stranger posts one,
 * then opens CircleActivity as a tab of RecentTabActivity. It checks that the first page holds the
 * followed user's 20 newest posts, newest first, both on screen and in the cache under uid +
 * "@circle". It then checks that load-more brings the last two. The stranger's post never appears,
 * because every comparison is an exact string.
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
import cn.com.tx.mc.android.activity.CircleActivity;
import cn.com.tx.mc.android.activity.RecentTabActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.FollowService;

/** J20 followed users' feed: CircleActivity → CirclerRun → FollowService.followFeeds. */
public class CircleTest extends FeedBase {

	@Test
	public void circleShowsWhatFollowedUsersPost() {
		register();
		JSONObject followed = other(), stranger = other();
		// The follow is made and must succeed before any post exists, so every later post comes
		// from a followed user.
		assertFalse(FollowService.getInstance().snsFollow(followed.getLongValue("uid"), 0).isError());
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < 22; i++) {
			post(followed, "关注" + i, null);
			// Inserting at the front builds the expected order newest first: after the loop, all
			// is "关注21;关注20;…;关注0;".
			all.insert(0, "关注" + i + ";");
		}
		post(stranger, "路人的", null);
		CircleActivity circle = tab(Robolectric.buildActivity(RecentTabActivity.class).setup().get(), CircleActivity.class);
		ListView list = ((PullToRefreshListView) circle.findViewById(R.id.list_view)).getRefreshableView();
		waitFor("the feed", () -> texts(list.getAdapter()).startsWith("关注21;关注20;"));
		show(circle);
		// indexOf finds the real 关注1 entry, since 关注11 and 关注21 have another digit before "1;".
		// Cutting there keeps 关注21 down to 关注2, a first page of 20.
		String page1 = all.substring(0, all.indexOf("关注1;"));
		assertEquals(page1, texts(list.getAdapter()));
		// The same texts read back from the JSON list of MessageDo stored in PropertiesUtil prove
		// the first page was cached.
		assertEquals(page1, texts(JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid() + "@circle", ""), MessageDo.class)));
		more(list);
		// Equality with all 22 shows page 2 was appended once, in order.
		waitFor("page 2", () -> texts(list.getAdapter()).equals(all.toString()));
	}
}
