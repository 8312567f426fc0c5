/*
 * Exercises other users' profiles (OtherCenterActivity) and the two follow tabs of FollowActivity
 * against the test server. Users and posts come from PeopleBase helpers. Follows are made either
 * by clicks on the profile header or directly through FollowService run as the follower. Results
 * are checked in the server's follow rows, through snsMyFolloweds called as the followed user, and
 * in the rows the lists render. The paging tests use 21 items, one more than the 20 of a first
 * page, and load the rest through the footer's foot_view.
 */
package cn.com.tx.mc.android.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.FollowActivity;
import cn.com.tx.mc.android.activity.MyFollowActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.OtherFollowActivity;
import cn.com.tx.mc.android.service.FollowService;
import cn.com.tx.mc.android.service.domain.FollowUserFo;

/** J27 another user's profile, J28 follow / secret-follow / unfollow, J29 my follows and my followers. */
public class PeopleTest extends PeopleBase {

	/**
	 * Builds without showing; callers pass the result to show() when they need its window text.
	 */
	private static OtherCenterActivity profile(long fuid) {
		Intent it = new Intent().putExtra("fuid", fuid);
		return Robolectric.buildActivity(OtherCenterActivity.class, it).setup().get();
	}

	private static ListView list(OtherCenterActivity a) {
		// The posts list inside the pull-to-refresh wrapper; its adapter is a
		// HeaderViewListAdapter around the posts adapter.
		return ((PullToRefreshListView) a.findViewById(R.id.msg_list)).getRefreshableView();
	}

	/** Clicks the view with this id in the profile header once the adapter has drawn it */
	private static void click(OtherCenterActivity a, int id) {
		// The header view is drawn only once the adapter has data, so the test waits until the
		// view exists, is visible and has a click listener before clicking.
		waitFor("header", () -> a.findViewById(id) != null && a.findViewById(id).getVisibility() == android.view.View.VISIBLE
				&& a.findViewById(id).hasOnClickListeners());
		a.findViewById(id).performClick();
	}

	private static JSONObject follow(long from, long to) {
		// Returns the server row for a follow between two uids, or null if there is none; its fs
		// field holds the kind of follow.
		return server.rows("follow").stream().filter(f -> f.getLongValue("fuid") == from && f.getLongValue("tuid") == to).findFirst().orElse(null);
	}

	/** The uids of the followers that the stand-in shows to u */
	private static List<Long> followersOf(UserDo u) {
		// Called as u, because the services sign their requests with F.user.
		AppProxyResultDo r = as(u, () -> FollowService.getInstance().snsMyFolloweds(Long.MAX_VALUE));
		return JsonUtil.Json2List(r.getResut().toString(), FollowUserFo.class).stream().map(f -> f.getUser().getUid()).collect(Collectors.toList());
	}

