/*
 * Tests creating a group from the place screen: it opens with a "poi" at the user's own position,
 * fills in name and description, and presses the save button. The first test checks what the
 * server keeps in its group and member rows, what the local DAOs hold, and that a welcome chat
 * exists. The second test checks that a blank field or a refused request leaves the screen open
 * and adds nothing anywhere. It then checks that a retry with a valid token succeeds.
 */
package cn.com.tx.mc.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.AddTogetherActivity;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;

/** J32: AddTogetherActivity → AddTogetherRun → TogetherService.groupAdd → AddTogetherHandler. */
public class GroupCreateTest extends GroupAppTest {

	/** The screen as MainActivity / RecentTabActivity open it: a "poi" at the user's place. */
	private AddTogetherActivity open(UserDo u) {
		// The coordinates become strings by concatenation, so the place stored for the group
		// matches the user's registered position; id 0 is set explicitly.
		PoiDo poi = new PoiDo();
		poi.setLongitude(u.getLongitude() + "");
		poi.setLatitude(u.getLatitude() + "");
		poi.setId(0l);
		return start(AddTogetherActivity.class, new Intent().putExtra("poi", poi));
	}

	private void fill(AddTogetherActivity a, String name, String desc) {
		((EditText) a.findViewById(R.id.together_name)).setText(name);
		((EditText) a.findViewById(R.id.together_desc)).setText(desc);
	}

	@Test
	public void createsAGroupHereStoredOnBothSides() {
		UserDo me = login(register(116.301, 39.901), false);
		AddTogetherActivity a = open(me);
		fill(a, "周末爬山", "每周六早上八点");
		click(a, R.id.perm_img); // open -> local
		click(a, R.id.work);
		Intent data = result(a, 4);
		assertFalse(data.getBooleanExtra("close", true));
		long gid = data.getLongExtra("gid", 0);

		// The server keeps the group's coordinates in an "xy" array with longitude at index 0,
		// which is why 116.301 is checked there.
		JSONObject g = row("group", "id", gid);
		assertEquals("周末爬山", g.getString("name"));
		assertEquals("每周六早上八点", g.getString("desc"));
		// 3 is the value stored after the single permission click above; the manage test reads the
		// same 3 back as GroupPerm.LOCAL.
		assertEquals(3, g.getIntValue("perm"));
		assertEquals("mc://together/1", g.getString("photo"));
		assertEquals(116.301, g.getJSONArray("xy").getDoubleValue(0), 1e-9);
		assertEquals(me.getUid(), row("member", "gid", gid).getLongValue("uid"));

		GroupDo local = new GroupDao().queryById(gid);
		assertEquals("周末爬山", local.getName());
		assertEquals(3, local.getPerm().intValue());
		// The creator's local member row carries type 1.
		assertEquals(1, new GroupMemberDao().queryById(gid, me.getUid()).getType().intValue());
		assertNotNull("welcome chat", new GroupChatDao().getChat(gid));
	}

	@Test
	public void blankFieldsAndServerErrorKeepTheScreen() {
		UserDo me = login(register(116.302, 39.902), false);
		AddTogetherActivity a = open(me);
		// The row count taken here lets the test prove that the failed attempts below add no
		// group.
		int groups = server.rows("group").size();
		// A name of a single space is rejected, so the name must be checked after trimming, not
		// only for emptiness.
		fill(a, " ", "介绍");
		click(a, R.id.work);
		assertEquals(a.getString(R.string.input_together_name), ShadowToast.getTextOfLatestToast());
		fill(a, "名字", "");
		click(a, R.id.work);
		assertEquals(a.getString(R.string.input_together_desc), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// The valid token is kept so it can be restored for the retry.
		String token = me.getToken();
		F.user.setToken("stale"); // the server refuses it
		fill(a, "名字", "介绍");
		click(a, R.id.work);
		waitFor("error toast", () -> a.getString(R.string.save_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(groups, server.rows("group").size());
		// No group is stored locally under id 0, the value a missing gid would take.
		assertNull(new GroupDao().queryById(0));
		assertTrue(server.rows("member").stream().noneMatch(m -> m.getLongValue("uid") == me.getUid()));

		// the user tries again, and this time the server takes it
		F.user.setToken(token);
		// The fields still hold the last input, so the retry needs no refilling.
		click(a, R.id.work);
		assertFalse(result(a, 4).getBooleanExtra("close", true));
		assertEquals(groups + 1, server.rows("group").size());
	}
}
