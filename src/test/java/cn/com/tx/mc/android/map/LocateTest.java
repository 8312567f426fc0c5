/*
 * Tests locating the user from a device position that MainActivity turns into a fix. The fix is
 * kept in MapUtil's static fields, named by reverse geocoding, stored in F.user converted from
 * GCJ-02 to WGS-84, saved in the prefs and sent to the server. It also tests retrying when no
 * provider gives a position, and that a later fix leaves the place named on ContentDetailsActivity
 * unchanged. Answers gathers the geocoding callbacks so a test can wait on their counts.
 */
package cn.com.tx.mc.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.utils.EarthUtil;

import com.alibaba.fastjson.JSONArray;

/** J7 locate me: MainActivity → LbsLocation → MapUtil, F.user, PoiService.refreshNear; geocoding names places. */
public class LocateTest extends MapBase {

	/** Collects what the geocoding lookups hand back. */
	static class Answers implements RegeocodeSearchedListener {
		/**
		 * Each list grows by one per callback, so the test can wait on its size.
		 */
		final List<RegeocodeAddressDo> names = new ArrayList<RegeocodeAddressDo>();
		final List<List<GeocodeAddressDo>> places = new ArrayList<List<GeocodeAddressDo>>();

		public void onRegeocodeSearched(RegeocodeAddressDo ra) {
			names.add(ra);
		}

		public void onGeocodeSearched(List<GeocodeAddressDo> ras) {
			places.add(ras);
		}
	}

	private JSONArray serverXy() {
		// Finds the current user's server row; get() throws if the server has none. In "xy", index
		// 0 is longitude and index 1 is latitude.
		return server.rows("user").stream().filter(u -> u.getLongValue("uid") == F.user.getUid()).findFirst().get().getJSONArray("xy");
	}

	@Test
	public void locatesAndNamesThePlace() {
		// Zeroed so that the saved and sent position can only come from this fix.
		F.user.setLatitude(0);
		F.user.setLongitude(0);
		locatedAt(LAT, LON);
		// MapUtil keeps the GCJ-02 values it was fed; only F.user gets the converted ones.
		assertEquals(LAT, MapUtil.LAT, 1e-9);
		assertEquals(LON, MapUtil.CENTER_LON, 1e-9);
		assertEquals("北京市北京市海淀区中关村大街27号", MapUtil.MSG_LOCATION);
		assertEquals("海淀区 中关村大街 靠近中关村广场", MapUtil.LOCATION_NAME);
		assertTrue(MapUtil.getFormattendAddressMsg().contains("海淀区 ♪中关村大街 27号"));
		// F.user keeps WGS-84, saved in the prefs and sent to the server (refreshNear)
		EarthUtil.Coordinate wgs = EarthUtil.gcjToWgs84(LON, LAT);
		assertEquals(wgs.latitude, F.user.getLatitude(), 1e-6);
		assertEquals(wgs.longitude, F.user.getLongitude(), 1e-6);
		// The saved user prefs string must contain the converted latitude as text.
		assertTrue(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.user, "").contains(String.valueOf(F.user.getLatitude())));
		waitFor("refreshNear", () -> Math.abs(serverXy().getDoubleValue(1) - wgs.latitude) < 1e-6);
		assertEquals(wgs.longitude, serverXy().getDoubleValue(0), 1e-6);

		// moving about 1.2 km adds to the user's distance
		int before = F.user.getDistance();
		shadowOf(devices()).simulateLocation(position(39.9948, 116.3107));
		// Exact equality works because MapUtil.LAT takes the fix's latitude as it is.
		waitFor("second fix", () -> MapUtil.LAT == 39.9948);
		// The move must add more than 1000 to the distance, consistent with the roughly 1.2 km
		// step.
		assertTrue(F.user.getDistance() > before + 1000);

		// LocationImpl names a point and finds a place by name
		Answers answers = new Answers();
		// getAddress takes latitude first, then longitude, for the point that is named below.
		MapUtil.locationImpl.getAddress(31.2400, 121.4905, answers);
		MapUtil.locationImpl.getLatlon("陆家嘴", answers);
		// Both lookups report back asynchronously, each exactly once.
		waitFor("geocoding", () -> answers.names.size() == 1 && answers.places.size() == 1);
		assertEquals("上海市黄浦区外滩街道中山东一路20号和平饭店", answers.names.get(0).getFormatAddress());
		assertEquals("中山东一路", answers.names.get(0).getStreetNumber().getStreet());
		assertEquals(121.4998, answers.places.get(0).get(0).getLon(), 1e-9);
	}

	@Test
	public void retriesFourTimesAfterEachLostFix() {
		ShadowLocationManager device = shadowOf(devices());
		// With both providers removed no fix can arrive, so locating must fail.
		device.removeProvider(LocationManager.GPS_PROVIDER);
		device.removeProvider(LocationManager.NETWORK_PROVIDER);
		// Kept in main so that closeMain destroys the screen after the test.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = main.get();
		TextView tip = m.findViewById(R.id.location_tip);
		String failed = m.getString(R.string.location_error);
		waitFor("gives up", () -> failed.equals(tip.getText().toString()));
		assertFalse(F.ISLOCATION_SUCCEED);

		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position(LAT, LON));
		m.findViewById(R.id.reposition).performClick();
		// startsWith, because the success tip carries more text after the fixed part.
		waitFor("located", () -> tip.getText().toString().startsWith(m.getString(R.string.location_success)));
		assertEquals(LAT, MapUtil.LAT, 1e-9);

		// the fix is lost again: four more tries, 200 ms apart, before it gives up
		device.removeProvider(LocationManager.NETWORK_PROVIDER);
		long start = System.currentTimeMillis();
		m.findViewById(R.id.reposition).performClick();
		waitFor("gives up again", () -> failed.equals(tip.getText().toString()));
		// Elapsed wall-clock time only bounds the retries from below; 800 ms covers the four
		// waits.
		assertTrue(System.currentTimeMillis() - start >= 800);
		// After giving up, the reposition button stays visible for another try.
		assertEquals(View.VISIBLE, m.findViewById(R.id.reposition).getVisibility());
	}

	@Test
	public void aNewFixDoesNotRenameAnotherPlace() {
		locatedAt(LAT, LON);
		// The extras name the same point that is reverse-geocoded above.
		Intent it = new Intent().putExtra("lon", 121.4905).putExtra("lat", 31.2400);
		ContentDetailsActivity details = Robolectric.buildActivity(ContentDetailsActivity.class, it).setup().get();
		TextView title = details.findViewById(R.id.title_name);
		// The title is filled from reverse geocoding of the point in the extras, not of the
		// device's fix.
		waitFor("named", () -> title.getText().toString().equals("上海市上海市黄浦区外滩街道"));
		shadowOf(devices()).simulateLocation(position(39.9087, 116.4598));
		waitFor("new fix", () -> MapUtil.LAT == 39.9087);
		// Lets any callbacks from the new fix run before the title is checked again.
		settle(300);
		assertEquals("上海市上海市黄浦区外滩街道", show(details).<TextView> findViewById(R.id.title_name).getText().toString());
	}
}
