/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress:
 * one place found by name, read from the stand-in's place table.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final PlaceTable.Place place;

	GeocodeAddress(PlaceTable.Place place) {
		this.place = place;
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

	public String getNeighborhood() {
		return place.neighborhood;
	}

	public String getBuilding() {
		return place.building;
	}

	public String getAdcode() {
		return place.adcode;
	}

	/** 匹配级别：表里每条都到门牌号 */
	public String getLevel() {
		return "门牌号";
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.lat, place.lng);
	}
}
