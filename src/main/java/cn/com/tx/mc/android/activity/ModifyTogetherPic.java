/*
 * Shows a grid of pictures from TogetherUril.togetherUrilAll() and returns the url of the chosen
 * one to the caller. The current choice lives in the photo field, seeded from the "photo" extra.
 * Tapping a cell overwrites it and redraws the grid, so the selection marker follows the latest
 * tap. The modify button starts a background ModifyTogetherPhotoRun when gid is not negative and
 * returns photo under "msg" with the caller's key as result code. Back returns code 0 with "close"
 * true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.runnable.ModifyTogetherPhotoRun;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.TogetherUril;

import com.tendcloud.tenddata.TCAgent;

public class ModifyTogetherPic extends BaseActivity implements View.OnClickListener {
	private GridView image_gridView;
	private ImageView back;
	private TextView title_name;
	private TextView work;
	
	private long gid;
	/**
	 * Candidate pictures. The index in this array is also the adapter position and item id.
	 */
	private TogetherUril[] data;
	private TogetherAdapter adapter;
	/**
	 * Cell size in pixels. initData computes it and getView applies it to each newly inflated
	 * cell.
	 */
	private int IMG_WIDTH = 0;
	private int IMG_HEIGHT = 0;
	/**
	 * Url of the selected picture. getView compares each cell's url with it to decide which cell
	 * shows the marker.
	 */
	private String photo;
	private int key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pic_togetherl);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		image_gridView = (GridView) findViewById(R.id.image_gridView);
		back = (ImageView) findViewById(R.id.back);
		title_name = (TextView) findViewById(R.id.title_name);
		work = (TextView) findViewById(R.id.work);

	}

	@Override
	protected void initData() {
		gid = getIntent().getLongExtra("gid", -1L);
		key = getIntent().getIntExtra("key", 0);
		photo = getIntent().getStringExtra("photo");
		data = TogetherUril.togetherUrilAll();
		// Fits four square columns: screen width minus 24dp and a further 60px, divided by 4. On a
		// 1080px screen where 24dp is 72px, each cell is (1080 - 72 - 60) / 4 = 237px.
		int sp = ScreenUtil.dip2px(this, 24.0f);
		IMG_WIDTH = (ScreenUtil.getScreenWidth(this) - sp - 60) / 4;
		IMG_HEIGHT = IMG_WIDTH;

		back.setOnClickListener(this);
		work.setOnClickListener(this);
		title_name.setText(R.string.modify_together);
		work.setVisibility(View.VISIBLE);
		work.setText(R.string.modify);
		
		// Created only after data and the cell size are set, because getView reads both.
		adapter = new TogetherAdapter();
		image_gridView.setAdapter(adapter);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Intent itent = new Intent();
			itent.putExtra("close", true);
			this.setResult(0, itent);
			finish();
			break;
		case R.id.work:
			// The background update needs a non-negative gid; the chosen url is returned either
			// way.
			if(gid>-1){
				ThreadUtil.execute(new ModifyTogetherPhotoRun(photo,gid));
			}
			TCAgent.onEvent(this, "\u4fee\u6539\u624e\u5806\u5934\u50cf");
			Intent it = new Intent().putExtra("msg", photo);
			this.setResult(key, it);
			finish();
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent itent = new Intent();
			itent.putExtra("close", true);
			this.setResult(0, itent);
			finish();

			return true;
		}
		return false;
	}



	private class TogetherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null array gives an empty grid instead of an exception.
			return data == null ? 0 : data.length;
		}

		@Override
		public TogetherUril getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TogetherUril url = getItem(position);
			ViewHolder holder = null;
			// Size and holder are set only at inflation; recycled views keep them and just rebind
			// data below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.select_together_image_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.getLayoutParams().height = IMG_HEIGHT;
				holder.img.getLayoutParams().width = IMG_WIDTH;
				holder.img_select = (ImageView) convertView.findViewById(R.id.img_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 设置数据
			holder.img.setImageResource(url.getResId());
			// Reference equality is tried first so a null photo and a null url still match; a null
			// photo with a non-null url does not match.
			if (photo == url.getUrl() || (photo != null && photo.equals(url.getUrl()))) {
				holder.img_select.setVisibility(View.VISIBLE);
			} else {
				holder.img_select.setVisibility(View.GONE);
			}

			// Held as final for the listener. The visible result of a tap comes from the redraw,
			// which recomputes every marker from photo.
			final ImageView img = holder.img_select;
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					img.setSelected(true);
					// Setting photo first and then notifying redraws the visible cells, moving the
					// marker from the old choice to the tapped one.
					photo = url.getUrl();
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	/**
	 * Kept on each cell through setTag so recycled cells skip the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView img;
		private ImageView img_select;
	}
}
