/*
 * Runs the favourite-place flow against the server: a place screen's collect button saves a place
 * through a name dialog, the list screen renames and deletes it, and PoiConfigRun changes its
 * range. After each step the test compares the server's poi rows with the local PoiService rows by
 * name and id. answer always works on the newest dialog, so it has to come right after the click
 * that opens one. The second test checks that a blank name, a refused save and an empty rename
 * change neither the local nor the server rows.
 */
package cn.com.tx.mc.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.PoiActivity;
import cn.com.tx.mc.android.activity.runnable.PoiConfigRun;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;

/** J23 favourite places: save (AddPoiEditDialog → AddPoiRunnable), list (PoiActivity), rename (RenameRunnable), range (PoiConfigRun), delete (DeletePoiRunnable). */
public class FavouriteTest extends FeedBase {

	/** A place on the map, opened as MapActivity opens it */
	static ContentDetailsActivity place() {
		// Only lon and lat are given, so the screen opens as a place; TopicTest shows that with no
		// place and no topic it finishes at once.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class).putExtra("lon", LON).putExtra("lat", LAT);
		return show(Robolectric.buildActivity(ContentDetailsActivity.class, it).setup().get());
	}

	/** Types text in the dialog on top and clicks its OK */
	static void answer(String text) {
		// getLatestDialog returns the most recently shown dialog. A null text leaves the field
		// untouched, which suits the delete confirmation, where the test only presses OK.
		Dialog d = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) d.findViewById(R.id.text)).setText(text);
		}
		d.findViewById(R.id.buttonOk).performClick();
	}

	static JSONObject serverPoi(String name) {
		// Matches the server row on the logged-in user's uid and the name; null when there is
		// none, which the delete wait relies on.
		return server.rows("poi").stream().filter(p -> p.getLongValue("uid") == F.user.getUid() && name.equals(p.getString("name"))).findFirst().orElse(null);
	}

	static PoiDo localPoi(String name) {
		// Local rows for the same uid; null when no row has the name, as checked after a delete.
		return PoiService.getInstance().queryAll(F.user.getUid()).stream().filter(p -> name.equals(p.getName())).findFirst().orElse(null);
	}

	/** The row of a place in my places, as the list shows it */
	static View row(ListView list, String name) {
		// Each row view is built fresh from the adapter with no convertView; the test then clicks
		// buttons on it and relies on getView having bound their listeners.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (((TextView) v.findViewById(R.id.name)).getText().toString().equals(name)) {
				return v;
			}
		}
		// Callers use the result at once, so a missing row ends the test with a
		// NullPointerException.
		return null;
	}

	@Test
	public void favouriteIsSavedListedRenamedAndDeleted() {
		register();
		ContentDetailsActivity place = place();
		TextView collect = place.findViewById(R.id.work);
		assertEquals(place.getString(R.string.collect), collect.getText().toString());
		collect.performClick();
		answer("公园");
		// The save runs off the main thread; waitFor keeps the looper running until the collect
		// button hides.
		waitFor("saved", () -> collect.getVisibility() == View.GONE);
		// The local copy carries the id the server gave the place.
		assertEquals(serverPoi("公园").getLongValue("id"), (long) localPoi("公园").getId());

		PoiActivity mine = show(Robolectric.buildActivity(PoiActivity.class, new Intent().putExtra("isShowTitle", true)).setup().get());
		ListView list = mine.findViewById(R.id.poi_list);
		// front1 is the empty-list tip, hidden while one place is saved.
		assertEquals("no 'nothing saved yet' tip", View.GONE, mine.front1.getVisibility());
		row(list, "公园").findViewById(R.id.poi_edit).performClick();
		answer("湖边");
		// The list shows the new name before the server has it; the wait below covers the server.
		assertTrue(shown(list).contains("湖边"));
		waitFor("renamed", () -> serverPoi("湖边") != null);
		assertEquals(serverPoi("湖边").getLongValue("id"), (long) localPoi("湖边").getId());

		// Runs on the test thread itself, so the range can be checked with no wait.
		new PoiConfigRun(localPoi("湖边"), 3000).run();
		assertEquals(3000, serverPoi("湖边").getIntValue("range"));

		row(list, "湖边").findViewById(R.id.poi_delete).performClick();
		answer(null);
		// The row, the local copy and the tip change at once; only the server row needs waiting
		// for.
		assertFalse(shown(list).contains("湖边"));
		assertNull(localPoi("湖边"));
		assertEquals(View.VISIBLE, mine.front1.getVisibility());
		waitFor("deleted", () -> serverPoi("湖边") == null);
		destroy(mine);
		assertFalse("the closed list still gets broadcasts", listening(mine));
	}

	@Test
	public void blankNamesAndARefusedSaveChangeNothing() {
		register();
		ContentDetailsActivity place = place();
		TextView collect = place.findViewById(R.id.work);
		collect.performClick();
		answer(" ");
		String token = F.user.getToken();
		// With an invalid token the server refuses the save, so the screen shows add_poi_loser and
		// the collect button stays visible.
		F.user.setToken("invalid");
		collect.performClick();
		answer("公园");
		String refused = place.getString(R.string.add_poi_loser);
		waitFor("the refusal", () -> refused.equals(((TextView) place.findViewById(R.id.msg_mind_text)).getText().toString()));
		assertEquals(View.VISIBLE, collect.getVisibility());
		assertEquals(1, PoiService.getInstance().queryAll(F.user.getUid()).size()); // the current place only
		assertEquals(1, server.rows("poi").stream().filter(p -> p.getLongValue("uid") == F.user.getUid()).count());

		// a saved place renamed to nothing keeps its name
		F.user.setToken(token);
		// Token restored, so this save goes through.
		collect.performClick();
		answer("公园");
		waitFor("saved", () -> collect.getVisibility() == View.GONE);
		PoiActivity mine = Robolectric.buildActivity(PoiActivity.class, new Intent().putExtra("isShowTitle", true)).setup().get();
		ListView list = mine.findViewById(R.id.poi_list);
		row(list, "公园").findViewById(R.id.poi_edit).performClick();
		answer("");
		assertEquals(mine.getString(R.string.ren_poi_tip), ShadowToast.getTextOfLatestToast());
		assertEquals("公园", localPoi("公园").getName());
		// The range is still the one the save gave, as no range change ran in this test.
		assertEquals(1000, serverPoi("公园").getIntValue("range"));
	}
}
