/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery:
 * a point, a radius in metres for nearby roads, and the coordinate type (the table is GCJ-02 only).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;
	final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}
}
