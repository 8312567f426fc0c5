/*
 * Computes great-circle distances, formats them for display, and converts coordinates between
 * WGS-84 and GCJ-02. The forward conversion adds an offset from delta, built from two
 * polynomial-plus-sine series. The reverse conversion inverts the forward one by iteration. Points
 * outside a fixed longitude and latitude box are returned unchanged in both directions.
 */
package cn.com.tx.mc.android.utils;

/**
 * 两点距离（米），WGS-84 与 GCJ-02（国内地图的坐标）互换。
 */
public class EarthUtil {

	/**
	 * 地球半径（米）
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * GCJ-02 所用椭球的长半轴与偏心率平方
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * 经纬度坐标
	 */
	public static class Coordinate {
		/**
		 * The fields are plain and mutable; longitude comes first in the constructor.
		 */
		public double longitude;
		public double latitude;

		public Coordinate(double longitude, double latitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}
	}

	/**
	 * 两点的球面距离（米），参数先纬度后经度
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// This is the haversine formula: s is the central angle in radians, and multiplying it by
		// the radius gives metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 两点距离，取整米，参数先经度后纬度
	 */
	public static long getDistanceDesc(double lon1, double lat1, double lon2, double lat2) {
		// Swaps the arguments into getDistance's latitude-first order, then rounds to the nearest
		// metre.
		return Math.round(getDistance(lat1, lon1, lat2, lon2));
	}

	/**
	 * 两点距离的显示文字：不到 1000 米显示米，否则显示公里（一位小数），参数先经度后纬度
	 */
	public static String getDistanceStr(double lon1, double lat1, double lon2, double lat2) {
		long d = getDistanceDesc(lon1, lat1, lon2, lat2);
		// Worked example: 999 gives "999米", and 1234 gives "1.2公里".
		if (d < 1000) {
			return d + "米";
		}
		return String.format("%.1f公里", d / 1000.0);
	}

	/**
	 * 是否在国外（国外不做坐标偏移）
	 */
	public static boolean outofChina(double lat, double lon) {
		// Any point outside this longitude and latitude box counts as abroad. Note that this
		// method takes latitude first, unlike its callers.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/**
	 * WGS-84（GPS）转 GCJ-02（国内地图）
	 */
	public static Coordinate wgs84ToGcj(double lon, double lat) {
		if (outofChina(lat, lon)) {
			return new Coordinate(lon, lat);
		}
		double[] d = delta(lon, lat);
		return new Coordinate(lon + d[0], lat + d[1]);
	}

	/**
	 * GCJ-02（国内地图）转 WGS-84（GPS），迭代逼近
	 */
	public static Coordinate gcjToWgs84(double lon, double lat) {
		if (outofChina(lat, lon)) {
			return new Coordinate(lon, lat);
		}
		double wgsLon = lon;
		double wgsLat = lat;
		// Starts with the GCJ point as the guess, converts the guess forward and subtracts the
		// error from it. It runs five fixed passes with no convergence test.
		for (int i = 0; i < 5; i++) {
			Coordinate gcj = wgs84ToGcj(wgsLon, wgsLat);
			wgsLon -= gcj.longitude - lon;
			wgsLat -= gcj.latitude - lat;
		}
		return new Coordinate(wgsLon, wgsLat);
	}

	/**
	 * WGS-84 点的偏移量 [经度差, 纬度差]
	 */
	private static double[] delta(double lon, double lat) {
		// Both series take the point relative to 105°E, 35°N.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius of curvature (for latitude) and by the parallel radius
		// (for longitude), scaled by π/180, to turn the offsets into degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLon, dLat };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
