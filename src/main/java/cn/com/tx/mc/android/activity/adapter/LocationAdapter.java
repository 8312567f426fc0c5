/*
 * Lists recommended places as rows of a rounded picture and a name. Tapping the picture builds a
 * new PoiDo from the RecPoiDo, logs an analytics event and opens ContentDetailsActivity with that
 * PoiDo. The views of the row being bound sit in the shared item field, which is reused through
 * the view tag on recycled rows.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.RoundedCornerImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.domain.RecPoiDo;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private IndexActivity context;
	private Item item;
	private List<RecPoiDo> pois;

	public LocationAdapter(IndexActivity context, List<RecPoiDo> pois) {
		this.context = context;
		this.pois = pois;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never reads from it.
		return pois != null ? pois.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecPoiDo poiDo = pois.get(position);
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.broadcast_item, null);
			item.pic = (RoundedCornerImageView) convertView
					.findViewById(R.id.icon);
			item.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.pic.setRoundness(7);// 设置图片圆角

		// Each bind sets the picture again with ImageUtil's BIG photo type, because a recycled row
		// still holds the previous place's image.
		ImageUtil.setImage(poiDo.getPhoto(), item.pic, ImageUtil.PhotoType.BIG);
		item.name.setText(poiDo.getName());

		item.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The details screen gets a PoiDo, not the RecPoiDo: id 0, type NEARBY, range
				// 1000, the place's name and the current user's uid.
				PoiDo poiDo2 = new PoiDo();
				poiDo2.setId(0L);
				poiDo2.setType(PoiType.NEARBY.type);
				poiDo2.setName(poiDo.getName());

				poiDo2.setRange(1000);
				poiDo2.setUid(F.user.getUid());
				// Coordinates are copied only when xy has at least two entries, index 0 as
				// longitude and index 1 as latitude. Each is turned into a string by concatenating
				// with "", so 116.4 becomes "116.4".
				if (poiDo.getXy() != null && poiDo.getXy().size() >= 2) {
					poiDo2.setLongitude("" + poiDo.getXy().get(0));
					poiDo2.setLatitude("" + poiDo.getXy().get(1));
				}

				TCAgent.onEvent(context, "热门地点 =" + poiDo.getName());
				Intent intent = new Intent(context,
						ContentDetailsActivity.class);
				intent.putExtra("poi", poiDo2);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * item区域
	 */
	public class Item {
		public RoundedCornerImageView pic;
		public TextView name;
	}

}
