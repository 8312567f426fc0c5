/*
 * Runs the phone account flows through their real screens under Robolectric. Each test first makes
 * users with the Accounts helpers, then types into fields, clicks buttons and runs the main looper
 * until a dialog, toast, finishing screen or started activity shows the outcome. The checks then
 * compare three places that must agree: the static F.user, the preferences behind PropertiesUtil,
 * and the rows of the test server. Helpers and screens all read and write the one static F.user,
 * so tests clear or replace it before each flow they start.
 */
package cn.com.tx.mc.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.PropertiesUtil.SpKey;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.FastLoginActivity;
import cn.com.tx.mc.android.activity.LoginActivity;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.phone.AccountIndexActivity;
import cn.com.tx.mc.android.activity.phone.ModifyPwdActivity;
import cn.com.tx.mc.android.activity.phone.PhoneBindingActivity;
import cn.com.tx.mc.android.activity.phone.PhoneBindingInfoActivity;
import cn.com.tx.mc.android.activity.phone.PhoneIndexActivity;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.LabelService;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.McUtil;

/** J3 phone login, J4 bind a phone, J5 change the password, J6 log out; and the refusals they rest on. */
public class PhoneJobsTest extends Accounts {

	/**
	 * Setting the text fires the field's TextWatchers as typing would, so a screen that turns a
	 * button on or off from its input reacts here as well.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Clears F.user first, so a non-null F.user afterwards can only come from this login. It
	 * builds LoginActivity through setup, fills both fields and taps login. It returns at once, so
	 * callers must wait on a started activity or a dialog.
	 */
	private static LoginActivity login(String phone, String pwd) {
		F.user = null;
		LoginActivity login = show(Robolectric.buildActivity(LoginActivity.class).setup().get());
		type(login, R.id.loginAccount, phone);
		type(login, R.id.loginPassword, pwd);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** J3: phone login stores the user, its places and followed topics, and opens MainActivity. */
	@Test
	public void phoneLoginSetsUpTheUser() {
		// phoneUser leaves the new user in F.user, so the follow below is made as that user before
		// the login fetches it back.
		long uid = phoneUser("13800000031", "pw31").getUid();
		assertFalse(LabelService.getInstance().follow("咖啡").isError());

		// The login runs in the background; started waits for the MainActivity request before any
		// check reads what the login wrote.
		started(login("13800000031", "pw31"), MainActivity.class);
		assertEquals(uid, F.user.getUid());
		// The 2 bit of the type is the one these tests check after a phone bind; masking keeps the
		// other bits out of the check.
		assertEquals(2, F.user.getType() & 2);
		assertEquals("13800000031", PropertiesUtil.getInstance().getPhone());
		// The saved user is JSON in the preferences; parsing it back shows the login persisted the
		// same uid and did not only set F.user.
		assertEquals(uid, JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.user, ""), UserDo.class).getUid());
		// Exactly one place is expected, as after a fresh registration, and the same place must be
		// both in the local table and first in F.pois.
		List<PoiDo> pois = PoiService.getInstance().queryAll(uid);
		assertEquals(1, pois.size());
		assertEquals(pois.get(0).getId(), F.pois.get(0).getId());
		// The topic followed before the login must come back into the local label table and into
		// F.label.
		assertEquals("咖啡", LabelDao.getInstance().queryAll().get(0).getName());
		assertEquals(1, F.label.size());
	}

	/** Login stays off until 11 digits and a password are typed; a wrong password is refused with a prompt. */
	@Test
	public void phoneLoginRefusesShortAccountAndWrongPassword() {
		phoneUser("13800000032", "pw32");
		// Ten digits, one short of the eleven the login needs, so the button must have no listener
		// at all rather than one that refuses.
		LoginActivity login = login("1380000003", "pw32");
		assertFalse(login.findViewById(R.id.login_btn).hasOnClickListeners());

		login = login("13800000032", "wrong");
		waitDialog(str(R.string.account_and_pwd_error));
		// A refused login must leave nothing behind: no user, no next screen, and an empty saved
		// phone.
		assertNull(F.user);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", PropertiesUtil.getInstance().getPhone());
	}

	/** Outside foreign locales LoginActivity hands on to FastLoginActivity and closes. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleGoesToFastLogin() {
		// The forward is all that is checked here, so nothing is typed; isFinishing shows the
		// login screen closed itself.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		started(login, FastLoginActivity.class);
		assertTrue(login.isFinishing());
	}

	/** J4: from the personal centre through the SMS code to the bound phone, then shown by the account screens. */
	@Test
	public void bindPhoneFromPersonalCenter() {
		register();
		long uid = F.user.getUid();
		// The user is also saved to preferences, as after a real login, before the personal centre
		// opens.
		saveUser();
		PersonalCenterActivity me = show(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
		// With no phone bound, the account entry leads to PhoneBindingActivity; after the bind the
		// same tap leads to AccountIndexActivity further down.
		me.findViewById(R.id.account_layout).performClick();
		PhoneBindingActivity binding = next(me, PhoneBindingActivity.class);
		binding.findViewById(R.id.next).performClick();
		PhoneIndexActivity index = next(binding, PhoneIndexActivity.class);
		type(index, R.id.phone, "13800000041");
		// Asking for a code is asynchronous; the code is read back from the test server instead of
		// an SMS, and the wait ends once one exists.
		index.findViewById(R.id.retransmission).performClick();
		waitFor("the SMS code", () -> server.smsCode("13800000041") != null);
		type(index, R.id.pwd, "pw41");
		type(index, R.id.authcode, server.smsCode("13800000041"));
		index.findViewById(R.id.next).performClick();
		// The index screen closes itself on success; only then are the dialog, the server row and
		// the preferences checked.
		waitFor("binding", index::isFinishing);
		assertEquals(str(R.string.phone_bind_success), dialogText());
		assertEquals("13800000041", userRow(uid).getString("phone"));
		assertEquals("13800000041", PropertiesUtil.getInstance().getPhone());
		assertEquals(2, JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.user, ""), UserDo.class).getType() & 2);

		me.findViewById(R.id.account_layout).performClick();
		AccountIndexActivity account = next(me, AccountIndexActivity.class);
		account.findViewById(R.id.account_phone).performClick();
		PhoneBindingInfoActivity info = next(account, PhoneBindingInfoActivity.class);
		// The info screen formats the bound phone into the phone_bind_info string, so the expected
		// text is built from the same resource.
		assertEquals(str(R.string.phone_bind_info, "13800000041"), ((TextView) info.findViewById(R.id.phone_text)).getText().toString());
		destroy(index);
	}

	/** A phone bound to another account gets no code; a wrong code binds nothing; both say so in a dialog. */
	@Test
	public void bindPhoneRefusesTakenPhoneAndWrongCode() {
		// The first user takes this phone; the second register replaces F.user, so the bind below
		// is tried by a different account.
		phoneUser("13800000042", "pw42");
		register();
		long uid = F.user.getUid();
		PhoneIndexActivity index = show(Robolectric.buildActivity(PhoneIndexActivity.class).setup().get());
		type(index, R.id.phone, "13800000042");
		index.findViewById(R.id.retransmission).performClick();
		// The expected refusal is a literal text, not a string resource.
		waitDialog("该手机号已绑定其他账号");

		type(index, R.id.phone, "13800000043");
		index.findViewById(R.id.retransmission).performClick();
		waitFor("the SMS code", () -> server.smsCode("13800000043") != null);
		type(index, R.id.pwd, "pw43");
		// Prefixing x makes the code wrong whatever digits the server chose.
		type(index, R.id.authcode, "x" + server.smsCode("13800000043"));
		index.findViewById(R.id.next).performClick();
		waitDialog(str(R.string.phone_bind_error));
		// The refused bind keeps the screen open and changes nothing: no phone on the server row,
		// none saved, and the phone bit of F.user still clear.
		assertFalse(index.isFinishing());
		assertNull(userRow(uid).getString("phone"));
		assertEquals("", PropertiesUtil.getInstance().getPhone());
		assertEquals(0, F.user.getType() & 2);
		destroy(index);
	}

	/** J5: ModifyPwdActivity changes the password on the stand-in; phone login then takes the new one. */
	@Test
	public void changePasswordThenLogIn() {
		long uid = phoneUser("13800000051", "old51").getUid();
		// ModifyPwdActivity is opened with F.user still set by phoneUser.
		ModifyPwdActivity modify = show(Robolectric.buildActivity(ModifyPwdActivity.class).setup().get());
		type(modify, R.id.original_pwd, "old51");
		type(modify, R.id.news_pwd, "new51");
		type(modify, R.id.news_pwd1, "new51");
		modify.findViewById(R.id.determine).performClick();
		waitFor("the change", modify::isFinishing);
		assertEquals(str(R.string.phone_nodify_pwd_success), ShadowToast.getTextOfLatestToast());
		// The server row holds the new password exactly as typed.
		assertEquals("new51", userRow(uid).getString("pwd"));

		// login clears F.user first, so the matching uid shows the new password logged in the same
		// account.
		started(login("13800000051", "new51"), MainActivity.class);
		assertEquals(uid, F.user.getUid());
	}

	/** Confirm stays off while the new entries differ; a wrong old password is refused and the screen stays. */
	@Test
	public void changePasswordRefusesMismatchAndWrongOld() {
		long uid = phoneUser("13800000052", "old52").getUid();
		ModifyPwdActivity modify = show(Robolectric.buildActivity(ModifyPwdActivity.class).setup().get());
		// The old password is wrong and the two new entries differ; the mismatch alone must keep
		// the confirm button without a listener.
		type(modify, R.id.original_pwd, "bad");
		type(modify, R.id.news_pwd, "new52");
		type(modify, R.id.news_pwd1, "other");
		assertFalse(modify.findViewById(R.id.determine).hasOnClickListeners());

		// Matching entries turn confirm on, so the wrong old password now reaches the server and
		// comes back as a toast.
		type(modify, R.id.news_pwd1, "new52");
		modify.findViewById(R.id.determine).performClick();
		waitFor("the refusal", () -> str(R.string.phone_nodify_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());
		// The refused change leaves the old password on the server row.
		assertEquals("old52", userRow(uid).getString("pwd"));
	}

	/** J6: log out from the personal centre: socket stopped, prefs and database cleared, LoginActivity opened. */
	@Test
	public void logoutClearsEverything() {
		// Builds all the state logout must clear: saved user and phone, a local place, the message
		// state from McUtil.initMsg, and a socket started through its restart runnable.
		phoneUser("13800000061", "pw61");
		long uid = F.user.getUid();
		saveUser();
		PropertiesUtil.getInstance().setPhone("13800000061");
		PoiDo poi = new PoiDo();
		poi.setId(1L);
		poi.setType(2);
		PoiService.getInstance().insert(poi);
		McUtil.initMsg();
		ThreadUtil.execute(SocketManager.getInstance().getRestartRunnable());
		waitFor("socket", () -> SocketManager.getInstance().isConnected());

		PersonalCenterActivity me = show(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
		me.findViewById(R.id.logout_layout).performClick();
		// Logout asks for confirmation first; pressing OK on the latest dialog carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
		// LoginActivity must be started with the logout extra set to true.
		assertTrue(started(me, LoginActivity.class).getBooleanExtra("logout", false));
		assertTrue(me.isFinishing());
		assertFalse(SocketManager.getInstance().isConnected());
		assertEquals("", PropertiesUtil.getInstance().getString(SpKey.user, ""));
		assertEquals("", PropertiesUtil.getInstance().getPhone());
		// Read with default true, so false here means logout wrote false, not that the key is
		// missing.
		assertFalse(PropertiesUtil.getInstance().getBoolean(SpKey.isNews, true));
		assertTrue(PoiService.getInstance().queryAll(uid).isEmpty());
		assertFalse(new ChatDao().hasUnreadChats(10001L));
	}
}
