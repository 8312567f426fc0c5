/*
 * Displays one position, passed as the "lat" and "log" extras, on an AMap 2D map with a marker at
 * that point. The MapView's lifecycle is forwarded from onCreate, onResume, onPause and onDestroy.
 * Zoom depends on EarthUtil.outofChina: 16 for points inside and 9 for points outside. A camera
 * listener pulls the view back to 9 whenever the user zooms further in on an outside point.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.utils.EarthUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

public class MsgMapActivity extends FragmentActivity implements View.OnClickListener {

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private double lat;
	private double log;
	private ImageView back;
	private TextView title_name;
	private float zoom = 16;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_main_map);
		mapView = (MapView) findViewById(R.id.map);
		// The map view gets the saved state right after the layout is set, before initData calls
		// getMap.
		mapView.onCreate(savedInstanceState);
		// Missing extras fall back to MapUtil's default coordinates.
		log = getIntent().getDoubleExtra("log", MapUtil.LON);
		lat = getIntent().getDoubleExtra("lat", MapUtil.LAT);
		// The title bar ids come from the cn.com.tx.android R class, not the app's own.
		back = (ImageView) findViewById(cn.com.tx.android.R.id.back);
		title_name = (TextView) findViewById(cn.com.tx.android.R.id.title_name);
		title_name.setText(R.string.maps);
		back.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// The map and its UI settings are fetched once and reused on later calls.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		if (!EarthUtil.outofChina(lat, log)) {
			zoom = 16;
		} else {
			zoom = 9;
		}
		LatLng SHANGHAI = new LatLng(lat, log);
		// The camera is animated to the point at the chosen zoom. The null callback means nothing
		// runs when the animation completes.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(SHANGHAI, zoom, 0, 30)), null);
		mUiSettings.setScaleControlsEnabled(true);
		// The cast requires MapUtil.lbs to be an LbsLocation at this point.
		aMap.setLocationSource((LbsLocation) MapUtil.lbs);
		// The built-in locate button is hidden while the my-location layer below stays enabled.
		mUiSettings.setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		// The marker uses the default icon with a hue argument of 210.
		aMap.addMarker(new MarkerOptions().position(SHANGHAI).icon(BitmapDescriptorFactory.defaultMarker(210)));
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Runs after every finished camera move. For an outside point, any zoom past 9,
				// such as 12 after a pinch, is animated back to 9. Inside points have no limit.
				if (EarthUtil.outofChina(lat, log) && aMap.getCameraPosition().zoom > 9) {
					zoom = 9;
					aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), null);
				}
			}

			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * @param u
	 *            地图参数
	 * @param callback
	 *            改变状态的回掉
	 * @Description 改变地图状态
	 */
	private void changeCamera(CameraUpdate u, AMap.CancelableCallback callback) {
		aMap.animateCamera(u, callback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case cn.com.tx.android.R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
