/*
 * Stand-in (not the vendor's code) for the AMap location SDK's com.amap.api.location.LocationManagerProxy.
 * It is a thin device: fixes come from android.location.LocationManager (GPS_PROVIDER and
 * NETWORK_PROVIDER), so a run can feed a position (e.g. Robolectric's ShadowLocationManager
 * setLastKnownLocation / simulateLocation). On a request the freshest last known fix is handed
 * over first; later fixes follow as the providers report them. Callbacks run on the requesting
 * thread's looper (the main looper if it has none).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private static LocationManagerProxy instance;

	private final LocationManager manager;
	/** 每个调用方的系统监听 */
	private final Map<AMapLocationListener, List<LocationListener>> requests = new HashMap<AMapLocationListener, List<LocationListener>>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new LocationManagerProxy(app != null ? app : context);
		}
		return instance;
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		final List<LocationListener> own = new ArrayList<LocationListener>();
		Location last = null;
		for (String name : PROVIDERS) {
			if (manager == null || !manager.getAllProviders().contains(name)) {
				continue;
			}
			LocationListener l = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(new AMapLocation(location));
				}
			};
			try {
				manager.requestLocationUpdates(name, minTime, minDistance, l, looper);
				own.add(l);
				Location known = manager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// 没有定位权限：跳过这个来源
			}
		}
		requests.put(listener, own);
		final AMapLocation first;
		if (own.isEmpty()) {
			// 没有可用的定位来源或缺少定位权限
			first = new AMapLocation(provider, 12);
		} else if (last != null) {
			first = new AMapLocation(last);
		} else {
			return;
		}
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				// 期间被注销或重新请求的不再回调
				if (requests.get(listener) == own) {
					listener.onLocationChanged(first);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<LocationListener> own = requests.remove(listener);
		if (own != null) {
			for (LocationListener l : own) {
				manager.removeUpdates(l);
			}
		}
	}

	public void destroy() {
		for (AMapLocationListener l : new ArrayList<AMapLocationListener>(requests.keySet())) {
			removeUpdates(l);
		}
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
