/*
 * Tests the group details screen and what it sends. The owner changes name, description, picture
 * and permission, each through a child screen whose result `back` delivers to the details screen;
 * the server and local rows must then agree. A member's details view, rebuilt from the server,
 * allows leaving but not editing. The second test covers kick, exit and dismiss, with the peer
 * receiving 0x52 messages that carry the op. `follow` starts the child with the very intent its
 * parent launched, so the child reads the same extras it would on a device.
 */
package cn.com.tx.mc.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ModifyTogetherActivity;
import cn.com.tx.mc.android.activity.ModifyTogetherDescActivity;
import cn.com.tx.mc.android.activity.ModifyTogetherNickActivity;
import cn.com.tx.mc.android.activity.ModifyTogetherPic;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.GroupMemberDao;
import cn.com.tx.mc.android.service.TogetherService;
import cn.com.tx.mc.android.service.domain.GroupPerm;

/**
 * J35: ModifyTogetherActivity (from the group chat's 详情) → ModifyTogetherNickActivity / ModifyTogetherDescActivity /
 * ModifyTogetherPic, permission, TogetherKickRun, TogetherExitRun, TogetherDismissRun; the other member sees each change.
 */
public class GroupManageTest extends GroupAppTest {

	/** The screen from started, opened with the intent from gave it. */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		// started(from, type) yields the intent the parent launched, and start builds the screen
		// from it.
		return start(type, started(from, type));
	}

	/** child finished: its result goes back to from. */
	private static void back(Activity from, Activity child) {
		waitFor(child.getClass().getSimpleName() + " finishing", child::isFinishing);
		// Robolectric does not route results between activities by itself, so the child's result
		// code and data are handed to the parent here.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private ModifyTogetherActivity details(TogetherChatActivity chat, String name) {
		click(chat, R.id.title_work);
		ModifyTogetherActivity m = follow(chat, ModifyTogetherActivity.class);
		// More than one adapter entry means the member list has arrived from loading.
		waitFor("members", () -> grid(m).getAdapter().getCount() > 1);
		assertEquals(name, text(m, R.id.group_nick));
		return m;
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridview);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The built-in picture the group's photo shows. */
	private static int picture(Activity a) {
		// Compares by the resource id the shown drawable was built from, so the checks name
		// R.drawable entries directly.
		return shadowOf(((ImageView) a.findViewById(R.id.together_pic)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ownerEditsNameDescPicturePermissionAndTheMemberSeesThem() throws Exception {
		UserDo me = login(register(105.001, 29.001), false);
		UserDo other = register(105.002, 29.002);
		long gid = group(me, "读书会", 1);
		as(other, () -> TogetherService.getInsatance().groupJoin(gid));
		TogetherChatActivity chat = start(TogetherChatActivity.class, new Intent().putExtra("gid", gid).putExtra("gname", "读书会"));
		ModifyTogetherActivity m = details(chat, "读书会");
		// A new group shows group_photo_2 before any picture change.
		assertEquals(2 + 1, grid(m).getAdapter().getCount()); // the two members and the owner's kick switch
		assertEquals(View.VISIBLE, m.findViewById(R.id.dismiss).getVisibility());
		assertEquals(R.drawable.group_photo_2, picture(m));

		click(m, R.id.groupLayout);
		ModifyTogetherNickActivity nick = follow(m, ModifyTogetherNickActivity.class);
		((EditText) nick.findViewById(R.id.nick)).setText("读书会2");
		click(nick, R.id.title_work);
		back(m, nick);
		assertEquals("读书会2", text(m, R.id.group_nick));

		click(m, R.id.descLayout);
		ModifyTogetherDescActivity desc = follow(m, ModifyTogetherDescActivity.class);
		// The description screen starts with the current description, here the text group() gave
		// the group: its name followed by a fixed suffix.
		assertEquals("读书会的介绍", ((EditText) desc.findViewById(R.id.desc)).getText().toString());
		((EditText) desc.findViewById(R.id.desc)).setText("每月一本");
		click(desc, R.id.work);
		back(m, desc);
		assertEquals("每月一本", text(m, R.id.desc_tv));

		click(m, R.id.photoLayout);
		ModifyTogetherPic pic = follow(m, ModifyTogetherPic.class);
		GridView pics = (GridView) pic.findViewById(R.id.image_gridView);
		pics.getAdapter().getView(4, null, pics).findViewById(R.id.img).performClick();
		click(pic, R.id.work);
		back(m, pic);
		assertEquals(R.drawable.group_photo_5, picture(m));

		click(m, R.id.permLayout); // open -> local
		// Each edit is saved asynchronously, so this waits until the server row and the local row
		// show all of them.
		waitFor("saved", () -> row("group", "id", gid).getIntValue("perm") == 3 && "mc://together/5".equals(row("group", "id", gid).getString("photo"))
				&& "每月一本".equals(row("group", "id", gid).getString("desc")) && new GroupDao().queryById(gid).getPerm() == 3);
		assertEquals("读书会2", new GroupDao().queryById(gid).getName());
		assertEquals("每月一本", new GroupDao().queryById(gid).getDesc());
		assertEquals(3, new GroupDao().queryById(gid).getPerm().intValue());

		click(m, R.id.back);
		back(chat, m);
		// On return, the chat title shows the new name with the member count, 2, in parentheses.
		assertEquals("读书会2(2)", text(chat, R.id.title_name));

		login(other, false); // the member's own screen, from the server (this device's copy dropped): no editing, may leave
		new GroupDao().del(gid);
		new GroupMemberDao().del(gid);
		ModifyTogetherActivity mine = start(ModifyTogetherActivity.class, new Intent().putExtra("gid", gid));
		waitFor("members", () -> grid(mine).getAdapter().getCount() == 2);
		assertEquals("读书会2", text(mine, R.id.group_nick));
		assertEquals(R.drawable.group_photo_5, picture(mine));
		assertEquals("每月一本", text(mine, R.id.desc_tv));
		// The member sees the permission set by the owner's click, shown by its tip text.
		assertEquals(GroupPerm.LOCAL.tip, text(mine, R.id.perm_name));
		// Drains the screens queued so far, so the check below sees only what the two clicks
		// start.
		while (shadowOf(mine).getNextStartedActivity() != null) {
			// the guides shown so far
		}
		click(mine, R.id.groupLayout);
		click(mine, R.id.descLayout);
		// For a member, tapping the name and description rows starts no editing screen.
		assertNull(shadowOf(mine).getNextStartedActivity());
		assertEquals(View.GONE, mine.findViewById(R.id.dismiss).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.exit).getVisibility());
	}

	@Test
	public void ownerKicksMemberLeavesOwnerDismissesAndTheOtherIsTold() throws Exception {
		UserDo me = login(register(105.101, 29.101), true);
		UserDo other = register(105.102, 29.102);
		// The peer stands for the other user and receives the messages the owner's actions send.
		peer = new Peer(other);
		long gid = group(me, "球队", 1);
		as(other, () -> TogetherService.getInsatance().groupJoin(gid));
		TogetherChatActivity chat = start(TogetherChatActivity.class, new Intent().putExtra("gid", gid).putExtra("gname", "球队"));
		ModifyTogetherActivity m = details(chat, "球队");

		GridView g = grid(m);
		// members in the order they came (owner, other), then the owner's kick switch
		assertEquals(View.GONE, g.getAdapter().getView(1, null, g).findViewById(R.id.del).getVisibility());
		// Position 2 is the owner's kick switch, after the two member cells; clicking it reveals
		// delete marks.
		g.getAdapter().getView(2, null, g).findViewById(R.id.user).performClick();
		// Even in kick mode the owner's own cell at position 0 shows no delete mark.
		assertEquals(View.GONE, g.getAdapter().getView(0, null, g).findViewById(R.id.del).getVisibility());
		View del = g.getAdapter().getView(1, null, g).findViewById(R.id.del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		confirm();
		// The kick reaches the member as a 0x52 message whose content is JSON with op 4 and the
		// group id.
		JSONObject told = JSON.parseObject(peer.next(0x52).getString("content"));
		assertEquals(4, told.getIntValue("op"));
		assertEquals(gid, told.getLongValue("gid"));
		waitFor("kicked", () -> new GroupMemberDao().queryById(gid, other.getUid()) == null);
		// Only the owner's member row remains on the server.
		assertEquals(1, server.rows("member").stream().filter(r -> r.getLongValue("gid") == gid).count());

		// The member rejoins so that leaving can be tested next.
		as(other, () -> TogetherService.getInsatance().groupJoin(gid));
		login(other, false);
		ModifyTogetherActivity mine = start(ModifyTogetherActivity.class, new Intent().putExtra("gid", gid));
		waitFor("members", () -> grid(mine).getAdapter().getCount() == 2);
		click(mine, R.id.exit);
		confirm();
		// Leaving finishes the screen with result code 3 and exit set.
		Intent out = result(mine, 3);
		assertTrue(out.getBooleanExtra("exit", false));
		waitFor("left", () -> server.rows("member").stream().noneMatch(r -> r.getLongValue("uid") == other.getUid()));

		// The member joins again, so dismissal has someone to tell.
		as(other, () -> TogetherService.getInsatance().groupJoin(gid));
		// Switching back to the owner leaves m, the owner's details screen, still open.
		login(me, false);
		click(m, R.id.dismiss);
		confirm();
		assertTrue(result(m, 3).getBooleanExtra("del", false));
		back(chat, m);
		// The chat closes once it receives the del result from the details screen.
		assertTrue(chat.isFinishing());
		assertEquals(3, JSON.parseObject(peer.next(0x52).getString("content")).getIntValue("op"));
		waitFor("dismissed", () -> row("group", "id", gid) == null);
		assertNull(new GroupDao().queryById(gid));
		assertFalse(server.rows("member").stream().anyMatch(r -> r.getLongValue("gid") == gid));
	}
}
