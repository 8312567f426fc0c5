/*
 * Feeds JSON frames straight to BaseActivity.sendBroadcast and records what a live Probe screen
 * receives in receiveMessage. Chat, group chat and message frames must arrive as typed objects
 * with their fields and read state set. Receipt frames must arrive as receipt objects carrying the
 * local send id and must delete the matching McSendDo row. Frames of unhandled types, and any
 * frame after the Probe is destroyed, must deliver nothing.
 */
package cn.com.tx.mc.android.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSON;

import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.dao.McSendDao;
import cn.com.tx.mc.android.dao.domain.*;
import cn.com.tx.mc.android.socket.domain.*;

/** BaseActivity.sendBroadcast: each socket frame (as the stand-in server sends it) becomes the object receiveMessage expects. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

	/**
	 * The smallest BaseActivity: empty init hooks, and every broadcast kept in order in got.
	 */
	public static class Probe extends BaseActivity {
		final List<Object> got = new ArrayList<Object>();
		protected void initView() {}
		protected void initData() {}
		public void receiveMessage(Object msg) { got.add(msg); }
	}

	/**
	 * Nothing waits here, so sendBroadcast must call receiveMessage before it returns; the first
	 * object received is returned, or null if none came.
	 */
	private static Object deliver(Probe probe, String frame) {
		probe.got.clear();
		BaseActivity.sendBroadcast(JSON.parseObject(frame));
		return probe.got.isEmpty() ? null : probe.got.get(0);
	}

	@Test
	public void eachTransTypeReachesTheScreens() throws Exception {
		// Only create runs, so being created must be enough for the screen to get broadcasts.
		ActivityController<Probe> c = Robolectric.buildActivity(Probe.class).create();
		Probe probe = c.get();

		for (int type : new int[] { 0x52, 0x6E, 0x70 }) {
			ChatDo chat = (ChatDo) deliver(probe, "{transType:" + type + ",fuid:12,nick:'n',content:'hi',type:1,ctime:5,mid:3}");
			assertEquals(12L, (long) chat.getFuid());
			assertEquals("hi", chat.getContent());
			assertTrue(chat.getReceive());
			assertFalse(chat.getRead());
			assertEquals(ChatSendState.SENDED.value, (long) chat.getState());
		}
		for (int type : new int[] { 0x48, 0x78 }) {
			GroupChatDo g = (GroupChatDo) deliver(probe, "{transType:" + type + ",gid:4,uid:12,content:'yo',type:1,xy:[116.4,39.9]}");
			assertEquals(4L, (long) g.getGid());
			assertEquals(116.4, g.getLog(), 0);
			assertEquals(39.9, g.getLat(), 0);
			assertFalse(g.getRead());
		}
		for (int type : new int[] { 0x5C, 0x64 }) {
			SocketMessageDo m = (SocketMessageDo) deliver(probe, "{transType:" + type + ",mid:30,pid:2,uid:12,content:'c',type:1,xy:[116.4,39.9],ctime:9}");
			assertEquals(30, m.getMid());
			assertEquals(2, m.getPid());
			assertEquals(39.9, m.getXy().get(1), 0);
		}

		McSendDao sends = McSendDao.getInstance();
		// Each pair is a transType and an index that picks the row id, the rid and the expected
		// class; for example {0x47, 1} stores id 41 with rid 901 and expects a
		// TransGroupChatReceive whose getId is 41.
		int[][] receipts = { { 0x51, 0 }, { 0x47, 1 }, { 0x5B, 2 } };
		Class<?>[] kinds = { TransChatReceive.class, TransGroupChatReceive.class, TransMessageReceive.class };
		for (int[] r : receipts) {
			McSendDo row = new McSendDo();
			row.setId(40L + r[1]);
			row.setRid(900L + r[1]);
			row.setCtime(1L);
			sends.insert(row);
			// The frame's id is the rid; the delivered object must carry the local id found from
			// it.
			Object got = deliver(probe, "{transType:" + r[0] + ",id:" + (900 + r[1]) + ",mid:77,ctime:8}");
			assertSame(kinds[r[1]], got.getClass());
			assertEquals(40L + r[1], got.getClass().getMethod("getId").invoke(got));
			// The receipt also removes the stored send row.
			assertNull(sends.queryByRid(900L + r[1]));
		}
		// 81 is 0x51, the chat receipt type, but no row has rid 999, so the object keeps the
		// frame's own id and ctime.
		TransChatReceive resent = (TransChatReceive) deliver(probe, "{transType:81,id:999,ctime:8}");
		assertEquals(999, resent.getId());
		assertEquals(8, resent.getCtime());

		assertNull(deliver(probe, "{transType:4}"));
		assertNull(deliver(probe, "{transType:111,uid:12}"));
		// After destroy the Probe must no longer get frames, even of a type that was delivered
		// before.
		c.destroy();
		assertNull(deliver(probe, "{transType:82,fuid:12,content:'late'}"));
	}
}
