/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.GeocodeQuery:
 * a place name and an optional city to search in.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
