/*
 * Shows a 2D AMap map centred on the user, with a 500 m accuracy circle and markers for nearby
 * messages, and launches the screens for sending new messages. When a camera move ends, the new
 * centre goes into MapUtil and is reverse-geocoded into the title, and load() starts MapMessageRun
 * on a worker thread for the visible bounds. setData parses a TrackWrap JSON, groups items that
 * sit close together on screen, and draws one marker per group. Each marker title is
 * "type@payload", which onMarkerClick splits apart again. Much of the state is shared through
 * static fields: MapUtil.LAT/LON, CENTER_LAT/LON, LAT_LNG_BOUNDS and F.ISLOCATION_SUCCEED.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.activity.widget.RoundedCornerImageView;
import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.LatLngBoundsDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.handler.MapMessageHandler;
import cn.com.tx.mc.android.activity.handler.VideoHandler;
import cn.com.tx.mc.android.activity.impl.OnTabActivityListener;
import cn.com.tx.mc.android.activity.runnable.MapMessageRun;
import cn.com.tx.mc.android.activity.runnable.SendRichTextRun;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonAnimation;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonGrowAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonShrinkAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.InOutAnimation;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.domain.MessageTrackDo;
import cn.com.tx.mc.android.service.domain.MessageTrackLevel;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.TrackWrap;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.socket.domain.TransMessageReceive;
import cn.com.tx.mc.android.utils.CompetenceUtil;
import cn.com.tx.mc.android.utils.EarthUtil;
import cn.com.tx.mc.android.utils.GuideUtil;
import cn.com.tx.mc.android.utils.ScreenUtil;
import cn.com.tx.mc.android.utils.upload.HttpMultipartPost;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MapView lifecycle calls arrive from two sources, the activity callbacks and the
 * OnTabActivityListener callbacks, and both forward them to mapView.
 */
