/*
 * Stores group membership rows keyed by the pair gid and uid. insert acts as an upsert, and
 * insertAll replaces a group's whole member list by deleting it first.
 */
package cn.com.tx.mc.android.dao;

import android.content.Context;

import cn.com.tx.android.F;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;

import java.util.List;

public class GroupMemberDao extends BaseDao {

	public GroupMemberDao(Context context) {
		super(context);
	}

	public GroupMemberDao() {
		super(F.APPLICATION);
	}

	public long insert(GroupMemberDo groupDo) {
		if (groupDo == null) {
			return -1;
		} else {
			// When the gid and uid pair exists the bean updates that row and the update result is
			// returned; otherwise it is inserted. A null member returns -1.
			if (queryById(groupDo.getGid(), groupDo.getUid()) != null) {
				return db.update(groupDo, " gid =? and uid=?", new String[] { "" + groupDo.getGid(), "" + groupDo.getUid() });
			} else {
				return db.insert(groupDo);
			}
		}

	}

	public GroupMemberDo queryById(long id, long uid) {
		return db.findForObject(GroupMemberDo.class, " gid = ? and uid=? ", new String[] { id + "", uid + "" });
	}

	public List<GroupMemberDo> queryMemberAll(long gid) {
		return db.findForList(GroupMemberDo.class, " gid= ? ", new String[] { gid + "" });
	}

	public void insertAll(List<GroupMemberDo> listGroup, long gid) {
		if (listGroup != null) {
			// Old members of gid are deleted before the new list is written, and each member gets
			// gid set before insert, so the stored list matches the given one; a null list leaves
			// stored rows untouched.
			del(gid);
			for (GroupMemberDo g : listGroup) {
				g.setGid(gid);
				insert(g);
			}
		}
	}

	public void kick(long gid, long uid) {
		db.delete(GroupMemberDo.class, "gid= ? and uid =? ", new String[] { gid + "", uid + "" });
	}

	/**
	 * 解散群删除成员信息
	 * 
	 * @param gid
	 */
	public void del(long gid) {
		db.delete(GroupMemberDo.class, "gid=?", new String[] { gid + "" });
	}

}
