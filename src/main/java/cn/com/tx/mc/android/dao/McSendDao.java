/*
 * Stores McSendDo records, read back oldest ctime first or looked up by local _id or by rid, and
 * deleted by rid.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.McSendDo;

import java.util.List;

public class McSendDao extends BaseDao {
	private static McSendDao instance;

	/**
	 * Lazily creates one shared instance with F.APPLICATION; the constructor stays public, so
	 * separate instances can also be built.
	 */
	public static McSendDao getInstance() {
		if (instance == null) {
			instance = new McSendDao(F.APPLICATION);
		}
		return instance;
	}

	public McSendDao(Context context) {
		super(context);
	}

	public long insert(McSendDo mcSendDo) {
		return db.insert(mcSendDo);
	}

	public List<McSendDo> queryAll() {
		// No filter is given, so every row is returned in ascending ctime.
		return db.findForList(McSendDo.class, null, null, " ctime asc ");
	}

	public McSendDo queryById(long _id) {
		return db.findForObject(McSendDo.class, " _id=? ", new String[] { _id + "" });
	}

	public McSendDo queryByRid(long rid) {
		return db.findForObject(McSendDo.class, " rid=? ", new String[] { rid + "" });
	}

	public int del(long rid) {
		return db.delete(McSendDo.class, "rid=?", new String[] { Long.valueOf(rid).toString() });
	}
}
