/*
 * Renders a whole label list as a single list row. getCount reports one row whenever labels exist,
 * and getView fills that row's LineLayout with one inflated tag view per LabelDo. The layout is
 * kept in an Item stored as the view's tag, so a recycled row skips the lookup.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.LabelActivity;
import cn.com.tx.mc.android.activity.widget.view.LineLayout;
import cn.com.tx.mc.android.service.domain.LabelDo;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

	private LabelActivity context;
	private List<LabelDo> listLabel;

	public LabelAdapter(LabelActivity context, List<LabelDo> listLabel) {
		this.context = context;
		this.listLabel = listLabel;

	}

	@Override
	public int getCount() {
		// The count is 0 or 1, never the list size, because every label goes into the same row;
		// five labels still give one row.
		if (listLabel == null || listLabel.size() == 0) {
			return 0;
		} else {
			return 1;
		}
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
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.label_item, null);
			item.placesLayout = (LineLayout) convertView
					.findViewById(R.id.placesLayout);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		if (listLabel != null && listLabel.size() > 0) {
			// Clearing first stops tags from piling up when the same row view is bound again.
			item.placesLayout.removeAllViews();
			for (LabelDo lablel : listLabel) {
				showTag(lablel, item.placesLayout);
			}
		} else {
			return convertView;
		}
		return convertView;
	}

	/**
	 * item区域
	 */
	public class Item {
		public LineLayout placesLayout;
	}

	private void showTag(LabelDo label, LineLayout placesLayout) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.route_place_tag, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(label.getName());
		// -1 is MATCH_PARENT, so each tag view is given match-parent width and height inside the
		// LineLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		placesLayout.addView(view, params);
	}

}
