package cn.com.tx.mc.android.dao;

import android.content.Context;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.MessageDo;

import java.util.List;

/**
 * Message rows grouped by pid, the circle id.
 */
public class MessageDao extends BaseDao {

	public MessageDao(Context context) {
		super(context);
	}

	public MessageDao() {
		super(F.APPLICATION);
	}

	/**
	 * 保存
	 * 
	 * @param msg
	 * @return
	 */
	public long insert(MessageDo msg, long pid) {
		// The pid argument overwrites whatever pid the message carried.
		msg.setPid(pid);
		return db.insert(msg);
	}

	/**
	 * 通过pid删除
	 * 
	 * @param msg
	 * @return
	 */
	public long del(MessageDo msg) {
		// Deletes every message sharing this message's pid, not just this one.
		return db.delete(MessageDo.class, " pid= ?", new String[] { msg.getPid() + "" });
	}

	/**
	 * 通过pid和mid来查询
	 * 
	 * @param pid
	 * @param mid
	 * @return
	 */
	public MessageDo queryById(long pid, long mid) {
		return db.findForObject(MessageDo.class, "pid = ? and mid = ?", new String[] { pid + "", mid + "" });
	}

	/**
	 * 通过mid来查询
	 * 
	 * @param mid
	 *            消息id
	 * @return
	 */
	public MessageDo queryByMId(long mid) {
		return db.findForObject(MessageDo.class, "mid = ?", new String[] { mid + "" });
	}

	/**
	 * 通过mid获得消息列表
	 * 
	 * @param mid
	 * @return
	 */
	public List<MessageDo> queryMidAll(long mid) {
		return db.findForList(MessageDo.class, " mid =? ", new String[] { mid + "" }, " " + F.MESSAGE_DESC + " desc  limit 10");
	}

	/**
	 * 通过圈子id来获得消息列表
	 * 
	 * @param pid
	 *            圈子id
	 * @return
	 */
	public List<MessageDo> queryPidAll(long pid) {
		return db.findForList(MessageDo.class, " pid =? ", new String[] { pid + "" }, " " + F.MESSAGE_DESC + " desc  limit 20");
	}

	/**
	 * Time of the newest message not from uid and not in pid, among rows with positive pid; 0 if
	 * none.
	 */
	public long getLastMsgCtime(long uid, long pid) {
		List<MessageDo> listBean = db.findForList(MessageDo.class, " uid <> ? and pid <> ? and pid > ?", new String[] { uid + "", pid + "", "0" }, " ctime desc  limit 1");
		return (listBean != null && listBean.size() >= 1) ? listBean.get(0).getCtime() : 0l;

	}

	/**
	 * 根据圈子id更新消息列表
	 * 
	 * @param msg
	 * @param pid
	 *            圈子id
	 * @return
	 */
	public long update(MessageDo msg, long pid) {
		// Applies msg to every message in the circle, not a single row.
		msg.setPid(pid);
		return db.update(msg, "pid = ? ", new String[] { pid + "" });
	}

	/**
	 * 根据mid更新消息列表
	 * 
	 * @param msg
	 * @return
	 */
	public long update(MessageDo msg) {
		return db.update(msg, "mid =? ", new String[] { msg.getMid() + "" });
	}

	/**
	 * 按本地 _id 更新(刚发出、服务端尚未给出 mid 的消息)
	 */
	public long updateById(MessageDo msg) {
		return db.update(msg, "_id = ? ", new String[] { msg.get_id() + "" });
	}

	/**
	 * 更新评论数量
	 * 
	 * @param mid
	 * @param floor
	 * @return
	 */
	public long updateFloor(long mid, int floor) {
		// Only the comments count is set, so only it is meant to be written for the mid.
		MessageDo mes = new MessageDo();
		mes.setComments(floor);
		return db.update(mes, "mid =? ", new String[] { mid + "" });
	}

	/**
	 * 删除圈子
	 * 
	 * @param pid
	 * @return
	 */
	public long delPid(long pid) {
		return db.delete(MessageDo.class, "pid =? ", new String[] { pid + "" });
	}
}
