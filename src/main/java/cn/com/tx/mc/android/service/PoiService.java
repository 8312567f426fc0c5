/*
 * Handles saved places both on the server and in the local store. The remote methods send uid and
 * skey with their own fields through the private post, which drops null values and encrypts with
 * HttpEncrypt.AAA using the key and token from F.user. The local methods each open a new PoiDao
 * and pass the call straight through. insertAll is the exception, choosing insert or update for
 * each item. insertHosAll is the other, clearing hot spots before it inserts.
 */
package cn.com.tx.mc.android.service;

import cn.com.tx.android.service.BaseService;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.encrypt.HttpEncrypt;
import cn.com.tx.android.F;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.PoiDo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏地点(poi):远程接口与本地存储
 */
public class PoiService extends BaseService {

	/**
	 * Created eagerly, and getInstance always returns this same object.
	 */
	private static PoiService instance = new PoiService();

	public static PoiService getInstance() {
		return instance;
	}

	private PoiService() {
	}

	/**
	 * 收藏一个地点,结果为服务端的 poi id
	 */
	public AppProxyResultDo add(long uid, String skey, double lat, double lon, int range, String name, String loc) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		params.put("range", String.valueOf(range));
		params.put("name", name);
		params.put("loc", loc);
		return post("/poi/add", params);
	}

	/**
	 * 修改收藏点:range 大于 0 时改范围,name 非空时改名
	 */
	public AppProxyResultDo config(long uid, String skey, long pid, int range, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("pid", String.valueOf(pid));
		// range is always sent, 0 included, but post removes a null name so it never reaches the
		// server.
		params.put("range", String.valueOf(range));
		params.put("name", name);
		return post("/poi/config", params);
	}

	/**
	 * 删除收藏点
	 */
	public AppProxyResultDo delete(long uid, String skey, long pid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("pid", String.valueOf(pid));
		return post("/poi/delete", params);
	}

	/**
	 * 上报我的当前位置
	 */
	public AppProxyResultDo refreshNear(long uid, String skey, double lat, double lon) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("skey", skey);
		params.put("lat", String.valueOf(lat));
		params.put("lon", String.valueOf(lon));
		return post("/poi/near", params);
	}

	// ---------- 本地 poi(PoiDao) ----------

	public long insert(PoiDo poi) {
		return new PoiDao().insert(poi);
	}

	/**
	 * 登录或注册时服务端下发的 poi:已有的(同 id 同类型)更新,其余插入
	 */
	public void insertAll(List<PoiDo> pois) {
		// A null list returns before any PoiDao is opened, and an empty list also changes nothing.
		if (pois == null) {
			return;
		}
		PoiDao poiDao = new PoiDao();
		for (PoiDo poi : pois) {
			// The lookup uses both id and type, so one id under two types gives two rows. A second
			// item with the same id and type in the list becomes an update if the first insert is
			// already visible to queryById.
			if (poiDao.queryById(poi.getId(), poi.getType()) == null) {
				poiDao.insert(poi);
			} else {
				poiDao.update(poi);
			}
		}
	}

	/**
	 * 用新的热点替换全部热点
	 */
	public void insertHosAll(List<PoiDo> hots) {
		// The delete runs before insertAll's null check, so passing null or an empty list still
		// removes the hot spots and inserts nothing.
		new PoiDao().deleteHots();
		insertAll(hots);
	}

	public List<PoiDo> queryAll(long uid) {
		return new PoiDao().queryAll(uid);
	}

	public PoiDo queryByType(int type) {
		return new PoiDao().queryByType(type);
	}

	/**
	 * 把这些 poi(热点除外)的新消息标志设为 synYes
	 */
	public void updateNeedSYNPois(List<Long> pids, int synYes) {
		PoiDao poiDao = new PoiDao();
		// pids must not be null or the loop throws NullPointerException, and ids with no local row
		// are skipped.
		for (Long pid : pids) {
			PoiDo poi = poiDao.queryById(pid);
			if (poi != null) {
				poi.setNeedSYN(synYes);
				poiDao.update(poi);
			}
		}
	}

	public void deletePoi(long pid, int type) {
		new PoiDao().deletePoi(pid, type);
	}

	public long update(PoiDo poi) {
		return new PoiDao().update(poi);
	}

	/**
	 * 该经纬度是否已收藏(按存储的字符串比较)
	 */
	public boolean hasFavorite(String lon, String lat) {
		return new PoiDao().hasFavorite(lon, lat);
	}

	public boolean hasFavorite(double lon, double lat) {
		// String.valueOf fixes the text that is looked up: 116.0 becomes "116.0" and 0.0001
		// becomes "1.0E-4". Longitude comes first, as in the String overload.
		return hasFavorite(String.valueOf(lon), String.valueOf(lat));
	}

	/**
	 * 以当前用户的 key 与 token 加密(AAA)提交,值为 null 的参数不提交
	 */
	private AppProxyResultDo post(String action, Map<String, String> params) {
		params.values().removeAll(Collections.singleton(null));
		return execute(action, params, HttpEncrypt.AAA, F.user.getKey().getBytes(), F.user.getToken());
	}
}
