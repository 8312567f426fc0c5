/*
 * Runs the local DAOs and services directly against the app database under Robolectric, with
 * F.user reset to uid 7 before each test. Each test inserts a few hand-made rows and checks
 * counting, ordering, read and sync flags, updates of rows stored again, and deletion.
 */
package cn.com.tx.mc.android.core;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.dao.*;
import cn.com.tx.mc.android.dao.domain.*;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.PoiService;

/** The local rules over TxDb (tables from BaseDao.initDB, run by McApplication at start). */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Before
	public void user() {
		// queryAll(7) and getLastMsgCtime(7) below ask for this uid.
		F.user = new UserDo();
		F.user.setUid(7);
	}

	private static ChatDo chat(long fuid, long ctime, boolean read, String content) {
		ChatDo c = new ChatDo();
		c.setFuid(fuid);
		c.setCtime(ctime);
		c.setRead(read);
		c.setReceive(true);
		c.setContent(content);
		c.setType(MC.CHAT_TEXT.type);
		c.setState(0L);
		return c;
	}

	@Test
	public void chatUnreadCountsAndReadMarking() {
		ChatDao dao = new ChatDao();
		// Three unread chats from two senders, 11 twice and 12 once, and one read chat from 13:
		// getReadNum gives 2, the number of senders with unread chats, not 3 unread rows.
		long first = dao.insert(chat(11, 10, false, "a"));
		dao.insert(chat(11, 20, false, "b"));
		dao.insert(chat(12, 30, false, "c"));
		dao.insert(chat(13, 40, true, "d"));
		// No nick was set, so the stored row must carry the default nick.
		assertEquals(F.DEFAULT_USER_NICK, dao.queryById(first).getNick());
		assertEquals(2, dao.getReadNum());
		// 20 is the later of sender 11's two ctimes.
		assertEquals(20, dao.getMaxReceiveChatTime(11));
		// Marking by content and type reads only the chat with content a; b stays unread, so
		// sender 11 still has unread chats.
		dao.readChatsByUid(11, "a", MC.CHAT_TEXT.type);
		assertTrue(dao.hasUnreadChats(11));
		dao.readChatsByUid(11);
		assertFalse(dao.hasUnreadChats(11));
		assertEquals(1, dao.getReadNum());
		// Marking it sent sets state 1 and leaves the content and the read flag as they were.
		dao.setChatSended(first);
		ChatDo sent = dao.queryById(first);
		assertEquals(1L, (long) sent.getState());
		assertEquals("a", sent.getContent());
		assertTrue(sent.getRead());
	}

	@Test
	public void groupChatOrderingAndReadState() {
		GroupChatDao dao = new GroupChatDao();
		// 25 messages: 24 in group 1 with ctimes 1 to 24, the last in group 2 with ctime 25.
		for (long t = 1; t <= 25; t++) {
			GroupChatDo g = new GroupChatDo();
			g.setGid(t == 25 ? 2L : 1L);
			g.setCtime(t);
			g.setContent("m" + t);
			g.setRead(false);
			g.setReceive(true);
			dao.insert(g);
		}
		// The page holds 20 rows of group 1 in ascending order, ctimes 5 to 24, so the 4 oldest
		// stay off it.
		List<GroupChatDo> page = dao.getChats(1, 100);
		assertEquals(20, page.size());
		assertEquals(5L, (long) page.get(0).getCtime());
		assertEquals(24L, (long) page.get(19).getCtime());
		// getChat gives group 1's oldest message.
		assertEquals(1L, (long) dao.getChat(1).getCtime());
		dao.insertAll(page);
		assertEquals(4, dao.getChats(1, 5).size());
		List<GroupChatDo> recent = dao.getRecent();
		// getRecent gives the newest message of each group, newest first: 25 from group 2, then 24
		// from group 1.
		assertEquals(Arrays.asList(25L, 24L), Arrays.asList(recent.get(0).getCtime(), recent.get(1).getCtime()));
		assertEquals(2, dao.getReadNum());
		dao.setChatRead(1);
		assertFalse(dao.hasUnreadChats(1));
		assertTrue(dao.hasUnreadChats(2));
		assertEquals(1, dao.getReadNum());
	}

	private static PoiDo poi(long id, PoiType type, String lon) {
		PoiDo p = new PoiDo();
		p.setId(id);
		p.setType(type.type);
		p.setName("p" + id);
		p.setLongitude(lon);
		p.setLatitude("39.9");
		p.setCtime(id);
		p.setNeedSYN(MC.NO_NEW.type);
		return p;
	}

	@Test
	public void poiSyncFlagsAndFavorites() {
		PoiService ps = PoiService.getInstance();
		// Id 3 is stored twice, as NEARBY and HOT; both rows are kept, and storing place 2 again
		// renames it without adding a row, so four rows remain.
		ps.insertAll(Arrays.asList(poi(1, PoiType.DEFAULT, "116.1"), poi(2, PoiType.NEARBY, "116.2"), poi(3, PoiType.NEARBY, "116.3"), poi(3, PoiType.HOT, "116.3")));
		PoiDo renamed = poi(2, PoiType.NEARBY, "116.2");
		renamed.setName("home");
		ps.insertAll(Arrays.asList(renamed));
		assertEquals(4, ps.queryAll(7).size());
		assertEquals("home", new PoiDao().queryById(2).getName());
		// Asking for NEW on ids 2 and 3 leaves the HOT row of id 3 at NO_NEW; queryNewsMsg then
		// counts the two flagged places.
		ps.updateNeedSYNPois(Arrays.asList(2L, 3L), MC.NEW.type);
		assertEquals(MC.NO_NEW.type, (int) new PoiDao().queryById(3, PoiType.HOT.type).getNeedSYN());
		PoiDao dao = new PoiDao();
		assertEquals(2, dao.queryNewsMsg());
		dao.setNeedSYNPoi(2);
		assertEquals(1, dao.queryNewsMsg());
		dao.setNeedSYNPoiAll();
		assertEquals(0, dao.queryNewsMsg());
		// Place 2 lies at 116.2, 39.9; no stored place lies at 116.4.
		assertTrue(ps.hasFavorite(116.2, 39.9));
		assertFalse(ps.hasFavorite(116.4, 39.9));
	}

	@Test
	public void mcSendByRid() throws Exception {
		McSendDao dao = new McSendDao(F.APPLICATION);
		for (long i = 1; i <= 2; i++) {
			McSendDo s = new McSendDo();
			s.setId(i);
			s.setRid(100 + i);
			s.setCtime(10 - i);
			dao.insert(s);
		}
		// Rid 102 belongs to id 2 with ctime 8, rid 101 to id 1 with ctime 9, and queryAll must
		// list rid 102 first.
		assertEquals(2L, (long) dao.queryByRid(102).getId());
		assertEquals(102L, (long) dao.queryAll().get(0).getRid());
		// del takes a rid and returns the number of rows removed.
		assertEquals(1, dao.del(102));
		assertNull(dao.queryByRid(102));
		assertEquals(1, dao.queryAll().size());
	}

	private static MessageDo msg(long mid, long uid, long ctime, int likes) {
		MessageDo m = new MessageDo();
		m.setMid(mid);
		m.setUid(uid);
		m.setCtime(ctime);
		m.setLikes(likes);
		m.setContent("c" + mid);
		m.setType(1);
		return m;
	}

	@Test
	public void messageServiceLocal() {
		MessageService ms = MessageService.getInstance();
		PoiService.getInstance().insertAll(Arrays.asList(poi(1, PoiType.DEFAULT, "116.1"), poi(2, PoiType.NEARBY, "116.2")));
		// Message 50 is stored for place 2, again for place 1, then again for place 2 with 3
		// likes: place 2 still holds two messages, and both places' copies show the 3 likes.
		ms.insertAll(Arrays.asList(msg(50, 8, 500, 0), msg(51, 7, 900, 0)), 2);
		ms.insertAll(Arrays.asList(msg(52, 8, 800, 0), msg(50, 8, 500, 0)), 1);
		MessageDo liked = msg(50, 8, 500, 3);
		liked.setPid(2L);
		ms.insertAll(Arrays.asList(liked), 2);
		assertEquals(2, ms.queryPidAll(2).size());
		assertEquals(3, (int) ms.queryById(2, 50).getLikes());
		assertEquals(3, (int) ms.queryById(1, 50).getLikes());
		assertEquals(500, ms.getLastMsgCtime(7));

		SocketMessageDo s = new SocketMessageDo();
		s.setMid(60);
		s.setPid(2);
		s.setUid(9);
		s.setContent("new");
		s.setCtime(1000);
		s.setXy(Arrays.asList(116.2, 39.9));
		// Stored twice, the socket message adds one row to place 2, takes its lon from xy and
		// flags the place NEW.
		ms.insertSocketMessage(s);
		ms.insertSocketMessage(s);
		assertEquals(3, ms.queryPidAll(2).size());
		assertEquals(116.2, ms.queryById(2, 60).getLon(), 0);
		assertEquals(MC.NEW.type, (int) new PoiDao().queryById(2).getNeedSYN());
		assertEquals(1000, ms.getLastMsgCtime(7));
	}
}
