/*
 * Tests posts on the map: messages are posted near LAT and LON, MapActivity opens as
 * MainActivity's tab, and its markers are read from the AMap. Marker titles start with a
 * MapMarkerType type and '@' and hold the post text, so markers(tag) finds only this test's posts.
 * Clicking a marker or the load button starts ContentDetailsActivity, which next() opens and texts
 * reads. The last test covers a refused token and a details screen with no extras.
 */
package cn.com.tx.mc.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.MapActivity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

/** J8 posts on the map: MapActivity → MapMessageRun → MapService.airTracks → markers → ContentDetailsActivity. */
public class PostsOnMapTest extends MapBase {

	/**
	 * Set by openMap and read by amap() and the marker helpers.
	 */
	private MapActivity map;

	private AMap amap() {
		// Read again on each call, so camera checks see the current position.
		return map.<MapView> findViewById(R.id.map).getMap();
	}

	/** MapActivity as MainActivity's tab opens it */
	private MapActivity openMap() {
		// main is the base class's MainActivity controller and has to exist before this runs.
		map = Robolectric.buildActivity(MapActivity.class, new Intent(main.get(), MapActivity.class)).setup().get();
		return map;
	}

	private List<Marker> markers(String with) {
		// Markers without a title are skipped.
		return amap().getMapScreenMarkers().stream().filter(m -> m.getTitle() != null && m.getTitle().contains(with))
				.collect(Collectors.toList());
	}

	@Test
	public void postsInViewBecomeAMarkerThatOpensThem() {
		String tag = "J8-" + System.nanoTime();
		// the stand-in keeps posts as sent; the map shows them shifted to its own (GCJ-02) grid
		post(tag + "a", LON - 0.00305, LAT - 0.0006);
		// These two lie 0.00005° of longitude and 0.0001° of latitude apart and end up in one
		// marker; the third lies well outside the view.
		post(tag + "b", LON - 0.0030, LAT - 0.0005);
		post(tag + "far", 121.4905, 31.2400);
		// the map tab opens before the first fix, which moves it there at zoom 16
		main = Robolectric.buildActivity(MainActivity.class).setup();
		openMap();
		shadowOf(devices()).simulateLocation(position(LAT, LON));
		waitFor("marker", () -> markers(tag).size() == 1);
		settle(1500);
		assertEquals(LAT, amap().getCameraPosition().target.latitude, 1e-4);
		assertEquals(LON, amap().getCameraPosition().target.longitude, 1e-4);
		// Zoom is compared exactly: 16 after the first fix.
		assertEquals(16, amap().getCameraPosition().zoom, 0);
		List<Marker> mine = markers(tag);
		assertEquals(1, mine.size());
		// One marker of the single-post type, yet its details below show both posts.
		assertTrue(mine.get(0).getTitle().startsWith(MapUtil.MapMarkerType.MSG.type + "@"));
		assertTrue(!mine.get(0).getTitle().contains(tag + "far"));

		// Called directly, as a tap on the marker would call it.
		map.onMarkerClick(mine.get(0));
		ContentDetailsActivity details = next(map, ContentDetailsActivity.class);
		String shown = texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains(tag + "a") && shown.contains(tag + "b"));
	}

	@Test
	public void loadButtonOpensThePostsAroundTheCentre() {
		String tag = "J8load-" + System.nanoTime();
		locatedAt(LAT, LON);
		openMap();
		waitFor("centre", () -> MapUtil.CENTER_LAT != 0);
		settle(1500);
		// 1050 / 111195 ≈ 0.00944° and 1150 / 111195 ≈ 0.01034°, so one post lies 1050 m north of
		// the centre and one 1150 m; the load button's range must fall between them.
		double north = 1050 / 111195.0, further = 1150 / 111195.0; // metres to degrees of latitude
		post(tag + "in", MapUtil.CENTER_LON, MapUtil.CENTER_LAT + north);
		post(tag + "out", MapUtil.CENTER_LON, MapUtil.CENTER_LAT + further);
		map.findViewById(R.id.map_load).performClick();
		ContentDetailsActivity details = next(map, ContentDetailsActivity.class);
		waitFor("posts", () -> texts(details.getWindow().getDecorView()).contains(tag));
		String shown = texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains(tag + "in") && !shown.contains(tag + "out"));
		destroy(map);
		assertFalse("the closed map still gets broadcasts", listening(map));
	}

	private Marker cluster() {
		// Cluster markers use the MSG_LIST type; their title after '@' holds a number read as the
		// level.
		List<Marker> l = markers(MapUtil.MapMarkerType.MSG_LIST.type + "@");
		return l.isEmpty() ? null : l.get(0);
	}

	@Test
	public void zoomedOutPostsGatherIntoClustersThatZoomIn() {
		String tag = "J8zoom-" + System.nanoTime();
		post(tag, LON - 0.00305, LAT - 0.0006);
		locatedAt(LAT, LON);
		openMap();
		waitFor("posts", () -> !markers(MapUtil.MapMarkerType.MSG.type + "@").isEmpty());
		map.findViewById(R.id.map_min).performClick();
		// One zoom-out click lands at 10, the next at 6.
		waitFor("zoom 10", () -> amap().getCameraPosition().zoom == 10);
		settle(1500);
		map.findViewById(R.id.map_min).performClick();
		waitFor("clusters", () -> amap().getCameraPosition().zoom == 6 && cluster() != null);
		// a wide cluster zooms in a step at a time, until one opens the posts within its range
		int level = Integer.parseInt(cluster().getTitle().split("@")[1]);
		// Each click on a wide cluster zooms in one step; once the level is 30 or less, a click
		// opens the posts.
		while (level > 30) {
			// Copied into a local so the lambda can compare the new zoom with it.
			float zoom = amap().getCameraPosition().zoom;
			map.onMarkerClick(cluster());
			waitFor("zoom in", () -> amap().getCameraPosition().zoom == zoom + 1);
			settle(1500);
			level = Integer.parseInt(cluster().getTitle().split("@")[1]);
		}
		map.onMarkerClick(cluster());
		ContentDetailsActivity details = next(map, ContentDetailsActivity.class);
		waitFor("posts", () -> texts(details.getWindow().getDecorView()).contains(tag));
	}

	@Test
	public void serverErrorDrawsNothingAndAMissingPlaceClosesDetails() {
		post("J8err", LON - 0.00305, LAT - 0.0006);
		locatedAt(LAT, LON);
		String token = F.user.getToken();
		// With an expired token the server refuses, so no post markers are drawn and loat_img gets
		// no animation.
		F.user.setToken("expired");
		try {
			openMap();
			waitFor("centre", () -> MapUtil.CENTER_LAT != 0);
			settle(2000);
			assertTrue(markers(MapUtil.MapMarkerType.MSG.type + "@").isEmpty());
			assertNull(map.findViewById(R.id.loat_img).getAnimation());
		} finally {
			// Restored in finally so later tests keep a valid token even when an assertion fails.
			F.user.setToken(token);
		}
		ContentDetailsActivity details = Robolectric.buildActivity(ContentDetailsActivity.class, new Intent()).setup().get();
		// An Intent with no extras closes the details screen at once.
		assertTrue(details.isFinishing());
	}
}
