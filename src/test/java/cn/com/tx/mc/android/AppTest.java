package cn.com.tx.mc.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.activity.LbsLocation;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.McSendDao;
import com.amap.api.location.LocationManagerProxy;
import server.McServer;

/**
 * Base of the app's tests: the stand-in server on loopback (one per test class), the app pointed at it (mc.server), and helpers that run
 * the main looper while the app's background threads work, and follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static McServer server;

	/** A fresh server for each test class, so that classes see only their own data. */
	@BeforeClass
	public static void startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new McServer(0, 0).start();
		System.setProperty("mc.server", server.url);
	}

	/**
	 * Robolectric gives each test a new Application and database, but the app's singletons live on: the DAOs that
	 * keep a database and the shared location client (with the location stand-in's instance, which holds the first
	 * Application's LocationManager) are dropped, as a new process would have them; so are the LbsLocation of an
	 * earlier test's MainActivity, which MapUtil keeps, and the place names of its last fix.
	 */
	@Before
	public void dropSingletons() throws Exception {
		for (Field f : new Field[] { McSendDao.class.getDeclaredField("instance"), LabelDao.class.getDeclaredField("instance"),
				LbsLocation.class.getDeclaredField("mAMapLocationManager"), LocationManagerProxy.class.getDeclaredField("instance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		MapUtil.lbs = null;
		MapUtil.locationImpl = null;
		MapUtil.LOCATION_NAME = MapUtil.CENTER_LOCATION_NAME = null;
	}

	/** Runs the main looper until done holds (10 s at most). */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the screen that from starts, checks its class, opens it and prints what it shows. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] intent = new Intent[1];
		waitFor(type.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!type.getName().equals(intent[0].getComponent().getClassName())) {
			fail("expected " + type.getName() + " but " + intent[0].getComponent().getClassName() + " started");
		}
		return show(Robolectric.buildActivity(type, intent[0]).setup().get());
	}

	/** Destroys a screen as the system would, so that its countdown timer stops and posts nothing into later tests. */
	protected static void destroy(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
	}

	/** Whether a receiver of the screen's own (inner) class is still registered. */
	protected static boolean listening(Activity activity) {
		return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == activity.getClass());
	}

	/** Prints the screen's name and the texts it shows. */
	protected static <T extends Activity> T show(T activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.println(sb);
		return activity;
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