@SuppressLint("UseValueOf")
public class MapActivity extends BaseActivity implements
		AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, View.OnClickListener,
		OnTabActivityListener, RegeocodeSearchedListener {

	/**
	 * One ComposerLauncher instance is set as the click listener on every child of
	 * composerButtonsWrapper.
	 */
	public ComposerLauncher listener;
	private ViewGroup composerButtonsWrapper;
	/**
	 * toggleComposerButtons flips this flag, and startComposerButtonClickedAnimations resets it to
	 * false after a choice is made.
	 */
	private boolean areButtonsShowing;
	private AMap aMap;
	private MapView mapView;
	private UiSettings mUiSettings;
	private ImageView medal;
	private View medal_layout;
	private ImageView location;
	private MessageDo message;
	private Handler handler;
	private ImageView map_max;
	private ImageView map_min;
	private TextView map_name;
	private ImageView loat_img;
	private View search_layout;
	/**
	 * Set just before the camera moves to a newly acquired location, so that onCameraChange skips
	 * its zoom clamping once.
	 */
	private boolean isLocation = false;
	private MapReceiver receiver = null;
	/**
	 * Holds F.ISLOCATION_SUCCEED as read in initData. While it is false, every location broadcast
	 * recentres the camera.
	 */
	private boolean isLoaction = false;
	/**
	 * Set when the medal starts SendActivity and cleared when any send result comes back.
	 */
	private boolean isMapSend = false;
	private ImageView btn_send_msg = null;
	/**
	 * Northeast corner of the visible region as of the last load. load() measures from here to
	 * tell whether the view has moved enough to fetch again. It starts at 0,0, so the first
	 * measurement is large.
	 */
	private double CENTER_LON = 0.0;
	private double CENTER_LAT = 0.0;
	/**
	 * Becomes true only once the posted runnable in circle() has added the circle.
	 */
	private boolean isCircle = false;
	/**
	 * Request code for MapSearchActivity. onActivityResult also compares the result code against
	 * it.
	 */
	private static final int SEARCH_MAP = 105;
	/**
	 * Start time of the loading spinner, or 0 when it is idle.
	 */
	private long animationTime = 0;
	private View map_load;
	private Animation refreshAnimation;
	/**
	 * Time of the previous back-key press, used for double-press-to-exit. Starting at 0 means the
	 * first press always only shows the toast.
	 */
	private long mkeyTime;
	/**
	 * Location handed to the send screens and to the video upload. Its coordinates are refreshed
	 * from MapUtil before each composer launch.
	 */
	private PoiDo myPoi;

	/**
	 * 属性：消息的所有轨迹
	 */
	private static Map<String, List<MessageTrackDo>> messageTrackCache = new HashMap<String, List<MessageTrackDo>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_map);
		mapView = (MapView) findViewById(R.id.map);
		// Must run before initView, because initView calls mapView.getMap().
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		initView();
		initData();
	}

	@Override
	protected void initView() {
		medal = (ImageView) findViewById(R.id.medal_view);
		medal_layout = findViewById(R.id.medal_layout);
		location = (ImageView) findViewById(R.id.location);
		// Obtains the map and its UiSettings only once, so a repeated initView keeps the same
		// objects.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		map_max = (ImageView) findViewById(R.id.map_max);
		map_min = (ImageView) findViewById(R.id.map_min);

		btn_send_msg = (ImageView) findViewById(R.id.btn_send_msg);
		btn_send_msg.setVisibility(View.VISIBLE);
		composerButtonsWrapper = (ViewGroup) findViewById(R.id.buttons);
		map_name = (TextView) findViewById(R.id.map_name);
		search_layout = findViewById(R.id.search_layout);
		loat_img = (ImageView) findViewById(R.id.loat_img);
		map_load = findViewById(R.id.map_load);

	}

	@Override
	protected void initData() {
		// Rotation used by the loading spinner. At 666 ms per turn, stop() keeps it running for at
		// least two turns (1332 ms).
		refreshAnimation = AnimationUtils.loadAnimation(this,
				R.anim.location_rotate);
		refreshAnimation.setDuration(666);
		refreshAnimation.setInterpolator(new LinearInterpolator());
		map_load.setOnClickListener(this);
		// Opens the map guide screen when GuideUtil reports that the MAP guide is not yet shown.
		if (!GuideUtil.isShowGuide(GuideUtil.Guide.MAP)) {
			Intent intent = new Intent(this, MapGuide.class);
			startActivity(intent);
		}
		// Registered only once. onDestroy unregisters it.
		if (receiver == null) {
			receiver = new MapReceiver();
			IntentFilter filter = new IntentFilter(
					"android.intent.action.send_msg_contentfragment");
			registerReceiver(receiver, filter);
		}
		isLoaction = F.ISLOCATION_SUCCEED;
		handler = new Handler();
		// With a known fix, the camera flies to the user at zoom 16. Without one, it only zooms to
		// 16 around the current target.
		if (F.ISLOCATION_SUCCEED) {
			location(MapUtil.LAT, MapUtil.LON, 16);// 定位
		} else {
			zoomTo(16);// 放大到16级别
		}
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setZoomControlsEnabled(false);
		// The map gets the shared LbsLocation as its location source, but its built-in location
		// layer and button stay disabled. The user is drawn with the custom circle instead.
		aMap.setLocationSource((LbsLocation) MapUtil.lbs);// 设置定位监听
		mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		medal.setVisibility(View.GONE);
		medal_layout.setVisibility(View.GONE);
		// Reverse-geocodes the user position. The answer arrives in onRegeocodeSearched, which
		// fills map_name.
		MapUtil.locationImpl.getAddress(MapUtil.LAT, MapUtil.LON, this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		location.setOnClickListener(this);
		// With a fix, the accuracy circle is drawn and the camera moves to the user with tilt 30.
		// Otherwise a new location request is made.
		if (F.ISLOCATION_SUCCEED) {
			// 添加精度圆
			circle();
			LatLng SHANGHAI = new LatLng(MapUtil.LAT, MapUtil.LON);
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(SHANGHAI, 16, 0, 30)),
					null);
		} else {
			((LbsLocation) MapUtil.lbs).againLocation();
		}

		listener = new ComposerLauncher();
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(listener);
		}
		// Sending is enabled only when location has succeeded. MapReceiver switches the button
		// image and listener later on.
		if (F.ISLOCATION_SUCCEED) {
			btn_send_msg.setImageResource(R.drawable.button_send_normal);
			btn_send_msg.setOnClickListener(this);
		} else {
			btn_send_msg.setImageResource(R.drawable.button_send_disable);
			btn_send_msg.setOnClickListener(null);
		}
		// Id 0 and type NEARBY. Coordinates are stored as strings built from the doubles.
		myPoi = new PoiDo();
		myPoi.setId(0l);
		myPoi.setType(PoiType.NEARBY.type);
		myPoi.setLongitude(MapUtil.LON+"");
		myPoi.setLatitude(MapUtil.LAT+"");
		map_max.setOnClickListener(this);
		map_min.setOnClickListener(this);
		search_layout.setOnClickListener(this);
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Logs an analytics event on every camera change, including the programmatic animations.
		TCAgent.onEvent(this, "移动地图");
		if (isLocation) {
			// 定位后移向定位点的动画已带缩放 16, 这里不再另起动画(会打断它)
			isLocation = false;
		} else {
			// The zoom is clamped to the range 4–16.
			if (cameraPosition.zoom < 4) {
				zoomTo(4);
			}
			// Example: pinching to zoom 17.5 animates back to 16, and zoom 3.2 animates up to 4.
			if (cameraPosition.zoom > 16) {
				zoomTo(16);
			}
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

		// Stores the new centre, which the map_load button and the search screen read, then names
		// it and loads messages for the new view.
		MapUtil.CENTER_LON = cameraPosition.target.longitude;
		MapUtil.CENTER_LAT = cameraPosition.target.latitude;
		MapUtil.locationImpl.getAddress(MapUtil.CENTER_LAT, MapUtil.CENTER_LON, this);
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs each activity lifecycle call forwarded to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Matches the single registerReceiver in initView's companion initData.
		unregisterReceiver(receiver);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		// Titles are "type@payload": for MSG the payload is JSON of every message in the group,
		// for MSG_LIST it is the track level. A title with no "@" makes type[1] throw.
		String[] type = marker.getTitle().split("@");
		MapUtil.MapMarkerType markerType = MapUtil.MapMarkerType.getType(new Integer(type[0]));
		switch (markerType) {
		case MSG:
			TCAgent.onEvent(this, "地图查看内容1");
			Intent intent = new Intent(this, ContentDetailsActivity.class);
			intent.putExtra("lon", marker.getPosition().longitude);
			intent.putExtra("lat", marker.getPosition().latitude);
			if (StringUtil.isNotBlank(type[1])) {
				intent.putExtra("data", type[1]);
			}
			startActivity(intent);
			break;
		case MSG_LIST:
			// Level above L30: zoom in one step toward 16 on the marker, e.g. 12 to 13. Otherwise
			// open the details for that level's area.
			if (type.length == 2) {
				try {
					int level = new Integer(type[1]);
					if (level > MessageTrackLevel.L30.level) {
						float zoom = aMap.getCameraPosition().zoom;
						if (zoom < 16) {
							TCAgent.onEvent(this, "地图查看内容2 点击缩放");
							zoom += 1;
							changeCamera(CameraUpdateFactory
									.newCameraPosition(new CameraPosition(
											marker.getPosition(), zoom, 0, 30)),
									null);
						}
					} else {
						TCAgent.onEvent(this, "地图查看内容3 进入查看详情");
						MessageTrackLevel levels = MessageTrackLevel
								.getMessageTrackLevel((byte) level);
						if (levels != null) {
							intent = new Intent(this,
									ContentDetailsActivity.class);
							intent.putExtra("lon",
									marker.getPosition().longitude);
							intent.putExtra("lat",
									marker.getPosition().latitude);
							// The level range divided by √2, truncated. A range of 1000 gives
							// 707.1, so 707 is sent.
							intent.putExtra(
									"range",
									new Double(levels.range / Math.sqrt(2))
											.intValue());
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
			}
			break;
		default:
			break;
		}

		// Returning true consumes the click, so the map's default marker behaviour does not run.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onLocalActivityManager() {
		super.onLocalActivityManager();
		// Recentres at zoom 16 when the tab becomes active, but only if both coordinates are
		// non-zero.
		if (MapUtil.LAT != 0.0 && MapUtil.LON != 0.0) {
			LatLng location = new LatLng(MapUtil.LAT, MapUtil.LON);
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(location, 16, 0, 30)),
					null);
		}
	}

	/**
	 * Type 1 holds single messages grouped by sortMsg. Type 2 holds track aggregates grouped by
	 * sortMessageTrackDo. Existing markers are cleared before drawing, and the circle is requested
	 * again.
	 */
	public void setData(String data) {

		if (StringUtil.isNotBlank(data)) {
			final TrackWrap trackWrap = JsonUtil.Json2T(data, TrackWrap.class);
			if (trackWrap == null) {
				return;
			}

			if (aMap != null) {
				clearMarker();
				circle();
			}
			if (trackWrap.getType() == 1) {
				final List<JSONObject> listMsg = trackWrap.getResult();
				final List<MapMsgDo> listM = sortMsg(listMsg);
				setMapData(listM);
				// After 1 s, clears the markers and draws the same groups again, computed once
				// above.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						clearMarker();
						circle();
						setMapData(listM);
					}
				}, 1 * 1000);
			} else if (trackWrap.getType() == 2) {
				final List<JSONObject> lmsg = trackWrap.getResult();
				List<MessageTrackDo> listM = sortMessageTrackDo(lmsg);
				for (MessageTrackDo msg : listM) {
					if (msg != null) {
						try {
							// For tracks, the coordinates are converted with gcjToWgs84 and
							// range-checked before placing the marker. The title carries MSG_LIST
							// and the track level.
							if (msg.getXy() != null) {
								String lonStr = "" + msg.getXy().get(0);
								String latStr = "" + msg.getXy().get(1);
								double lat = new Double(latStr);
								EarthUtil.Coordinate coor = EarthUtil
										.gcjToWgs84(new Double(lonStr), lat);
								double log = StringUtil.verifyLongitude(coor.longitude);

								lat = StringUtil.verifyLatitude(coor.latitude);
								LatLng latlng = new LatLng(lat, log);
								aMap.addMarker(new MarkerOptions()
										.position(latlng)
										.title(MapUtil.MapMarkerType.MSG_LIST.type
												+ "@" + msg.getLevel())
										.visible(true)
										.icon(BitmapDescriptorFactory
												.fromView(getView(msg))));
							}
						} catch (Exception e) {

						}
					}
				}
			}
		}
		// Ends the spinner started by load(). It runs for blank data too, but not when parsing
		// yields null.
		stop();
	}

	/**
	 * Draws one marker per group at the position of the group's first message. The title embeds
	 * the whole group as JSON via Protocol.toMessageDoAll. A failing group is logged and skipped,
	 * and the rest are still drawn.
	 */
	private void setMapData(List<MapMsgDo> listM) {

		for (MapMsgDo mapDo : listM) {
			try {
				cn.com.tx.mc.android.service.domain.MessageDo msg = mapDo.getMsg();
				if (msg != null) {
					if (msg.getXy() != null) {
						LatLng latlng = getLatLng(msg);
						aMap.addMarker(new MarkerOptions()
								.position(latlng)
								.title(MapUtil.MapMarkerType.MSG.type
										+ "@"
										+ JsonUtil.Object2Json(Protocol
												.toMessageDoAll(mapDo
														.getListMsg())))
								.visible(true)
								.icon(BitmapDescriptorFactory.fromView(getView(
										msg, mapDo.getNum()))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the marker icon from custom_info_window. It shows the distance from the user, the
	 * group size and the sender's face.
	 */
	private View getView(final cn.com.tx.mc.android.service.domain.MessageDo msg, int num) {

		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		TextView distance = (TextView) infoWindow
				.findViewById(R.id.top_image_text);
		TextView nums = (TextView) infoWindow.findViewById(R.id.nums);
		RoundedCornerImageView pic = (RoundedCornerImageView) infoWindow
				.findViewById(R.id.face);
		// The Double casts rely on getLatLng having rewritten xy as a list of Doubles during
		// sortMsg.
		String distanceStr = EarthUtil.getDistanceStr((Double) msg.getXy().get(0), (Double) msg
				.getXy().get(1), MapUtil.LON, MapUtil.LAT);
		distance.setText(distanceStr);
		nums.setText(getResources().getString(R.string.nums_msg, num));
		cn.com.tx.mc.android.utils.ImageUtil.setImage(msg.getFace(), pic,
				ImageUtil.PhotoType.SMALL,R.drawable.icon_user_default);
		return infoWindow;

	}

	/**
	 * Tracks above level L30 use custom_info_window1 with a random background from randomBg1.
	 * Others use custom_info_window2 with randomBg2. Both show the count.
	 */
	private View getView(MessageTrackDo msg) {

		View infoWindow = null;
		if (msg.getLevel() > MessageTrackLevel.L30.level) {
			infoWindow = getLayoutInflater().inflate(
					R.layout.custom_info_window1, null);
			TextView nums = (TextView) infoWindow.findViewById(R.id.nums);
			RelativeLayout custom_window1 = (RelativeLayout) infoWindow
					.findViewById(R.id.custom_window1);
			custom_window1.setBackgroundResource(MapUtil.MapType.randomBg1());
			nums.setText(msg.getNum() + "");
		} else {
			infoWindow = getLayoutInflater().inflate(
					R.layout.custom_info_window2, null);
			TextView nums = (TextView) infoWindow.findViewById(R.id.nums);
			RelativeLayout custom_window2 = (RelativeLayout) infoWindow
					.findViewById(R.id.custom_window2);
			custom_window2.setBackgroundResource(MapUtil.MapType.randomBg2());
			nums.setText(msg.getNum() + "");
		}
		return infoWindow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code and "key" are both 12, the same code a photo result uses.
		case R.id.medal_view:
			isMapSend = true;
			TCAgent.onEvent(this, "地图发消息领取宝盒");
			Intent it = new Intent(this, SendActivity.class);
			it.putExtra("key", 12);
			startActivityForResult(it, 12);
			break;
		case R.id.location:
			LatLng LOCATION = new LatLng(MapUtil.LAT, MapUtil.LON);
			changeCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(LOCATION, 16, 0, 30)),
					null);
			break;
		// Zoom at or above 10 jumps to 16; below 10 goes to 10. For example, 8 gives 10 and 12
		// gives 16. An open composer menu is closed first.
		case R.id.map_max:
			if(areButtonsShowing){
				toggleComposerButtons();
			}
			float zoom = aMap.getCameraPosition().zoom;
			if (zoom >= 10) {
				zoomTo(16);
			} else if (zoom < 10) {
				zoomTo(10);
			}
			break;
		// Zoom above 10 goes to 10; at or below 10 goes to 6. For example, 14 gives 10 and 9 gives
		// 6.
		case R.id.map_min:
			if(areButtonsShowing){
				toggleComposerButtons();
			}
			float zoome = aMap.getCameraPosition().zoom;
			if (zoome > 10) {
				zoomTo(10);
			} else if (zoome <= 10) {
				zoomTo(6);
			}
			break;
		// Opens the details around the current map centre with range 1100.
		case R.id.map_load:
			Intent intent = new Intent(this, ContentDetailsActivity.class);
			intent.putExtra("lon", MapUtil.CENTER_LON);
			intent.putExtra("lat", MapUtil.CENTER_LAT);
			intent.putExtra("range", 1100);
			startActivity(intent);
			break;
		// The current place name is passed on to seed the search. Its result returns under
		// SEARCH_MAP.
		case R.id.search_layout:
			Intent itsearch = new Intent(this, MapSearchActivity.class);
			itsearch.putExtra("search", MapUtil.CENTER_LOCATION_NAME);
			startActivityForResult(itsearch, SEARCH_MAP);
			break;
		case R.id.btn_send_msg:
			// The menu toggles only when the button's alpha is exactly 1.
			if(btn_send_msg.getAlpha() == 1){
				toggleComposerButtons();
			}
			
			break;
		}

	}

	/**
	 * Compares the previous northeast corner with the current one using EarthUtil.getDistance, and
	 * returns early below 100. Otherwise it starts the spinner and records the new corner. It
	 * publishes new bounds and queues MapMessageRun, which carries a MapMessageHandler on this
	 * thread's looper. Bounds are treated as new only if both their northeast latitude and
	 * longitude differ.
	 */
	private synchronized void load() {
		boolean contains = false;// 包含
		LatLngBounds lng = aMap.getProjection().getVisibleRegion().latLngBounds;
		// 两个经纬度点的距离
		double distance = EarthUtil.getDistance(CENTER_LAT, CENTER_LON,
				lng.northeast.latitude, lng.northeast.longitude);
		double RDISTANCE = distance / 10;// 10个矩形的半径
		RDISTANCE = RDISTANCE * 10;
		if (RDISTANCE < 100) {
			return;
		}
		start();
		CENTER_LON = lng.northeast.longitude;
		CENTER_LAT = lng.northeast.latitude;

		if (MapUtil.LAT_LNG_BOUNDS == null) {
			LatLngBoundsDo bounds = new LatLngBoundsDo();
			bounds.setNortheastLat(lng.northeast.latitude);
			bounds.setNortheastLog(lng.northeast.longitude);
			bounds.setSouthwestLat(lng.southwest.latitude);
			bounds.setSouthwestLog(lng.southwest.longitude);
			MapUtil.LAT_LNG_BOUNDS = bounds;
			double curLat = 0;
			double curLon = 0;
			if (contains) {
				curLat = MapUtil.LAT;
				curLon = MapUtil.LON;
			}
			ThreadUtil.execute(new MapMessageRun(new MapMessageHandler(Looper
					.myLooper(), this), bounds, curLon, curLat));
		} else {
			// Changing only one of the northeast latitude or longitude does not count as new
			// bounds.
			if (lng.northeast.latitude != MapUtil.LAT_LNG_BOUNDS
					.getNortheastLat()
					&& lng.northeast.longitude != MapUtil.LAT_LNG_BOUNDS
							.getNortheastLog()) {

				LatLngBoundsDo bounds = new LatLngBoundsDo();
				bounds.setNortheastLat(lng.northeast.latitude);
				bounds.setNortheastLog(lng.northeast.longitude);
				bounds.setSouthwestLat(lng.southwest.latitude);
				bounds.setSouthwestLog(lng.southwest.longitude);
				MapUtil.LAT_LNG_BOUNDS = bounds;
				double curLat = 0;
				double curLon = 0;
				if (contains) {
					curLat = MapUtil.LAT;
					curLon = MapUtil.LON;
				}
				ThreadUtil
						.execute(new MapMessageRun(new MapMessageHandler(Looper
								.myLooper(), this), bounds, curLon, curLat));
			}
		}
	}

	/**
	 * Greedy grouping. Each parsed track is checked against every group head already kept, and any
	 * head within 100 dp on screen adds the track's num to its own. A track near no head becomes a
	 * new head. The static messageTrackCache is rebuilt from scratch on each call.
	 */
	private List<MessageTrackDo> sortMessageTrackDo(List<JSONObject> list) {

		messageTrackCache = new HashMap<String, List<MessageTrackDo>>();
		List<MessageTrackDo> listMapMsg = new ArrayList<MessageTrackDo>();
		Iterator<JSONObject> ite = list.iterator();
		while (ite.hasNext()) {
			try {
				MessageTrackDo ms = JsonUtil.fromJsonToJava(ite.next(),
						MessageTrackDo.class);
				if (listMapMsg == null || listMapMsg.size() == 0) {
					// key=经济&纬度
					listMapMsg.add(ms);
					List<MessageTrackDo> cache = new ArrayList<MessageTrackDo>();
					cache.add(ms);
					LatLng getLatLng = getMessageTracLatLng(ms);
					messageTrackCache.put(getLatLng.longitude + "@"
							+ getLatLng.latitude, cache);
				} else {
					boolean isAdd = true;
					LatLng getLatLng = getMessageTracLatLng(ms);
					String key = getLatLng.longitude + "@" + getLatLng.latitude;
					for (MessageTrackDo mapDo : listMapMsg) {

						LatLng start = getMessageTracLatLng(mapDo);
						LatLng end = getMessageTracLatLng(ms);

						key = start.longitude + "@" + start.latitude;
						List<MessageTrackDo> cache = messageTrackCache
								.get(key);
						// On-screen distance is metres divided by metres per pixel, then converted
						// with ScreenUtil.px2dip. For example, 500 m at 10 m/pixel is 50 px.
						float f = AMapUtils.calculateLineDistance(start, end);
						float scalePerPixel = aMap.getScalePerPixel();

						int px = (int) (f / scalePerPixel);
						int dp = ScreenUtil.px2dip(this, px);
						if (dp < 100) {
							if (cache == null) {
								cache = new ArrayList<MessageTrackDo>();
								cache.add(mapDo);
							}
							isAdd = false;
							mapDo.setNum(mapDo.getNum() + ms.getNum());
							cache.add(ms);
							messageTrackCache.put(key, cache);
						}
					}

					if (isAdd) {
						listMapMsg.add(ms);
						List<MessageTrackDo> cache = new ArrayList<MessageTrackDo>();
						cache.add(ms);
						messageTrackCache.put(key, cache);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return listMapMsg;
	}

	/**
	 * Same grouping as sortMessageTrackDo, but with an 80 dp threshold. Each member adds 1 to the
	 * head's num and is appended to its listMsg. The head's own message is the first entry.
	 */
	private List<MapMsgDo> sortMsg(List<JSONObject> list) {

		List<MapMsgDo> listMapMsg = new ArrayList<MapMsgDo>();
		List<cn.com.tx.mc.android.service.domain.MessageDo> cache = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
		Iterator<JSONObject> ite = list.iterator();
		while (ite.hasNext()) {
			try {
				cn.com.tx.mc.android.service.domain.MessageDo ms = JsonUtil.fromJsonToJava(ite.next(),
						cn.com.tx.mc.android.service.domain.MessageDo.class);
				MapMsgDo mapMsgDo = new MapMsgDo();
				if (listMapMsg == null || listMapMsg.size() == 0) {
					// key=经济&纬度
					mapMsgDo.setMsg(ms);
					mapMsgDo.setNum(1);
					List<cn.com.tx.mc.android.service.domain.MessageDo> listMsg = mapMsgDo.getListMsg();
					if (listMsg == null) {
						listMsg = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
					}
					listMsg.add(ms);
					mapMsgDo.setListMsg(listMsg);
					listMapMsg.add(mapMsgDo);
					cache = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
					cache.add(ms);
					LatLng getLatLng = getLatLng(ms);
				} else {
					boolean isAdd = true;
					LatLng getLatLng = getLatLng(ms);
					String key = getLatLng.longitude + "@" + getLatLng.latitude;
					for (MapMsgDo mapDo : listMapMsg) {

						cn.com.tx.mc.android.service.domain.MessageDo msgDo = mapDo.getMsg();
						LatLng start = getLatLng(msgDo);
						LatLng end = getLatLng(ms);

						key = start.longitude + "@" + start.latitude;

						float f = AMapUtils.calculateLineDistance(start, end);
						float scalePerPixel = aMap.getScalePerPixel();

						int px = (int) (f / scalePerPixel);
						int dp = ScreenUtil.px2dip(this, px);
						if (dp < 80) {
							if (cache == null) {
								cache = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
								cache.add(mapDo.getMsg());
							}
							isAdd = false;
							mapDo.setNum(mapDo.getNum() + 1);
							cache.add(ms);
							List<cn.com.tx.mc.android.service.domain.MessageDo> listMsg = mapDo.getListMsg();
							if (listMsg == null) {
								listMsg = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
							}
							listMsg.add(ms);
							mapDo.setListMsg(listMsg);
						}
					}

					if (isAdd) {
						mapMsgDo.setMsg(ms);
						mapMsgDo.setNum(1);
						List<cn.com.tx.mc.android.service.domain.MessageDo> listMsg = mapMsgDo.getListMsg();
						if (listMsg == null) {
							listMsg = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
						}
						listMsg.add(ms);
						mapMsgDo.setListMsg(listMsg);
						listMapMsg.add(mapMsgDo);
						cache = new ArrayList<cn.com.tx.mc.android.service.domain.MessageDo>();
						cache.add(ms);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return listMapMsg;
	}

	/**
	 * A marker group: msg is the head that positions the marker, num is the member count, and
	 * listMsg holds all members including the head.
	 */
	public class MapMsgDo {

		private cn.com.tx.mc.android.service.domain.MessageDo msg;
		private int num;
		private List<cn.com.tx.mc.android.service.domain.MessageDo> listMsg;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public cn.com.tx.mc.android.service.domain.MessageDo getMsg() {
			return msg;
		}

		public void setMsg(cn.com.tx.mc.android.service.domain.MessageDo msg) {
			this.msg = msg;
		}

		public List<cn.com.tx.mc.android.service.domain.MessageDo> getListMsg() {
			return listMsg;
		}

		public void setListMsg(List<cn.com.tx.mc.android.service.domain.MessageDo> listMsg) {
			this.listMsg = listMsg;
		}

	}

	/**
	 * Rewrites msgDo's xy as a fresh list of Doubles, as a side effect. It then converts the point
	 * from WGS-84 to GCJ-02 for display and range-checks both parts. xy is read as longitude
	 * first, then latitude.
	 */
	@SuppressLint("UseValueOf")
	private LatLng getMessageTracLatLng(MessageTrackDo msgDo) {

		String lonStr = "" + msgDo.getXy().get(0);
		String latStr = "" + msgDo.getXy().get(1);
		double lat = new Double(latStr);
		double log = new Double(lonStr);

		List<Double> xy = new ArrayList<Double>();
		xy.add(log);
		xy.add(lat);
		msgDo.setXy(xy);

		EarthUtil.Coordinate coor = EarthUtil.wgs84ToGcj(log, lat);
		log = StringUtil.verifyLongitude(coor.longitude);
		lat = StringUtil.verifyLatitude(coor.latitude);
		return new LatLng(lat, log);
	}

	/**
	 * Same parsing and conversion as getMessageTracLatLng, with the same side effect of replacing
	 * xy with Doubles.
	 */
	@SuppressLint("UseValueOf")
	private LatLng getLatLng(cn.com.tx.mc.android.service.domain.MessageDo msgDo) {

		String lonStr = "" + msgDo.getXy().get(0);
		String latStr = "" + msgDo.getXy().get(1);
		double lat = new Double(latStr);
		double log = new Double(lonStr);

		List<Double> xy = new ArrayList<Double>();
		xy.add(log);
		xy.add(lat);
		msgDo.setXy(xy);

		EarthUtil.Coordinate coor = EarthUtil.wgs84ToGcj(log, lat);
		log = StringUtil.verifyLongitude(coor.longitude);
		lat = StringUtil.verifyLatitude(coor.latitude);
		return new LatLng(lat, log);
	}

	private void changeCamera(CameraUpdate update,
			AMap.CancelableCallback callback) {
		// Does nothing when the map is not yet available.
		if (aMap != null) {
			aMap.animateCamera(update, callback);
		}
	}

	@Override
	public void onTabResume() {
		// Tab show and hide events forward to MapView in the same way as the activity lifecycle
		// calls.
		mapView.onResume();
	}

	@Override
	public void onTabDestroy() {
	}

	@Override
	public void onTabSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onTabPause() {
		mapView.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no data are ignored.
		if (data != null) {
			boolean isSearch = data.getBooleanExtra("isSearch", false);
			if (isSearch && resultCode == SEARCH_MAP) {
				boolean isPoi = data.getBooleanExtra("isPoi", false);
				boolean isMap = data.getBooleanExtra("isMap", false);
				if (isPoi) {
					Intent intent = new Intent(this, ContentActivity.class);
					intent.putExtra("poi", data.getSerializableExtra("POI"));
					startActivity(intent);
				} else if (isMap) {
					double lon = data.getDoubleExtra("lon", 0);
					double lat = data.getDoubleExtra("lat", 0);
					location(lat, lon, 16);
				}
			} else {
				// Send results are routed by resultCode, not requestCode: 11 text, 12 photo, 13
				// video, 14 voice. The message is kept in the field so that receiveMessage can
				// match the server's reply.
				boolean isClose = data.getBooleanExtra("close", false);
				isMapSend = false;
				if (!isClose) {
					message = (MessageDo) data.getSerializableExtra("msg");
					switch (resultCode) {
					case 11: // 文字
						TCAgent.onEvent(this, "SEND_CHARACTER");
						onOtherResult(isClose, message);
						break;
					case 12:// 照片
						TCAgent.onEvent(this, "SEND_PHOTO");
						onOtherResult(isClose, message);
						break;
					case 13:// 视频
						TCAgent.onEvent(this, "SEND_VIDEO");
						VideoDo video = (VideoDo) data
								.getSerializableExtra("video");
						onVideoResult(isClose, message, video);
						break;
					case 14:// 录音
						TCAgent.onEvent(this, "SEND_VOICE");
						onVoice(isClose, message);
						break;
					}

				}
			}
		}
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Tab results take the same path as activity results.
		onActivityResult(requestCode, resultCode, data);
	}

	/** 返回语音 */
	private void onVoice(boolean isClose, MessageDo msg) {

		if (!isClose) {
			refresh(isClose, msg);

		}

	}

	/** 上传视频文件 */
	private void onVideoResult(boolean isClose, MessageDo msg, VideoDo video) {
		// Starts the multipart upload of the video with the current myPoi. A VideoHandler on this
		// looper receives its progress messages.
		if (!isClose) {
			Handler h = new VideoHandler(Looper.myLooper(), this, false);
			new HttpMultipartPost(this, h, video, msg, myPoi).execute();
			refresh(isClose, msg);
		}

	}

	/** 返回其他 */
	private void onOtherResult(boolean isClose, MessageDo msg) {

		// Saves the message locally with status 0 and copies the returned row id onto it, which
		// receiveMessage matches later. The send then runs on a worker thread.
		if (!isClose && msg != null) {
			long _id = MessageService.getInstance().insert(msg, 0);
			msg.set_id(_id);
			ThreadUtil.execute(new SendRichTextRun(null, msg));
			refresh(isClose, msg);
		}
	}

	private void refresh(boolean isClose, MessageDo msg) {
		boolean isActivity = false;
		if (isActivity) {
			if (msg.getType().intValue() == 1) {

				RichTextDo richContentDo = JsonUtil.Json2T(message.getContent(),
						RichTextDo.class);
				String photoUri = null;
				if (richContentDo.getPhotos() != null
						&& richContentDo.getPhotos().size() > 0) {
					photoUri = (String) richContentDo.getPhotos().get(0);
				}
				if (StringUtil.isNotBlank(photoUri)
						&& StringUtil.isNotBlank(richContentDo.getContent())
						&& richContentDo.getContent().length() >= 10) {
					Intent intent = new Intent(this, ActActivity.class);
					intent.putExtra("content", msg.getContent());
					startActivity(intent);
					medal.setVisibility(View.GONE);
					medal_layout.setVisibility(View.GONE);
				}
			}

			LatLng latlng = new LatLng(MapUtil.LAT, MapUtil.LON);
			if (msg != null) {
				cn.com.tx.mc.android.service.domain.MessageDo msgs = new cn.com.tx.mc.android.service.domain.MessageDo();
				msgs.setFace(F.user.getFace());
				List<Double> xy = new ArrayList<Double>();
				xy.add(MapUtil.LAT);
				xy.add(MapUtil.LON);
				msgs.setXy(xy);
				aMap.addMarker(new MarkerOptions().position(latlng).title(
						MapUtil.MapMarkerType.MSG.type + "@" + 1).visible(true).icon(
						BitmapDescriptorFactory.fromView(getView(msgs, 1))));
			}
		}
	}

	/** 收到服务器返回的消息唯一主键，时间 */
	@Override
	public void receiveMessage(Object msg) {
		// Matches a server acknowledgement to the last sent message by local id. On a match, it
		// signals the handler and copies the server time onto the message.
		if (msg != null && msg instanceof TransMessageReceive) {
			TransMessageReceive receiver = (TransMessageReceive) msg;
			if (this.message != null) {
				if (this.message.get_id() == receiver.getId()) {
					handler.sendEmptyMessage(1);
					this.message.setCtime(receiver.getCtime());
				}
			}
		}
	}

	private void toggleComposerButtons() {
		// Animates the buttons in when hidden and out when shown, then flips the flag.
		if (!areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.IN);
		} else {
			ComposerButtonAnimation.startAnimations(composerButtonsWrapper,
					InOutAnimation.Direction.OUT);
		}
		areButtonsShowing = !areButtonsShowing;
	}

	/**
	 * Refreshes myPoi to the current location. It then shrinks every other button over 300 ms with
	 * an anticipate overshoot of 2, grows the tapped one, and opens the matching sender: text 11,
	 * photo 12, video 13, voice 14.
	 */
	private void startComposerButtonClickedAnimations(View view) {
		areButtonsShowing = false;
		myPoi.setLongitude(MapUtil.LON+"");
		myPoi.setLatitude(MapUtil.LAT+"");
		final Animation growOut = new ComposerButtonGrowAnimationOut(300);
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			View button = composerButtonsWrapper.getChildAt(i);
			if (button.getId() != view.getId()) {
				Animation shrinkOut = new ComposerButtonShrinkAnimationOut(300);
				shrinkOut.setInterpolator(new AnticipateInterpolator(2));
				button.startAnimation(shrinkOut);
			} else {
				button.startAnimation(growOut);
				switch (view.getId()) {
				case R.id.tool_text:
					showSendMsgDialog(11);
					break;
				case R.id.tool_pick:
					showSendMsgDialog(12);
					break;
				case R.id.tool_voice:
					showSendVoide(14);
					break;
				case R.id.tool_other:
					showSendMsgDialog(13);
					break;
				}

			}
		}
	}

	public void showSendMsgDialog(int key) {

		// Without a location fix nothing opens, and a prompt is shown instead. With a fix, text
		// opens directly, photo needs camera permission, and video needs both camera and audio
		// permission. The key is passed as both the request code and the "key" extra.
		if (F.ISLOCATION_SUCCEED) {
			if (key == 11) {
				Intent it = new Intent(this, TextMsgDialog.class);
				it.putExtra("poi", myPoi);
				it.putExtra("key", key);
				startActivityForResult(it, key);
			} else {
				// 获取照相权限
				if (CompetenceUtil.isCamera()) {
					if (key == 13) {
						// 录音权限
						if (CompetenceUtil.isRecordAudio()) {
							Intent it = new Intent(this, TextMsgDialog.class);
							it.putExtra("poi", myPoi);
							it.putExtra("key", key);
							startActivityForResult(it, key);
						} else {
							showPromrt(
									getResources()
											.getString(R.string.NO_PERMISSIONS),
									getResources()
											.getString(
													R.string.NO_PERMISSIONS_RECORD_AUDIO));

						}

					} else {
						Intent it = new Intent(this, TextMsgDialog.class);
						it.putExtra("poi", myPoi);
						it.putExtra("key", key);
						startActivityForResult(it, key);
					}
				} else {
					showPromrt(
							getResources()
									.getString(R.string.NO_PERMISSIONS),
							getResources().getString(
									R.string.NO_PERMISSIONS_CAMERA));

				}
			}
		} else {// 判断是否有定位权限
			// The choice of prompt depends only on the coarse-location check.
			if (CompetenceUtil.isAccessCoarseLocation()
					|| CompetenceUtil.isAccessCoarseLocation()) {
				showPromrt(
						getResources().getString(R.string.NO_PERMISSIONS),
						getResources().getString(
								R.string.MAPACTIVITY_ISAUTHOTITY));
			} else {
				showPromrt(
						getResources().getString(R.string.NO_PERMISSIONS),
						getResources().getString(
								R.string.NO_PERMISSIONS_LOCATION));
			}
		}

	}

	public void showSendVoide(int key) {

		// Voice needs a location fix and audio permission, and then opens VoiceActivity with the
		// key as its request code.
		if (F.ISLOCATION_SUCCEED) {
			// 录音权限
			if (CompetenceUtil.isRecordAudio()) {
				Intent it = new Intent(this, VoiceActivity.class);
				it.putExtra("poi", myPoi);
				it.putExtra("key", key);
				startActivityForResult(it, key);
			} else {
				showPromrt(
						getResources().getString(R.string.NO_PERMISSIONS),
						getResources()
								.getString(R.string.NO_PERMISSIONS_RECORD_AUDIO));

			}
		} else {// 判断是否有定位权限
			if (CompetenceUtil.isAccessCoarseLocation()
					|| CompetenceUtil.isAccessCoarseLocation()) {
				showPromrt(
						getResources().getString(R.string.NO_PERMISSIONS),
						getResources().getString(
								R.string.MAPACTIVITY_ISAUTHOTITY));
			} else {
				showPromrt(
						getResources().getString(R.string.NO_PERMISSIONS),
						getResources().getString(
								R.string.NO_PERMISSIONS_LOCATION));
			}
		}

	}

	private class ComposerLauncher implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Every composer child shares this listener. Which action runs is decided by the
			// clicked view's id.
			startComposerButtonClickedAnimations(view);
		}
	}

	private void location(double lat, double lon, float zoom) {
		LatLng LOCATION = new LatLng(lat, lon);
		// Flies to the point with bearing 0 and tilt 25, at the given zoom.
		CameraPosition SYDNEY = new CameraPosition.Builder().target(LOCATION)
				.zoom(zoom).bearing(0).tilt(25).build();
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(SYDNEY), null);
	}

	private void zoomTo(float zoom) {

		// Changes only the zoom level and keeps the current target.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), null);
	}

	public class MapReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.send_msg_contentfragment")) {
				boolean islocation = intent.getBooleanExtra(
						"isLocation", false);
				// A location success draws the circle. If no fix existed at initData, it also
				// posts a recentre at zoom 16 and enables sending. A failure disables the send
				// button.
				if (islocation) {
					circle();
					if (!isLoaction) {
						Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								// the move below already zooms to 16; isLocation lets its first
								// camera change pass without clamping.
								isLocation = true;
								aMap.setLocationSource((LbsLocation) MapUtil.lbs);
								LatLng SHANGHAI = new LatLng(MapUtil.LAT,
										MapUtil.LON);
								changeCamera(
										CameraUpdateFactory
												.newCameraPosition(new CameraPosition(
														SHANGHAI, 16, 0, 30)),
										null);
								btn_send_msg.setOnClickListener(MapActivity.this);
								btn_send_msg
										.setImageResource(R.drawable.button_send_normal);
							}
						});
					}
				} else {
					btn_send_msg
							.setImageResource(R.drawable.button_send_disable);
					btn_send_msg.setOnClickListener(null);
				}
			}
		}
	}

	private void clearMarker() {
		// Removes every marker the map reports for the screen. Circles are not markers, so the
		// accuracy circle stays.
		List<Marker> markerList = aMap.getMapScreenMarkers();
		if (markerList != null) {
			Iterator<Marker> ite = markerList.iterator();
			while (ite.hasNext()) {
				ite.next().remove();
			}
		} else {
			return;
		}
	}

	private void circle() {
		// Only with a location fix, and only while no circle has been added: a 500 m translucent
		// blue circle at the user position, added on the handler's thread.
		if (F.ISLOCATION_SUCCEED) {
			if (!isCircle) {
				final LatLng zhong = new LatLng(MapUtil.LAT, MapUtil.LON);
				handler.post(new Runnable() {
					@Override
					public void run() {
						isCircle = true;
						aMap.addCircle(new CircleOptions()
								.center(zhong)
								.radius(500)
								.strokeColor(Color.argb(80, 160, 205, 255))
								.fillColor(Color.argb(80, 160, 205, 255))
								.strokeWidth(1).visible(true));// 精确度
					}
				});
			}
		}

	}

	private void start() {
		// Starts the spinner only when idle, so repeated loads do not restart the rotation.
		if (animationTime == 0) {
			animationTime = System.currentTimeMillis();
			loat_img.startAnimation(refreshAnimation);
		}
	}

	private void stop() {
		// Keeps the spinner alive for at least 1332 ms from its start. Stopping 500 ms after the
		// start delays clearing by 832 ms. If it was never started, the value is negative and it
		// clears at once.
		long time = (animationTime + 1332) - System.currentTimeMillis();
		if (time > 0) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					animationTime = 0;
					loat_img.clearAnimation();
				}
			}, time);
		} else {
			animationTime = 0;
			loat_img.clearAnimation();
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeAddressDo addRess) {
		// The name is built from the city, or from the province when the city is blank, followed
		// by district, street and number. An all-numeric result falls back to the formatted
		// address. The stored name seeds the search screen.
		MapUtil.CENTER_LOCATION_NAME = addRess.getFormatAddress();
		String city = addRess.getCity();
		String province = addRess.getProvince();
		String district = addRess.getDistrict();// 区(县
		String street = addRess.getStreetNumber().getStreet();
		String number = addRess.getStreetNumber().getNumber();
		String str;
		if (StringUtil.isNotBlank(city)) {
			str = city + district + street + number;
		} else {
			str = province + district + street + number;
		}
		if (StringUtil.isNumeric(str)) {
			str = MapUtil.CENTER_LOCATION_NAME;
		}
		MapUtil.CENTER_LOCATION_NAME = str;

		map_name.setText(str.trim());
	}

	@Override
	public void onGeocodeSearched(List<GeocodeAddressDo> addDo) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// The first back press, or one more than 2 s after the last, only shows a toast. A second
		// press within 2 s finishes the activity. For example, presses at 0 ms and 1500 ms exit,
		// while 0 ms and 2500 ms show the toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mkeyTime > 2 * 1000) {
				// 两次按下的时间差大于2秒时，认为是误操作

				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.tip_ding, Toast.LENGTH_LONG).show();
			} else {
				// 退出程序
				finish();
			}
			b = true;
			
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	
}
