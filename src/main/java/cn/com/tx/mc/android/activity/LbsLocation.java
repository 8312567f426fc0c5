/*
 * Drives AMap network positioning for a map view and turns each fix into app-wide state. On
 * success it fills MapUtil's static location fields and formatted address, broadcasts that
 * location succeeded and that nearby POIs should reload, converts the fix to WGS-84, adds
 * movements over 200 to the user's distance, saves the user and refreshes nearby data in the
 * background. Failed fixes re-request location after a short sleep until the retry counter passes
 * 3, then broadcast failure. The constructor registers this object as MapUtil.locationImpl and as
 * the map's location source, so the map's activate/deactivate calls start and stop updates.
 * getAddress and getLatlon store a listener and start async geocoding, and the callbacks convert
 * AMap results into the app's domain objects for that listener.
 */
package cn.com.tx.mc.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import cn.com.tx.android.F;
import cn.com.tx.android.location.Lbs;
import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeRoadDo;
import cn.com.tx.android.location.domain.StreetNumberDo;
import cn.com.tx.android.location.impl.LocationImpl;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.EarthUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.RegeocodeRoad;

import java.util.ArrayList;
import java.util.List;

public class LbsLocation extends Lbs implements LocationSource,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,LocationImpl {

	/** 定位失败后的重试次数 */
	private int num = 0;
	private Context context;
	private MapView mapView;
	/**
	 * Static, so every instance shares one location manager; againLocation creates it lazily and
	 * deactivate destroys it and sets it to null.
	 */
	private static LocationManagerProxy mAMapLocationManager;

	private GeocodeSearch geocoderSearch;
	/**
	 * Ten minutes in milliseconds (600000), passed as the minimum interval between network
	 * location updates.
	 */
	private static final long locationTim = 10 * 60 * 1000;
	/**
	 * Set by getAddress and getLatlon; the latest caller's listener receives both geocode and
	 * reverse-geocode results.
	 */
	private RegeocodeSearchedListener listener;
	
	/**
	 * Registering in MapUtil lets other code reach the geocoding and relocation methods; setUpMap
	 * must run here so the map will call activate.
	 */
	public LbsLocation(MapView mapView, Context context) {
		this.mapView = mapView;
		this.context = context;
		MapUtil.locationImpl = this;
		setUpMap();
	}

