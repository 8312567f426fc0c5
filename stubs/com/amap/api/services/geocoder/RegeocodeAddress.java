/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress:
 * the address of the place-table entry nearest to the queried point, its street number and the
 * roads near the point.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class RegeocodeAddress {

	private final PlaceTable.Place place;
	private final StreetNumber streetNumber;
	private final List<RegeocodeRoad> roads;

	RegeocodeAddress(PlaceTable.Place place, StreetNumber streetNumber, List<RegeocodeRoad> roads) {
		this.place = place;
		this.streetNumber = streetNumber;
		this.roads = roads;
	}

	public String getFormatAddress() {
		return place.formatAddress;
	}

	public String getProvince() {
		return place.province;
	}

	public String getCity() {
		return place.city;
	}

	public String getDistrict() {
		return place.district;
	}

	public String getTownship() {
		return place.township;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}

	public List<RegeocodeRoad> getRoads() {
		return roads;
	}
}
