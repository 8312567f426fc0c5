/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.StreetNumber:
 * the street number nearest to the queried point, with its distance (m) and direction from it.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class StreetNumber {

	private final String street;
	private final String number;
	private final LatLonPoint point;
	private final String direction;
	private final float distance;

	StreetNumber(String street, String number, LatLonPoint point, String direction, float distance) {
		this.street = street;
		this.number = number;
		this.point = point;
		this.direction = direction;
		this.distance = distance;
	}

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getDirection() {
		return direction;
	}

	public float getDistance() {
		return distance;
	}
}
