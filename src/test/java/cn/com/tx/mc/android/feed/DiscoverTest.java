/*
 * Covers the place-discovery screens. In one test, another user saves a place at the test's
 * coordinates and posts a photo message there. The test finds that place's row in
 * WonderfulLocationActivity, shown as a tab of WonderfulActivity, checks its introduction and
 * region text, and opens ContentDetailsActivity both from the row and from its photo grid. The
 * other test runs two AddFlyPoiRunnable threads for the same place at once. It expects one handler
 * message with what 3, one server row, one local row of type 3, and the place in F.pois.
 */
package cn.com.tx.mc.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.geocoder.PlaceTable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.WonderfulActivity;
import cn.com.tx.mc.android.activity.WonderfulLocationActivity;
import cn.com.tx.mc.android.activity.runnable.AddFlyPoiRunnable;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;

/** J25 discover places: WonderfulActivity → WonderfulLocationActivity → WonderfulRun (getFlyList); a place flown (AddFlyPoiRunnable). */
public class DiscoverTest extends FeedBase {

	/** Another user saves a place here and posts a photo in it; returns the place's id */
	static long placeWithPhoto(String name) {
		// The owner is a fresh user registered at the LON/LAT that the latest register() chose.
		JSONObject o = other();
		// call returns the server's "resut" field, here the new place's id as a Number.
		long pid = ((Number) call("/poi/add", "uid", o.get("uid"), "skey", o.get("skey"), "lon", LON, "lat", LAT, "range", 1000, "name", name, "loc",
				"江边的公园")).longValue();
		// The message content is JSON with a text and an array of photo URLs, so the place gets
		// one photo.
		JSONObject rich = new JSONObject().fluentPut("content", "看日落").fluentPut("photos", new JSONArray().fluentAdd(server.url + "/f/sun.jpg"));
		call("/msg/push", "uid", o.get("uid"), "skey", o.get("skey"), "rid", 1, "type", 1, "lon", LON, "lat", LAT, "content", rich.toJSONString());
		return pid;
	}

	/** Opens the place that a click in the list opened */
	static ContentDetailsActivity opened(WonderfulLocationActivity from) {
		// getNextStartedActivity takes each started intent off the queue once. A second call
		// therefore gets the screen started after the first.
		Intent it = shadowOf(from).getNextStartedActivity();
		return show(Robolectric.buildActivity(ContentDetailsActivity.class, it).setup().get());
	}

	@Test
	public void discoveredPlaceOpensFromItsRowAndItsPhoto() {
		register();
		// The random suffix keeps the name apart from places that other tests saved, so the row
		// search matches only this place.
		String name = "滨江" + (int) (Math.random() * 1e6);
		placeWithPhoto(name);
		WonderfulLocationActivity places = tab(Robolectric.buildActivity(WonderfulActivity.class).setup().get(), WonderfulLocationActivity.class);
		ListView list = ((PullToRefreshListView) places.findViewById(R.id.wonderful_list)).getRefreshableView();
		waitFor("the places", () -> shown(list).contains(name));
		View row = null;
		// The loop stops at the first row whose poiname text equals name. The waitFor above has
		// already seen that name in the list.
		for (int i = 0; row == null; i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView poiname = v.findViewById(R.id.poiname);
			row = poiname != null && poiname.getText().toString().equals(name) ? v : null;
		}
		assertEquals("江边的公园", ((TextView) row.findViewById(R.id.introduction)).getText().toString());
		// The expected location text is the province and city of the PlaceTable entry nearest
		// (LAT, LON), joined by '-'.
		PlaceTable.Place at = PlaceTable.nearest(LAT, LON); // the region the place lies in
		assertEquals(at.province + "-" + at.city, ((TextView) row.findViewById(R.id.location)).getText().toString());

		row.performClick();
		ContentDetailsActivity place = opened(places);
		waitFor("its messages", () -> texts(((PullToRefreshListView) place.findViewById(R.id.weibo_list)).getRefreshableView().getAdapter()).equals("看日落;"));
		assertEquals(name, ((TextView) place.findViewById(R.id.title_name)).getText().toString());

		// The grid belongs to the same row view that was clicked. One posted photo gives one cell.
		GridView photos = row.findViewById(R.id.gridView);
		assertEquals(1, photos.getAdapter().getCount());
		photos.getAdapter().getView(0, null, photos).performClick();
		assertEquals(name, ((TextView) opened(places).findViewById(R.id.title_name)).getText().toString());
	}

	@Test
	public void flyingAPlaceSavesItOnceHereAndThere() throws Exception {
		register();
		long pid = placeWithPhoto("飞去" + (int) (Math.random() * 1e6));
		// A one-element array lets the handler's anonymous class add to a count that the test
		// reads afterwards.
		int[] done = new int[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Only messages whose what is 3 are counted; every other message adds 0.
				done[0] += msg.what == 3 ? 1 : 0;
			}
		};
		// tapped twice quickly: one flight
		Thread[] taps = new Thread[2];
		// Each thread gets its own PoiDo with the same id, place and range, like two quick taps.
		for (int i = 0; i < 2; i++) {
			PoiDo poi = new PoiDo();
			poi.setId(pid);
			poi.setLongitude(LON + "");
			poi.setLatitude(LAT + "");
			poi.setRange(1000);
			taps[i] = new Thread(new AddFlyPoiRunnable(F.user.getUid(), F.user.getSkey(), poi, handler));
			taps[i].start();
		}
		// Joining makes sure both runnables have ended. Their handler messages are then handled on
		// the main looper while waitFor runs.
		for (Thread t : taps) {
			t.join();
		}
		waitFor("flown", () -> done[0] > 0);
		// Exactly 1 means the second tap posted no what-3 message.
		assertEquals(1, done[0]);
		// The server must hold one poi row with this id for this user, not two.
		assertEquals(1, server.rows("poi").stream().filter(p -> p.getLongValue("id") == pid && p.getLongValue("uid") == F.user.getUid()).count());
		// The app's local store must hold the flown place once, with type 3.
		assertEquals(1, PoiService.getInstance().queryAll(F.user.getUid()).stream().filter(p -> p.getId() == pid && p.getType() == 3).count());
		assertTrue(F.pois.stream().anyMatch(p -> p.getId() == pid));
	}
}
