/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeRoad:
 * a road near the queried point, with its distance (m) and direction from it.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeRoad {

	private final String id;
	private final String name;
	private final LatLonPoint point;
	private final String direction;
	private final float distance;

	RegeocodeRoad(String id, String name, LatLonPoint point, String direction, float distance) {
		this.id = id;
		this.name = name;
		this.point = point;
		this.direction = direction;
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public LatLonPoint getLatLngPoint() {
		return point;
	}

	public String getDirection() {
		return direction;
	}

	public float getDistance() {
		return distance;
	}
}
