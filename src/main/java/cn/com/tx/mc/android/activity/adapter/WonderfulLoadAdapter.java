package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.WonderfulLocationActivity;
import cn.com.tx.mc.android.activity.widget.view.MyGridView;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.domain.FlyPoiDo;
import cn.com.tx.mc.android.service.domain.PoiDo;

import java.util.ArrayList;
import java.util.List;

/**
 * List of places, each with a grid of up to four photos; tapping a row or a photo opens
 * ContentDetailsActivity for that place, with a 1000 range.
 */
public class WonderfulLoadAdapter extends BaseAdapter {

	private WonderfulLocationActivity activity;

	private List<FlyPoiDo> data;

	public WonderfulLoadAdapter(WonderfulLocationActivity activity,
			List<FlyPoiDo> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	/**
	 * Appends to the current list in place; poiDo must be non-null, and the caller must refresh
	 * the view afterwards.
	 */
	public void addData(List<FlyPoiDo> poiDo) {
		if (data == null) {
			data = new ArrayList<FlyPoiDo>();
		}
		data.addAll(poiDo);
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FlyPoiDo poiDo = data.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.wonderful_load_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.poiname = (TextView) convertView
					.findViewById(R.id.poiname);
			viewHolder.introduction = (TextView) convertView
					.findViewById(R.id.introduction);
			viewHolder.location = (TextView) convertView
					.findViewById(R.id.location);
			viewHolder.gridView = (MyGridView) convertView
					.findViewById(R.id.gridView);
			viewHolder.load = (View) convertView.findViewById(R.id.load);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		cn.com.tx.mc.android.utils.ImageUtil.setImage(poiDo.getIcon(), viewHolder.pic,
				cn.com.tx.android.util.ImageUtil.PhotoType.SPECIAL);
		viewHolder.poiname.setText(poiDo.getName());
		viewHolder.introduction.setText(poiDo.getSummary());
		viewHolder.location.setText(poiDo.getProvince() + "-" + poiDo.getCity());
		// A new grid adapter is created on every bind, so a reused row never shows photos from
		// another place.
		viewHolder.gridView.setAdapter(new MyGridViewAdapter(poiDo.getPhoto(),
				poiDo));

		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				PoiDo poiDo1 = new PoiDo();
				poiDo1.setId(poiDo.getId());
				poiDo1.setType(new Integer(PoiType.NEARBY.type).byteValue());
				poiDo1.setName(poiDo.getName());
				poiDo1.setRange(1000);
				poiDo1.setUid(F.user.getUid());
				poiDo1.setXy(poiDo.getXy());
				Intent intent = new Intent(activity,
						ContentDetailsActivity.class);
				intent.putExtra("poi", Protocol.toPoiDo(poiDo1));
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	private class MyGridViewAdapter extends BaseAdapter {

		private List<String> photo;

		private FlyPoiDo poiDo;

		public MyGridViewAdapter(List<String> photo, FlyPoiDo poiDo) {
			this.photo = photo;
			this.poiDo = poiDo;
		}

		public int getCount() {
			// Caps the grid at four photos.
			return photo == null ? 0 : photo.size() > 4 ? 4 : photo.size();
		}

		public String getItem(int position) {
			return photo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			String loc = getItem(position);
			Item item = null;
			if (convertView == null) {
				item = new Item();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.wonderful_img_item, null);
				item.img = (ImageView) convertView.findViewById(R.id.img);
				// 图片显示的大小
				int IMG_WIDTH = ScreenUtil.getScreenWidth(activity);// 获得当前屏幕的宽度
				float scale = ScreenUtil.getScreenDensity(activity);// 获得当前屏幕的密度
				// Works in dp: screen width in dp minus 142dp of fixed spacing, split into three
				// columns, then converted back to px. For example, 1080px at density 3 gives
				// (360-142)/3 ≈ 72.7dp, which is 218px.
				double picWidth = (1.0 * IMG_WIDTH / scale - 15 - 90 - 7 - 30) / 3.0;
				int size = (int) (picWidth * scale);
				// LinearLayout.LayoutParams is used here; this assumes the img's parent in
				// wonderful_img_item is a LinearLayout.
				ViewGroup.LayoutParams layoutParam = new LinearLayout.LayoutParams(size,
						size);
				item.img.setLayoutParams(layoutParam);
				convertView.setTag(item);
			} else {
				item = (MyGridViewAdapter.Item) convertView.getTag();
			}
			cn.com.tx.mc.android.utils.ImageUtil.setImage(loc, item.img, ImageUtil.PhotoType.BIG);
			// Builds the same nearby-type PoiDo as the row click, so a photo tap opens the same
			// place.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					PoiDo poiDo1 = new PoiDo();
					poiDo1.setId(poiDo.getId());
					poiDo1.setType(new Integer(PoiType.NEARBY.type).byteValue());
					poiDo1.setName(poiDo.getName());
					poiDo1.setRange(1000);
					poiDo1.setUid(F.user.getUid());
					poiDo1.setXy(poiDo.getXy());
					Intent intent = new Intent(activity,
							ContentDetailsActivity.class);
					intent.putExtra("poi", Protocol.toPoiDo(poiDo1));
					activity.startActivity(intent);
				}
			});
			return convertView;
		}

		public class Item {
			public ImageView img;
		}
	}

	public class ViewHolder {
		public ImageView pic;
		public TextView poiname;
		public TextView location;
		public TextView introduction;
		public MyGridView gridView;
		public View load;
	}
}
