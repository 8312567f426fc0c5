package cn.com.tx.mc.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.service.TogetherService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.service.domain.RegUserWrap;
import cn.com.tx.mc.android.socket.SocketManager;

/**
 * Helpers of the group tests: users registered through the app's UserService, the app's user logged in with its
 * socket, and a second member that speaks the socket framing itself (4-byte length + UTF-8 JSON, login frame first).
 */
public abstract class GroupAppTest extends AppTest {

	/**
	 * Set only by tests that need a second member on its own socket; closed after each test.
	 */
	protected Peer peer;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Screens live on in BaseActivity's static list (they get socket messages) until destroyed. */
	@After
	public void stopSocketsAndScreens() {
		// The app socket is stopped first. Closing the peer's socket then ends its reader thread
		// through a read exception.
		SocketManager.getInstance().tryStop();
		if (peer != null) {
			peer.close();
		}
		// Every screen built through start is destroyed, including ones a test already finished. A
		// destroy that throws is ignored.
		for (ActivityController<?> c : started) {
			try {
				c.destroy();
			} catch (Throwable e) {
				// already gone
			}
		}
	}

	/** Opens a screen with that intent (null: none) and prints what it shows. */
	protected <T extends Activity> T start(Class<T> type, Intent it) {
		ActivityController<T> c = Robolectric.buildActivity(type, it);
		// Recorded before setup, so the screen is destroyed after the test even if setup or the
		// test fails.
		started.add(c);
		return show(c.setup().get());
	}

	/** A new anonymous user at lon/lat, registered through the app's own service (F.user stays as it was). */
	protected static UserDo register(double lon, double lat) {
		AppProxyResultDo res = UserService.getInstance().register(null, "test", null, null, "Android", "14", lat, lon);
		// Fails the test with the server's own error message.
		assertFalse(res.getErrorMessage(), res.isError());
		RegUserWrap w = JsonUtil.Json2T(res.getResut().toString(), RegUserWrap.class);
		UserDo u = new UserDo();
		u.setUid(w.getUid());
		u.setSkey(w.getSkey());
		u.setKey(w.getKey());
		u.setToken(w.getToken());
		u.setNick(w.getNick());
		u.setFace(w.getFace());
		u.setSocketIp(w.getIp());
		u.setSocketPort(w.getPort());
		// The coordinates are kept on the user so that group() places the user's groups at the
		// same spot.
		u.setLongitude(lon);
		u.setLatitude(lat);
		return u;
	}

	/** Makes u the app's user and connects the app's socket. */
	protected static UserDo login(UserDo u, boolean socket) {
		F.user = u;
		if (socket) {
			SocketManager sm = SocketManager.getInstance(); // made here: getInstance is not synchronized
			// restart runs off the test thread while waitFor polls until the socket reports it is
			// connected.
			new Thread(sm::restart).start();
			waitFor("app socket", sm::isConnected);
		}
		return u;
	}

	/** Calls the app's services as another user (the app's user is put back after). */
	protected static <T> T as(UserDo u, Supplier<T> call) {
		// The finally block puts the app's user back even when the call throws.
		UserDo me = F.user;
		F.user = u;
		try {
			return call.get();
		} finally {
			F.user = me;
		}
	}

	/** A group made on the server by u through TogetherService, its id. */
	protected static long group(UserDo u, String name, int perm) {
		AppProxyResultDo r = as(u, () -> TogetherService.getInsatance().groupAdd(name, "mc://together/2", u.getLongitude(), u.getLatitude(), perm,
				(byte) 1, name + "的介绍"));
		assertFalse(r.getErrorMessage(), r.isError());
		// The result holds the new group's id as text.
		return Long.parseLong(r.getResut().toString());
	}

	/**
	 * First server row whose key column, compared as a string, equals value; null when none.
	 * Comparing strings lets a long id match a numeric or a text column.
	 */
	protected static JSONObject row(String table, String key, Object value) {
		return server.rows(table).stream().filter(r -> String.valueOf(value).equals(r.getString(key))).findFirst().orElse(null);
	}

	/** Clicks the confirm button of the dialog shown last. */
	protected static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(R.id.buttonOk).performClick();
	}

	/** The intent from started for a screen of that type (the guides it showed first are skipped). */
	protected static Intent started(Activity from, Class<?> type) {
		// Started intents are consumed up to and including the match, so earlier ones cannot be
		// read again.
		for (Intent it; (it = shadowOf(from).getNextStartedActivity()) != null;) {
			if (type.getName().equals(it.getComponent().getClassName())) {
				return it;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not started");
	}

	/** The result the activity finished with: its code and data. */
	protected static Intent result(Activity a, int code) {
		// Waits for finishing first; the code and data are only checked once the activity is
		// finishing.
		waitFor(a.getClass().getSimpleName() + " finishing", a::isFinishing);
		assertEquals(code, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	/** The other member: its own socket to the stand-in server. */
	protected static class Peer {
		final UserDo user;
		final Socket socket;
		final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<JSONObject>();

		Peer(UserDo user) throws Exception {
			this.user = user;
			// Connects to the socket address the server handed out at registration.
			socket = new Socket(user.getSocketIp(), user.getSocketPort());
			// The login frame (transType 1, uid, skey) must be the first frame written.
			write(new JSONObject().fluentPut("transType", 1).fluentPut("uid", user.getUid()).fluentPut("skey", user.getSkey()));
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The reply to the login is the bare text "s", not JSON. It is read here before the
			// reader thread starts, so it never reaches frames.
			assertEquals("s", new String(read(in), StandardCharsets.UTF_8));
			Thread t = new Thread(() -> {
				try {
					while (true) {
						// Each frame is queued in arrival order. The loop ends when a read fails,
						// e.g. after close().
						frames.add(JSON.parseObject(new String(read(in), StandardCharsets.UTF_8)));
					}
				} catch (Exception e) {
					// closed
				}
			});
			// Daemon, so a reader blocked on a dead socket never keeps the JVM alive.
			t.setDaemon(true);
			t.start();
		}

		private static byte[] read(DataInputStream in) throws Exception {
			// The length is a 4-byte big-endian int. A negative length throws, which also ends the
			// reader.
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		}

		/**
		 * Synchronized so that the length and body of two frames written from different threads
		 * never interleave.
		 */
		synchronized void write(JSONObject frame) throws Exception {
			byte[] b = frame.toJSONString().getBytes(StandardCharsets.UTF_8);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		}

		/** The next frame of that transType (others are skipped), running the app's looper meanwhile. */
		JSONObject next(int transType) {
			JSONObject[] got = new JSONObject[1];
			waitFor("frame " + transType + " for " + user.getUid(), () -> {
				// Frames of other transTypes are removed from the queue and lost, not kept for a
				// later call.
				for (JSONObject f; (f = frames.poll()) != null;) {
					if (f.getIntValue("transType") == transType) {
						got[0] = f;
						return true;
					}
				}
				return false;
			});
			return got[0];
		}

		void close() {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
