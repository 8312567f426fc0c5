/*
 * Stand-in (not the vendor's code) for the AMap location SDK's com.amap.api.location.AMapLocation:
 * a Location carrying an error code and the address parts the app reads. The position is the one
 * android.location.LocationManager delivered, taken as is (as the SDK's GCJ-02 coordinates); the
 * address comes from the nearest entry of the geocoding stand-in's place table.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;
import com.amap.api.services.geocoder.PlaceTable;

public class AMapLocation extends Location {

	private AMapLocException exception = new AMapLocException(0);
	private String province = "";
	private String city = "";
	private String district = "";
	private String road = "";
	private String street = "";

	/** 由系统定位结果生成，地址取地点表里最近的一条 */
	AMapLocation(Location fix) {
		super(fix);
		PlaceTable.Place p = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude());
		province = p.province;
		city = p.city;
		district = p.district;
		road = p.road;
		street = p.number;
		Bundle extras = fix.getExtras() != null ? new Bundle(fix.getExtras()) : new Bundle();
		extras.putString("desc", p.district + " " + p.road + " 靠近" + p.building);
		setExtras(extras);
	}

	/** 定位失败 */
	AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
		setExtras(new Bundle());
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}

	/** 门牌号 */
	public String getStreet() {
		return street;
	}
}
