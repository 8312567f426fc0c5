package cn.com.tx.mc.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ActActivity;
import cn.com.tx.mc.android.utils.ZodiacUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * J26 treasure box: ActActivity (opened with the post's content, as MapActivity would after a post) → ActRun →
 * ActService.actExist / actOpen. MapActivity's own way in is switched off in the given code (refresh's isActivity).
 */
public class TreasureTest extends MapBase {

	private ActActivity open(String content) {
		return Robolectric.buildActivity(ActActivity.class, new Intent().putExtra("content", content)).setup().get();
	}

	private long boxes() {
		// Counts every box this user opened on this server, earlier runs included.
		return server.rows("treasure").stream().filter(t -> t.getLongValue("uid") == F.user.getUid()).count();
	}

	@Test
	public void opensTheBoxHereOncePerDay() {
		// A 0.05° shift (about 5.5 km of latitude) keeps away from places other tests use.
		locatedAt(LAT + 0.05, LON + 0.05); // a place no earlier run opened a box at
		assertTrue(MapUtil.isShowAct());
		long before = boxes();
		ActActivity act = open("{\"content\":\"开宝箱\"}");
		ImageView loading = act.findViewById(R.id.loading);
		waitFor("box opened", () -> loading.getVisibility() == View.VISIBLE);
		assertEquals(before + 1, boxes());
		// reduce keeps the last matching row, the newest box.
		JSONObject box = server.rows("treasure").stream().filter(t -> t.getLongValue("uid") == F.user.getUid()).reduce((a, b) -> b).get();
		assertEquals("{\"content\":\"开宝箱\"}", box.getString("content"));
		// The box is stored at MapUtil's GCJ-02 latitude, index 1 of xy.
		assertEquals(MapUtil.LAT, box.getJSONArray("xy").getDoubleValue(1), 1e-9);
		int shown = shadowOf(loading.getDrawable()).getCreatedFromResId();
		// The count of this user's boxes with the same index, together with the index, picks the
		// image.
		int count = (int) server.rows("treasure").stream().filter(t -> t.getLongValue("uid") == F.user.getUid()
				&& t.getIntValue("index") == box.getIntValue("index")).count();
		assertEquals(ZodiacUtil.getZodiacUtil(box.getIntValue("index"), count).getImg(), shown);
		assertFalse(MapUtil.isShowAct()); // not again today
		act.findViewById(R.id.cancel).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void aSecondBoxHereTheSameDayIsRefused() {
		// Shifted the other way from opensTheBoxHereOncePerDay, so the two tests never share a
		// place.
		locatedAt(LAT - 0.05, LON - 0.05);
		ActActivity first = open("第一次");
		waitFor("first box", () -> first.<ImageView> findViewById(R.id.loading).getVisibility() == View.VISIBLE);
		long before = boxes();
		ActActivity again = open("第二次");
		// ActRun asks twice, 5 s apart, whether a box is here, and twice whether it opens
		String refused = again.getString(R.string.open_act_error);
		// 25 s covers two checks 5 s apart plus the open attempts; the loop fails once it passes.
		long end = System.currentTimeMillis() + 25000;
		while (!texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused)) {
			assertTrue("no refusal shown", System.currentTimeMillis() < end);
			settle(500);
		}
		// On refusal the loading image stays hidden and no box is stored.
		assertEquals(View.GONE, again.findViewById(R.id.loading).getVisibility());
		assertEquals(before, boxes());
	}
}
