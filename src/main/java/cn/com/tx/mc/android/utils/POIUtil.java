/*
 * Queries and reshapes POI lists, mainly the shared F.pois cache. It finds the default POI, looks
 * up or removes entries by id, filters lists down to a fixed set of types, and matches a
 * coordinate to the first POI whose range covers it. Lookups that miss fall back to PoiService for
 * the default POI.
 */
package cn.com.tx.mc.android.utils;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.PoiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class POIUtil {

	/**
	 * A null list yields null. A non-null list without a default entry falls back to a PoiService
	 * query by the default type.
	 */
	public static PoiDo getDefaultPoiDo(List<PoiDo> pois) {
		if (pois != null) {
			for (PoiDo poi : pois) {
				if (poi.getType()== PoiType.DEFAULT.type) {
					return poi;
				}
			}
			return PoiService.getInstance().queryByType(PoiType.DEFAULT.type);
		} else {
			return null;
		}
	}
	
	/**
	 * 
	 * 删除poi
	 * 
	 * @param _pid
	 * @param type
	 * @return
	 */
	public static PoiDo removePoi(long _pid, int type) {
		Iterator<PoiDo> itor = F.pois.iterator();
		PoiDo cache = null;
		// Skips null entries and stops at the first id match, removing it from F.pois through the
		// iterator so the loop stays valid.
		while (itor.hasNext()) {
			cache = itor.next();
			if (cache == null) {
				continue;
			}

			if (cache.getId() == _pid) {
				itor.remove();
				return cache;
			}
		}
		return null;
	}

	/**
	 * 从缓存中找(不包括热点)
	 * 
	 * @param pid
	 * @return
	 */
	public static PoiDo getPoiById(long pid) {
		Iterator<PoiDo> iterator = F.pois.iterator();
		PoiDo poiDo;
		while (iterator.hasNext()) {
			poiDo = iterator.next();
			// Hot POIs are excluded even when their id matches.
			if (poiDo.getType() == PoiType.HOT.type) {
				continue;
			}
			if (poiDo.getId() == pid) {
				return poiDo;
			}
		}
		return null;
	}
	/**
	 * 查找默认obj 下标
	 * @param pois
	 * @return
	 */
	public static int getDefaultPoiIndex(List<PoiDo> pois) {
		// Returns 0 when the default POI is first, and also when the list is null or holds no
		// default.
		if (pois != null) {
			for (int i = 0; i < pois.size(); i++) {
				if (pois.get(i).getType()== PoiType.DEFAULT.type) {
					return i;
				}
			}
			return 0;
		} else {
			return 0;
		}
	}

	public static boolean isTitlePoiType(int type) {
		// Returns false for every type.
		return false;
	}

	/**
	 * 地图界面删数据
	 * @param pois
	 */
	public static void menuRebuildPoi(List<PoiDo> pois) {
		// Rewrites the list in place: the default POI goes first, followed by nearby, recommend,
		// fly and friend POIs in their original order. Every other type is dropped. With no
		// default POI, null is placed at index 0.
		List<PoiDo> normals = new ArrayList<PoiDo>();
		PoiDo nearbyPoi = null;

		for (PoiDo poiDo : pois) {
			PoiType type = PoiType.getType(poiDo.getType());
			switch (type) {
			case NEARBY:
			case RECOMMEND:
			case FLY:
			case FRIEND:
				normals.add(poiDo);
				break;
			case DEFAULT:
				// If several default POIs appear, the last one wins.
				nearbyPoi = poiDo;
				break;

			}
		}
		pois.clear();
		pois.add(nearbyPoi);
		if (normals == null || normals.size() == 0) {
			return;
		}
		pois.addAll(normals);
	}
	/**
	 * 从poi删数据
	 * @param pois
	 */
	public static void rebuildPoi(List<PoiDo> pois) {
		// Does the same filtering as menuRebuildPoi but also drops the default POI, leaving only
		// the four normal types.
		List<PoiDo> normals = new ArrayList<PoiDo>();
		for (PoiDo poiDo : pois) {
			PoiType type = PoiType.getType(poiDo.getType());
			switch (type) {
			case NEARBY:
			case RECOMMEND:
			case FLY:
			case FRIEND:
				normals.add(poiDo);
				break;

			}
		}
		pois.clear();
		if (normals == null || normals.size() == 0) {
			return;
		}
		pois.addAll(normals);
	}
	/**
	 * 查找
	 * @param log
	 * @param lat
	 * @return
	 */
	public static PoiDo getPoi(double log, double lat) {
		// On first use, loads the cache from PoiService for the current user.
		if (F.pois == null) {
			F.pois = PoiService.getInstance().queryAll(F.user.getUid());
		}
		PoiDo poi;
		if (F.pois != null) {

			for (Iterator<PoiDo> iterator = F.pois.iterator(); iterator
					.hasNext();) {
				poi = iterator.next();
				double d = EarthUtil.getDistance(lat, log,
						poi.getLatitudeTodouble(), poi.getLongitudeToDouble()) * 1.1;
				if (d <= poi.getRange()) {
					return poi;
				}
			}
		}
		// If no POI covers the point, or there is no cache, this falls back to the default POI
		// from PoiService.
		return PoiService.getInstance().queryByType(PoiType.DEFAULT.type);
	}
}
