/*
 * Combines the remote calls for location messages with the local store behind MessageDao and
 * PoiDao. The remote half builds a parameter map per call and sends it through post, which drops
 * null values and calls execute with HttpEncrypt.AAA and F.user's key and token. The local half
 * creates a new DAO per call, except that insertAll and insertSocketMessage reuse one across their
 * steps. Both of those look up by the pair pid and mid before writing, so a repeated message is
 * updated or skipped instead of inserted again.
 */
package cn.com.tx.mc.android.service;

import cn.com.tx.android.service.BaseService;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.encrypt.HttpEncrypt;
import cn.com.tx.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.dao.MessageDao;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.dao.domain.SocketMessageDo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地点消息:远程接口与本地缓存
 */
public class MessageService extends BaseService {

	private static MessageService instance = new MessageService();

	public static MessageService getInstance() {
		return instance;
	}

	private MessageService() {
	}

	/**
	 * 圈子(poi)最新一页消息(List<MessageDo>);mine 为我的 poi(服务端记下我已读),current 为当前位置
	 */
	public AppProxyResultDo getLastMessages(long uid, long pid, String skey, double lat, double lon, int range, boolean mine, boolean current) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		// Every value but skey comes from a primitive, so only a null skey can be dropped from
		// this request.
		params.put("skey", skey);
		params.put("pid", String.valueOf(pid));
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		params.put("range", String.valueOf(range));
		params.put("mine", String.valueOf(mine));
		params.put("current", String.valueOf(current));
		return post("/msg/last", params);
	}

	/**
	 * 圈子(poi)中早于 ctime 的一页消息(List<MessageDo>),参数同 getLastMessages
	 */
	public AppProxyResultDo getMessage(long uid, String skey, long pid, double lat, double lon, int range, long ctime, boolean mine, boolean current) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("pid", String.valueOf(pid));
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		params.put("range", String.valueOf(range));
		params.put("ctime", String.valueOf(ctime));
		params.put("mine", String.valueOf(mine));
		params.put("current", String.valueOf(current));
		return post("/msg/history", params);
	}

	/**
	 * 热门:早于 ctime 且有人赞或评论的消息(List<MessageDo>)
	 */
	public AppProxyResultDo airhot(long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctime", String.valueOf(ctime));
		return post("/msg/airHot", params);
	}

	/**
	 * 最新:各处早于 ctime 的消息(List<MessageDo>)
	 */
	public AppProxyResultDo airNews(long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctime", String.valueOf(ctime));
		return post("/msg/airNews", params);
	}

	/**
	 * 消息 mid 及其点赞(MessageDo)
	 */
	public AppProxyResultDo airMidLikes(long mid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", String.valueOf(mid));
		return post("/msg/likes", params);
	}

	/**
	 * 消息 mid 的评论,早于 ctime 的一页,0 为最新(List<CommentDo>)
	 */
	public AppProxyResultDo airComments(long mid, long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", String.valueOf(mid));
		params.put("ctime", String.valueOf(ctime));
		return post("/msg/comments", params);
	}

	/**
	 * 评论或转发消息 mid
	 */
	public AppProxyResultDo addComment(long mid, String content, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", String.valueOf(mid));
		params.put("content", content);
		params.put("type", String.valueOf(type));
		return post("/msg/comment", params);
	}

	/**
	 * 赞消息 mid
	 */
	public AppProxyResultDo likeMessage(long uid, String skey, long mid, int app) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("mid", String.valueOf(mid));
		params.put("app", String.valueOf(app));
		return post("/msg/like", params);
	}

	/**
	 * 取消赞消息 mid
	 */
	public AppProxyResultDo unLikeMessage(long uid, String skey, long mid, int app) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("mid", String.valueOf(mid));
		params.put("app", String.valueOf(app));
		return post("/msg/unlike", params);
	}

	/**
	 * 我收藏的地点中早于 ctime 的消息(List<MessageDo>)
	 */
	public AppProxyResultDo poiFeeds(long ctime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ctime", String.valueOf(ctime));
		return post("/msg/poiFeeds", params);
	}

	// ---------- 本地消息(MessageDao) ----------

	/**
	 * 存入圈子 pid,返回本地 _id
	 */
	public long insert(MessageDo msg, long pid) {
		return new MessageDao().insert(msg, pid);
	}

	/**
	 * 边刷边存:圈子 pid 中已有的同 mid 消息被更新,其余插入
	 */
	public void insertAll(List<MessageDo> msgs, long pid) {
		// A null list is a no-op; an empty list simply runs no iterations.
		if (msgs == null) {
			return;
		}
		MessageDao messageDao = new MessageDao();
		for (MessageDo msg : msgs) {
			// The lookup is by pid and mid, so a message present only in another poi still gets
			// inserted here. Example: if msgs holds mid 7 twice for pid 3 and neither is stored,
			// the first pass inserts it and the second finds it and updates it.
			if (messageDao.queryById(pid, msg.getMid()) == null) {
				messageDao.insert(msg, pid);
			} else {
				// Updates go through the private overload, which writes by mid without touching
				// pid.
				update(messageDao, msg, pid);
			}
		}
	}

	public MessageDo queryById(long pid, long mid) {
		return new MessageDao().queryById(pid, mid);
	}

	public MessageDo queryByMId(long mid) {
		return new MessageDao().queryByMId(mid);
	}

	/**
	 * 圈子 pid 中最新的 20 条
	 */
	public List<MessageDo> queryPidAll(long pid) {
		return new MessageDao().queryPidAll(pid);
	}

	/**
	 * 按 mid 更新
	 */
	public long update(MessageDo msg) {
		return new MessageDao().update(msg);
	}

	/**
	 * 更新圈子 pid 中本地的这条消息(按 _id: 刚发出的消息还没有 mid;MessageDao.update(msg, pid) 会改写整个圈子)
	 */
	public long update(MessageDo msg, long pid) {
		// The caller's msg object keeps this pid afterwards, because the setter mutates it before
		// the write.
		msg.setPid(pid);
		return new MessageDao().updateById(msg);
	}

	/**
	 * 按 mid 更新但不写 pid(同一消息也可能存在别的圈子里),之后 msg 的 pid 为 pid
	 */
	private long update(MessageDao messageDao, MessageDo msg, long pid) {
		// Clearing before the call and restoring after must stay in this order; swapping them
		// would send the poi id into the mid-based write.
		msg.setPid(null);
		long n = messageDao.update(msg);
		msg.setPid(pid);
		return n;
	}

	/**
	 * 他人在我的收藏点(不含当前位置)中最新消息的时间,自动登录时用于同步;没有则为 0
	 */
	public long getLastMsgCtime(long uid) {
		// Looks up the poi of the DEFAULT type in order to exclude it; when no such poi exists, 0
		// is passed as the poi id instead.
		PoiDo def = new PoiDao().queryByType(PoiType.DEFAULT.type);
		return new MessageDao().getLastMsgCtime(uid, def == null ? 0 : def.getId());
	}

	/**
	 * socket 推送的地点消息:存入它所属的每个 poi,并把这些 poi 标为有新消息
	 */
	public void insertSocketMessage(SocketMessageDo msg) {
		MessageDao messageDao = new MessageDao();
		// Only the insert is skipped when the message is already stored under this pid; the poi
		// below is still flagged, so a repeated push marks it new again.
		if (messageDao.queryById(msg.getPid(), msg.getMid()) == null) {
			MessageDo m = new MessageDo();
			m.setMid(msg.getMid());
			m.setUid(msg.getUid());
			m.setFace(msg.getFace());
			m.setNick(msg.getNick());
			m.setContent(msg.getContent());
			m.setType((int) msg.getType());
			m.setCtime(msg.getCtime());
			// Coordinates are copied only when xy has exactly two entries, index 0 to lon and
			// index 1 to lat; a null list or one of another size leaves lon and lat unset.
			if (msg.getXy() != null && msg.getXy().size() == 2) {
				m.setLon(msg.getXy().get(0));
				m.setLat(msg.getXy().get(1));
			}
			// A pushed message starts with zero likes, talkds and comments, since the push carries
			// no counters.
			m.setLikes(0);
			m.setTalkds(0);
			m.setComments(0);
			messageDao.insert(m, msg.getPid());
		}
		PoiDao poiDao = new PoiDao();
		PoiDo poi = poiDao.queryById(msg.getPid());
		// When the poi is not in the local table, the message is still stored but nothing is
		// flagged.
		if (poi != null) {
			poi.setNeedSYN(MC.NEW.type);
			poiDao.update(poi);
		}
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		// values().removeAll removes every map entry whose value is null, so a parameter such as a
		// null content is omitted rather than sent as the text "null".
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
