/*
 * Runs the launch screens, StartActivity and FastLoginActivity, against the test server. The
 * auto-login test prepares a saved user, local places and a waiting message before StartActivity
 * starts, then checks what the sync wrote. The fast-login tests follow the countdown, the
 * registration and the stored user. Two tests point the static F.PROXY_SERVER_URL at a closed port
 * so registration fails, then restore it and wait for the retry, with a finally so a failed
 * assertion cannot leave the dead URL to later tests.
 */
package cn.com.tx.mc.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.PropertiesUtil.SpKey;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.LoginActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.NewsActivity;
import cn.com.tx.mc.android.activity.StartActivity;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.McSendService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.socket.SocketManager;

/**
 * J1 start and auto-login, J2 anonymous registration, the first-launch intro; StartTest already runs the fresh start
 * through registration and auto-login, these check what it does not.
 */
public class StartJobsTest extends Accounts {

	/** J1: a returning user logs in by itself; its places with news are marked, the hot spots stored. */
	@Test
	public void autoLoginSyncsPoisAndHots() {
		// The first registered user owns the hot spot; the second register below becomes F.user
		// and plays the returning user.
		register();
		UserDo other = F.user;
		long hot = Long.parseLong(PoiService.getInstance().add(other.getUid(), other.getSkey(), 39.90, 116.40, 500, "广场", "").getResut().toString());
		// The second user's places from its registration are stored locally, as a registration
		// would.
		PoiService.getInstance().insertAll(Protocol.toPoiDoAll(register().getPois()));
		UserDo me = F.user;
		long mine = Long.parseLong(PoiService.getInstance().add(me.getUid(), me.getSkey(), 39.90, 116.40, 300, "家", "").getResut().toString());
		// The local copy of the user's own place starts with no news and ctime 1, so a NEW flag
		// after auto-login can only come from the sync.
		PoiDo poi = new PoiDo();
		poi.setId(mine);
		poi.setType(PoiType.NEARBY.type);
		poi.setNeedSYN(MC.NO_NEW.type);
		poi.setCtime(1L);
		PoiService.getInstance().insert(poi);
		saveUser();
		// Marks the intro as seen, so the launch goes past it.
		PropertiesUtil.getInstance().setBoolean(SpKey.isNews, false);
		// The message is sent as the other user; F.user is then cleared so that only the
		// auto-login can set it again.
		F.user = other;
		assertFalse(McSendService.getInstance().airPush(1, 116.40, 39.90, 116.40, 39.90, hot, 0, null, "", "你好", 1).isError());
		F.user = null;

		StartActivity start = show(Robolectric.buildActivity(StartActivity.class).setup().get());
		started(start, MainActivity.class);
		assertEquals(me.getUid(), F.user.getUid());
		// The waiting message must have flagged the user's own place as having news.
		assertEquals(MC.NEW.type, (int) new PoiDao().queryById(mine).getNeedSYN());
		// The hot spot made by the other user must now be stored locally under the HOT type.
		PoiDo h = PoiService.getInstance().queryByType(PoiType.HOT.type);
		assertEquals(hot, (long) h.getId());
		// The auto-login leaves the socket running; it is stopped so it does not outlive the test.
		SocketManager.getInstance().tryStop();
	}

