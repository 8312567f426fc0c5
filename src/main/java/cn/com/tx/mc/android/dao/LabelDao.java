/*
 * Stores labels through one shared instance created lazily with F.APPLICATION, skipping a label
 * when one with the same id and name is already stored.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;

import cn.com.tx.android.F;
import cn.com.tx.mc.android.dao.domain.LabelDo;

import java.util.List;

public class LabelDao extends BaseDao {

	private static LabelDao instance;

	public static LabelDao getInstance() {
		if (instance == null) {
			instance = new LabelDao(F.APPLICATION);
		}
		return instance;
	}

	private LabelDao(Context context) {
		super(context);
	}

	public long insert(LabelDo labelDo) {

		// getId must not be null, since it is unboxed; returns -1 when the id and name pair is
		// already stored.
		return queryLabel(labelDo.getId().intValue(), labelDo.getName()) == null ? db.insert(labelDo) : -1;
	}

	public List<LabelDo> queryAll() {
		// Only ids above 0 are listed, newest ctime first.
		return db.findForList(LabelDo.class, " id > ?", new String[] { "0" }, " ctime desc  ");
	}

	public void insertAll(List<LabelDo> labels) {
		if (labels != null && labels.size() > 0) {
			for (LabelDo l : labels) {
				insert(l);
			}
		}
	}

	public int del(long _id) {
		return db.delete(LabelDo.class, "_id=?", new String[] { _id + "" });
	}

	public LabelDo queryLabel(int id, String name) {
		return db.findForObject(LabelDo.class, "id=? and name= ? ", new String[] { id + "", name });
	}
}
