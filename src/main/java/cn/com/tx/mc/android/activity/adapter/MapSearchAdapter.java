/*
 * Shows map search results of three kinds in one list: POI, keyword and geocoded address, all
 * built on the map_search_item layout. getView picks a row builder by the MapSearchDo type. POI
 * and geocode rows parse the item's JSON content into PoiDo or GeocodeAddressDo. Each row's click
 * hands the parsed object or the keyword back to MapSearchActivity through poi, getLatlon or map.
 * getItemViewType uses the same three buckets, so the list recycles a view only into a row of the
 * same kind.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.location.domain.GeocodeAddressDo;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.MapSearchActivity;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.MapSearchDo;
import cn.com.tx.mc.android.utils.EarthUtil;

import java.util.List;

public class MapSearchAdapter extends BaseAdapter {
	private MapSearchActivity activity;
	private LayoutInflater inflater;
	private List<MapSearchDo> listSearch;

	public MapSearchAdapter(MapSearchActivity activity, List<MapSearchDo> data) {
		this.activity = activity;
		this.listSearch = data;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so getItem is never called on it.
		return listSearch == null ? 0 : listSearch.size();
	}

	@Override
	public MapSearchDo getItem(int position) {
		return listSearch.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// A type that matches none of the three constants falls into bucket 0, the POI bucket.
		// This agrees with getView, which renders such items as POI rows.
		int ret = 0;
		MapSearchDo data = getItem(position);
		int type = data.getType();
		if (type == MC.SEARCH_POI.type) {
			ret = 0;
		} else if (type == MC.SEARCH_K.type) {
			ret = 1;
		} else if (type == MC.SEARCH_GEOCODE.type) {
			ret = 2;
		}

		return ret;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay 3 to cover the values 0 to 2 returned by getItemViewType.
		return 3;
	}

	/**
	 * Replaces the list without notifying the list view; the caller has to call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void setData(List<MapSearchDo> data) {
		this.listSearch = data;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MapSearchDo secarch = getItem(position);
		if (secarch.getType() == MC.SEARCH_POI.type) {
			return getViewPoi(position, convertView, secarch);
		} else if (secarch.getType() == MC.SEARCH_K.type) {
			return getViewK(position, convertView, secarch);
		} else if (secarch.getType() == MC.SEARCH_GEOCODE.type) {
			return getViewGeocode(position, convertView, secarch);
		}

		// Any other type is drawn as a POI row.
		return getViewPoi(position, convertView, secarch);
	}

	/** POI row: name and, if present, its location text */
	@SuppressLint("InflateParams")
	private View getViewPoi(int position, View convertView,
			final MapSearchDo secarch) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_search_item, null);
			viewHolder = new ViewHolder();
			baseView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// POI rows never show the icon. It is reset on each bind because the view may be recycled.
		viewHolder.pic.setVisibility(View.GONE);

		final PoiDo poiDo = JsonUtil
				.Json2T(secarch.getContent(), PoiDo.class);
		// A named POI shows its name as the title, plus loc as a second line when loc is not
		// blank. A POI with a blank name uses loc as the title and hides the second line.
		if (StringUtil.isNotBlank(poiDo.getName())) {
			viewHolder.name.setText(poiDo.getName());
			if (StringUtil.isNotBlank(poiDo.getLoc())) {
				viewHolder.location.setText(poiDo.getLoc());
				viewHolder.location.setVisibility(View.VISIBLE);
			} else {
				viewHolder.location.setVisibility(View.GONE);
			}

		} else {
			viewHolder.name.setText(poiDo.getLoc());
			viewHolder.location.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind, so a recycled row reports the POI it now shows.
		viewHolder.poi_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.poi(poiDo);
			}
		});
		return convertView;
	}

	/** Keyword row: clicking looks up the coordinates of the keyword */
	@SuppressLint("InflateParams")
	private View getViewK(int position, View convertView,
			final MapSearchDo secarch) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_search_item, null);
			viewHolder = new ViewHolder();
			baseView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.pic.setVisibility(View.VISIBLE);
		viewHolder.pic.setImageResource(R.drawable.map_search_pic);

		viewHolder.name.setText(secarch.getContent());
		viewHolder.location.setVisibility(View.GONE);
		viewHolder.poi_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keyword rows pass the raw content string to getLatlon; it is not parsed as JSON.
				activity.getLatlon(secarch.getContent());
			}
		});
		return convertView;
	}

	/** Geocode row: address and distance from the current position */
	private View getViewGeocode(int position, View convertView,
			final MapSearchDo secarch) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_search_item, null);
			viewHolder = new ViewHolder();
			baseView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.pic.setVisibility(View.VISIBLE);
		viewHolder.pic.setImageResource(R.drawable.map_search_pic);

		final GeocodeAddressDo geoccode = JsonUtil.Json2T(
				secarch.getContent(), GeocodeAddressDo.class);
		viewHolder.name.setText(geoccode.getFormatAddress());
		viewHolder.location.setVisibility(View.VISIBLE);
		// The second line is the distance from MapUtil.LON/LAT to the geocoded point, formatted as
		// text by EarthUtil.getDistanceStr.
		viewHolder.location.setText(EarthUtil.getDistanceStr(MapUtil.LON,
				MapUtil.LAT, geoccode.getLon(), geoccode.getLat()));
		viewHolder.poi_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.map(geoccode);
			}
		});
		return convertView;
	}

	/**
	 * Looks up the row's child views once, when the row is inflated. The three builders then reuse
	 * them through the tag.
	 */
	private void baseView(ViewHolder viewHolder, View convertView) {
		viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
		viewHolder.name = (TextView) convertView.findViewById(R.id.name);
		viewHolder.location = (TextView) convertView
				.findViewById(R.id.location);
		viewHolder.line = convertView.findViewById(R.id.line);
		viewHolder.poi_layout = convertView.findViewById(R.id.poi_layout);
	}

	/**
	 * Holder stored as the row's tag, so rebinding a recycled row needs no findViewById calls.
	 */
	public class ViewHolder {
		private ImageView pic;
		private TextView name;
		private TextView location;
		private View line;
		private View poi_layout;
	}
}