	/** J2: FastLoginActivity counts down once, registers, stores user, places and topics, opens MainActivity. */
	@Test
	public void fastLoginRegistersAndStoresTheUser() {
		PropertiesUtil.getInstance().setBoolean(SpKey.isNews, false);
		F.user = null;
		int users = server.rows("user").size();
		Robolectric.buildActivity(NewsActivity.class).setup(); // the first screen of a run takes seconds to build
		FastLoginActivity fast = show(Robolectric.buildActivity(FastLoginActivity.class).setup().get());
		TextView time = fast.findViewById(R.id.fast_time);
		// The label starts at 5; the first wait catches a tick, the second the one after it, and
		// the two must differ by exactly one, for example 4 then 3.
		waitFor("a tick", () -> !"5".contentEquals(time.getText()));
		String tick = time.getText().toString();
		waitFor("the next tick", () -> !tick.contentEquals(time.getText()));
		// The last tick shows the login_geton text instead of a number; it is mapped to 0 here, so
		// 1 followed by that text still counts as one step.
		String next = time.getText().toString().replace(str(R.string.login_geton), "0");
		assertEquals("one countdown, one step a tick", Integer.parseInt(tick) - 1, Integer.parseInt(next));

		// The NEW_REGISTER extra tells MainActivity the user was just registered.
		assertTrue(started(fast, MainActivity.class).getBooleanExtra(MainActivity.NEW_REGISTER, false));
		long uid = F.user.getUid();
		// Exactly one new user row: registration ran once.
		assertEquals(users + 1, server.rows("user").size());
		assertEquals(uid, JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.user, ""), UserDo.class).getUid());
		List<PoiDo> pois = PoiService.getInstance().queryAll(uid);
		assertEquals(1, pois.size());
		// The local place must be the one the server made for this uid, found by uid among the poi
		// rows.
		assertEquals(server.rows("poi").stream().filter(p -> p.getLongValue("uid") == uid).findFirst().get().getLong("id"), pois.get(0).getId());
		assertEquals(pois.get(0).getId(), F.pois.get(0).getId());
		// F.label must mirror the local label table, whatever number of topics the new user has.
		assertEquals(LabelDao.getInstance().queryAll().size(), F.label.size());
		destroy(fast);
	}

	/** The intro shows on the first launch only; a registration the server never got is tried again. */
	@Test
	public void fastLoginRetriesAFailedRegistration() throws Exception {
		F.user = null;
		int users = server.rows("user").size();
		String url = F.PROXY_SERVER_URL;
		// Binding port 0 takes a free port, and closing the socket at the end of this try leaves
		// nothing listening there, so every request to the URL fails to connect.
		try (ServerSocket dead = new ServerSocket(0)) {
			F.PROXY_SERVER_URL = "http://127.0.0.1:" + dead.getLocalPort();
		}
		try {
			ActivityController<FastLoginActivity> fast = Robolectric.buildActivity(FastLoginActivity.class).setup();
			// Here the intro opens before any registration.
			NewsActivity news = next(fast.get(), NewsActivity.class);
			((ViewPager) news.findViewById(R.id.whatsnew_viewpager)).setCurrentItem(2);
			news.findViewById(R.id.news_enter).performClick();
			assertTrue(news.isFinishing());
			// Pausing and resuming brings the screen back after the intro; while registration
			// keeps failing no screen may start.
			fast.pause().resume();
			assertNull(shadowOf(fast.get()).getNextStartedActivity());
			// Half a second of looper time lets attempts fail against the dead URL; the server
			// must still hold the same number of users.
			long end = System.currentTimeMillis() + 500;
			waitFor("failed attempts", () -> System.currentTimeMillis() > end);
			assertEquals(users, server.rows("user").size());
			// With the URL restored the next retry succeeds, and exactly one new row shows the
			// failed attempts registered nothing.
			F.PROXY_SERVER_URL = url;
			started(fast.get(), MainActivity.class);
			assertEquals(users + 1, server.rows("user").size());
			fast.destroy();
		} finally {
			// Restores the static URL even when an assertion failed, since later tests use it.
			F.PROXY_SERVER_URL = url;
		}
	}

	/** J2: a start paused and resumed while its logo shows goes on to the login screen once. */
	@Test
	public void startResumedDuringTheLogoOpensLoginOnce() {
		PropertiesUtil.getInstance().setBoolean(SpKey.isNews, false);
		F.user = null;
		// A pause and resume while the logo shows; after two seconds of looper time one
		// LoginActivity start is expected and no second one after it.
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		start.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		started(start.get(), LoginActivity.class);
		assertNull(shadowOf(start.get()).getNextStartedActivity());
	}

	/** J2 from StartActivity with fastLogin: registration starts at once and is retried after a failure. */
	@Test
	public void startWithFastLoginRetriesAFailedRegistration() throws Exception {
		PropertiesUtil.getInstance().setBoolean(SpKey.isNews, false);
		F.user = null;
		String url = F.PROXY_SERVER_URL;
		try (ServerSocket dead = new ServerSocket(0)) {
			F.PROXY_SERVER_URL = "http://127.0.0.1:" + dead.getLocalPort();
		}
		try {
			// The fastLogin extra makes StartActivity register at once; the first attempts fail
			// against the dead URL and leave F.user null.
			StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("fastLogin", true)).setup().get();
			long end = System.currentTimeMillis() + 500;
			waitFor("failed attempts", () -> System.currentTimeMillis() > end);
			assertNull(F.user);
			F.PROXY_SERVER_URL = url;
			started(start, MainActivity.class);
			assertNotNull(F.user);
			assertTrue(start.isFinishing());
		} finally {
			F.PROXY_SERVER_URL = url;
		}
	}
}
