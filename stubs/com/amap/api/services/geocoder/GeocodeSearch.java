/*
 * Stand-in (not the vendor's code) for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch
 * (the old API: rCode 0 means success). It answers from the small PlaceTable beside it: reverse
 * geocoding gives the nearest place (and the roads of the places within the query radius, the
 * nearest always among them), geocoding gives the places whose address or area contains the name.
 * Answers come asynchronously on the calling thread's looper (the main looper if it has none).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

	/** 高德坐标（GCJ-02） */
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** 逆地理编码 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final double lat = query.point.getLatitude();
		final double lng = query.point.getLongitude();
		PlaceTable.Place nearest = PlaceTable.nearest(lat, lng);
		float[] disDir = nearest.from(lat, lng);
		StreetNumber number = new StreetNumber(nearest.road, nearest.number, new LatLonPoint(
				nearest.lat, nearest.lng), PlaceTable.direction(disDir[1]), disDir[0]);

		List<PlaceTable.Place> near = new ArrayList<PlaceTable.Place>();
		for (PlaceTable.Place p : PlaceTable.PLACES) {
			if (p == nearest || p.from(lat, lng)[0] <= query.radius) {
				near.add(p);
			}
		}
		Collections.sort(near, new Comparator<PlaceTable.Place>() {
			@Override
			public int compare(PlaceTable.Place a, PlaceTable.Place b) {
				return Float.compare(a.from(lat, lng)[0], b.from(lat, lng)[0]);
			}
		});
		List<RegeocodeRoad> roads = new ArrayList<RegeocodeRoad>();
		for (PlaceTable.Place p : near) {
			float[] d = p.from(lat, lng);
			roads.add(new RegeocodeRoad(p.roadId, p.road, new LatLonPoint(p.lat, p.lng),
					PlaceTable.direction(d[1]), d[0]));
		}
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearest, number,
				roads));
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, 0);
			}
		});
	}

	/** 地理编码 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		for (PlaceTable.Place p : PlaceTable.byName(query.locationName, query.city)) {
			list.add(new GeocodeAddress(p));
		}
		final GeocodeResult result = new GeocodeResult(list);
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGeocodeSearched(result, 0);
			}
		});
	}

	private void answer(final Runnable callback) {
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		new Handler(looper).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					callback.run();
				}
			}
		});
	}
}
