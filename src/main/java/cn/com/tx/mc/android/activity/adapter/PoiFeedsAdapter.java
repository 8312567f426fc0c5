/*
 * Shows the messages tied to a place on top of MsgBaseAdapter, tagged as POI_MSG. getView picks a
 * row builder by the message's numeric type (1 rich text, 2 radio, 3 video, anything else rich
 * text), and getItemViewType keeps recycled rows apart across the three view types. setData
 * replaces the list and addData appends to it. Image taps open ImageViewActivity, and comment taps
 * record the message on the activity before opening BroadcastDetailActivity.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.PoiFeedsActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;

import java.util.ArrayList;
import java.util.List;

public class PoiFeedsAdapter extends MsgBaseAdapter {

	/**
	 * May stay null until setData or addData creates a list, so the reads guard against null.
	 */
	private List<MessageDo> datas = null;

	private ImageView player_img = null;

	private PoiFeedsActivity activity;

	public PoiFeedsAdapter(PoiFeedsActivity activity, List<MessageDo> datas) {
		super(activity);
		this.activity = activity;
		this.datas = datas;
		setMsgType(MsgType.POI_MSG);
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public MessageDo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A null argument becomes an empty list; no redraw is triggered here.
	 */
	public void setData(List<MessageDo> data) {
		this.datas = data;
		if (this.datas == null) {
			this.datas = new ArrayList<MessageDo>();
		}
	}

	public void addData(List<MessageDo> data) {
		if (datas == null) {
			datas = new ArrayList<MessageDo>();
		}
		// New messages go after the existing ones; addAll throws if data is null.
		datas.addAll(data);
	}

	public MessageDo getOldMes() {
		// Returns the last, oldest loaded message, or null when no message is loaded.
		return (datas == null || datas.isEmpty()) ? null : datas.get(datas.size() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Maps RADIO to 1 and VIDEO to 2, so a radio row is never handed a recycled video row.
		MessageType type = MessageType
				.getType(getItem(position).getType().byteValue());
		switch (type) {
		case RADIO:
			return 1;
		case VIDEO:
			return 2;
		}
		// Rich text and unknown types share type 0, matching getView, which renders both with
		// getRichTextView.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageDo message = datas.get(position);

		switch (message.getType()) {
		case 1:
			Log.d("MessageAdapter", "RichText[" + position + "]");
			convertView = getRichTextView(position, convertView, message);
			break;
		case 2:
			Log.d("MessageAdapter", "Radio[" + position + "]");
			convertView = getRadioView(position, convertView, message);
			break;
		case 3:
			Log.d("MessageAdapter", "Radio[" + position + "]");
			convertView = getVideoTextView(position, convertView, message);
			break;
		default:
			Log.d("MessageAdapter", "Null[" + position + "]");
			convertView = getRichTextView(position, convertView, message);
			break;
		}
		return convertView;
	}

	@Override
	public void remove(int position) {
		if (datas != null) {
			// Later positions shift down by one, and the list redraws at once.
			datas.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * 显示图片
	 */
	@Override
	public void showImages(RichTextDo richContentDo, int start_position) {
		// The cast needs getPhotos to return an ArrayList at runtime because
		// putStringArrayListExtra accepts only that type.
		ArrayList<String> imgs = (ArrayList<String>) richContentDo.getPhotos();
		String msg_text = richContentDo.getContent();

		Intent it = new Intent(activity, ImageViewActivity.class);
		it.putStringArrayListExtra("photos", imgs);
		it.putExtra("start_position", start_position);
		it.putExtra("msg_content", msg_text);
		activity.startActivity(it);

		// 是否可以点击图片
		isPhotoOnClick = false;
	}

	/**
	 * Does nothing for place feeds.
	 */
	@Override
	public void showSendMsgDialog(int type) {

	}

	@Override
	public OnClickListener commentOnClick(final long mid, final int position) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen receives only mid, so the activity fields mid and position
				// record which message and row were opened.
				activity.mid = mid;
				activity.position = position;
				Intent intent = new Intent(activity,
						BroadcastDetailActivity.class);
				intent.putExtra("mid", mid);
				activity.startActivity(intent);
			}
		};
	}

	/**
	 * Does nothing for place feeds.
	 */
	@Override
	public void showSendVoide(int flag) {

	}
}
