/*
 * Exercises the personal page, whose inner ListView puts the tab buttons (mood, medal, collection)
 * in adapter row 0 and the chosen tab's content in the rows after it. Helpers reach that inner
 * list past the pull-to-refresh header and read medal pictures from a grid's adapter. open waits
 * until the page has loaded or cached something. Posts and a treasure box are made on the server
 * before the page opens, so they are there when it loads. The error test swaps F.user for a copy
 * with an expired token and checks that the cached posts, the old nick and the emptied medals are
 * what remain.
 */
package cn.com.tx.mc.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.JsonUtil;

import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.MedalActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.service.ActService;
import cn.com.tx.mc.android.utils.ZodiacUtil;

/** J36 my page (PersonalCenterActivity): my posts, delete one, medals (also MedalActivity), notification setting. */
public class MyPageTest extends MeBase {

	/**
	 * The pull-to-refresh widget wraps a real ListView; positions and header counts come from that
	 * inner view.
	 */
	static ListView list(PersonalCenterActivity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.msg_list)).getRefreshableView();
	}

	/** The adapter's row (after the pull-to-refresh header) */
	static View at(ListView list, int position) {
		// Shifting by the header count makes at(list, 0) the first adapter row, not the pull
		// header.
		return row(list, position + list.getHeaderViewsCount());
	}

	/** The picture a medal grid shows for a treasure */
	static int medal(GridView grid, int index) {
		// Calls the grid adapter's getView directly with no recycled view, so the cell is built
		// without laying out the grid. The shadow then gives the resource id the icon's drawable
		// came from.
		ImageView icon = (ImageView) grid.getAdapter().getView(index, null, grid).findViewById(R.id.icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	static PersonalCenterActivity open() {
		PersonalCenterActivity page = show(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
		// The page counts as loaded when posts are cached in prefs under uid + "@PERSONAL_KEY", or
		// when notTip has text. A user with no posts also ends the wait.
		waitFor("my posts", () -> !PropertiesUtil.getInstance().getString(F.user.getUid() + "@PERSONAL_KEY", "").isEmpty() || page.notTip.length() > 0);
		return page;
	}

	@Test
	public void myPostsDeleteMedalsAndNotify() {
		long first = post("第一条"), second = post("第二条");
		// Adding a random value in [0, 1) to the latitude opens the box at a spot no earlier run
		// used. treasureIndex names the zodiac medal it gives.
		JSONObject box = JSON.parseObject(ActService.getInstance().actOpen(116.4, 39.9 + Math.random(), "开箱").getResut().toString());
		int index = box.getIntValue("treasureIndex");
		PersonalCenterActivity page = open();
		ListView list = list(page);

		at(list, 0).findViewById(R.id.mood).performClick();
		// The newest post comes first: 第二条 sits above 第一条.
		assertTrue(text(at(list, 1)), text(at(list, 1)).contains("第二条"));
		assertTrue(text(at(list, 2)).contains("第一条"));
		int before = list.getAdapter().getCount();
		at(list, 1).findViewById(R.id.del).performClick();
		inDialog(R.id.buttonOk).performClick();
		// Deleting and confirming in the dialog removes the row from the list at once; the server
		// marks it del afterwards.
		assertEquals(before - 1, list.getAdapter().getCount());
		assertTrue(text(at(list, 1)).contains("第一条"));
		waitFor("deleted on the server", () -> server.rows("msg").stream().anyMatch(m -> m.getLongValue("id") == second && m.getBooleanValue("del")));

		// Medal counts arrive from the server after the page opens; the wait ends when the opened
		// treasure's copper medal reaches a total of 1.
		waitFor("medals", () -> ZodiacUtil.getCopperZodiac().get(index).getTotal() == 1);
		at(list, 0).findViewById(R.id.medal).performClick();
		int won = ZodiacUtil.getCopperZodiac().get(index).getImg();
		assertEquals(won, medal((GridView) at(list, 1).findViewById(R.id.copper_medal), index));
		// Resetting ZodiacUtil with null makes MedalActivity fill the medals itself rather than
		// reuse what the page loaded.
		ZodiacUtil.initialization(null);
		MedalActivity medals = show(Robolectric.buildActivity(MedalActivity.class).setup().get());
		waitFor("medal screen", () -> medal((GridView) medals.findViewById(R.id.copper_medal), index) == won);

		at(list, 0).findViewById(R.id.collection).performClick();
		// After switching to the collection tab, the setting starts at 1. One tap on
		// privateletter_img sets it to 3 in F.user, in the saved user JSON and on the server; a
		// second tap sets it back to 1.
		assertEquals(1, F.user.getNotify());
		at(list, 1).findViewById(R.id.privateletter_img).performClick();
		assertEquals(3, F.user.getNotify());
		assertTrue(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.user, "").contains("\"notify\":3"));
		waitFor("notify off on the server", () -> serverUser().getIntValue("notify") == 3);
		at(list, 1).findViewById(R.id.privateletter_img).performClick();
		waitFor("notify on again", () -> serverUser().getIntValue("notify") == 1);
	}

	/** J37: the pencil opens ModifyEditDialog, NickUpdate stores the nick on the server, the header and the saved user */
	@Test
	public void changeNickname() {
		PersonalCenterActivity page = open();
		ListView list = list(page);
		at(list, 0).findViewById(R.id.nick_modify).performClick();
		((EditText) inDialog(R.id.text)).setText("小明");
		inDialog(R.id.buttonOk).performClick();
		// The nick reaches F.user only after the server has answered, so the test waits for it
		// before checking the server, the prefs and the header.
		waitFor("nick saved", () -> "小明".equals(F.user.getNick()));
		assertEquals("小明", serverUser().getString("nick"));
		assertTrue(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.user, "").contains("小明"));
		assertEquals("小明", ((TextView) at(list, 0).findViewById(R.id.nick)).getText().toString());
	}

	/** Server errors: the nick dialog stays open with the server's message; the page keeps its cached posts; no medals */
	@Test
	public void serverErrorsKeepCachedPostsAndOldNick() {
		// Posting and opening once first leaves the posts cached in prefs for the failing load
		// below.
		post("缓存的一条");
		open();
		String nick = serverUser().getString("nick");
		// A JSON round trip gives F.user a separate copy of me. Expiring its token leaves me
		// untouched for signIn to reuse in later tests.
		F.user = JsonUtil.Json2T(JsonUtil.Object2Json(me), UserDo.class);
		F.user.setToken("expired");
		// Every medal starts at 1, so reading 0 proves the failed load cleared them.
		ZodiacUtil.initialization(Collections.nCopies(12, 1));
		PersonalCenterActivity page = show(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
		waitFor("no medals after the error", () -> ZodiacUtil.getCopperZodiac().get(0).getTotal() == 0);
		ListView list = list(page);
		at(list, 0).findViewById(R.id.mood).performClick();
		assertTrue(text(at(list, 1)).contains("缓存的一条"));

		at(list, 0).findViewById(R.id.nick_modify).performClick();
		((EditText) inDialog(R.id.text)).setText("不会保存");
		inDialog(R.id.buttonOk).performClick();
		TextView tip = (TextView) inDialog(R.id.tip);
		waitFor("error shown", () -> tip.getVisibility() == View.VISIBLE);
		// The dialog shows the server's message word for word and stays open.
		assertEquals("令牌无效, 请重新登录", tip.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(nick, serverUser().getString("nick"));
		// Neither the server's nick nor the local one changed.
		assertEquals(me.getNick(), F.user.getNick());
	}
}