	/**
	 * Enabling the my-location layer after setting this as the location source lets the map
	 * trigger activate, which starts the first request; geocoder results come back to this
	 * object's search callbacks.
	 */
	private void setUpMap() {
		mapView.getMap().setLocationSource(this);// 设置定位监听
		mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		mapView.getMap().setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * The plain Android location callbacks are empty; only the AMapLocation overload does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 marks a good fix; any other code, like a null fix, takes the retry-or-fail
		// path.
		if (amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				num = 0;// 定位成功，下次失败重新计数
				// Fills MapUtil's static position and address fields before the broadcasts below
				// are sent.
				location(amapLocation);
				Intent it = new Intent("android.intent.action.send_msg_contentfragment");
				it.putExtra("isLocation", true);
				F.APPLICATION.sendBroadcast(it);

				/** 重新获取附近poi信息 */
				Intent intent = new Intent("android.intent.action.poi_recent");
				F.APPLICATION.sendBroadcast(intent);

				F.ISLOCATION_SUCCEED = true;

				// The fix is converted by gcjToWgs84 and range-checked, and the user's stored
				// position is kept in that converted form.
				EarthUtil.Coordinate coor = EarthUtil.gcjToWgs84(amapLocation.getLongitude(),
						amapLocation.getLatitude());
				double longitude = StringUtil.verifyLongitude(coor.longitude);
				double latitude = StringUtil.verifyLatitude(coor.latitude);
				// A zero latitude or longitude means no earlier position (login stores 0/0), so
				// the first fix adds nothing; a jump of 150 is ignored, while one of 350 adds 350
				// to the total.
				if (F.user.getLongitude() != 0 && F.user.getLatitude() != 0) {
					double dis = EarthUtil.getDistance(F.user.getLatitude(),
							F.user.getLongitude(), latitude, longitude);
					Log.i("loc", "dis+=" + dis);
					if (dis > 200) {
						int distance = F.user.getDistance() + (int) dis;
						F.user.setDistance(distance);
					}
				}
				F.user.setLongitude(longitude);
				F.user.setLatitude(latitude);
				// Saving the whole user as JSON keeps the new position and distance across
				// restarts.
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.user,
						JsonUtil.Object2Json(F.user));

				// Runs off the callback thread and makes at most two refreshNear calls: after an
				// error it sleeps 3 s, tries again, and after a second error sleeps once more and
				// stops.
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						int cnt=0;
						while(cnt<2&&refreshNear().isError()){
							SystemClock.sleep(3000);
							cnt++;
						}
					}
				});
			} else {
				// num is reset to 0 on each success; failures increment it while it is at most 3,
				// so four re-requests happen, and from then on each failure broadcasts until a fix
				// succeeds.
				if (num > 3) {
					Intent it = new Intent("android.intent.action.send_msg_contentfragment");
					it.putExtra("isLocation", false);
					F.APPLICATION.sendBroadcast(it);
				} else {
					num++;
					try {
						// Sleeps 200 ms on the calling thread before re-requesting; the null-fix
						// branch below waits 1000 ms.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					againLocation();
				}
			}
		} else {
			// A null fix shares the same counter and limit as an error code.
			if (num > 3) {
				Intent it = new Intent("android.intent.action.send_msg_contentfragment");
				it.putExtra("isLocation", false);
				F.APPLICATION.sendBroadcast(it);
			} else {
				num++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				againLocation();
			}
		}
	}
	/**
	 * Sends the user's uid, skey and just-stored latitude/longitude; the caller checks isError()
	 * to decide whether to retry.
	 */
	private AppProxyResultDo refreshNear() {
		AppProxyResultDo res = PoiService.getInstance().refreshNear(F.user.getUid(), F.user.getSkey(),
				F.user.getLatitude(), F.user.getLongitude());
		return res;
	}

	/**
	 * The listener argument is not kept, because fixes arrive through
	 * onLocationChanged(AMapLocation).
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		againLocation();
		
	}

	/**
	 * Leaves a single network-only request for updates every 10 minutes or 15 m moved; removing
	 * this listener first stops retries and activate calls from stacking registrations on the
	 * shared manager.
	 */
	@Override
	public void againLocation() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, locationTim, 15, this);
		} else {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, locationTim, 15, this);
		}
	}

	/**
	 * Setting the manager to null makes the next againLocation build a fresh one.
	 */
	@Override
	public void deactivate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * On a non-zero rCode or a null list the listener still gets called, with an empty list.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		List<GeocodeAddressDo> listAdd= new ArrayList<GeocodeAddressDo>();
		if (rCode == 0) {
				List<GeocodeAddress> list=result.getGeocodeAddressList();
				if (list != null) {
					for (GeocodeAddress address : list) {
						GeocodeAddressDo addDo = new GeocodeAddressDo();
						addDo.setAdCode(address.getAdcode());
						addDo.setBuilding(address.getBuilding());
						addDo.setCity(address.getCity());
						addDo.setDistrict(address.getDistrict());
						addDo.setFormatAddress(address.getFormatAddress());
						addDo.setLevel(address.getLevel());
						addDo.setNeighborhood(address.getNeighborhood());
						addDo.setProvince(address.getProvince());
						addDo.setTownship(address.getTownship());
						addDo.setLat(address.getLatLonPoint().getLatitude());
						addDo.setLon(address.getLatLonPoint().getLongitude());
						listAdd.add(addDo);
					}				
				}
		}
		if (listener != null)
		listener.onGeocodeSearched(listAdd);
	}

	/** 逆地理编码 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Unlike forward geocoding, the listener hears nothing when rCode is non-zero or no
		// formatted address exists.
		if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
						RegeocodeAddressDo addressDo=new RegeocodeAddressDo();
						RegeocodeAddress address=result.getRegeocodeAddress();
						addressDo.setFormatAddress(address.getFormatAddress());
						addressDo.setProvince(address.getProvince());
						addressDo.setCity(address.getCity());
						addressDo.setDistrict(address.getDistrict());
						addressDo.setTownship(address.getTownship());
						StreetNumberDo streetNumber=new StreetNumberDo();
						streetNumber.setDirection(address.getStreetNumber().getDirection());
						streetNumber.setDistance(address.getStreetNumber().getDistance());
						// Street-number coordinates stay unset when the point is absent.
						if (address.getStreetNumber().getLatLonPoint()!=null) {
							streetNumber.setLon(address.getStreetNumber().getLatLonPoint().getLongitude());
							streetNumber.setLat(address.getStreetNumber().getLatLonPoint().getLatitude());
						}
						streetNumber.setNumber(address.getStreetNumber().getNumber());
						streetNumber.setStreet(address.getStreetNumber().getStreet());
						addressDo.setStreetNumber(streetNumber);
						// The roads list is always set on the result, empty when the search
						// returned none.
						List<RegeocodeRoadDo> r=new ArrayList<RegeocodeRoadDo>();
						if (address.getRoads()!=null) {
							for (RegeocodeRoad rr : address.getRoads()) {
								RegeocodeRoadDo roadDo=new RegeocodeRoadDo();
								roadDo.setDirection(rr.getDirection());
								roadDo.setDistance(rr.getDistance());
								roadDo.setId(rr.getId());
								roadDo.setLat(rr.getLatLngPoint().getLatitude());
								roadDo.setLon(rr.getLatLngPoint().getLongitude());
								roadDo.setName(rr.getName());
								r.add(roadDo);
							}
						}
						addressDo.setRoads(r);
						if(listener!=null){
							listener.onRegeocodeSearched(addressDo);
						}

				}
		}
	}	

	/**
	 * These forward the host activity's lifecycle calls to the MapView, which needs them to manage
	 * its own state.
	 */
	public void onResume() {
		mapView.onResume();
	}

	public void onPause() {
		mapView.onPause();

	}

	public void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 定位信息,定位名字,详细信息,定位经纬度
	 */
	public static void location(AMapLocation aMapL) {
		//保存详细信息
		setRegeocodeAddress(aMapL);//反编码
		// The fix's "desc" extra becomes the location name; MSG_LOCATION is reset so the joins
		// below start from empty.
		MapUtil.LOCATION_NAME=aMapL.getExtras().getString("desc");
		MapUtil.MSG_LOCATION = "";

		// The current position and the map centre are both set to the fix.
		MapUtil.LON = aMapL.getLongitude();
		MapUtil.LAT = aMapL.getLatitude();
		
		MapUtil.CENTER_LON = aMapL.getLongitude();
		MapUtil.CENTER_LAT = aMapL.getLatitude();
		String province= aMapL.getProvince();
		String city = aMapL.getCity();
		String district = aMapL.getDistrict();
		String road = aMapL.getRoad();
		String street = aMapL.getStreet();
		
		
		// Non-blank parts are joined with no separator, in province, city, district, road, street
		// order; with road and street blank the result is just province+city+district.
		if (StringUtil.isNotBlank(province)) {
			MapUtil.MSG_LOCATION = MapUtil.MSG_LOCATION+province;
		}
		
		if (StringUtil.isNotBlank(city)) {
			MapUtil.MSG_LOCATION =MapUtil.MSG_LOCATION+city;
		}
		
		if (StringUtil.isNotBlank(district)) {
			MapUtil.MSG_LOCATION = MapUtil.MSG_LOCATION+district;
		}
		
		if (StringUtil.isNotBlank(road)) {
			MapUtil.MSG_LOCATION = MapUtil.MSG_LOCATION+road;
		}
		
		if (StringUtil.isNotBlank(street)) {
			MapUtil.MSG_LOCATION = MapUtil.MSG_LOCATION+street;
		}
	}

	/**
	 * The fix's road is used as the street and its street field as the number. Chinese order runs
	 * from province down to number, other languages from number up to province, with a marker
	 * character between the region part and the street part; blank parts are skipped along with
	 * their space.
	 */
	private static void setRegeocodeAddress(AMapLocation aMapL){
		String province= aMapL.getProvince();
		String city = aMapL.getCity();
		String district = aMapL.getDistrict();
		String street = aMapL.getRoad();
		String number = aMapL.getStreet();
		StringBuilder sb = new StringBuilder();
		if (StringUtil.isZh()) {
			if (StringUtil.isNotBlank(province)) {
				sb.append(province).append(" ");
			}
			
			if (StringUtil.isNotBlank(city)) {
				sb.append(city).append(" ");
			}
			if (StringUtil.isNotBlank(district)) {
				sb.append(district).append(" ");
			}
			
			// The marker is appended even when the parts on both sides are blank.
			sb.append('♪');
			if (StringUtil.isNotBlank(street)) {
				sb.append(street).append(" ");
			}
			if (StringUtil.isNotBlank(number)) {
				sb.append(number);
			}
		}else {
			if (StringUtil.isNotBlank(number)) {
				sb.append(number).append(" ");
			}
			if (StringUtil.isNotBlank(street)) {
				sb.append(street).append(" ");
			}
			
			sb.append('⊱');
			if (StringUtil.isNotBlank(district)) {
				sb.append(district).append(" ");
			}
			if (StringUtil.isNotBlank(city)) {
				sb.append(city).append(" ");
			}
			if (StringUtil.isNotBlank(province)) {
				sb.append(province).append(" ");
			}
		}
		MapUtil.setFormattendAddressMsg(sb.toString());
	}
	//获取经纬度所表示的地址
	@Override
	public void getAddress(double lat, double log,RegeocodeSearchedListener listener) {
		// Replaces the shared listener, so results of a query still pending also go to this one.
		this.listener=listener;
		LatLonPoint latLonPoint = new LatLonPoint(lat, log);
		// 200 is the search radius around the point, and AMAP gives the coordinate type of the
		// input point.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		
	}

	//获取地名的经纬度
	@Override
	public void getLatlon(String name,RegeocodeSearchedListener listener) {
		this.listener=listener;
	    // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
	    GeocodeQuery query = new GeocodeQuery(name, "");
	    // The results arrive in onGeocodeSearched, which converts them for the stored listener.
	    geocoderSearch.getFromLocationNameAsyn(query);
		
	}
}
