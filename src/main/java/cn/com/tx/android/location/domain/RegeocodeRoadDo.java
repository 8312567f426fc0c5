/*
 * Serializable bean for one road near a reverse-geocoded point: id, name, distance, direction and
 * the road's own coordinates. It has no logic, and every field starts at null or 0.0 until set.
 */
package cn.com.tx.android.location.domain;

import java.io.Serializable;

/**
 * 逆地理编码结果中附近的一条道路
 */
public class RegeocodeRoadDo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * distance is a double, so fractional metres from the source are kept without rounding.
	 */
	private double distance;// 距查询点的距离(米)
	private String direction;// 相对查询点的方向
	/**
	 * These coordinates are the road's own position, not the queried point.
	 */
	private double lat;// 纬度
	private double lon;// 经度

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
