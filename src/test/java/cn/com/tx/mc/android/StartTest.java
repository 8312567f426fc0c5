package cn.com.tx.mc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.LoginActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.NewsActivity;
import cn.com.tx.mc.android.activity.StartActivity;
import cn.com.tx.mc.android.socket.SocketManager;

/**
 * The program's start (the README's start command runs this class): a fresh install shows the intro once, goes on
 * to login, registers anonymously and reaches MainActivity; a second start with the saved user logs in by itself
 * and connects the socket.
 */
public class StartTest extends AppTest {

	@Test
	public void freshInstallRegistersThenAutoLogsIn() {
		StartActivity start = show(Robolectric.buildActivity(StartActivity.class).setup().get());
		// The first start on a fresh install shows the intro.
		next(start, NewsActivity.class);
		start = show(Robolectric.buildActivity(StartActivity.class).setup().get());
		// Lets 2 s of main-looper time pass before the start screen is expected to open login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LoginActivity login = next(start, LoginActivity.class);
		login.findViewById(R.id.fast_login).performClick();
		FastLoginActivity fast = next(login, FastLoginActivity.class);
		next(fast, MainActivity.class);
		// Destroyed so that its countdown timer posts nothing into later steps.
		destroy(fast);
		assertNotNull(F.user);
		long uid = F.user.getUid();
		// Exactly one user row on the server has this uid, so registration ran once.
		assertEquals(1, server.rows("user").stream().filter(u -> u.getLongValue("uid") == uid).count());

		// Socket stopped and in-memory user dropped, so the second start must use the saved user
		// alone.
		SocketManager.getInstance().tryStop();
		F.user = null;
		start = show(Robolectric.buildActivity(StartActivity.class).setup().get());
		next(start, MainActivity.class);
		assertEquals(uid, F.user.getUid());
		waitFor("socket", () -> SocketManager.getInstance().isConnected());
		assertTrue(SocketManager.getInstance().isConnected());
		SocketManager.getInstance().tryStop(); // else it reconnects to this class's server once the next class stops it
	}
}
