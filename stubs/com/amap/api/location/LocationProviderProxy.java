/*
 * Stand-in (not the vendor's code) for the AMap location SDK's com.amap.api.location.LocationProviderProxy:
 * only the provider name the app passes to requestLocationData.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	/** 网络加GPS混合定位：替身里同时听 GPS_PROVIDER 与 NETWORK_PROVIDER */
	public static final String AMapNetwork = "lbs";
}
