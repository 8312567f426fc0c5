/*
 * Part of the stand-in (not the vendor's code) for the AMap search SDK's geocoding
 * (com.amap.api.services.geocoder): the small place table it answers from, kept in Java so it is
 * on the classpath at run time. Coordinates are GCJ-02 like the SDK's. The location stand-in
 * (com.amap.api.location) names its fixes from it too.
 */
package com.amap.api.services.geocoder;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {

	// 省, 市, 区, 乡镇街道, 社区/商圈, 建筑, 道路, 门牌号, adcode, 纬度, 经度
	private static final String[][] ROWS = {
			{ "北京市", "北京市", "海淀区", "中关村街道", "中关村", "中关村广场", "中关村大街", "27号", "110108", "39.9837", "116.3164" },
			{ "北京市", "北京市", "东城区", "东华门街道", "王府井", "王府井百货大楼", "王府井大街", "255号", "110101", "39.9148", "116.4107" },
			{ "北京市", "北京市", "朝阳区", "建外街道", "国贸", "国贸大厦", "建国门外大街", "1号", "110105", "39.9087", "116.4598" },
			{ "上海市", "上海市", "黄浦区", "外滩街道", "外滩", "和平饭店", "中山东一路", "20号", "310101", "31.2400", "121.4905" },
			{ "上海市", "上海市", "浦东新区", "陆家嘴街道", "陆家嘴", "东方明珠", "世纪大道", "1号", "310115", "31.2397", "121.4998" },
			{ "广东省", "广州市", "天河区", "天河南街道", "天河城", "天河城广场", "天河路", "208号", "440106", "23.1325", "113.3232" },
			{ "广东省", "深圳市", "南山区", "粤海街道", "科技园", "科技园大厦", "深南大道", "9988号", "440305", "22.5405", "113.9529" },
			{ "浙江省", "杭州市", "西湖区", "北山街道", "西湖", "断桥", "北山街", "1号", "330106", "30.2590", "120.1510" },
			{ "四川省", "成都市", "锦江区", "春熙路街道", "春熙路", "春熙坊", "春熙路", "88号", "510104", "30.6559", "104.0801" },
			{ "陕西省", "西安市", "碑林区", "南院门街道", "钟楼", "钟楼饭店", "南大街", "1号", "610103", "34.2597", "108.9470" },
			{ "江苏省", "南京市", "玄武区", "新街口街道", "新街口", "新街口百货", "中山路", "1号", "320102", "32.0423", "118.7848" },
			{ "湖北省", "武汉市", "江汉区", "民族街道", "江汉路", "江汉路步行街", "江汉路", "118号", "420103", "30.5806", "114.2917" } };

	public static final class Place {
		public final String province, city, district, township, neighborhood, building, road,
				number, adcode, roadId, formatAddress;
		public final double lat, lng;

		Place(String[] r, int index) {
			province = r[0];
			city = r[1];
			district = r[2];
			township = r[3];
			neighborhood = r[4];
			building = r[5];
			road = r[6];
			number = r[7];
			adcode = r[8];
			lat = Double.parseDouble(r[9]);
			lng = Double.parseDouble(r[10]);
			roadId = adcode + "R" + index;
			// 直辖市的市名与省名相同，只写一次
			formatAddress = province + (city.equals(province) ? "" : city) + district + township
					+ road + number + building;
		}

		/** 从 (lat, lng) 到本地点的 [距离(米), 方位角(度)] */
		float[] from(double fromLat, double fromLng) {
			float[] res = new float[2];
			Location.distanceBetween(fromLat, fromLng, lat, lng, res);
			return res;
		}
	}

	static final List<Place> PLACES = new ArrayList<Place>();
	static {
		for (int i = 0; i < ROWS.length; i++) {
			PLACES.add(new Place(ROWS[i], i));
		}
	}

	private PlaceTable() {
	}

	public static Place nearest(double lat, double lng) {
		Place best = null;
		float bestDis = Float.MAX_VALUE;
		for (Place p : PLACES) {
			float dis = p.from(lat, lng)[0];
			if (dis < bestDis) {
				best = p;
				bestDis = dis;
			}
		}
		return best;
	}

	/** 名字为子串匹配；city 非空时只取该城市（省、市名或 adcode）里的 */
	static List<Place> byName(String name, String city) {
		List<Place> res = new ArrayList<Place>();
		if (name == null || name.length() == 0) {
			return res;
		}
		for (Place p : PLACES) {
			boolean inCity = city == null || city.length() == 0 || p.city.contains(city)
					|| p.province.contains(city) || p.adcode.equals(city);
			if (inCity && (p.formatAddress + p.neighborhood).contains(name)) {
				res.add(p);
			}
		}
		return res;
	}

	/** 方位角换成“东北”这样的方向 */
	static String direction(float bearing) {
		String[] names = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		return names[Math.round(((bearing + 360) % 360) / 45) % 8];
	}
}
