/*
 * Feeds a SwipeListView with saved places (PoiDo), one row layout per entry. getView hands each
 * row to getViewContent, which inflates a row or reuses one, keeps its child views in a ViewHolder
 * tag, then binds the text, a sync marker and three click handlers. Delete asks for confirmation
 * through the activity's dialog, removes the place in the local PoiService, runs the server delete
 * on a background thread, drops the entry from the shared list and toggles the activity's front1
 * placeholder. Edit opens the activity's rename dialog, and tapping the name area opens
 * ContentActivity with the PoiDo attached. Callers of setData must call notifyDataSetChanged
 * themselves.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.PoiActivity;
import cn.com.tx.mc.android.activity.runnable.DeletePoiRunnable;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

	/**
	 * Held by reference, so removals made by the delete handler also change the list the caller
	 * passed in.
	 */
	private List<PoiDo> data;
	private PoiActivity activity;
	private LayoutInflater mInflater;
	/**
	 * Used only to collapse a swiped-open row before a dialog appears.
	 */
	private SwipeListView swipeListView;
	public PoiAdapter(PoiActivity activity, List<PoiDo> data,
			SwipeListView swipeListView) {
		this.swipeListView = swipeListView;
		this.data = data;
		this.activity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public PoiDo getItem(int position) {

		// There is no bounds check, so position must be in [0, getCount()).
		return data.get(position);
	}
	

	@Override
	public int getViewTypeCount() {
		// With a single row type, every recycled convertView carries the ViewHolder that
		// getViewContent expects.
		return 1;
	}

	public void setData(List<PoiDo> data) {
		this.data = data;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the real identity is PoiDo.getId(), which the handlers read.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		convertView = getViewContent(position, convertView, parent);
		return convertView;

	}

	/**
	 * Caches child views so that rebinding a recycled row skips findViewById; the fields each
	 * layout lacks stay null.
	 */
	public class ViewHolder {

		private ImageView pic;
		private TextView nums;
		private TextView name;
		private TextView location;
		private ImageView delete;
		private Button edit;
		private View poi_layout;
		private View line;
		private ImageView new_num;

	}

	/**
	 * Builds a header row from poi_item_title that shows the neighborhood label and
	 * MapUtil.LOCATION_NAME, or hides the location when that name is blank.
	 */
	private View getViewTitle(int position, View convertView, ViewGroup parent) {
		getItem(position);
		ViewHolder viewView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.poi_item_title, parent,
					false);
			viewView = new ViewHolder();
			viewView.pic = (ImageView) convertView.findViewById(R.id.pic);
			viewView.name = (TextView) convertView.findViewById(R.id.name);
			viewView.location = (TextView) convertView
					.findViewById(R.id.location);
			viewView.delete = (ImageView) convertView
					.findViewById(R.id.poi_delete);
			viewView.edit = (Button) convertView.findViewById(R.id.poi_edit);

			convertView.setTag(viewView);
		} else {

			viewView = (ViewHolder) convertView.getTag();
		}


		viewView.name.setText(R.string.neighborhood);
		if (StringUtil.isNotBlank(MapUtil.LOCATION_NAME)) {
			viewView.location.setVisibility(View.VISIBLE);
			viewView.location.setText(MapUtil.LOCATION_NAME);
		} else {
			viewView.location.setVisibility(View.GONE);
		}

		return convertView;
	}

	private View getViewContent(final int position, View convertView,
			ViewGroup parent) {
		final PoiDo poiDo = getItem(position);
		ViewHolder viewView = null;
		// Inflates with attachToRoot false so the parent supplies layout params while the list
		// view does the attaching.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.poi_item, parent, false);
			viewView = new ViewHolder();
			viewView.pic = (ImageView) convertView.findViewById(R.id.pic);
			viewView.nums = (TextView) convertView.findViewById(R.id.nums);
			viewView.name = (TextView) convertView.findViewById(R.id.name);
			viewView.location = (TextView) convertView
					.findViewById(R.id.location);
			viewView.delete = (ImageView) convertView
					.findViewById(R.id.poi_delete);
			viewView.edit = (Button) convertView.findViewById(R.id.poi_edit);
			viewView.poi_layout = convertView.findViewById(R.id.name_layout);
			viewView.line = convertView.findViewById(R.id.line);
			viewView.new_num = (ImageView) convertView.findViewById(R.id.new_num);
			convertView.setTag(viewView);
		} else {
			viewView = (ViewHolder) convertView.getTag();
		}
		// Each visibility is set in both branches because a recycled row keeps whatever state the
		// previous row left.
		if(position == data.size()){
			viewView.line.setVisibility(View.INVISIBLE);
		}else{
			viewView.line.setVisibility(View.VISIBLE);
		}
		// The marker shows when needSYN differs from MC.NO_NEW.type; an entry flagged NO_NEW hides
		// it.
		if(poiDo.getNeedSYN()!=MC.NO_NEW.type){
			viewView.new_num.setVisibility(View.VISIBLE);
		}else{
			viewView.new_num.setVisibility(View.GONE);
		}
		// Listeners are replaced on every bind, so a recycled row acts on its current final poiDo
		// and position, not on those of an earlier row.
		viewView.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeListView.closeAnimate(position);

				activity.showToggleButtonDialog(activity.getResources()
						.getString(R.string.del_collect_tip), activity
						.getResources().getString(R.string.determine), activity
						.getResources().getString(R.string.cancel),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								activity.dismissToggleButtonDialog();
								// The place is deleted locally by id and type first, then the
								// server call runs through ThreadUtil with the user's uid and
								// skey, so the UI thread does not wait on it.
								PoiService.getInstance().deletePoi(
										poiDo.getId(), poiDo.getType());

								ThreadUtil.execute(new DeletePoiRunnable(
										F.user.getUid(), F.user.getSkey(),
										poiDo.getId()));
								if (data != null) {
									// Removes by the position captured at bind time from the list
									// shared with the activity.
									data.remove(position);
									// The placeholder front1 is hidden while an entry remains.
									if (data.size() > 0) {
										activity.front1
												.setVisibility(View.GONE);
									} else {
										activity.front1
												.setVisibility(View.VISIBLE);
									}
								}
								// Redraws the rows so the removed entry disappears.
								notifyDataSetChanged();
							}
						}, activity.getParent());

			}

		});

		// A name of "Home" with a loc of "X St" gives two lines; with a blank name the loc moves
		// into the name slot and the location line is hidden.
		if (StringUtil.isNotBlank(poiDo.getName())) {
			viewView.name.setText(poiDo.getName());
			if (StringUtil.isNotBlank(poiDo.getLoc())) {
				viewView.location.setText(poiDo.getLoc());
				viewView.location.setVisibility(View.VISIBLE);
			} else {
				viewView.location.setVisibility(View.GONE);
			}
		} else {
			viewView.name.setText(poiDo.getLoc());
			viewView.location.setVisibility(View.GONE);
		}

		viewView.edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeListView.closeAnimate(position);
				// Opens the rename dialog with empty starting text and the place id to rename.
				activity.poiEditDialog.showTips(
						activity.getParent(),
						activity.getResources().getString(R.string.ren_poi),
						activity.getResources().getString(
								R.string.import_collect), "", poiDo.getId());
			}
		});

		viewView.poi_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// putExtra with an object compiles only because PoiDo is Serializable or
				// Parcelable.
				Intent intent = new Intent(activity, ContentActivity.class);
				intent.putExtra("poi", poiDo);
				activity.startActivity(intent);

			}
		});

		return convertView;
	}
}
