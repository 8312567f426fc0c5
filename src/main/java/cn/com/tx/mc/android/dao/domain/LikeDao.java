package cn.com.tx.mc.android.dao.domain;

import android.content.Context;

import cn.com.tx.android.F;
import cn.com.tx.mc.android.dao.BaseDao;

public class LikeDao extends BaseDao {

	public LikeDao(Context context) {
		super(context);
	}

	public LikeDao() {
		super(F.APPLICATION);
	}

	/**
	 * 喜欢了某条消息
	 * 
	 * @param mid
	 *            消息id
	 * @return 数据库id
	 */
	public long like(long mid) {
		// Only mid is set on the new row, so liking the same message twice inserts two rows;
		// unlike removes them all because it deletes by mid.
		LikeDo bean = new LikeDo();
		bean.setMid(mid);
		return db.insert(bean);
	}

	/**
	 * 取消喜欢
	 * 
	 * @param mid
	 *            消息id
	 */
	public void unlike(long mid) {
		db.delete(LikeDo.class, " mid =? ", new String[] { mid + "" });
	}

	/**
	 * 此消息是否被喜欢
	 * 
	 * @param mid
	 *            消息id
	 * @return true：被喜欢。false：没有被喜欢
	 */
	public boolean isLike(long mid) {
		// A message counts as liked when at least one row with its mid exists.
		return db.findForObject(LikeDo.class, " mid = ? ",
				new String[] { mid + "" }) != null;
	}
}
