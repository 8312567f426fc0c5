/*
 * Binds a group's members to grid tiles, each with a round avatar and nickname, and lets the
 * group's owner remove members. When the current user owns the group, add() appends a sentinel
 * member whose gid is -1. Tapping its tile flips the shared key field, which getView reads to show
 * or hide delete badges on the other tiles. Confirming a delete starts a TogetherKickRun on a
 * background thread, removes the member from the same list and redraws.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ModifyTogetherActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.runnable.TogetherKickRun;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.GroupMemberDo;
import cn.com.tx.mc.android.service.domain.GroupMemberType;
import cn.com.tx.mc.android.utils.ThreadUtil;

import java.util.Iterator;
import java.util.List;

public class TogetherInfoAdapter extends BaseAdapter {

	private ModifyTogetherActivity context;

	private List<GroupMemberDo> groupMember;

	private GroupDo groupDo;

	private int IMG_WIDTH;

	/**
	 * The list is stored, not copied, so the sentinel appended by add() lands in the caller's list
	 * too.
	 */
	public TogetherInfoAdapter(ModifyTogetherActivity context,
			GroupDo groupDo, List<GroupMemberDo> groupMember) {
		this.context = context;
		this.groupMember = groupMember;
		this.groupDo = groupDo;
		add();
	}

	/**
	 * Re-appends the sentinel for an owner; neither setData overload calls notifyDataSetChanged,
	 * so callers refresh the view themselves.
	 */
	public void setData(GroupDo groupDo, List<GroupMemberDo> groupMember) {
		this.groupDo = groupDo;
		this.groupMember = groupMember;
		add();
	}

	public int getCount() {
		return groupMember != null ? groupMember.size() : 0;
	}

	/**
	 * Swaps the list without appending the owner's sentinel, so the toggle tile appears only if
	 * the new list already holds one.
	 */
	public void setData(List<GroupMemberDo> groupMember) {
		this.groupMember = groupMember;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	private Item item = null;

	public View getView(int position, View convertView, ViewGroup parent) {
		final GroupMemberDo group = groupMember.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.togerher_user_info, null);
			item = new Item();
			item.user = (CircularImageView) convertView
					.findViewById(R.id.user);
			// Tile side is a quarter of the width left after 100dp and 10px; e.g. if 100dp is
			// 300px on a 1080px screen, (1080-300-10)/4 = 192px.
			int sp = ScreenUtil.dip2px(context, 100);
			IMG_WIDTH = (ScreenUtil.getScreenWidth(context) - sp - 10) / 4;
			item.user.getLayoutParams().height = IMG_WIDTH;
			item.user.getLayoutParams().width = IMG_WIDTH;
			item.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			item.del = (ImageView) convertView.findViewById(R.id.del);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Sentinel tile: name and badge hidden, del drawable with a grey 3px border; a tap flips
		// key between 0 and 1 and redraws every tile.
		if (group.getGid().longValue() == -1) {
			item.del.setVisibility(View.GONE);
			item.user_name.setVisibility(View.GONE);
			item.user.setImageResource(R.drawable.del);
			item.user.setBorderColor(0xff959595);
			item.user.setBorderWidth(3);
			item.user.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					if (key == 1) {
						key = 0;
					} else {
						key = 1;
					}
					notifyDataSetChanged();
				}
			});
		} else {
			// Border reset because a recycled view may last have shown the bordered sentinel.
			item.user.setBorderWidth(0);
			item.user_name.setVisibility(View.VISIBLE);
			ImageUtil.setImage(group.getFace(), item.user,
					ImageUtil.PhotoType.MID);
			// A blank nick or the literal text "null" falls back to the default nickname.
			if (StringUtil.isNotBlank(group.getNick())
					&& !"null".equals(group.getNick())) {
				item.user_name.setText(group.getNick());
			} else {
				item.user_name.setText(R.string.default_nick);
			}
			// Badges show only for the owner in delete mode (key == 1) and never on the creator's
			// tile; every other branch hides them so recycled views don't keep one.
			if (groupDo != null
					&& groupDo.getUid().longValue() == F.user.getUid()) {
				if (key == 1) {
					if (group.getType().intValue() != GroupMemberType.CREATOR.type
							&& group.getGid().longValue() != -1) {// 创建者不显示删除
						item.del.setVisibility(View.VISIBLE);
						item.del.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								context.showToggleButtonDialog(context
										.getResources().getString(
												R.string.del_toget), context
										.getResources().getString(
												R.string.determine),
										context.getResources().getString(
												R.string.cancel),
										new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												context.dismissToggleButtonDialog();
												ThreadUtil
														.execute(new TogetherKickRun(
																groupDo.getId(),
																group.getUid()));
												// Removes every entry with the kicked uid, not just
												// the tapped position.
												Iterator<GroupMemberDo> ite = groupMember
														.iterator();
												while (ite.hasNext()) {
													GroupMemberDo g = ite.next();
													if (group.getUid().equals(
															g.getUid())) {
														ite.remove();
													}
												}
												notifyDataSetChanged();
											}

										}, context);

							}
						});
					} else {
						item.del.setVisibility(View.GONE);
					}
				} else {
					item.del.setVisibility(View.GONE);
				}
			} else {
				item.del.setVisibility(View.GONE);
			}
			// The current user's own tile opens the personal center; others open that member's
			// profile with the uid as "fuid".
			if (group.getUid().longValue() != F.user.getUid()) {
				item.user.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								OtherCenterActivity.class);
						intent.putExtra("fuid", group.getUid());
						context.startActivity(intent);
					}
				});
			} else {
				item.user.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(context,
								PersonalCenterActivity.class);
						context.startActivity(it);
					}
				});
			}
		}
		return convertView;
	}

	private int key = 0;

	/**
	 * For the owner only, appends a blank member with gid -1; groupMember must then be non-null,
	 * and each call appends another.
	 */
	private void add() {
		if (groupDo != null && groupDo.getUid().longValue() == F.user.getUid()) {
			GroupMemberDo groups = new GroupMemberDo();
			groups.setGid(-1L);
			groupMember.add(groups);
		}
	}

	public class Item {
		public CircularImageView user;
		public TextView user_name;
		public ImageView del;
	}
}
