/*
 * Reads and writes chat rows (ChatDo) in the mcChat table through the shared TxDb handle from
 * BaseDao. The fuid column separates conversations: 1000 holds notification rows, and values from
 * 1000 up to 9999 are left out of the normal recent list. The read and receive columns are TEXT,
 * compared against the strings "true" and "false". Most queries catch Throwable and fall back to
 * null, false, 0 or -1, so callers must check for those values.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.ChatSendState;

import java.util.ArrayList;
import java.util.List;

public class ChatDao extends BaseDao{

	public ChatDao(Context context) {
		super(context);
	}

	public ChatDao() {
		super(F.APPLICATION);
	}

	/**
	 * 根据id，查询对应聊天数据
	 * 
	 * @param _id
	 * @return
	 */
	public ChatDo queryById(long _id) {
		// Returns the single row whose _id matches, looked up through findForObject.
		return db.findForObject(ChatDo.class, " _id =? ", new String[] { _id + "" });
	}

	/**
	 * 插入聊天相关单条数据，若没有指定呢称，则填入默认呢称
	 * @param bean
	 * @return
	 */
	public long insert(ChatDo bean) {
		// Stays -1 when bean is null. Otherwise it holds whatever db.insert returns. The default
		// nick is written into the caller's own bean.
		long id = -1;
		if (bean != null) {
			if (StringUtil.isBlank(bean.getNick())) {
				bean.setNick(F.DEFAULT_USER_NICK);
			}
			id = db.insert(bean);
		}
		return id;
	}
	
	/**
	 * 插入评论类型
	 * @param bean
	 * @return
	 */
	public long insertComment(ChatDo bean) {
		long id = -1;
		if (bean != null) {
			if (StringUtil.isBlank(bean.getNick())) {
				bean.setNick(F.DEFAULT_USER_NICK);
			}
			// getType() must not be null here. For comment-type beans, earlier rows with the same
			// mid and type are deleted first, so inserts made through this method keep one comment
			// row per mid.
			if(bean.getType().intValue() == MC.CHAT_COMMENT.type){
				db.delete(ChatDo.class, " mid =? and type =? ", new String[]{bean.getMid()+"",MC.CHAT_COMMENT.type+""});
			}
			id = db.insert(bean);
		}
		return id;
	}
	
	

	/**
	 * 查询最近的聊天列表
	 * @return
	 */
	public List<ChatDo> getRecent() {
		List<ChatDo> ret = null;
		try {
			// The subquery finds the latest ctime for each fuid that is at least 10000 or below
			// 1000. The outer query returns the rows with those times, newest first, which gives
			// one entry per conversation. Returns null if the query throws.
			ret = db.findForList(ChatDo.class,
					"ctime IN (SELECT MAX(ctime) FROM  mcChat  where fuid >= 10000 or fuid<1000  GROUP BY fuid ) ORDER BY ctime DESC",
					new String[] {});
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 查询最近提醒聊天列表
	 * @return
	 */
	public List<ChatDo> getRecentNotify() {
		List<ChatDo> ret = null;
		try {
			// Same latest-per-fuid pattern as getRecent, but limited to fuid 1000.
			ret = db.findForList(ChatDo.class,
					"ctime IN (SELECT MAX(ctime) FROM  mcChat where fuid = 1000   GROUP BY fuid ) ORDER BY ctime DESC",
					new String[] {});
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return ret;
	}
	
	public List<ChatDo> getMidChat(long mid){
		// Returns every row with this mid, in whatever order the database produces.
		return db.findForList(ChatDo.class," mid=?", new String[]{mid+""});
	}

	/**
	 * 查询指定用户是否有未读聊天
	 * @param fuid
	 * @return
	 */
	public boolean hasUnreadChats(long fuid) {
		boolean ret = false;
		// Ids below 1 skip the query and report false.
		if (fuid >= 1) {
			SQLiteDatabase dbSql = db.getOriginDb();
			Cursor cursor = null;
			try {
				// Boolean.valueOf(false).toString() is "false", matching how read is stored as
				// text.
				cursor = dbSql.rawQuery("SELECT COUNT(*) FROM mcChat WHERE fuid=? AND read=? ", new String[] { Long.toString(fuid), Boolean.valueOf(false).toString() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					ret = count > 0;
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return ret;
	}

	/**
	 * 查询指定用户的聊天数据列表
	 * @param fuid
	 * @param ctime
	 * @return
	 */
	public List<ChatDo> getChats(long fuid, long ctime) {
		List<ChatDo> ret = null;
		// Pages backwards through history. It takes up to 20 rows older than ctime, newest first,
		// then reverses them so the result is oldest first. With rows at ctime 5..30 and ctime=26,
		// the query yields 25 down to 6, and the method returns 6..25. It returns null instead of
		// an empty list when nothing matches or an argument is below 1.
		if (fuid >= 1 && ctime >= 1) {
			List<ChatDo> chats = null;
			try {
				chats = db.findForList(ChatDo.class, " fuid = ?  AND ctime< ? ", new String[] { Long.toString(fuid), Long.toString(ctime) }, "ctime desc limit 20");
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if (chats != null && chats.size() != 0) {
				ret = new ArrayList<ChatDo>();
				for (int i = chats.size() - 1; i >= 0; i--) {
					ChatDo chat = chats.get(i);
					ret.add(chat);
				}
			}
		}
		return ret;
	}
	/**
	 * 查询通知数据列表
	 * @param _id
	 * @return
	 */
	public  List<ChatDo> queryListNotify(long _id){
		// Returns every row for this fuid, newest first. Despite the parameter name, _id is
		// compared against fuid.
		return db.findForList(ChatDo.class,"fuid=?",new String[]{_id+""}," ctime desc ");
	}
	

	/**
	 * 获取指定用户最早的消息记录
	 * @param fuid
	 * @return
	 */
	public ChatDo getChat(long fuid) {
		// Sorts ascending and limits to 1, so the result is the oldest row for this fuid, or null
		// if there is none.
		List<ChatDo> chats = db.findForList(ChatDo.class, "fuid = ?", new String[] { fuid + "" }," ctime asc limit 1");
		return chats != null && chats.size() > 0 ? chats.get(0) : null;
	}
	
	/**
	 * 设置指定消息状态为已发送
	 * @param _id
	 */
	public void setChatSended(long _id) {
		if (_id >= 1) {
			try {
				// A fresh ChatDo carrying only the SENDED state is written to the row with this
				// _id.
				ChatDo bean = new ChatDo();
				bean.setState((long) ChatSendState.SENDED.value);
				db.update(bean, "_id=?", new String[] { Long.toString(_id) });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the whole given bean back to the row matching its _id. Unlike the overload above,
	 * exceptions reach the caller.
	 */
	public void setChatSended(ChatDo bean) {
		db.update(bean, "_id=?", new String[] { Long.toString(bean.get_id()) });
	}
	
	/**
	 * 更新指定用户的呢称
	 * @param nick
	 * @param fuid
	 */
	public void updateNick(String nick, long fuid) {
		ChatDo bean = new ChatDo();
		bean.setNick(nick);
		// Updates every row of the conversation, so all messages from this fuid show the new nick.
		db.update(bean, " fuid=? ", new String[] { Long.toString(fuid) });

	}
	
	
	/**
	 * 更新消息内容
	 * @param content
	 * @param id
	 */
	public void updateContent(String content, long  id) {
		ChatDo bean = new ChatDo();
		bean.setContent(content);
		db.update(bean, " _id =? ", new String[] { Long.toString(id) });
	}
	

	/**
	 * Returns true when at least one row still has read stored as "false". The limit of 2 only
	 * caps how many rows are fetched.
	 */
	public boolean isRead(){
		List<ChatDo> chats = db.findForList(ChatDo.class, "read= ?", new String[] {"false"},"  fuid asc  limit 2");
		if(chats !=null &&  chats.size() > 0){
			return true;
		}
		return false;
	}

	public int getReadNum() {
		int count = 0;
		try {
			// Uses the same latest-per-fuid pattern as getRecent, but over unread rows only. The
			// count of returned rows approximates the number of conversations with unread
			// messages. Returns 0 when there are none or the query throws.
			List<ChatDo> chats = db.findForList(ChatDo.class, "ctime IN (SELECT MAX(ctime) FROM  mcChat  where read='false'  GROUP BY fuid ) ORDER BY ctime DESC", new String[] {});
			if(chats !=null &&  chats.size() >0){
				return chats.size();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return count;
	}

	

	/**
	 * 将指定用户的聊天信息，置为已读
	 * @param fuid
	 */
	public void readChatsByUid(long fuid) {
		// Marks every row for this fuid as read. Ids below 1 are ignored.
		if (fuid >= 1) {
			try {
				ChatDo bean = new ChatDo();
				bean.setRead(true);
				db.update(bean, "fuid=?", new String[] { Long.toString(fuid) });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * 将指定用户的指定消息，置为已读
	 * @param fuid  消息所指定的用户
	 * @param content 消息内容
	 * @param type 消息类型
	 */
	public void readChatsByUid(long fuid, String content, int type){
		if (fuid >= 1) {
			try {
				ChatDo bean = new ChatDo();
				bean.setRead(true);
				// Marks as read only the rows whose fuid, content and type all match exactly.
				db.update(bean, "fuid=? and content =? and type=?", new String[] { Long.toString(fuid),content,type+"" });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * 删除指定用户消息
	 * @param fuid
	 */
	public void removeChatsByUid(long fuid) {
		if (fuid >= 1) {
			try {
				// Deletes the whole conversation for this fuid. Ids below 1 are ignored.
				db.delete(ChatDo.class, "fuid=?", new String[] { Long.toString(fuid) });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	public  void  removeChatsById(long _id){
		if (_id >= 1) {
			try {
				db.delete(ChatDo.class, "_id=?", new String[] { Long.toString(_id) });
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * 查询指定用户接收消息的时间最大值
	 * @param fuid
	 * @return
	 */
	public long getMaxReceiveChatTime(long fuid) {
		// Returns -1 when fuid is below 1 or the query throws. When no row matches, MAX gives SQL
		// NULL, so the result is whatever getLong returns for NULL, not -1.
		long ctime = -1;
		if (fuid >= 1) {
			SQLiteDatabase dbSql = db.getOriginDb();
			Cursor cursor = null;
			try {
				cursor = dbSql.rawQuery("SELECT MAX(ctime) FROM mcChat WHERE fuid=? AND receive=?", new String[] { Long.toString(fuid), Boolean.valueOf(true).toString() });
				if (cursor.moveToNext()) {
					ctime = cursor.getLong(0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return ctime;
	}
}
