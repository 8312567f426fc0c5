/*
 * Checks the map search screen opened from MapActivity. Its three tests cover an address search
 * that moves the map camera, a saved place that opens ContentActivity, and blank, refused or
 * abandoned searches that leave the map alone. openSearch builds both screens and stores them in
 * the map and search fields; amap and rows read those fields, so every test calls openSearch
 * first. Keywords the app keeps are checked through the server's "keyword" rows.
 */
package cn.com.tx.mc.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.MapActivity;
import cn.com.tx.mc.android.activity.MapSearchActivity;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;

/** J9 search the map: MapActivity → MapSearchActivity → SearchRun (sK / sKa) → rows → ContentActivity or the map moves. */
public class SearchMapTest extends MapBase {

	/**
	 * Set only by openSearch; amap() and rows() read them, so neither helper works before it runs.
	 */
	private MapActivity map;
	private MapSearchActivity search;

	private AMap amap() {
		return map.<MapView> findViewById(R.id.map).getMap();
	}

	private ListView rows() {
		return search.findViewById(R.id.listView);
	}

	private void openSearch() {
		locatedAt(LAT, LON);
		map = Robolectric.buildActivity(MapActivity.class, new Intent(main.get(), MapActivity.class)).setup().get();
		// The search box's hint is MapUtil.CENTER_LOCATION_NAME, so the test waits until
		// MapActivity has filled it and a non-zero centre latitude.
		waitFor("centre named", () -> MapUtil.CENTER_LOCATION_NAME != null && MapUtil.CENTER_LAT != 0);
		settle(1000); // the camera comes to rest
		map.findViewById(R.id.search_layout).performClick();
		search = next(map, MapSearchActivity.class);
	}

	@Test
	public void aFoundAddressRecentresTheMap() {
		openSearch();
		assertEquals(MapUtil.CENTER_LOCATION_NAME, search.<EditText> findViewById(R.id.search_text).getHint().toString());
		search.<EditText> findViewById(R.id.search_text).setText("陆家嘴");
		search.findViewById(R.id.search).performClick();
		// A search stores its keyword on the server; the wait ends once a row with key 陆家嘴
		// appears.
		waitFor("keyword kept", () -> server.rows("keyword").stream().anyMatch(k -> "陆家嘴".equals(k.getString("key"))));
		waitFor("address", () -> texts(rows()).contains("东方明珠"));
		// a second search suggests what was searched before
		search.<EditText> findViewById(R.id.search_text).setText("陆家");
		waitFor("suggestion", () -> texts(rows()).startsWith("陆家嘴|"));
		// Clicking the suggestion runs the address search again, bringing the same result row
		// back.
		clickRow(rows(), "陆家嘴|");
		waitFor("address", () -> texts(rows()).contains("东方明珠"));
		clickRow(rows(), "东方明珠");
		// Picking an address finishes the search screen.
		assertTrue(search.isFinishing());
		returnTo(map, search);
		// The camera must move to the address, latitude 31.2397 within 1e-4; longitude 121.4998 is
		// checked next.
		waitFor("map moved", () -> Math.abs(amap().getCameraPosition().target.latitude - 31.2397) < 1e-4);
		assertEquals(121.4998, amap().getCameraPosition().target.longitude, 1e-4);
	}

	@Test
	public void aFavouritePlaceOpensItsBoard() {
		PoiDo cafe = new PoiDo();
		cafe.setId(77L);
		cafe.setName("中关村咖啡");
		cafe.setLoc("中关村大街");
		cafe.setType(PoiType.NEARBY.type);
		cafe.setLongitude(String.valueOf(LON));
		cafe.setLatitude(String.valueOf(LAT));
		openSearch();
		// The cafe goes into a fresh ArrayList copy of F.pois. Typing 咖啡 then lists it without
		// pressing search.
		F.pois = new ArrayList<PoiDo>(F.pois);
		F.pois.add(cafe);
		search.<EditText> findViewById(R.id.search_text).setText("咖啡");
		clickRow(rows(), "中关村咖啡");
		returnTo(map, search);
		// Picking the place makes the map screen start ContentActivity; id 77 in the "poi" extra
		// shows it is the cafe.
		Intent board = shadowOf(map).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(77L, ((PoiDo) board.getSerializableExtra("poi")).getId().longValue());
	}

	@Test
	public void blankFailedOrLeftSearchKeepsTheMap() {
		openSearch();
		// The keyword count taken here lets the check below prove that neither the blank click nor
		// the refused search stored a keyword.
		int kept = server.rows("keyword").size();
		search.findViewById(R.id.search).performClick(); // nothing typed
		String token = F.user.getToken();
		// An expired token makes the server refuse the query. The finally block restores the real
		// token so the rest of the run keeps a working session.
		F.user.setToken("expired");
		try {
			search.<EditText> findViewById(R.id.search_text).setText("无此地名");
			settle(1000);
		} finally {
			F.user.setToken(token);
		}
		assertEquals(0, rows().getAdapter().getCount());
		assertEquals(kept, server.rows("keyword").size());
		// Earlier started intents are cleared, so the final null check sees only what the back
		// button caused.
		shadowOf(map).clearNextStartedActivities();
		search.findViewById(R.id.back).performClick();
		returnTo(map, search);
		assertNull(shadowOf(map).getNextStartedActivity());
		assertFalse(map.isFinishing());
	}
}
