/*
 * Drives IndexActivity against the test server. The first test publishes an ad and has another
 * user post six nearby messages. It checks the nearby list newest first, the six stored locally
 * under the default place, the ads cached under uid + "@index_ads", and the switch to newest and
 * back. The second test posts 45 messages and pages through the newest list twice. The third fills
 * both caches, then restarts with a token the server refuses and expects the cached messages and
 * ads.
 */
package cn.com.tx.mc.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.AdDo;

/** J19 home: IndexActivity with the server's ads (IndexRun), the nearby messages (ContentRun) and the newest (AirNewsRun). */
public class HomeTest extends FeedBase {

	static ListView list(IndexActivity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.index_list)).getRefreshableView();
	}

	static ListAdapter rows(IndexActivity home) {
		return list(home).getAdapter();
	}

	@Test
	public void homeShowsAdsNearbyAndNewest() {
		server.publishAd(server.url + "/f/ad.png", "首页广告", server.url + "/ad");
		register();
		JSONObject o = other();
		for (int i = 0; i < 6; i++) {
			post(o, "附近" + i, null);
		}
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The oldest post appearing means all six have arrived.
		waitFor("nearby", () -> texts(rows(home)).contains("附近0"));
		show(home);
		assertEquals("附近5;附近4;附近3;附近2;附近1;附近0;", texts(rows(home)));
		// Nearby messages are stored under the place of type PoiType.DEFAULT, so that place must
		// hold all six.
		long pid = PoiService.getInstance().queryByType(PoiType.DEFAULT.type).getId();
		assertEquals(6, MessageService.getInstance().queryPidAll(pid).size());
		// The ads are cached asynchronously, so the test polls for the ad's hint.
		waitFor("ads", () -> PropertiesUtil.getInstance().getString(F.user.getUid() + "@index_ads", "").contains("首页广告"));
		// what initData reads back on the next start
		List<AdDo> ads = JsonUtil.Json2List(PropertiesUtil.getInstance().getString(F.user.getUid() + "@index_ads", ""), AdDo.class);
		assertTrue(ads.stream().anyMatch(ad -> ad.getUrl().equals(server.url + "/ad") && ad.getHint().equals("首页广告")));

		home.findViewById(R.id.news_msg).performClick();
		// The wait needs both the type switch and the newest rows, since the adapter may still
		// show nearby rows first.
		waitFor("newest", () -> home.type == IndexActivity.NEWS_MSG_TYPE && texts(rows(home)).startsWith("附近5;附近4;"));
		show(home);
		home.findViewById(R.id.near).performClick();
		// This is checked without waiting, so the nearby rows must be back at once after the
		// click.
		assertTrue(texts(rows(home)).equals("附近5;附近4;附近3;附近2;附近1;附近0;"));
	}

	@Test
	public void newestLoadsMorePages() {
		register();
		JSONObject o = other();
		StringBuilder all = new StringBuilder();
		// i counts down, so 新0 is posted first and 新44 last. all gets "新44;…;新0;", newest first.
		for (int i = 44; i >= 0; i--) {
			post(o, "新" + (44 - i), null);
			all.append("新").append(i).append(';');
		}
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.news_msg).performClick();
		waitFor("newest", () -> texts(rows(home)).startsWith("新44;新43;"));
		more(list(home));
		// Pages of 20 put 新44…新25 on page 1 and 新24…新5 on page 2. Seeing 新5 means page 2 has
		// arrived.
		waitFor("page 2", () -> texts(rows(home)).contains("新5;"));
		more(list(home));
		// Page 3 holds the remaining 新4…新0.
		waitFor("page 3", () -> texts(rows(home)).contains("新0;"));
		assertTrue(texts(rows(home)).startsWith(all.toString()));
	}

	@Test
	public void homeShowsItsCacheWhenTheServerFails() {
		server.publishAd(server.url + "/f/ad2.png", "第二个广告", server.url + "/ad2");
		register();
		JSONObject o = other();
		post(o, "缓存0", null);
		post(o, "缓存1", null);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor("nearby", () -> texts(rows(home)).equals("缓存1;缓存0;"));
		waitFor("ads", () -> PropertiesUtil.getInstance().getString(F.user.getUid() + "@index_ads", "").contains("第二个广告"));

		// the next start, the server refusing: IndexRun has no copy of its own, the screen shows its caches
		PropertiesUtil.getInstance().setString("app@Index@Load", "");
		// Every later server call with this token is refused.
		F.user.setToken("invalid");
		IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// There is no state to poll, so the test lets 1.5 s of wall time pass while waitFor runs
		// the looper.
		long until = System.currentTimeMillis() + 1500;
		waitFor("the server's answers", () -> System.currentTimeMillis() > until);
		show(again);
		assertEquals("缓存1;缓存0;", texts(rows(again)));
		// The pager shows as many pages as the server has ad rows, all taken from the cache.
		assertEquals(server.rows("ad").size(), ((ViewPager) again.findViewById(R.id.vp)).getAdapter().getCount());
	}
}
