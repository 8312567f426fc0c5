/*
 * Stores and reads group chat rows in the mcGroupChat table through the inherited db helper, where
 * each row has a local _id and belongs to a group gid at a ctime. Writes go through insert, which
 * fills a default nick, while bulk loads skip rows already stored with the same gid, ctime and
 * content. Paging, unread and latest-time queries filter by gid and order by ctime, and the read
 * and receive columns are compared against the text "false" or "true". Most methods catch every
 * Throwable, print it and return a fallback instead of throwing.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.ChatSendState;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;

import java.util.ArrayList;
import java.util.List;

public class GroupChatDao extends BaseDao {

	public GroupChatDao(Context context) {
		super(context);
	}

	public GroupChatDao() {
		super(F.APPLICATION);
	}

	public GroupChatDo queryById(long id) {
		return db.findForObject(GroupChatDo.class, " _id =? ", new String[] { id + "" });
	}

	/**
	 * Returns -1 for a null chat without touching the database, otherwise whatever db.insert
	 * returns.
	 */
	public long insert(GroupChatDo chat) {
		if (chat == null) {
			return -1;
		}
		// A blank nick is replaced by F.DEFAULT_USER_NICK on the passed object itself, so the
		// caller sees the change too.
		if (StringUtil.isBlank(chat.getNick())) {
			chat.setNick(F.DEFAULT_USER_NICK);
		}
		return db.insert(chat);
	}

	public void insertAll(List<GroupChatDo> chatAll) {
		if (chatAll != null) {
			for (GroupChatDo g : chatAll) {
				// A row is inserted only when no stored row has the same gid, ctime and content,
				// so loading the same batch twice adds nothing; a null list does nothing.
				if (queryCid(g) == null) {
					insert(g);
				}
			}
		}
	}

	private GroupChatDo queryCid(GroupChatDo g) {
		return db.findForObject(GroupChatDo.class, " gid =?  and ctime=? and content =?", new String[] { g.getGid() + "", g.getCtime() + "", g.getContent() });
	}

	public List<GroupChatDo> getRecent() {
		List<GroupChatDo> bean = null;
		try {
			// Picks rows whose ctime equals the latest ctime of some group, newest first; on error
			// the stack trace is printed and null is returned.
			bean = db.findForList(GroupChatDo.class, "ctime IN (SELECT MAX(ctime) FROM  mcGroupChat  GROUP BY gid ) ORDER" + " BY ctime DESC", new String[] {});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bean;
	}

	public int getReadNum() {
		try {
			// Returns the number of rows whose ctime equals the latest unread ctime of some group,
			// or 0 when none match or the query fails.
			List<GroupChatDo> bean = db.findForList(GroupChatDo.class, "ctime IN (SELECT MAX(ctime) FROM  mcGroupChat  where read='false'  GROUP BY gid ) ORDER" + " BY ctime DESC", new String[] {});
			if (bean != null && bean.size() > 0) {
				return bean.size();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	public boolean hasUnreadChats(long gid) {
		boolean ret = false;
		if (gid >= 1L) {
			SQLiteDatabase db_ = db.getOriginDb();
			Cursor cursor = null;
			try {
				int count = 0;
				// Boolean.valueOf(false).toString() binds the text "false", so the group counts as
				// unread when any of its rows has read stored as that text; gid below 1 or an
				// error gives false.
				cursor = db_.rawQuery("SELECT COUNT(*) FROM mcGroupChat WHERE gid=? AND read=? ", new String[] { Long.toString(gid), Boolean.valueOf(false).toString() });
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
					ret = count > 0;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	public List<GroupChatDo> getChats(long gid, long time) {
		List<GroupChatDo> rst = null;
		if (gid >= 1L && time >= 1L) {
			List<GroupChatDo> chats = null;
			try {
				// Takes at most 20 rows of the group older than time, newest first; gid or time
				// below 1 leaves the result null.
				chats = db.findForList(GroupChatDo.class, " gid = ?  AND ctime< ? ", new String[] { Long.toString(gid), Long.toString(time) }, " ctime desc limit 20");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (chats != null && chats.size() != 0) {
				rst = new ArrayList<GroupChatDo>();
				// Reverses the list so callers get oldest first: ctimes 50, 40, 30 come back as
				// 30, 40, 50. An empty or failed query returns null, not an empty list.
				for (int i = chats.size() - 1; i >= 0; i--) {
					rst.add(chats.get(i));
				}
			}
		}
		return rst;
	}

	public GroupChatDo getChat(long gid) {
		// Ascending order with limit 1 gives the group's oldest row, or null when the group has
		// none.
		List<GroupChatDo> chatList = db.findForList(GroupChatDo.class, " gid = ?", new String[] { gid + "" }, " ctime asc limit 1");
		if (chatList != null && chatList.size() > 0) {
			return chatList.get(0);
		}
		return null;
	}

	public void setChatSended(long _id) {
		if (_id >= 1L) {
			try {
				// The update bean carries only the SENDED state; _id below 1 skips the update and
				// errors are printed, not thrown.
				GroupChatDo update = new GroupChatDo();
				update.setState(Long.valueOf(ChatSendState.SENDED.value));
				db.update(update, "_id=?", new String[] { Long.toString(_id) });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void setChatSended(GroupChatDo bean) {
		// Writes the given bean back to its own _id; unlike the overload there is no id check and
		// no catch.
		db.update(bean, "_id=?", new String[] { Long.toString(bean.get_id()) });
	}

	public void setChatRead(long gid) {
		// Every row of the group is given read true and state 1 in one update.
		GroupChatDo bean = new GroupChatDo();
		bean.setRead(true);
		bean.setGid(gid);
		bean.setState(1L);
		db.update(bean, "gid=?", new String[] { bean.getGid() + "" });
	}

	public void updateContent(String content, long id) {
		GroupChatDo update = new GroupChatDo();
		update.setContent(content);
		db.update(update, " _id =? ", new String[] { id + "" });
	}

	public boolean isRead() {
		// Returns true when at least one row has read equal to "false"; limit 2 keeps the fetch
		// small.
		List<GroupChatDo> bean = db.findForList(GroupChatDo.class, "read= ?", new String[] { "false" }, "  fuid asc  limit 2");
		return (bean != null && bean.size() > 0);
	}

	public void readChatsByUid(long gid) {

		if (gid >= 1L) {
			try {
				GroupChatDo update = new GroupChatDo();
				update.setRead(true);
				db.update(update, "gid=?", new String[] { Long.toString(gid) });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void readChatsByUid(long gid, String content, int type) {

		if (gid >= 1L) {
			try {
				GroupChatDo update = new GroupChatDo();
				update.setRead(true);
				// Marks read only rows matching gid, content and type together; gid below 1 does
				// nothing.
				db.update(update, "gid=? and content =? and type=?", new String[] { Long.toString(gid), content, type + "" });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void removeChatsByUid(long gid) {
		if (gid >= 1L) {
			try {
				// Deletes every chat row of the group; gid below 1 does nothing.
				db.delete(GroupChatDo.class, "gid=?", new String[] { Long.toString(gid) });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void removeChatsById(long gid) {
		if (gid >= 1L) {
			try {
				db.delete(GroupChatDo.class, "gid=?", new String[] { Long.toString(gid) });
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public long getMaxReceiveChatTime(long gid) {
		long maxCtime = -1;
		if (gid >= 1L) {
			SQLiteDatabase db_ = db.getOriginDb();
			Cursor cursor = null;
			try {
				// Returns the largest ctime among received rows of the group; -1 stays when gid is
				// below 1 or the query throws.
				cursor = db_.rawQuery("SELECT MAX(ctime) FROM mcGroupChat WHERE gid=? AND receive=?", new String[] { Long.toString(gid), Boolean.valueOf(true).toString() });
				if (cursor.moveToNext()) {
					maxCtime = cursor.getLong(0);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return maxCtime;
	}
}
