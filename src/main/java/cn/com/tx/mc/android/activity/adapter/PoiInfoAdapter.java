/*
 * Binds a place's message feed to a list view. The raw MessageDo list is kept in datas, and each
 * time it changes it is rebuilt through Protocol.toPoiMsgDo into poiMsg. That derived list sets
 * the row count and each row's place, time and first-row flags. getView reuses row views through a
 * ViewHolder stored as the view tag. It shows one of three content panels, chosen by message type.
 * Content clicks open the message detail screen and record the message id and row on the activity.
 * Place-name clicks open ContentActivity with the looked-up PoiDo.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.PoiFeedsActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiMsgDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.POIUtil;

import com.example.winxinmoretext.PoiCollapsibleTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PoiInfoAdapter extends BaseAdapter {

	private PoiFeedsActivity activity;

	private LayoutInflater inflater;

	/**
	 * Raw messages in arrival order. It is the same list object the caller passed in, so addData
	 * appends into the caller's list.
	 */
	private List<MessageDo> datas;

	/**
	 * Per-row wrappers derived from datas. getCount and getView index this list, not datas, so the
	 * two must be rebuilt together.
	 */
	private List<PoiMsgDo> poiMsg;

	public PoiInfoAdapter(PoiFeedsActivity activity, List<MessageDo> datas) {
		this.activity = activity;
		this.datas = datas;
		inflater = activity.getLayoutInflater();
		poiMsg = Protocol.toPoiMsgDo(datas);
	}

	@Override
	public int getCount() {
		return poiMsg != null ? poiMsg.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Replaces the rows and maps null to an empty list, so later addData and getOldMes calls find
	 * a list. Neither this method nor addData calls notifyDataSetChanged, so the caller must
	 * refresh the list view.
	 */
	public void setData(List<MessageDo> data) {
		datas = data;
		if (datas == null) {
			datas = new ArrayList<MessageDo>();
		}
		poiMsg = Protocol.toPoiMsgDo(datas);
	}

	/**
	 * Appends to datas, then converts the whole list again rather than only the new part. Any
	 * per-row flags are recomputed across the full feed.
	 */
	public void addData(List<MessageDo> data) {
		if (datas == null) {
			datas = new ArrayList<MessageDo>();
		}
		datas.addAll(data);
		poiMsg = Protocol.toPoiMsgDo(datas);
	}

	/**
	 * Returns the last raw message, which after addData is the most recently appended one. Returns
	 * null when the list is null or empty.
	 */
	public MessageDo getOldMes() {
		return datas == null || datas.isEmpty() ? null : datas.get(datas.size() - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// position indexes poiMsg, and the same index is later handed to commentOnClick.
		final PoiMsgDo poiMsgDo = poiMsg.get(position);
		final MessageDo msgDo = poiMsgDo.getMsgDo();

		ViewHolder viewHolder;

		// On first use, inflates the row and caches each child lookup in a ViewHolder. Recycled
		// rows skip findViewById and read the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_info_item, null);
			viewHolder = new ViewHolder();
			viewHolder.face = (CircularImageView) convertView.findViewById(R.id.face);
			viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			viewHolder.like = (TextView) convertView.findViewById(R.id.like);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);

			viewHolder.poi_richtext = convertView.findViewById(R.id.poi_richtext);

			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.content = (PoiCollapsibleTextView) convertView.findViewById(R.id.content);

			viewHolder.poi_radio = convertView.findViewById(R.id.poi_radio);

			viewHolder.poi_video = convertView.findViewById(R.id.poi_video);
			viewHolder.refresh_pic = (ImageView) convertView.findViewById(R.id.refresh_pic);
			viewHolder.preview_video_image = (ImageView) convertView.findViewById(R.id.preview_video_image);

			viewHolder.line1 = convertView.findViewById(R.id.line1);
			viewHolder.line2 = convertView.findViewById(R.id.line2);
			viewHolder.line4 = convertView.findViewById(R.id.line4);
			viewHolder.line = convertView.findViewById(R.id.line);

			viewHolder.richtext_layout = convertView.findViewById(R.id.richTextItem);
			viewHolder.radio_layout = convertView.findViewById(R.id.radioItem);
			viewHolder.video_layout = convertView.findViewById(R.id.videoItem);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Only the first row shows the top separators. Both branches set visibility because a
		// recycled view keeps whatever state its last row left.
		if (position == 0) {
			viewHolder.line1.setVisibility(View.VISIBLE);
			viewHolder.line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.line1.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.GONE);
		}

		MessageDo msg = msgDo;

		// The type byte picks the content panel. Exactly one of the three panels is made visible
		// so a recycled row never shows two.
		MessageType type = MessageType.getType(msg.getType().byteValue());
		switch (type) {
		case RICHTEXT:
			// 浏览 控件
			viewHolder.poi_richtext.setVisibility(View.VISIBLE);
			viewHolder.poi_radio.setVisibility(View.GONE);
			viewHolder.poi_video.setVisibility(View.GONE);
			getRichTextView(viewHolder, msg);
			break;
		case RADIO:
			// 浏览 控件
			viewHolder.poi_richtext.setVisibility(View.GONE);
			viewHolder.poi_radio.setVisibility(View.VISIBLE);
			viewHolder.poi_video.setVisibility(View.GONE);
			getRadioView(viewHolder, msg);
			break;
		case VIDEO:
			// 浏览 控件
			viewHolder.poi_richtext.setVisibility(View.GONE);
			viewHolder.poi_radio.setVisibility(View.GONE);
			viewHolder.poi_video.setVisibility(View.VISIBLE);
			getVideoTextView(viewHolder, msg);
			break;
		// Unrecognised types are rendered the same way as rich text.
		default:
			viewHolder.poi_richtext.setVisibility(View.VISIBLE);
			viewHolder.poi_radio.setVisibility(View.GONE);
			viewHolder.poi_video.setVisibility(View.GONE);
			getRichTextView(viewHolder, msg);
			break;
		}

		// All four content areas get a listener built from the current row's id and position. This
		// replaces the listener left from any earlier row bound to this view.
		viewHolder.richtext_layout.setOnClickListener(commentOnClick(msg.getMid(), position));
		viewHolder.radio_layout.setOnClickListener(commentOnClick(msg.getMid(), position));
		viewHolder.video_layout.setOnClickListener(commentOnClick(msg.getMid(), position));
		viewHolder.content.setOnClickListener(commentOnClick(msg.getMid(), position));

		// A zero count hides the comment number with INVISIBLE, which keeps its space in the
		// layout. The text is also cleared so a reused row shows no stale number.
		if (msg.getComments() > 0) {
			viewHolder.comment.setVisibility(View.VISIBLE);
			viewHolder.comment.setText(msg.getComments() + "");
		} else {
			viewHolder.comment.setVisibility(View.INVISIBLE);
			viewHolder.comment.setText("");
		}

		// When there are no likes the view is hidden but its text is set to "0".
		if (msg.getLikes() > 0) {
			viewHolder.like.setVisibility(View.VISIBLE);
			viewHolder.like.setText(Integer.toString(msg.getLikes()));
		} else {
			viewHolder.like.setVisibility(View.INVISIBLE);
			viewHolder.like.setText("0");
		}

		cn.com.tx.mc.android.utils.ImageUtil.setImage(msg.getFace(), viewHolder.face, ImageUtil.PhotoType.SMALL,
				R.drawable.default_avatar);

		if (StringUtil.isNotBlank(msg.getNick())) {
			viewHolder.nick.setText(msg.getNick());
		} else {
			viewHolder.nick.setText(R.string.default_nick);
		}

		// The place is looked up from the message's longitude and latitude. If no place is found,
		// the row shows the neighborhood string instead.
		if (poiMsgDo.isShowPoi()) {
			final PoiDo poiDo = POIUtil.getPoi(msg.getLon(), msg.getLat());
			viewHolder.line2.setVisibility(View.VISIBLE);
			viewHolder.line4.setVisibility(View.VISIBLE);
			viewHolder.poi_name.setVisibility(View.VISIBLE);

			if (poiDo != null) {
				viewHolder.poi_name.setText(poiDo.getNameOrLoc());
			} else {
				viewHolder.poi_name.setText(R.string.neighborhood);
			}
			// The listener captures this row's poiDo. When the lookup returned null,
			// ContentActivity receives a null "poi" extra.
			viewHolder.poi_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ContentActivity.class);
					intent.putExtra("poi", poiDo);
					activity.startActivity(intent);
				}
			});
		} else {
			viewHolder.line2.setVisibility(View.GONE);
			viewHolder.line4.setVisibility(View.GONE);
			viewHolder.poi_name.setVisibility(View.GONE);
		}

		// There are three outcomes. The time text is shown when the row wants it. When only the
		// place is shown, the time view stays visible with empty text. Otherwise the time view is
		// removed from the layout.
		if (poiMsgDo.isShowTime()) {
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText(poiMsgDo.getTime());
		} else if (poiMsgDo.isShowPoi()) {
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.time.setText("");
		} else {
			viewHolder.time.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Parses the JSON content and looks only at the first photo. With no photo, it shows the
	 * collapsible text. With a photo, it hides the text and shows the photo.
	 */
	private void getRichTextView(final ViewHolder viewHolder, MessageDo msg) {
		RichTextDo richContentDo = JsonUtil.Json2T(msg.getContent(), RichTextDo.class);
		String photoUri = null;
		if (richContentDo.getPhotos() != null && richContentDo.getPhotos().size() > 0) {
			photoUri = richContentDo.getPhotos().get(0);
		}
		if (StringUtil.isBlank(photoUri)) {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.content.setText(richContentDo.getContent(), 3, 5);
		} else {
			viewHolder.content.setVisibility(View.GONE);
			viewHolder.photo.setVisibility(View.VISIBLE);

			// The spinner animation is loaded again on every bind of a row that has a photo.
			final Animation refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate1);

			if (photoUri.startsWith("http://")) {

				cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.photo, ImageUtil.PhotoType.MID,
						F.PHOTO_DEFAULT, new SimpleImageLoadingListener() {

							// The spinner appears when loading starts and is cleared on completion
							// or cancellation. The holder is captured, so whichever row the view
							// is bound to when the callback fires gets the update.
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								viewHolder.refresh_pic.setVisibility(View.VISIBLE);
								viewHolder.refresh_pic.startAnimation(refreshAnimation);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								viewHolder.refresh_pic.clearAnimation();
								viewHolder.refresh_pic.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								viewHolder.refresh_pic.clearAnimation();
								viewHolder.refresh_pic.setVisibility(View.GONE);
							}
						});
			} else {
				photoUri = "file://" + photoUri;
				cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.photo);
			}
		}

	}

	private void getRadioView(final ViewHolder viewHolder, MessageDo msg) {
	}

	/**
	 * Parses the video JSON and loads its shot image into the preview view.
	 */
	private void getVideoTextView(final ViewHolder viewHolder, MessageDo msg) {
		VideoDo videoDo = JsonUtil.Json2T(msg.getContent(), VideoDo.class);
		viewHolder.photo.setVisibility(View.VISIBLE);
		cn.com.tx.mc.android.utils.ImageUtil.setImage(videoDo.getShot(), viewHolder.preview_video_image,
				ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);
	}

	/**
	 * Builds a listener that stores mid and position on the activity's fields before opening
	 * BroadcastDetailActivity with the same mid as an extra. The fields keep the last clicked row
	 * after the listener returns.
	 */
	public View.OnClickListener commentOnClick(final long mid, final int position) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.mid = mid;
				activity.position = position;

				Intent intent = new Intent(activity, BroadcastDetailActivity.class);
				intent.putExtra("mid", mid);
				activity.startActivity(intent);
			}
		};
	}

	/**
	 * Holds child views found once per inflated row. Fields are public so getView and the binding
	 * helpers can set them directly.
	 */
	public class ViewHolder {

		public CircularImageView face;
		public TextView nick;
		public TextView comment;
		public TextView like;
		public TextView time;
		public TextView poi_name;
		public View poi_richtext;
		public ImageView photo;
		public PoiCollapsibleTextView content;
		public View poi_radio;
		public View poi_video;
		public ImageView refresh_pic;
		public ImageView preview_video_image;
		public View line1;
		public View line;
		public View line2;
		public View line4;
		public View richtext_layout;
		public View radio_layout;
		public View video_layout;

	}
}
