/*
 * Keeps group records keyed by their id column: insert refuses an id already stored and returns
 * -1, while updateORinsert updates the stored row instead. Single-field updates build a fresh
 * GroupDo holding just that field and match it by id.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.GroupDo;

import java.util.List;

public class GroupDao extends BaseDao {

	public GroupDao(Context context) {
		super(context);
	}

	public GroupDao() {
		super(F.APPLICATION);
	}

	public long insert(GroupDo groupDo) {
		if (groupDo == null) {
			return -1;
		}
		// Duplicate check by id; a null group or an id already stored returns -1 and nothing is
		// written.
		if (queryById(groupDo.getId()) == null) {
			return db.insert(groupDo);
		} else {
			return -1;
		}
	}

	public GroupDo queryById(long id) {
		return db.findForObject(GroupDo.class, " id =? ", new String[] { id + "" });
	}

	public void insertAll(List<GroupDo> groupDos) {
		// Each group goes through insert, so stored ids are skipped; the list must not be null.
		for (GroupDo g : groupDos) {
			insert(g);
		}
	}

	public void updateName(long id, String name) {
		GroupDo groupDo = new GroupDo();
		groupDo.setName(name);
		db.update(groupDo, " id= ? ", new String[] { id + "" });
	}

	public void updatepPerm(long id, int perm) {
		GroupDo groupDo = new GroupDo();
		groupDo.setPerm(perm);
		db.update(groupDo, " id= ? ", new String[] { id + "" });
	}

	public void updatePhoto(long id, String photo) {
		GroupDo groupDo = new GroupDo();
		groupDo.setPhoto(photo);
		db.update(groupDo, " id= ? ", new String[] { id + "" });
	}
	
	public void updateDesc(long id, String desc) {
		GroupDo groupDo = new GroupDo();
		groupDo.setDesc(desc);
		db.update(groupDo, " id= ? ", new String[] { id + "" });
	}
	
	public void updateORinsert(GroupDo groupDo) {
		if (groupDo != null) {
			if (queryById(groupDo.getId()) == null) {
				insert(groupDo);
			} else {
				// An existing row is updated from the whole bean, matched on its id.
				db.update(groupDo, " id= ?", new String[] { groupDo.getId() + "" });
			}
		}
	}

	public void del(long id) {
		db.delete(GroupDo.class, " id =?  ", new String[] { id + "" });
	}
}
