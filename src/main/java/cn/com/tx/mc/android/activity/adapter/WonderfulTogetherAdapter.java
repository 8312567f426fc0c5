/*
 * Backs a sectioned list of discover groups with three titled sections. The constructor and
 * setData both store a DiscoverGroups and call initial, which flattens it into one GroupDo list
 * where each section starts with a made-up header row that has a negative id. getItemViewType and
 * getView branch on the sign of that id. A negative id inflates a title row. Any other id inflates
 * a group row showing the picture, name, description and member count, plus a button that opens
 * TogetherChatActivity for that group. Recycled rows are reused through tags that hold an Item or
 * a ViewHolder.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.activity.WonderfulTogetherActivity;
import cn.com.tx.mc.android.service.domain.DiscoverGroups;
import cn.com.tx.mc.android.service.domain.GroupDo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class WonderfulTogetherAdapter extends BaseAdapter {
	
	/**
	 * Tag holder for header rows; it caches the title TextView so a recycled view skips
	 * findViewById.
	 */
	public class Item {
		public TextView titlename;
	}

	/**
	 * Tag holder for group rows; line is the divider that getContentsView hides at the end of a
	 * section.
	 */
	public class ViewHolder {
		public ImageView pic;
		public TextView name;
		public TextView introduction;
		public TextView nums;
		public View together;
		public View line;
	}

	private DiscoverGroups discoverGroups;
	/**
	 * Rows in display order, headers and groups mixed; initial replaces this list rather than
	 * appending to it.
	 */
	private List<GroupDo> groupDo = new ArrayList<GroupDo>();
	/**
	 * Supplies resources and the layout inflater, and is the context used to start the chat
	 * screen.
	 */
	private WonderfulTogetherActivity activity;

	public WonderfulTogetherAdapter(WonderfulTogetherActivity activity, DiscoverGroups discoverGroups) {
		this.discoverGroups = discoverGroups;
		this.activity = activity;
		// initial reads activity for its header strings, so activity must be assigned before this
		// call or it throws NullPointerException.
		initial();
	}

	@Override
	public int getCount() {
	
		return groupDo != null ? groupDo.size() : 0;
	}
	
	/**
	 * Rebuilds the list from discoverGroups each time, in a fixed order: header -1 then hots,
	 * header -2 then news, header -3 then actives. A null discoverGroups or a null sub-list still
	 * yields the three header rows, so getCount is never below 3.
	 */
	private void  initial(){
		groupDo = new ArrayList<GroupDo>();
		GroupDo newsG = new GroupDo();
		newsG.setId(-1L);
		newsG.setName(activity.getResources().getString(R.string.hottest));
		groupDo.add(newsG);
		if (discoverGroups != null && discoverGroups.getHots() != null)
			groupDo.addAll(discoverGroups.getHots());
		
		GroupDo newsG1 = new GroupDo();
		newsG1.setId(-2L);
		newsG1.setName(activity.getResources().getString(R.string.news_data));
		groupDo.add(newsG1);
		if (discoverGroups != null && discoverGroups.getNews() != null)
			groupDo.addAll(discoverGroups.getNews());
		
		GroupDo newsG2 = new GroupDo();
		newsG2.setId(-3L);
		newsG2.setName(activity.getResources().getString(R.string.active));
		groupDo.add(newsG2);
		if (discoverGroups != null && discoverGroups.getActives() != null)
			groupDo.addAll(discoverGroups.getActives());
		
	} 

	@Override
	public GroupDo getItem(int position) {

		return groupDo.get(position);
	}

	@Override
	public int getViewTypeCount() {

		// Header rows are type 0 and group rows type 1, so the list only hands back a convertView
		// inflated for the same type, which the tag casts in getTopView and getContentsView rely
		// on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		GroupDo groupDo = getItem(position);
		// Any negative id counts as a header; for example, row 0 has id -1 and is type 0.
		return groupDo.getId() < 0 ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(DiscoverGroups discoverGroups) {
		this.discoverGroups = discoverGroups;
		// Replaces the source and rebuilds the rows; nothing here calls notifyDataSetChanged, so
		// the list redraws only once that is called.
		initial();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupDo groupDo = getItem(position);
		// Uses the same test as getItemViewType, so the recycled view always carries the holder
		// type this branch casts to.
		return groupDo.getId() < 0 ? getTopView(groupDo, convertView, parent) : getContentsView(position, groupDo, convertView, parent);

	}

	private View getTopView(final GroupDo groupDo, View convertView, ViewGroup parent) {
		Item item;
		// A null convertView means there is no recycled header; otherwise its tag already holds
		// the Item set below.
		if (convertView == null) {
			item = new Item();
			convertView = activity.getLayoutInflater().inflate(R.layout.wonderful_together_top_item, null);
			item.titlename = (TextView) convertView.findViewById(R.id.titlename);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.titlename.setText(groupDo.getName());

		return convertView;
	}

	private View getContentsView(final int position, final GroupDo groupDo, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.wonderful_together_item, null);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			viewHolder.nums = (TextView) convertView.findViewById(R.id.nums);
			viewHolder.together = convertView.findViewById(R.id.together);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Positions of the last row of each section: with 2 hots and 3 news, hotSize is 3
		// (headers included), activesSize is 7, and newsSize counts on the same way. The divider
		// is hidden on those rows. As in initial, a null list counts as empty.
		if (discoverGroups != null) {
			int hotSize = (discoverGroups.getHots() != null ? discoverGroups.getHots().size() : 0) + 1;
			int activesSize = (discoverGroups.getNews() != null ? discoverGroups.getNews().size() : 0) + hotSize + 1;
			int newsSize = (discoverGroups.getActives() != null ? discoverGroups.getActives().size() : 0) + activesSize + 1;
			if (hotSize == position || activesSize == position || newsSize == position) {
				viewHolder.line.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
		}

		// The picture loads at MID size through the app's own ImageUtil; the imported ImageUtil
		// only supplies the PhotoType constant.
		cn.com.tx.mc.android.utils.ImageUtil.setImage(groupDo.getPhoto(), viewHolder.pic, ImageUtil.PhotoType.MID);
		viewHolder.name.setText(groupDo.getName());
		viewHolder.introduction.setText(groupDo.getDesc());
		// Appending an empty string turns the count into text; if getPersons returns an int,
		// setText would otherwise read it as a resource id.
		viewHolder.nums.setText(groupDo.getPersons() + "");
		// A new listener is set on every bind, so a recycled row opens the group it now shows
		// rather than the one it was first built for.
		viewHolder.together.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent itNick = new Intent(activity, TogetherChatActivity.class);
				// gid and gname are the extra keys the chat screen receives.
				itNick.putExtra("gid", groupDo.getId());
				itNick.putExtra("gname", groupDo.getName());
				activity.startActivity(itNick);
			}
		});
		return convertView;
	}

}
