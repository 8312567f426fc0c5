/*
 * Lists the roads near a reverse-geocoded address for a location picker. Each row shows the
 * formatted address joined with one road name, and the distance from the current MapUtil position
 * to that road. Tapping a row stores the choice in MapUtil and returns it to SendLocationActivity
 * with result code 1000, then closes that activity.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.location.domain.RegeocodeAddressDo;
import cn.com.tx.android.location.domain.RegeocodeRoadDo;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.SendLocationActivity;
import cn.com.tx.mc.android.utils.EarthUtil;

public class SendSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SendLocationActivity activity;
	private RegeocodeAddressDo listSearch;

	public SendSearchAdapter(SendLocationActivity activity,RegeocodeAddressDo listSearch) {
		super();
		this.activity = activity;
		this.listSearch = listSearch;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// One row per road; a null address or a null road list gives zero rows.
		return listSearch != null?(listSearch.getRoads()!=null?listSearch.getRoads().size():0):0;
	}
	
	public void setData(RegeocodeAddressDo listSearch){
		this.listSearch = listSearch;
	}

	@Override
	public Object getItem(int position) {
		// Rows read from listSearch directly, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_search_item, null);
			viewHolder = new ViewHolder();
			baseView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final String tail = listSearch.getRoads().get(position).getName();
		viewHolder.pic.setVisibility(View.VISIBLE);
		viewHolder.pic.setImageResource(R.drawable.map_search_pic);
		String name = listSearch.getFormatAddre();
		if(listSearch.getRoads() == null){
			viewHolder.location.setText(R.string.neighborhood);
		}else{
			// Chinese locales append the road name and other locales prepend it, with no
			// separator. For example, address "A" and road "B" give "AB" or "BA".
			if(StringUtil.isZh()){
				name += tail;
			}else{
				name = tail + name;
			}
			RegeocodeRoadDo road = listSearch.getRoads().get(position);
			// The distance runs from the stored MapUtil position to the road's coordinates and is
			// formatted as text by EarthUtil.
			viewHolder.location.setText(EarthUtil.getDistanceStr(MapUtil.LON, MapUtil.LAT, road.getLon(), road.getLat()));
		}
		viewHolder.name.setText(name);
		viewHolder.location.setVisibility(View.VISIBLE);
		viewHolder.poi_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address in MapUtil and the "location" extra use the same join order as the
				// row label.
				MapUtil.setFormattendAddressMsg(listSearch.getFormatAddre(),tail);
				Intent itent = new Intent();
				itent.putExtra("isClose", false);
				itent.putExtra("location",StringUtil.isZh()?listSearch.getFormatAddre()+tail:tail+listSearch.getFormatAddre());
				// Result code 1000 with isClose false is what the calling screen receives in
				// onActivityResult.
				activity.setResult(1000, itent);
				activity.finish();
			}
		});
		return convertView;
	}

	private void baseView(ViewHolder viewholder, View layout) {
		viewholder.pic = (ImageView) layout.findViewById(R.id.pic);
		viewholder.name = (TextView) layout.findViewById(R.id.name);
		viewholder.location = (TextView) layout.findViewById(R.id.location);
		viewholder.line = (View) layout.findViewById(R.id.line);
		viewholder.poi_layout = (View) layout.findViewById(R.id.poi_layout);
	}

	/**
	 * An inner class whose private fields the outer adapter can still set and read.
	 */
	public class ViewHolder {
		private TextView name, location;
		private ImageView pic;
		private View line;
		private View poi_layout;
	}

}
