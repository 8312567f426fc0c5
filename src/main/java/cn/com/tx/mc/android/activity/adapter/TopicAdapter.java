/*
 * Lists the topics in the shared F.label list as swipeable rows, each showing the topic name
 * between '#' marks over a default picture. Swiping reveals a delete control. Confirming it drops
 * the label from LabelDao, starts a FollowWorkRun for the name on a background thread, removes the
 * row from the list and toggles the activity's empty-state view. Tapping a row opens the topic's
 * content details.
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

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.TopicActivity;
import cn.com.tx.mc.android.activity.runnable.FollowWorkRun;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.domain.LabelDo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

	private TopicActivity activity;

	private LayoutInflater mInflater;

	private SwipeListView swipeListView;

	private List<LabelDo> data;

	/**
	 * data refers to F.label itself, so removals here change that list, and setData() re-reads the
	 * field in case it now points at another list.
	 */
	public TopicAdapter(TopicActivity activity, SwipeListView swipeListView) {
		this.swipeListView = swipeListView;
		data = F.label;
		this.activity = activity;
		this.mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return (data != null && data.size() > 0) ? data.size() : 0;
	}

	public LabelDo getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public void setData() {
		data = F.label;
		notifyDataSetChanged();
	}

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

	private View getViewContent(final int position, View convertView,
			ViewGroup parent) {
		final LabelDo poiDo = getItem(position);
		ViewHolder viewView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.poi_item, parent, false);
			viewView = new ViewHolder();
			viewView.pic = (ImageView) convertView.findViewById(R.id.pic);
			viewView.nums = (TextView) convertView.findViewById(R.id.nums);
			viewView.name = (TextView) convertView.findViewById(R.id.name);
			viewView.location = (TextView) convertView
					.findViewById(R.id.location);
			viewView.delete = (ImageView) convertView
					.findViewById(R.id.poi_delete);
			viewView.edit = (Button) convertView.findViewById(R.id.poi_edit);
			viewView.poi_layout = convertView.findViewById(R.id.front1);
			viewView.line = convertView.findViewById(R.id.line);
			viewView.new_num = (ImageView) convertView.findViewById(R.id.new_num);
			convertView.setTag(viewView);
		} else {
			viewView = (ViewHolder) convertView.getTag();
		}
		// Each bind resets the picture and hides the count badge and location, so a recycled row
		// shows nothing from its previous topic.
		viewView.pic.setImageResource(R.drawable.topic_default_bg);
		if (position == data.size()) {
			viewView.line.setVisibility(View.INVISIBLE);
		} else {
			viewView.line.setVisibility(View.VISIBLE);
		}
		viewView.new_num.setVisibility(View.GONE);
		viewView.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The swiped row is closed before the confirm dialog opens; the dialog is parented
				// on the activity's parent.
				swipeListView.closeAnimate(position);
				activity.showToggleButtonDialog(activity.getResources()
						.getString(R.string.cancel_topic), activity
						.getResources().getString(R.string.determine),
						activity.getResources().getString(R.string.cancel),
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								activity.dismissToggleButtonDialog();
								// The local record is deleted by _id, while FollowWorkRun is given
								// the topic name.
								LabelDao.getInstance().del(poiDo.get_id());
								ThreadUtil.execute(new FollowWorkRun(poiDo.getName()));
								if (data != null && data.size() > 0) {
									data.remove(position);
								}
								// front1 is shown only once no topics remain; e.g. deleting the
								// sole topic leaves size 0 and makes it visible.
								if (data != null && data.size() != 0) {
									activity.front1.setVisibility(View.GONE);
								} else {
									activity.front1.setVisibility(View.VISIBLE);
								}
								notifyDataSetChanged();
							}

						}, activity.getParent());
			}
		});

		// Wraps the name in hash marks, so "food" displays as "#food#".
		viewView.name
				.setText(new StringBuilder().append('#').append(poiDo.getName())
						.append('#').toString());
		viewView.location.setVisibility(View.GONE);
		// The edit button is blanked and greyed, so the row shows no edit label.
		viewView.edit.setBackgroundColor(0xffEEEEEE);
		viewView.edit.setText("");
		viewView.poi_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Passes the topic's id and name as "labelId" and "labelName".
				Intent intent = new Intent(activity, ContentDetailsActivity.class);
				intent.putExtra("labelId", poiDo.getId());
				intent.putExtra("labelName", poiDo.getName());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewContent(position, convertView, parent);
	}

}
