/*
 * Tests two group lists. TogetherActivity lists the groups near the place passed as "poi" and
 * pages with a load-more footer; WonderfulTogetherActivity shows discovered groups under their own
 * headings. The helpers unwrap the pull-to-refresh list and flatten a row into bracketed texts, so
 * assertions can match whole texts. Tapping a row's name or body starts TogetherChatActivity with
 * the group's id and name.
 */
package cn.com.tx.mc.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.TogetherActivity;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.activity.WonderfulTogetherActivity;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.TogetherService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** J33: TogetherActivity → TogetherRun (groupGet); WonderfulTogetherActivity → WonderfulRun (groupDiscover). */
public class GroupListTest extends GroupAppTest {

	/**
	 * Unlike the create screen's place, this one sets no id; only the coordinates are given.
	 */
	private TogetherActivity near(double lon, double lat) {
		PoiDo poi = new PoiDo();
		poi.setLongitude(lon + "");
		poi.setLatitude(lat + "");
		return start(TogetherActivity.class, new Intent().putExtra("poi", poi));
	}

	private static ListView list(android.app.Activity a, int id) {
		// Adapter positions come from the inner ListView, so they include the pull header at
		// position 0 and the footer at the end.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The texts of one row of the list's adapter (headers and footers included). */
	private static String row(ListView l, int i) {
		StringBuilder sb = new StringBuilder();
		// Passing a null convertView builds a fresh row view for position i every time.
		texts(l.getAdapter().getView(i, null, l), sb);
		return sb.toString();
	}

	/**
	 * Walks the view tree depth-first and wraps each TextView's text in brackets, so "[1]" matches
	 * a text that is exactly 1 and not a digit inside a name. Other leaf views add nothing.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append('[').append(((TextView) v).getText()).append(']');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void groupsNearAPlacePageByLoadMoreAndOpenTheChat() {
		UserDo other = register(100.501, 30.501);
		login(register(100.5, 30.5), false);
		// Twenty-one groups are one more than the twenty the first page is awaited for, so the
		// last one must come through load-more.
		for (int i = 1; i <= 21; i++) {
			group(other, "附近扎堆" + i, 1);
		}
		// This group sits a degree away in both directions and must never appear in the nearby
		// list.
		group(register(101.5, 31.5), "远处扎堆", 1);

		TogetherActivity a = near(100.5, 30.5);
		ListView l = list(a, R.id.together_list);
		waitFor("first page", () -> l.getAdapter().getCount() >= 20);
		show(a);
		// Row 1 holds the group created last (number 21), which shows the list is ordered newest
		// first.
		assertTrue(row(l, 1), row(l, 1).contains("[附近扎堆21]")); // newest first, after the pull header (row 0)
		assertTrue(row(l, 1).contains("[1]"));
		// The last adapter position is the footer, whose only text is the load-more label.
		int footer = l.getAdapter().getCount() - 1;
		assertEquals("[加载更多]", row(l, footer));
		l.getAdapter().getView(footer, null, l).performClick();
		// After load-more the count is 1 header + 21 groups + 2 more rows = 24.
		waitFor("second page", () -> l.getAdapter().getCount() == 1 + 21 + 2);
		// The oldest group ends up at row 21, right after the twenty newer ones.
		assertTrue(row(l, 21).contains("[附近扎堆1]"));
		for (int i = 1; i < 22; i++) {
			assertTrue(!row(l, i).contains("远处扎堆"));
		}

		// The chat opens from the name view of the row, not from the row itself.
		l.getAdapter().getView(1, null, l).findViewById(R.id.together_name).performClick();
		Intent chat = started(a, TogetherChatActivity.class);
		assertEquals("附近扎堆21", chat.getStringExtra("gname"));
		assertEquals(row("group", "name", "附近扎堆21").getLongValue("id"), chat.getLongExtra("gid", 0));
	}

	@Test
	public void noGroupsServerErrorAndNoPlace() {
		UserDo me = login(register(100.9, 30.9), false);
		group(me, "错误时看不到", 1);
		// The only group is at 100.9/30.9, so asking near 10.9/10.9 finds nothing and the empty
		// background replaces the list.
		TogetherActivity a = near(10.9, 10.9);
		waitFor("empty", () -> a.findViewById(R.id.empty_bg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.together_list).getVisibility());

		// With a refused token the request fails, and the same empty background is shown for the
		// error.
		F.user.setToken("stale");
		TogetherActivity b = near(100.9, 30.9);
		waitFor("error shown", () -> b.findViewById(R.id.empty_bg).getVisibility() == View.VISIBLE);

		// Without a "poi" extra the screen finishes at once.
		TogetherActivity c = start(TogetherActivity.class, null);
		assertTrue(c.isFinishing());
	}

	@Test
	public void discoveredGroupsShowNewestAndOpenTheChat() {
		login(register(100.7, 30.7), false);
		UserDo other = register(100.7, 30.7);
		// Created first, then updated below, so it is older by creation but newer by activity.
		long busy = group(other, "先建的扎堆", 1);
		long gid = group(other, "新发现扎堆", 1);
		as(other, () -> TogetherService.getInsatance().groupDescUpdate("刚改过介绍", busy)); // the older group is the last active
		WonderfulTogetherActivity a = start(WonderfulTogetherActivity.class, null);
		ListView l = list(a, R.id.wonderful_list);
		// A one-element array lets the lambda record the position, since captured locals must be
		// effectively final.
		int[] at = { -1 };
		waitFor("discovered", () -> {
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				if (row(l, i).contains("[新发现扎堆]")) {
					at[0] = i;
				}
			}
			// The index stays -1 until a row matches; requiring more than 0 also rules out
			// position 0, which is not a group row.
			return at[0] > 0;
		});
		// each heading heads its own list: the newest group under 最新, the last active under 活跃
		int headings = 0;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// A heading row consists of that single text, so equals is used; the row after each
			// heading must be the group it heads.
			if (row(l, i).equals("[" + a.getString(R.string.news_data) + "]")) {
				assertTrue(row(l, i + 1), row(l, i + 1).contains("[新发现扎堆]"));
				headings++;
			} else if (row(l, i).equals("[" + a.getString(R.string.active) + "]")) {
				assertTrue(row(l, i + 1), row(l, i + 1).contains("[先建的扎堆]"));
				headings++;
			}
		}
		assertEquals(2, headings);
		assertTrue(row(l, at[0]), row(l, at[0]).contains("[新发现扎堆的介绍]"));
		assertTrue(row(l, at[0]).contains("[1]"));
		// The chat opens from the row's together view.
		l.getAdapter().getView(at[0], null, l).findViewById(R.id.together).performClick();
		Intent chat = started(a, TogetherChatActivity.class);
		assertEquals(gid, chat.getLongExtra("gid", 0));
		assertEquals("新发现扎堆", chat.getStringExtra("gname"));
	}
}
