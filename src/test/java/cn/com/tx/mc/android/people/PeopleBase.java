package cn.com.tx.mc.android.people;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.service.McSendService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.service.domain.RegUserWrap;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.ThreadUtil;

/** Helpers of the people and chat tests: users registered on the stand-in, the other party's calls and socket. */
abstract class PeopleBase extends AppTest {

	/**
	 * register takes LAT then LON, while airPush and groupAdd take LON then LAT.
	 */
	static final double LON = 116.397, LAT = 39.909;

	/** A new user registered on the stand-in through UserService, as RegisterRunnable makes it */
	static UserDo register(String nick) {
		return user(reg(), nick);
	}

	private static RegUserWrap reg() {
		// A fresh udid from nanoTime makes each call register a new user.
		AppProxyResultDo res = UserService.getInstance().register(null, "udid" + System.nanoTime(), null, "test", "Android", "14", LAT, LON);
		assertFalse(res.getErrorMessage(), res.isError());
		return JsonUtil.Json2T(res.getResut().toString(), RegUserWrap.class);
	}

	private static UserDo user(RegUserWrap w, String nick) {
		UserDo u = new UserDo();
		u.setUid(w.getUid());
		u.setSkey(w.getSkey());
		u.setKey(w.getKey());
		u.setToken(w.getToken());
		u.setSocketIp(w.getIp());
		u.setSocketPort(w.getPort());
		u.setNotify(w.getNotify());
		u.setShowMsg(true);
		u.setLatitude(LAT);
		u.setLongitude(LON);
		if (nick != null) {
			// The nick is set on the server as u, then mirrored locally.
			as(u, () -> UserService.getInstance().nickUpdate(u.getUid(), u.getSkey(), nick));
			u.setNick(nick);
		}
		return u;
	}

	/** The app's own user: registered and stored as RegisterRunnable does (without its pause) */
	static UserDo login(String nick) {
		RegUserWrap w = reg();
		UserDo me = user(w, nick);
		// F.user must be set before the JSON is stored and the pois are loaded, since later calls
		// sign with it.
		F.user = me;
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user, JsonUtil.Object2Json(me));
		PoiService.getInstance().insertAll(Protocol.toPoiDoAll(w.getPois()));
		F.pois = PoiService.getInstance().queryAll(me.getUid());
		return me;
	}

	/** Runs a service call as another user (the services sign with F.user) */
	static synchronized <T> T as(UserDo u, Supplier<T> call) {
		UserDo me = F.user;
		F.user = u;
		try {
			return call.get();
		} finally {
			F.user = me;
		}
	}

	/** A text post of u through McSendService.airPush; returns its id */
	static long post(UserDo u, String text) {
		// The text is spliced into JSON as is, so it must not hold quotes or backslashes.
		AppProxyResultDo r = as(u, () -> McSendService.getInstance().airPush(System.nanoTime(), LON, LAT, LON, LAT, 0, 0, null, "here",
				"{\"content\":\"" + text + "\"}", 1));
		assertFalse(r.getErrorMessage(), r.isError());
		return Long.parseLong(r.getResut().toString());
	}

	/**
	 * A view that is not VISIBLE hides itself and all its children. Texts come depth-first in
	 * brackets, in the order the tests' regexes expect.
	 */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			sb.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Opens a tab's screen with the intent its TabSpec holds and the host as its parent, as TabHost does on a device
	 * (Robolectric's ShadowTabHost keeps the specs but starts no content, and LocalActivityManager can't launch there).
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(ActivityGroup host, String tag) throws Exception {
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(host.findViewById(android.R.id.tabhost))).getSpecByTag(tag);
		Intent it = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(it.getComponent().getClassName()), it);
		((ShadowActivity) Shadow.extract(c.get())).setParent(host);
		return show(c.setup().get());
	}

	/** MainActivity open (it stores what the socket brings) and the socket connected, as AutoLoginRunnable starts it */
	static MainActivity online() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The restart runnable runs off the test thread; the wait ends once the state is
		// CONNECTED.
		ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
		waitFor("socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
		return main;
	}

	/** Screens of earlier tests stay in BaseActivity's static list of live screens: they must not get this test's frames */
	@Before
	@After
	public void forgetScreens() {
		// Stops the socket, so nothing from the previous test delivers frames into this one.
		SocketManager.getInstance().tryStop();
		((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "activities")).clear();
	}

	/** The other party on the stand-in's socket: login frame first, then frames (4-byte length + UTF-8 JSON) */
	static class Peer implements AutoCloseable {
		/**
		 * Copy-on-write, because the reader thread adds frames while the test thread streams and
		 * removes them.
		 */
		final List<JSONObject> frames = new CopyOnWriteArrayList<JSONObject>();
		private final Socket socket;
		private final DataOutputStream out;

		Peer(UserDo u) throws Exception {
			socket = new Socket(u.getSocketIp(), u.getSocketPort());
			out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The login frame must come first. A reply other than "s" fails the Peer at
			// construction.
			send(new JSONObject().fluentPut("transType", 1).fluentPut("uid", u.getUid()).fluentPut("skey", u.getSkey()));
			// readInt reads the 4-byte big-endian length that writeInt writes.
			byte[] ok = new byte[in.readInt()];
			in.readFully(ok);
			if (!"s".equals(new String(ok, StandardCharsets.UTF_8))) {
				throw new IllegalStateException("peer login refused");
			}
			// The daemon reader never holds the JVM open. Any exception, including close, ends it.
			Thread t = new Thread(() -> {
				try {
					while (true) {
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						frames.add(JSON.parseObject(new String(data, StandardCharsets.UTF_8)));
					}
				} catch (Exception e) {
					// closed
				}
			});
			t.setDaemon(true);
			t.start();
		}

		/**
		 * Synchronized so the length and body of two frames never interleave on the stream.
		 */
		synchronized void send(JSONObject frame) throws Exception {
			byte[] data = frame.toJSONString().getBytes(StandardCharsets.UTF_8);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		}

		/** A private chat (frame 80) to uid */
		void chat(long to, String content, int type) throws Exception {
			// A nanoTime id keeps each chat's id distinct.
			send(new JSONObject().fluentPut("transType", 0x50).fluentPut("id", System.nanoTime()).fluentPut("tuid", to).fluentPut("content", content)
					.fluentPut("type", type));
		}

		JSONObject frame(int type, String what) {
			// A one-element array, because the lambda can only assign through an effectively final
			// holder.
			JSONObject[] f = new JSONObject[1];
			waitFor(what, () -> (f[0] = frames.stream().filter(x -> x.getIntValue("transType") == type).findFirst().orElse(null)) != null);
			// Frames of other types stay queued for later calls.
			frames.remove(f[0]);
			return f[0];
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
