package cn.com.tx.mc.android.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.handler.RegisterHandler;
import cn.com.tx.mc.android.activity.runnable.RegisterRunnable;
import cn.com.tx.mc.android.service.McSendService;

/**
 * Shared set-up of the place and map tests: a registered user, a device position fed through
 * Robolectric's LocationManager (the AMap location stand-in reads it), and MainActivity, which
 * creates the app's LbsLocation as it does at start. The device speaks Chinese, like the app's users.
 */
@Config(qualifiers = "zh-rCN")
public abstract class MapBase extends AppTest {

	/** 中关村 (GCJ-02, as the AMap location SDK reports it) */
	static final double LAT = 39.9837, LON = 116.3164;

	/**
	 * Set by each test that starts MainActivity; closeMain tears it down.
	 */
	protected ActivityController<MainActivity> main;

	/** the server the user registered on (each test class gets a fresh one) */
	private static server.McServer registeredOn;

	@Before
	public void freshState() {
		// These statics outlive a test, so they are reset; otherwise a wait on ISLOCATION_SUCCEED
		// or CENTER_LAT != 0 could pass on an earlier test's values.
		F.ISLOCATION_SUCCEED = false;
		MapUtil.LAT = MapUtil.LON = MapUtil.CENTER_LAT = MapUtil.CENTER_LON = 0;
		MapUtil.LAT_LNG_BOUNDS = null;
		// Registers once per server; a new server needs its own user.
		if (F.user == null || registeredOn != server) {
			registeredOn = server;
			// Runs on this thread with no activity behind the handler; the user registers at (LON,
			// LAT).
			new RegisterRunnable(new RegisterHandler(Looper.getMainLooper(), (FastLoginActivity) null), LON, LAT).run();
		}
	}

	@After
	public void closeMain() {
		if (main != null) {
			main.pause().stop().destroy(); // deactivates the location client
		}
	}

	static LocationManager devices() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static Location position(double lat, double lon) {
		// The same provider locatedAt sets the last known location for.
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** The device knows its position; MainActivity starts and locates. */
	protected MainActivity locatedAt(double lat, double lon) {
		shadowOf(devices()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position(lat, lon));
		main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("location fix", () -> F.ISLOCATION_SUCCEED);
		return main.get();
	}

	/** Runs the main looper for a while (the map animates its camera on its own timers). */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Each round runs 100 ms of looper time per 50 ms of wall time, e.g. settle(300) runs
			// about 6 rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Rethrown unchecked so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	/** A text post of the current user that the stand-in server keeps at (lon, lat). */
	static long post(String text, double lon, double lat) {
		// nanoTime keeps each call's first argument distinct. The text goes into the JSON as is,
		// so it must hold no quote or backslash.
		Object mid = McSendService.getInstance().airPush(System.nanoTime(), lon, lat, lon, lat, 0, 0, null, "loc",
				"{\"content\":\"" + text + "\"}", 1).getResut();
		// The result is the post's id; a non-numeric result throws NumberFormatException.
		return Long.parseLong(String.valueOf(mid));
	}

	/** Hands what the screen `to` set as its result back to `from`, which started it for a result. */
	static void returnTo(Activity from, Activity to) {
		// Robolectric does not hand results back on its own; without this the caller's
		// onActivityResult never runs.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Clicks the row of a list whose texts contain `text` (rows take their clicks on poi_layout). */
	static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each index.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				row.findViewById(cn.com.tx.mc.android.R.id.poi_layout).performClick();
				return;
			}
		}
		// Lists every text of the list, to show what was there instead.
		throw new AssertionError("no row with " + text + " in " + texts(list));
	}

	/** All the texts a view shows, lists included. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			// The '|' after each text lets callers match a whole text, e.g. "陆家嘴|".
			sb.append(((TextView) v).getText()).append('|');
		}
		// Rows come from the adapter, so rows not laid out are included too.
		if (v instanceof ListView) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				sb.append(texts(l.getAdapter().getView(i, null, l)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