	@Test
	public void profileShowsTheOtherUsersPostsAndLoadsMore() {
		UserDo b = register("小北");
		for (int i = 1; i <= 21; i++) {
			post(b, "北的第" + i + "条");
		}
		login("我");
		OtherCenterActivity a = profile(b.getUid());
		ListView list = list(a);
		android.widget.Adapter posts = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Of 21 posts the first page holds 20, plus the profile header row at position 0, so the
		// wrapped adapter reaches 1 + 20 = 21.
		waitFor("profile", () -> posts.getCount() == 1 + 20);
		String shown = texts(show(a).getWindow().getDecorView());
		assertTrue(shown, shown.contains("小北") && shown.contains("北的第21条") && shown.contains("悄悄关注"));
		// the footer asks PersonalRun for the page before the last post shown
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.foot_view).performClick();
		// The footer click loads the last post: 1 + 21 = 22 rows, and position 21, the oldest,
		// must hold 北的第1条.
		waitFor("more posts", () -> posts.getCount() == 1 + 21);
		assertTrue(texts(posts.getView(21, null, list)).contains("北的第1条"));
	}

	/** J27: the medal tab of a profile with no posts shows the medal grids */
	@Test
	public void medalTabShowsTheMedals() {
		UserDo b = register("小西");
		login("我");
		OtherCenterActivity a = profile(b.getUid());
		// Clicking the medal view in the header switches the list to the medal tab; position 1 of
		// the wrapped adapter then holds the copper_medal view.
		click(a, R.id.medal);
		ListView list = list(a);
		android.widget.Adapter tab = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertNotNull(tab.getView(1, null, list).findViewById(R.id.copper_medal));
	}

	@Test
	public void followSecretFollowAndUnfollowFromTheProfile() {
		UserDo b = register("小北");
		UserDo me = login("我");
		OtherCenterActivity a = profile(b.getUid());
		// attention makes an open follow: a server row with fs FOLLOW_OPEN appears, and b's
		// followers are exactly [me].
		click(a, R.id.attention);
		waitFor("follow", () -> follow(me.getUid(), b.getUid()) != null);
		assertEquals(MC.FOLLOW_OPEN.type, follow(me.getUid(), b.getUid()).getIntValue("fs"));
		assertEquals(Arrays.asList(me.getUid()), followersOf(b));
		waitFor("cancel button", () -> texts(a.getWindow().getDecorView()).contains("取消关注"));

		// Once 取消关注 is shown, the quietly button unfollows; after the row is gone and attention is
		// visible again, the same button makes a secret follow.
		click(a, R.id.quietly);
		waitFor("unfollow", () -> follow(me.getUid(), b.getUid()) == null);
		waitFor("follow buttons again", () -> a.findViewById(R.id.attention).getVisibility() == android.view.View.VISIBLE);

		click(a, R.id.quietly);
		waitFor("secret follow", () -> follow(me.getUid(), b.getUid()) != null);
		assertEquals(MC.FOLLOW_SECRET.type, follow(me.getUid(), b.getUid()).getIntValue("fs"));
		// The secret follow exists on the server, yet snsMyFolloweds returns no one to b.
		assertTrue("a secret follower is hidden", followersOf(b).isEmpty());
	}

	@Test
	public void profileOfNoUserAndARefusedFollow() {
		UserDo me = login("我");
		// No fuid finishes the screen; an unknown uid loads no posts and shows the not_tip hint
		// with its fixed text.
		assertTrue("no fuid closes the screen", Robolectric.buildActivity(OtherCenterActivity.class).setup().get().isFinishing());
		OtherCenterActivity none = profile(99999999L);
		waitFor("empty hint", () -> none.findViewById(R.id.not_tip).getVisibility() == android.view.View.VISIBLE);
		assertEquals("Ta还没有发过消息", ((android.widget.TextView) none.findViewById(R.id.not_tip)).getText().toString());
		// the stand-in refuses a follow of oneself: the screen says so and keeps both follow buttons
		OtherCenterActivity self = profile(me.getUid());
		// Following oneself is refused by the server; the dialog must say 关注失败.
		click(self, R.id.attention);
		waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("关注失败"));
		assertTrue(server.rows("follow").stream().noneMatch(f -> f.getLongValue("fuid") == me.getUid()));
		// The refusal leaves no follow row from me, and the quietly button keeps its 悄悄关注 label.
		assertEquals("悄悄关注", ((android.widget.TextView) self.findViewById(R.id.quietly)).getText().toString());
	}

	private static void follow(UserDo from, UserDo to, MC how) {
		// Follows directly through FollowService as the follower, without a profile screen.
		assertFalse(as(from, () -> FollowService.getInstance().snsFollow(to.getUid(), how.type)).isError());
	}


	/**
	 * Waits until the wrapped adapter, which excludes header and footer, holds exactly n rows,
	 * then renders those rows one line each.
	 */
	private static String rows(android.app.Activity a, int n) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(n + " rows", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == n);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(texts(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list))).append('\n');
		}
		System.out.println(sb);
		return sb.toString();
	}

	@Test
	public void myFollowsAndMyFollowers() throws Exception {
		// Relations set up below: me to b open, me to c secret, me and d follow each other openly,
		// e to me secret.
		UserDo b = register("小北"), c = register("小西"), d = register("小东"), e = register("小南");
		UserDo me = login("我");
		follow(me, b, MC.FOLLOW_OPEN);
		follow(me, c, MC.FOLLOW_SECRET);
		follow(d, me, MC.FOLLOW_OPEN);
		follow(me, d, MC.FOLLOW_OPEN);
		follow(e, me, MC.FOLLOW_SECRET);
		FollowActivity f = show(Robolectric.buildActivity(FollowActivity.class).setup().get());
		MyFollowActivity mine = tab(f, "my_follow");
		String shown = rows(mine, 3);
		// My follows appear in reverse order of following: d as mutual, c as secret, b as plain
		// followed.
		assertTrue(shown, shown.matches("(?s)\\[小东\\].*\\[互相关注\\].*\\[小西\\].*\\[悄悄关注\\].*\\[小北\\].*\\[已关注\\].*"));
		OtherFollowActivity followers = tab(f, "other_follow");
		// Only d appears among my followers: e's secret follow is hidden, and d shows as mutual.
		shown = rows(followers, 1);
		assertTrue(shown, shown.contains("[小东]") && shown.contains("[互相关注]"));
		// a follower's face opens the profile
		ListView list = ((PullToRefreshListView) followers.findViewById(R.id.list_view)).getRefreshableView();
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.pic).performClick();
		// Clicking row 0's pic starts OtherCenterActivity with d's uid as fuid.
		Intent it = shadowOf(followers).getNextStartedActivity();
		assertEquals(OtherCenterActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(d.getUid(), it.getLongExtra("fuid", 0));
	}

	@Test
	public void followersPageByTheTimeTheyFollowed() throws Exception {
		UserDo me = login("我");
		// 21 followers, 粉0 through 粉20 in order of following; the first page shows 20, which
		// leaves 粉0, the earliest, for the next page.
		for (int i = 0; i < 21; i++) {
			follow(register("粉" + i), me, MC.FOLLOW_OPEN);
		}
		OtherFollowActivity followers = tab(Robolectric.buildActivity(FollowActivity.class).setup().get(), "other_follow");
		rows(followers, 20);
		ListView list = ((PullToRefreshListView) followers.findViewById(R.id.list_view)).getRefreshableView();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.foot_view).performClick();
		String[] shown = rows(followers, 21).split("\n");
		assertTrue(shown[20], shown[20].startsWith("[粉0]"));
	}
}
