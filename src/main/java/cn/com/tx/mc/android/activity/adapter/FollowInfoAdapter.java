/*
 * Binds a list of FollowUserFo entries into rows of a follow list. The isMyFollow flag picks one
 * of two modes: people the user follows, or the user's followers. Each row shows an avatar, a
 * nickname, a date and a relation badge, and may also show a quiet-follow marker; the FollowLink
 * flags of the entry decide which of these appear. setData replaces the list, addData appends to
 * it, and lastLinkDo reads the link of the final row. Tapping an avatar opens either the user's
 * own center or another user's center.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.dao.domain.UserDo;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.service.domain.FollowLink;
import cn.com.tx.mc.android.service.domain.FollowUserFo;

import java.util.ArrayList;
import java.util.List;

public class FollowInfoAdapter extends BaseAdapter {

	private BaseActivity activity;
	/**
	 * Held by reference without copying, so addData appends into whatever list the caller passed
	 * in.
	 */
	private List<FollowUserFo> userFo;
	// 关注的或者粉丝 true:我关注的 false:粉丝
	private boolean isMyFollow = true;

	public FollowInfoAdapter(BaseActivity activity, List<FollowUserFo> userFo,
			boolean isMyFollow) {
		this.activity = activity;
		this.userFo = userFo;
		this.isMyFollow = isMyFollow;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows rather than failing.
		return userFo != null ? userFo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<FollowUserFo> userFo) {
		this.userFo = userFo;
	}

	public void addData(List<FollowUserFo> userFo) {
		// addData creates the list if none was set yet; the argument itself must be non-null
		// because addAll is called on it.
		if (this.userFo == null)
			this.userFo = new ArrayList<FollowUserFo>();
		this.userFo.addAll(userFo);
	}

	public FollowLink lastLinkDo() {
		// Returns the link of the last row, or null when the list is null or empty.
		return userFo != null && userFo.size() > 0 ? userFo.get(userFo.size() - 1).getLink() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FollowUserFo uFo = userFo.get(position);
		final UserDo user = uFo.getUser();
		FollowLink link = uFo.getLink();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.follow_info_item, null);

			viewHolder.pic = (CircularImageView) convertView.findViewById(R.id.pic);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.ctime = (TextView) convertView.findViewById(R.id.ctime);
			viewHolder.atob = (TextView) convertView.findViewById(R.id.atob);
			viewHolder.quietly = (TextView) convertView.findViewById(R.id.quietly);
			viewHolder.gap = convertView.findViewById(R.id.gap);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row keeps the badge, marker, gap and background from its previous binding, so
		// these are reset before the mode branches set only what they need.
		viewHolder.quietly.setVisibility(View.GONE);
		viewHolder.atob.setVisibility(View.GONE);
		viewHolder.gap.setVisibility(View.VISIBLE);
		viewHolder.atob.setBackgroundResource(R.drawable.attention_atob);
		if (isMyFollow) {
			// In this mode the date comes from getFt; follower mode uses getFdt instead.
			viewHolder.ctime.setText(StringUtil.getFormatDate(link.getFt()));
			// When isF and isFd are both set, the mutual label attention_aadbb is shown, and a
			// secret follow also shows the separate quietly marker.
			if (link.isF() && link.isFd()) {
				viewHolder.atob.setText(R.string.attention_aadbb);
				viewHolder.atob.setTextColor(Color.WHITE);
				viewHolder.atob.setVisibility(View.VISIBLE);
				if (link.getFs() == MC.FOLLOW_SECRET.type)
					viewHolder.quietly.setVisibility(View.VISIBLE);
			} else if (link.isF()) {
				// A secret one-way follow reuses the atob badge itself, with the quietly
				// background, blue text and the gap hidden, instead of the separate marker. If isF
				// is false the badge stays hidden.
				if (link.getFs() == MC.FOLLOW_SECRET.type) {
					viewHolder.quietly.setVisibility(View.GONE);
					viewHolder.atob.setVisibility(View.VISIBLE);
					viewHolder.atob.setBackgroundResource(R.drawable.attention_quietly);
					viewHolder.atob.setText(R.string.quietly);
					viewHolder.atob.setTextColor(0xff32a7ff);
					viewHolder.gap.setVisibility(View.GONE);
				} else {
					viewHolder.atob.setVisibility(View.VISIBLE);
					viewHolder.atob.setText(R.string.attention_atob);
					viewHolder.atob.setTextColor(Color.WHITE);
				}
			}
		} else {
			viewHolder.ctime.setText(StringUtil.getFormatDate(link.getFdt()));
			viewHolder.quietly.setVisibility(View.GONE);
			// In follower mode the quietly marker is always hidden, and this mutual case makes the
			// badge visible.
			if (link.isF() && link.isFd()) {
				viewHolder.atob.setText(R.string.attention_aadbb);
				viewHolder.atob.setVisibility(View.VISIBLE);
			} else if (link.isF()) {
				viewHolder.atob.setText(R.string.attention_btoa);
			}
		}

		// A blank nickname falls back to the default_nick string.
		if (StringUtil.isNotBlank(user.getNick()))
			viewHolder.nick.setText(user.getNick());
		else
			viewHolder.nick.setText(R.string.default_nick);

		cn.com.tx.mc.android.utils.ImageUtil.setImage(user.getFace(),
				viewHolder.pic, ImageUtil.PhotoType.SPECIAL, R.drawable.default_avatar);
		viewHolder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Compares against the logged-in user in F.user: the own avatar opens
				// PersonalCenterActivity with no extras, and any other uid is passed as "fuid".
				if (user.getUid() == F.user.getUid()) {
					it.setClass(activity, PersonalCenterActivity.class);
				} else {
					it.setClass(activity, OtherCenterActivity.class);
					it.putExtra("fuid", user.getUid());
				}
				activity.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip repeated findViewById
	 * calls.
	 */
	private class ViewHolder {
		public CircularImageView pic;
		public TextView nick;
		public TextView ctime;
		public TextView atob;
		public TextView quietly;
		public View gap;
	}

}
