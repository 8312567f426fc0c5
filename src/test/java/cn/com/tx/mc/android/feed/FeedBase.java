package cn.com.tx.mc.android.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.handler.RegisterHandler;
import cn.com.tx.mc.android.activity.runnable.RegisterRunnable;
import cn.com.tx.mc.android.dao.domain.MessageDo;

/** Helpers of the feed tests: a user registered through the app, another client that posts, list contents. */
abstract class FeedBase extends AppTest {

	/** A place of each test's own, far from the others' (the stand-in keeps every class's messages) */
	static double LON, LAT;

	/** Registers a new anonymous user at a new place (LON, LAT) through the app's RegisterRunnable, as FastLoginActivity does. */
	static void register() {
		// LON falls in [100, 120) and LAT in [25, 40), so each test's nearby messages are mostly
		// its own.
		LON = 100 + Math.random() * 20;
		LAT = 25 + Math.random() * 15;
		// With no current user, RegisterRunnable registers a new one.
		F.user = null;
		// Run on the test thread, so the user exists when it returns. The handler has no activity
		// to report to.
		new RegisterRunnable(new RegisterHandler(Looper.getMainLooper(), (FastLoginActivity) null), LON, LAT).run();
	}

	/** Another client: calls an action of the stand-in in plain form (uid and skey name the caller), returns resut. */
	static Object call(String action, Object... kv) {
		try {
			StringBuilder form = new StringBuilder();
			// kv holds name and value in turns; an odd length throws. Values are URL-encoded as
			// UTF-8 and names are not, e.g. ("uid", 5, "name", "a b") gives "uid=5&name=a+b".
			for (int i = 0; i < kv.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.url + action).openConnection();
			// Writing a body makes the request a POST.
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// With "\\A" as the delimiter, one token is the whole body.
			JSONObject res = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			// A server error fails the test with the server's errorMessage.
			assertFalse(res.getString("errorMessage"), res.getBooleanValue("error"));
			return res.get("resut");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Another user, registered at (LON, LAT) */
	static JSONObject other() {
		return (JSONObject) call("/user/register", "lon", LON, "lat", LAT);
	}

	/** u posts a text message at (LON, LAT), optionally under a topic; returns its id */
	static long post(JSONObject u, String text, String label) {
		// nanoTime gives each post its own rid. A null label is sent as "".
		return ((Number) call("/msg/push", "uid", u.get("uid"), "skey", u.get("skey"), "rid", System.nanoTime(), "type", 1, "lon", LON,
				"lat", LAT, "content", new JSONObject().fluentPut("content", text).toJSONString(), "label", label == null ? "" : label)).longValue();
	}

	/** Opens a screen as the content of a tab of host (Robolectric's TabHost stand-in starts no tab content) */
	static <T extends Activity> T tab(Activity host, Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type, new Intent(host, type));
		// The parent is set before setup, so the screen's creation already sees its host.
		shadowOf(c.get()).setParent(host);
		return show(c.setup().get());
	}

	/** Pulls a pull-to-refresh list down with a finger and lets go (what starts its refresh) */
	static void pull(PullToRefreshBase<?> ptr) {
		long t = SystemClock.uptimeMillis();
		// Down at y=10, then 60 moves in 20 px steps to 1200, then up at 1200.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 20; y <= 1200; y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1200, 0));
	}

	/** Clicks the load-more footer of a list (the adapter hands out its footer rows) */
	static void more(ListView list) {
		ListAdapter a = list.getAdapter();
		// Walks back only over the trailing header or footer rows and stops at the first ordinary
		// row.
		for (int i = a.getCount() - 1; i >= 0 && a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER; i--) {
			View foot = a.getView(i, null, list).findViewById(R.id.foot_view);
			if (foot != null) {
				assertTrue("load-more is on", foot.hasOnClickListeners());
				foot.performClick();
				return;
			}
		}
		// Reached only when no trailing row has a foot_view.
		fail("no load-more footer");
	}

	/** The texts of the messages a list adapter holds (rich text content), in order; rows of other kinds are left out */
	static String texts(ListAdapter a) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < a.getCount(); i++) {
			try {
				// getItem throws on header rows; those rows are skipped.
				items.add(a.getItem(i));
			} catch (RuntimeException e) {
				// a header row
			}
		}
		return texts(items);
	}

	/** The texts of the messages in a list (rich text content), in order; "" for none */
	static String texts(List<?> items) {
		StringBuilder sb = new StringBuilder();
		// A null list counts as empty, and items that are not MessageDo are skipped.
		for (Object o : items == null ? new ArrayList<Object>() : items) {
			if (o instanceof MessageDo) {
				// The content is a JSON object; its "content" field is the text.
				sb.append(JSON.parseObject(((MessageDo) o).getContent()).getString("content")).append(';');
			}
		}
		return sb.toString();
	}

	/** What the rows of a list show (the texts of each row's views, rows apart by '|'); header and footer rows left out */
	static String shown(ListView list) {
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				// Each row starts with '|', so n rows give n separators; PoiFeedsTest counts rows
				// this way.
				viewTexts(a.getView(i, null, list), sb.append('|'));
			}
		}
		return sb.toString();
	}

	private static void viewTexts(View v, StringBuilder sb) {
		// Only visible TextViews count, each text followed by one space.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			viewTexts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
