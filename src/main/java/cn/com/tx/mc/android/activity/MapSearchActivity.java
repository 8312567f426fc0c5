/*
 * Searches for places from the map screen. Each text change rebuilds the saved places that match
 * the text and clears the other two result groups. For non-blank text it also asks SearchRun, on a
 * worker thread, for suggested keywords. Submitting sends the text again with the last flag set to
 * true and starts a geocode lookup. Suggestions reach search through SearchHandler, and addresses
 * reach onGeocodeSearched. show lists saved places first, then keywords, then addresses. poi and
 * map finish with SEARCH_MAP, and back finishes with code 0.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.impl.RegeocodeSearchedListener;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.MapSearchAdapter;
import cn.com.tx.mc.android.activity.handler.SearchHandler;
import cn.com.tx.mc.android.activity.runnable.SearchRun;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.MapSearchDo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索: 输入时列出匹配的收藏地点和服务器联想的关键词, 确认搜索或点关键词时查地名的坐标。
 * 点地点返回 isPoi + "POI"(MapActivity 打开该地点留言板), 点地址返回 isMap + lon/lat(地图移到该处),
 * 结果码为 MapActivity 的 SEARCH_MAP。
 */
public class MapSearchActivity extends BaseActivity implements
		View.OnClickListener, RegeocodeSearchedListener {

	/** MapActivity.SEARCH_MAP */
	private static final int SEARCH_MAP = 105;

	private ImageView back;
	private EditText search_text;
	private TextView search;
	private ListView listView;
	private MapSearchAdapter adapter;
	private SearchHandler handler;

	/** 当前关键词匹配的收藏地点、服务器联想的关键词、查到的地址: 各自返回, 依次列出 */
	private List<MapSearchDo> poiRows = new ArrayList<MapSearchDo>();
	/**
	 * Each group is only ever replaced by a new list, never changed in place, so show can copy all
	 * three at any time.
	 */
	private List<MapSearchDo> keyRows = new ArrayList<MapSearchDo>();
	private List<MapSearchDo> placeRows = new ArrayList<MapSearchDo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_search);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		back = (ImageView) findViewById(R.id.back);
		search_text = (EditText) findViewById(R.id.search_text);
		search = (TextView) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		// Built on the looper of the thread running initData, which is the main thread, so the
		// search callbacks it passes on can touch the views.
		handler = new SearchHandler(Looper.myLooper(), this);
		// 地图中心的地名作为提示
		String name = getIntent().getStringExtra("search");
		if (StringUtil.isNotBlank(name)) {
			// The place name is only a hint; the field starts empty, so submit on untouched text
			// does nothing.
			search_text.setHint(name);
		}
		adapter = new MapSearchAdapter(this, new ArrayList<MapSearchDo>());
		listView.setAdapter(adapter);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		search_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString().trim();
				// Saved-place matches are computed right here from F.pois. Keyword and address
				// rows are cleared so results for the earlier text disappear.
				poiRows = matchPois(key);
				keyRows = new ArrayList<MapSearchDo>();
				placeRows = new ArrayList<MapSearchDo>();
				show();
				// Blank text only clears the list and sends no request.
				if (StringUtil.isNotBlank(key)) {
					ThreadUtil.execute(new SearchRun(handler, key, MapUtil.LON,
							MapUtil.LAT, false));
				}
			}
		});
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action submits; returning false leaves other actions
				// to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					submit();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			close();
			break;
		case R.id.search:
			submit();
			break;
		default:
			break;
		}
	}

	/** 确认搜索: 记录关键词并查地名坐标 */
	private void submit() {
		String key = search_text.getText().toString().trim();
		if (StringUtil.isBlank(key)) {
			return;
		}
		ThreadUtil.execute(new SearchRun(handler, key, MapUtil.LON, MapUtil.LAT,
				true));
		// Both requests run together: the keyword request on a worker thread and the geocode
		// through MapUtil.locationImpl, which reports to onGeocodeSearched.
		getLatlon(key);
	}

	/**
	 * 联想关键词返回(SearchHandler): 列在匹配的收藏地点之后
	 */
	public void search(List<String> keys) {
		List<MapSearchDo> rows = new ArrayList<MapSearchDo>();
		if (keys != null) {
			for (String k : keys) {
				// Blank keywords are skipped, and a null list gives an empty keyword group.
				if (StringUtil.isNotBlank(k)) {
					rows.add(row(MC.SEARCH_K.type, k));
				}
			}
		}
		keyRows = rows;
		show();
	}

	/** 查地名的坐标, 结果到 onGeocodeSearched */
	public void getLatlon(String key) {
		// With no location implementation nothing is requested, and the address group stays as it
		// is.
		if (MapUtil.locationImpl != null) {
			MapUtil.locationImpl.getLatlon(key, this);
		}
	}

	/** 选中收藏地点 */
	public void poi(PoiDo poiDo) {
		Intent it = new Intent();
		it.putExtra("isSearch", true);
		it.putExtra("isPoi", true);
		// PoiDo travels as an Intent extra, so it has to be Serializable or Parcelable.
		it.putExtra("POI", poiDo);
		setResult(SEARCH_MAP, it);
		finish();
	}

	/** 选中地址 */
	public void map(GeocodeAddressDo address) {
		Intent it = new Intent();
		it.putExtra("isSearch", true);
		it.putExtra("isMap", true);
		it.putExtra("lon", address.getLon());
		it.putExtra("lat", address.getLat());
		setResult(SEARCH_MAP, it);
		finish();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeAddressDo ra) {
	}

	@Override
	public void onGeocodeSearched(List<GeocodeAddressDo> ras) {
		List<MapSearchDo> rows = new ArrayList<MapSearchDo>();
		if (ras != null) {
			for (GeocodeAddressDo g : ras) {
				// Each address row stores the whole GeocodeAddressDo as JSON text, the same way
				// saved-place rows store their PoiDo.
				rows.add(row(MC.SEARCH_GEOCODE.type, JsonUtil.Object2Json(g)));
			}
		}
		placeRows = rows;
		show();
	}

	/** 名称或位置包含关键词的收藏地点 */
	private List<MapSearchDo> matchPois(String key) {
		List<MapSearchDo> rows = new ArrayList<MapSearchDo>();
		if (StringUtil.isBlank(key) || F.pois == null) {
			return rows;
		}
		for (PoiDo p : F.pois) {
			// The match is a case-sensitive substring test on name or loc. For example, the key
			// "Park" matches "Central Park", but "park" does not.
			if ((p.getName() != null && p.getName().contains(key))
					|| (p.getLoc() != null && p.getLoc().contains(key))) {
				rows.add(row(MC.SEARCH_POI.type, JsonUtil.Object2Json(p)));
			}
		}
		return rows;
	}

	private MapSearchDo row(int type, String content) {
		MapSearchDo m = new MapSearchDo();
		m.setType(type);
		m.setContent(content);
		return m;
	}

	private void show() {
		// A new list is built on each call, so the adapter never holds the group lists themselves.
		List<MapSearchDo> rows = new ArrayList<MapSearchDo>(poiRows);
		rows.addAll(keyRows);
		rows.addAll(placeRows);
		adapter.setData(rows);
		adapter.notifyDataSetChanged();
	}

	private void close() {
		Intent it = new Intent();
		it.putExtra("close", true);
		// Code 0 has the same value as RESULT_CANCELED, which keeps it apart from SEARCH_MAP; the
		// close extra is set as well.
		setResult(0, it);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed, so leaving this way always goes through close and its result.
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
