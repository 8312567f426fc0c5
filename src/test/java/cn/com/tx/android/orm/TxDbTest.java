/*
 * Tests the TxDb ORM on a Robolectric SQLite database holding three mcChat rows, two for fuid 7
 * and one for fuid 8. The nested Chat class maps to that table, with field names matching the
 * column names. One test checks that empty or null conditions return all rows, that ORDER BY can
 * ride in the where string, and lookup by _id. The other test checks that update writes only
 * non-null fields and stores Booleans as text.
 */
package cn.com.tx.android.orm;

import static org.junit.Assert.*;

import android.database.Cursor;

import cn.com.tx.android.orm.annotation.Table;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TxDbTest {

	@Table("mcChat")
	public static class Chat {
		Long _id, fuid, ctime;
		String content;
		Boolean read;
	}

	private TxDb db;

	private Chat chat(long fuid, long ctime, String content, Boolean read) {
		Chat c = new Chat();
		c.fuid = fuid;
		c.ctime = ctime;
		c.content = content;
		c.read = read;
		return c;
	}

	@Before
	public void setUp() {
		TxDb.DaoConfig config = new TxDb.DaoConfig();
		config.setContext(RuntimeEnvironment.getApplication());
		config.setDbName("mc.db");
		db = TxDb.create(config);
		// BaseDao.init() 的建表语句
		db.execSql("CREATE TABLE if not exists mcChat ( _id INTEGER primary key autoincrement,fuid INTEGER,face TEXT,nick TEXT,mid INTEGER,snapshot TEXT,content TEXT,type INTEGER,state INTEGER,ctime INTEGER,receive TEXT, read TEXT )");
		db.insert(chat(7, 1, "a", false));
		db.insert(chat(7, 3, "b", false));
		db.insert(chat(8, 2, "c", true));
	}

	@Test
	public void findAndOrder() {
		assertEquals(3, db.findForList(Chat.class, "", new String[] {}).size());
		assertEquals(3, db.findForList(Chat.class, null, null, " ctime asc ").size());
		// Descending ctime puts b (ctime 3) before a (ctime 1).
		List<Chat> list = db.findForList(Chat.class, "fuid=? ORDER BY ctime DESC", new String[] { "7" });
		assertEquals("b", list.get(0).content);
		assertEquals("a", list.get(1).content);
		Chat c = db.findForObject(Chat.class, "_id=?", new String[] { list.get(0)._id + "" });
		assertEquals(Long.valueOf(3), c.ctime);
		assertFalse(c.read);
	}

	@Test
	public void updateSkipsNullAndStoresBooleanText() {
		Chat read = new Chat();
		read.read = true;
		// Only read is set, so both fuid 7 rows change in that column alone, and content a
		// survives, as the query below shows.
		assertEquals(2, db.update(read, "fuid=?", new String[] { "7" }));
		Cursor cursor = db.getOriginDb().rawQuery("SELECT content, read FROM mcChat WHERE fuid=7 ORDER BY ctime", null);
		assertTrue(cursor.moveToNext());
		assertEquals("a", cursor.getString(0));
		assertEquals("true", cursor.getString(1));
		cursor.close();
		// The fuid 8 row was inserted as true and both fuid 7 rows are now true, so no row matches
		// false.
		assertTrue(db.findForList(Chat.class, "read=?", new String[] { "false" }).isEmpty());
	}
}
