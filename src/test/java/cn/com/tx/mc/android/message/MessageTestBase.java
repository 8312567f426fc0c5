package cn.com.tx.mc.android.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.handler.RegisterHandler;
import cn.com.tx.mc.android.activity.runnable.McSendRun;
import cn.com.tx.mc.android.activity.runnable.RegisterRunnable;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.McSendService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.socket.SocketManager;

/**
 * Shared set-up of the message tests: a fresh user registered through the app's RegisterRunnable at a fixed
 * position with a location fix, posts seeded through the app's own HTTP push, and the socket stopped afterwards.
 */
public abstract class MessageTestBase extends AppTest {

	static final double LON = 116.40, LAT = 39.91;
	/** Where this test's user stands (a class may pick its own place, away from other tests' posts) */
	double lon = LON, lat = LAT;

	@Before
	public void freshUser() throws Exception {
		register();
		F.ISLOCATION_SUCCEED = true;
	}

	@After
	public void stopAll() {
		SocketManager.getInstance().tryStop();
		F.ISLOCATION_SUCCEED = false;
		F.ISMCSEND = false;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof McSendRun) {
				t.interrupt();
			}
		}
	}

	/**
	 * Registers anonymously through RegisterRunnable; its closing five-second pause is cut short. F.user keeps the last
	 * user until the runnable replaces it: a late answer to an earlier test's screen, laid out meanwhile, reads it.
	 */
	void register() {
		F.label = null;
		Thread t = new Thread(new RegisterRunnable(new RegisterHandler(Looper.getMainLooper(), (FastLoginActivity) null), lon, lat));
		t.start();
		waitFor("registration", () -> F.label != null);
		t.interrupt();
	}

	static PoiDo here() {
		return PoiService.getInstance().queryByType(PoiType.DEFAULT.type);
	}

	/** Posts a text message at my position through the app's HTTP push; returns the message id. */
	long post(String text) {
		RichTextDo rich = new RichTextDo();
		rich.setContent(text);
		return Long.parseLong(McSendService.getInstance().airPush(System.nanoTime(), lon, lat, lon, lat, here().getId(), 0, null, "", JsonUtil.Object2Json(rich), 1)
				.getResut().toString());
	}

	/** Connects the socket as the app does after login. */
	static void connect() {
		new Thread(SocketManager.getInstance().getRestartRunnable()).start();
		waitFor("socket", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.CONNECTED);
	}

	/** A private field, where a test stands in for hardware the shadows do not have (a recorder's output file). */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Builds and shows a screen with the intent its callers pass. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return show(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** The message list of a board-like screen (ContentActivity, ContentDetailsActivity) */
	static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.weibo_list)).getRefreshableView();
	}

	/** Number of messages the list holds (its header and footer aside) */
	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Texts of the list rows (laid out), in order. */
	static String rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 100000);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts(list.getChildAt(i), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
