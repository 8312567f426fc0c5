/*
 * Drives two map flows through Robolectric. The first opens MsgMapActivity for a message's
 * coordinates and checks where its camera rests and the single marker it shows. The second picks a
 * nearby address in SendLocationActivity from the text composer TextMsgDialog. pointMap and
 * composer build the screens, and assertAt checks the camera target, zoom and marker. Each test
 * first fixes the device location with locatedAt, so the fallback centre is known. pointMap takes
 * longitude before latitude, while assertAt takes latitude first.
 */
package cn.com.tx.mc.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.MsgMapActivity;
import cn.com.tx.mc.android.activity.SendLocationActivity;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;

/** J10 show a point on a map (F.intentActivity.intentMsgMap → MsgMapActivity); J11 pick a nearby address (TextMsgDialog → SendLocationActivity). */
public class PointAndAddressTest extends MapBase {

	/** Opens the map as a message's place link does (lon, then lat) and waits for its camera to rest. */
	private AMap pointMap(double lon, double lat) {
		// The intent helper also takes longitude first, matching pointMap's parameters. next then
		// yields the MsgMapActivity this started from the main screen.
		F.intentActivity.intentMsgMap(main.get(), lon, lat);
		MsgMapActivity shown = next(main.get(), MsgMapActivity.class);
		AMap map = shown.<MapView> findViewById(R.id.map).getMap();
		settle(2500);
		return map;
	}

	/**
	 * Camera target must match within 1e-4 degrees and zoom within 0.01. Exactly one marker must
	 * be on screen, and its latitude is held tighter, within 1e-6, so the marker sits on the point
	 * itself. Only the marker's latitude is compared.
	 */
	private static void assertAt(AMap map, double lat, double lon, float zoom) {
		CameraPosition c = map.getCameraPosition();
		assertEquals(lat, c.target.latitude, 1e-4);
		assertEquals(lon, c.target.longitude, 1e-4);
		assertEquals(zoom, c.zoom, 0.01);
		List<Marker> markers = map.getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals(lat, markers.get(0).getPosition().latitude, 1e-6);
	}

	@Test
	public void aMessagePlaceShowsOnItsOwnMap() {
		locatedAt(LAT, LON);
		// The message's place, not the located position, centres the map, at zoom 16.
		assertAt(pointMap(121.4905, 31.2400), 31.2400, 121.4905, 16);
	}

	@Test
	public void aPlaceAbroadOpensWiderAndNoPlaceShowsMine() {
		locatedAt(LAT, LON);
		// A place abroad is expected at zoom 9, a wider view than the 16 above.
		assertAt(pointMap(2.3522, 48.8566), 48.8566, 2.3522, 9);
		// without the extras the map shows where I am
		MsgMapActivity mine = Robolectric.buildActivity(MsgMapActivity.class, new Intent()).setup().get();
		settle(2500);
		assertAt(mine.<MapView> findViewById(R.id.map).getMap(), LAT, LON, 16);
		// The back button's id comes from the library's R, not the app's.
		mine.findViewById(cn.com.tx.android.R.id.back).performClick();
		assertTrue(mine.isFinishing());
	}

	/** The text composer as MapActivity opens it: the place it posts to, and key 11 (text). */
	private TextMsgDialog composer() {
		PoiDo here = new PoiDo();
		here.setId(0L);
		here.setType(PoiType.NEARBY.type);
		here.setLongitude(MapUtil.LON + "");
		here.setLatitude(MapUtil.LAT + "");
		// The PoiDo travels as a Serializable extra under "poi", built with id 0 and the NEARBY
		// type at MapUtil's coordinates.
		Intent it = new Intent(main.get(), TextMsgDialog.class).putExtra("poi", here).putExtra("key", 11);
		return Robolectric.buildActivity(TextMsgDialog.class, it).setup().get();
	}

	@Test
	public void aPickedAddressNamesThePost() {
		locatedAt(LAT, LON);
		TextMsgDialog dialog = composer();
		TextView location = dialog.findViewById(R.id.location);
		// Before any pick, the place line shows MapUtil.LOCATION_NAME.
		assertEquals(MapUtil.LOCATION_NAME, location.getText().toString());
		location.performClick();
		SendLocationActivity pick = next(dialog, SendLocationActivity.class);
		ListView roads = pick.findViewById(R.id.listview);
		// Rows arrive after a lookup, so the test waits until the adapter is non-empty before
		// reading them.
		waitFor("roads", () -> roads.getAdapter().getCount() > 0);
		String rows = texts(roads);
		// The first row, up to its '|' separator, must be the full joined address of the nearest
		// road.
		assertTrue(rows, rows.startsWith("北京市北京市海淀区中关村街道中关村大街|"));
		clickRow(roads, "中关村大街");
		returnTo(dialog, pick);
		// Choosing the road row replaces the place line with that same full address.
		assertEquals("北京市北京市海淀区中关村街道中关村大街", location.getText().toString());

		dialog.<EditText> findViewById(R.id.edit_text).setText("就在这里");
		dialog.findViewById(R.id.btn_send).performClick();
		MessageDo sent = (MessageDo) shadowOf(dialog).getResultIntent().getSerializableExtra("msg");
		// The sent message stores the address with ♪ between the area part and the road name. The
		// shown text runs the two together.
		assertEquals("北京市北京市海淀区中关村街道♪中关村大街", sent.getLoc());
	}

	/**
	 * The picker's back button brings no address back, so the composer keeps LOCATION_NAME.
	 */
	@Test
	public void leavingThePickerKeepsTheAddress() {
		locatedAt(LAT, LON);
		TextMsgDialog dialog = composer();
		dialog.findViewById(R.id.location).performClick();
		SendLocationActivity pick = next(dialog, SendLocationActivity.class);
		pick.findViewById(R.id.back).performClick();
		returnTo(dialog, pick);
		assertEquals(MapUtil.LOCATION_NAME, dialog.<TextView> findViewById(R.id.location).getText().toString());
	}
}
