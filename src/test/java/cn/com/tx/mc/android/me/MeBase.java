package cn.com.tx.mc.android.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.McSendService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.service.domain.RegUserWrap;
import server.McServer;

/** Helpers of the "me" tests: a registered user of their own (kept in F.user and prefs), posts, rows, dialogs. */
public abstract class MeBase extends AppTest {

	/**
	 * Registered once per server and shared by every test of every subclass.
	 */
	static UserDo me;
	/** the server me is registered on (a test class may get a fresh one) */
	static McServer meOn;

	@Before
	public void signIn() {
		// A new server has no such user, so register again.
		if (me == null || meOn != server) {
			meOn = server;
			AppProxyResultDo res = UserService.getInstance().register(null, "me-test", null, "phone", "Android", "14", 39.9, 116.4);
			RegUserWrap w = JsonUtil.Json2T(res.getResut().toString(), RegUserWrap.class);
			me = new UserDo();
			me.setUid(w.getUid());
			me.setSkey(w.getSkey());
			me.setKey(w.getKey());
			me.setToken(w.getToken());
			me.setFace(w.getFace());
			me.setNick(w.getNick());
			me.setNotify(w.getNotify());
			me.setShowMsg(w.isShowMsg());
			me.setShowPoi(w.isShowPoi());
			me.setType(w.getType());
			me.setLatitude(39.9);
			me.setLongitude(116.4);
		}
		// Reset before every test, because tests replace F.user, for example with one holding an
		// expired token.
		F.user = me;
		// Keeps the saved user in step with F.user.
		PropertiesUtil.getInstance().saveLocalUser();
	}

	/** Posts a text message as F.user (the resend path's HTTP form), returns its id on the server. */
	static long post(String text) {
		// System.nanoTime() gives each post its own local id. The text goes into the JSON
		// unescaped, so it must hold no quote or backslash.
		AppProxyResultDo r = McSendService.getInstance().airPush(System.nanoTime(), 116.4, 39.9, 116.4, 39.9, 0, 0, null, "here",
				"{\"content\":\"" + text + "\",\"photos\":[]}", 1);
		return Long.parseLong(r.getResut().toString());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out and returns the view of the given row (the adapter's position). */
	static View row(ListView list, int position) {
		// 480 x 4000 is tall enough to lay out every row these tests use; getChildAt returns null
		// for a row not laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// Child indexes count from the first visible row.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** All the texts a view shows. */
	static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			// Each text ends with '|'.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The view with this id in the newest dialog. */
	static View inDialog(int id) {
		// Throws NullPointerException when no dialog has been shown.
		Dialog d = ShadowDialog.getLatestDialog();
		return d.findViewById(id);
	}

	static com.alibaba.fastjson.JSONObject serverUser() {
		// get() throws NoSuchElementException if me has no row on this server.
		return server.rows("user").stream().filter(u -> u.getLongValue("uid") == me.getUid()).findFirst().get();
	}
}
