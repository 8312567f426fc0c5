/*
 * Backs an endless ad image carousel. It reports Integer.MAX_VALUE items and wraps each position
 * back onto the ads list with modulo. Each item shows the ad photo. A tap logs a TCAgent event and
 * opens WebViewActivity with the ad's hint as title and its url.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.service.domain.AdDo;

import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class ImageADAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private IndexActivity activity;

	// 广告图片链接
	private List<AdDo> ads;

	public ImageADAdapter(IndexActivity activity, List<AdDo> ads) {
		this.activity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ads = ads;
	}

	@Override
	public int getCount() {
		// A very large count lets the carousel keep scrolling in either direction, because getView
		// wraps positions.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With 3 ads, position 7 gives 7 % 3 = 1, the second ad; the ads list must be non-empty
		// for the modulo.
		final AdDo adDo = ads.get(position % ads.size());
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = mInflater.inflate(R.layout.image_ad_item, null);
			item.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		ImageUtil.setImage(adDo.getPhoto(), item.imgView, ImageUtil.PhotoType.BIG);
		// The listener is attached again on every bind, so a recycled view opens the ad it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(ImageADAdapter.this.activity, "AD1 首页广告");
				Intent intent = new Intent(ImageADAdapter.this.activity, WebViewActivity.class);
				intent.putExtra("title", adDo.getHint());
				intent.putExtra("url", adDo.getUrl());
				ImageADAdapter.this.activity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	public class Item {
		public ImageView imgView;
	}

}
