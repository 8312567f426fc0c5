/*
 * Stores location rows identified by id together with type, stamped with the current user's uid on
 * insert. Queries split rows by type, treat HOT rows apart, and use needSYN to mark whether a row
 * has new content, compared against MC.NO_NEW. Rows with a negative id form a separate set:
 * listing skips them and the overriding del removes only them.
 */
package cn.com.tx.mc.android.dao;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;

import java.util.List;

/**
 * 位置数据操作
 * 
 */
@SuppressLint("UseValueOf")
public class PoiDao extends BaseDao {

	public PoiDao(Context context) {
		super(context);
	}

	public PoiDao() {
		super(F.APPLICATION);
	}

	/**
	 * 存储poi信息
	 * 
	 * @param poiDo
	 * @return
	 */
	public long insert(PoiDo poiDo) {
		// Sets uid from F.user on the passed object, so F.user must be set before insert.
		poiDo.setUid(F.user.getUid());
		return db.insert(poiDo);
	}

	/**
	 * 获取所有poi信息
	 * 
	 * @return
	 */
	public List<PoiDo> queryAll(long uid) {
		// id above -1 leaves out the negative-id rows; newest ctime first.
		return db.findForList(PoiDo.class, " uid = ? and id > ? ", new String[] { uid + "", "-1" }, " ctime desc  ");
	}

	/**
	 * 获取附近的poi
	 * 
	 * @param uid
	 * @return
	 */
	public List<PoiDo> queryNearbyAall(long uid) {
		return db.findForList(PoiDo.class, " uid = ? and id> ? and type=?", new String[] { uid + "", "-1", PoiType.NEARBY.type + "" }, "ctime desc  ");
	}

	/**
	 * 通过id获取poi
	 * 
	 * @param pid
	 * @return
	 */
	public PoiDo queryById(long pid, int type) {
		return db.findForObject(PoiDo.class, " id= ? and type=?", new String[] { pid + "", type + "" });
	}

	/**
	 * 通过id获取poi
	 * 
	 * @param pid
	 * @return
	 */
	public PoiDo queryById(long pid) {
		// Same id lookup as the overload, but a HOT row is never returned.
		return db.findForObject(PoiDo.class, " id= ? and type <> ?", new String[] { pid + "", PoiType.HOT.type + "" });
	}

	/**
	 * 查询poi
	 * 
	 * @param type
	 * @return
	 */
	public PoiDo queryByType(int type) {
		List<PoiDo> bean = db.findForList(PoiDo.class, " type = ? ", new String[] { type + "" }, "ctime desc limit 1 ");
		// Newest row of that type, or null when none.
		return (bean != null && bean.size() > 0) ? bean.get(0) : null;
	}

	/**
	 * 查询poi是否存在
	 * 
	 * @param log
	 * @param lat
	 * @return
	 */
	public boolean hasFavorite(String log, String lat) {
		// Coordinates are matched as exact strings, so the same place written with different
		// digits counts as absent.
		return db.findForObject(PoiDo.class, "  longitude= ? and latitude= ?", new String[] { log, lat }) == null ? false : true;
	}

	/**
	 * 更新poi
	 * 
	 * @param bean
	 * @return
	 */
	public long update(PoiDo bean) {
		// The row is matched on the bean's own id and type, both of which must be non-null.
		return db.update(bean, " id= ? and type = ? ", new String[] { bean.getId().toString(), bean.getType().toString() });
	}

	/**
	 * 删除
	 * 
	 * @param uid
	 * @return
	 */
	public long del(Long uid) {
		// Removes every row of the user; uid must not be null.
		return db.delete(PoiDo.class, " uid=? ", new String[] { uid.toString() });
	}

	/**
	 * 更新需要同步的poi信息
	 * 
	 * @param bean
	 * @return
	 */
	public long setNeedSYNPoi(PoiDo bean, int type) {
		return db.update(bean, " id= ? and type=?", new String[] { bean.getId().toString(), type + "" });
	}

	/**
	 * 通过id更新poi，把新消息标志改为无新消息
	 * 
	 * @param pid
	 * @return
	 */
	public long setNeedSYNPoi(long pid) {
		PoiDo bean = new PoiDo();
		// Clears the new-content flag to NO_NEW on every row with this id, whatever its type.
		bean.setId(pid);
		bean.setNeedSYN(new Integer(MC.NO_NEW.type));
		return db.update(bean, " id= ? ", new String[] { bean.getId().toString() });
	}

	public long setNeedSYNPoiAll() {
		PoiDo bean = new PoiDo();
		bean.setNeedSYN(new Integer(MC.NO_NEW.type));
		// Passes an empty where clause and no arguments, so no row filter is given.
		return db.update(bean, "", null);

	}

	/**
	 * 删除poi位置
	 * 
	 * @param pid
	 * @param type
	 */
	public void deletePoi(long pid, int type) {
		db.delete(PoiDo.class, " id = ? and type=?", new String[] { pid + "", type + "" });
	}

	/**
	 * 删除所有热门
	 */
	public void deleteHots() {
		// Removes every HOT row, for any user.
		db.delete(PoiDo.class, " type = ?", new String[] { Integer.toString(PoiType.HOT.type) });
	}

	/**
	 * 返回有新消息数量
	 * 
	 * @return
	 */
	public int queryNewsMsg() {
		// Counts NEARBY rows whose needSYN is not NO_NEW; 0 when the list is null.
		List<PoiDo> poiDo = db.findForList(PoiDo.class, " needSYN != ? and type = ? ", new String[] { MC.NO_NEW.type + "", PoiType.NEARBY.type + "" }, " ctime desc  ");
		return (poiDo != null) ? poiDo.size() : 0;
	}

	@Override
	public void del() {
		// Removes only rows whose id is below 0.
		db.delete(PoiDo.class, "id<?", new String[] { "0" });
	}
}
