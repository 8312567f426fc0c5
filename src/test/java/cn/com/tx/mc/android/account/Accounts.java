package cn.com.tx.mc.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.AppTest;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.service.PhoneService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.service.domain.RegUserWrap;

/** Helpers of the account tests: users made on the stand-in through the app's own services. */
abstract class Accounts extends AppTest {

	/** Registers a user at (116.40, 39.90) as RegisterRunnable does (without its 5 s pause); it becomes F.user. */
	static RegUserWrap register() {
		// The service takes latitude before longitude, while the setters below take longitude
		// first; both must describe the same point.
		AppProxyResultDo res = UserService.getInstance().register(null, "udid", null, "test", "Android", "14", 39.90, 116.40);
		// A refusal from the server fails the test with the server's own message as its text.
		assertFalse(res.getErrorMessage(), res.isError());
		RegUserWrap w = JsonUtil.Json2T(res.getResut().toString(), RegUserWrap.class);
		UserDo u = new UserDo();
		u.setUid(w.getUid());
		u.setFace(w.getFace());
		u.setSkey(w.getSkey());
		u.setKey(w.getKey());
		u.setToken(w.getToken());
		u.setType(w.getType());
		u.setNotify(w.getNotify());
		u.setSocketIp(w.getIp());
		u.setSocketPort(w.getPort());
		u.setLongitude(116.40);
		u.setLatitude(39.90);
		// phoneUser and the tests read the new user from F.user once this returns.
		F.user = u;
		return w;
	}

	/** Registers a user and binds it a phone with the stand-in's SMS code; it becomes F.user. */
	static UserDo phoneUser(String phone, String pwd) {
		register();
		assertFalse(PhoneService.getInsatance().phoneReq(phone).isError());
		// The SMS code is read only after phoneReq has succeeded; before a request the server
		// holds none for this phone.
		assertFalse(PhoneService.getInsatance().phoneBind(phone, pwd, server.smsCode(phone), 86).isError());
		return F.user;
	}

	/** Saves F.user as the app does after login. */
	static void saveUser() {
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user, JsonUtil.Object2Json(F.user));
	}

	/** The stand-in's row of this user. */
	static JSONObject userRow(long uid) {
		// get() throws NoSuchElementException when the server has no row for uid, so a missing
		// user fails the test at once.
		return server.rows("user").stream().filter(u -> u.getLongValue("uid") == uid).findFirst().get();
	}

	/** Waits for the screen that from starts and checks its class, without opening it. */
	static Intent started(Activity from, Class<?> type) {
		// This is a one-slot array so the lambda can hand out the intent it saw.
		// getNextStartedActivity consumes the intent, so a second call returns the following one
		// or null.
		Intent[] it = new Intent[1];
		waitFor(type.getSimpleName(), () -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), it[0].getComponent().getClassName());
		return it[0];
	}

	/** The message of the dialog shown last (single-button, prompt or confirm dialog). */
	static String dialogText() {
		// The two dialog layouts name their message view differently. A dialog with neither view
		// gives a NullPointerException.
		TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.main_tips);
		if (t == null) {
			t = ShadowDialog.getLatestDialog().findViewById(R.id.tips);
		}
		return t.getText().toString();
	}

	/** Runs the main looper until the last dialog shows this text. */
	static void waitDialog(String text) {
		// The null check comes first because dialogText dereferences the latest dialog.
		waitFor("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && text.equals(dialogText()));
	}

	static String str(int id, Object... args) {
		return F.APPLICATION.getString(id, args);
	}
}
