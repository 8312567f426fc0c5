/*
 * Adapter for the message list of ContentActivity, set up in MsgBaseAdapter with message type
 * NEAR_MSG. It keeps its own MessageDo list: addData inserts at the head, and getOldMes returns
 * the last element. getView dispatches on the numeric message type to row builders not defined in
 * this class. The overridden hooks (showImages, commentOnClick and the send dialogs) route row
 * actions back to the activity or start other screens.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.widget.media.PlayerManager;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的数据显示适配器
 * 
 * */
@SuppressLint("ResourceAsColor")
public class MessageAdapterNew extends MsgBaseAdapter {

	private List<MessageDo> datas = null;
	private ImageView player_img = null;
	private ContentActivity activity;

	public MessageAdapterNew(ContentActivity activity, PoiDo poi) {
		super(activity);
		this.activity = activity;
		setMsgType(MsgType.NEAR_MSG);
	}

	@Override
	public int getItemViewType(int position) {
		// RICHTEXT and any type not listed stay 0; RADIO is 1, VIDEO 2 and GUIDE 3.
		// getViewTypeCount returns 4 to match.
		int ret = 0;
		MessageDo mdo = getItem(position);
		MessageType type = MessageType.getType(mdo.getType());
		switch (type) {
		case RADIO:
			ret = 1;
			break;
		case VIDEO:
			ret = 2;
			break;
		case GUIDE:
			ret = 3;
			break;
		case RICHTEXT:
			ret = 0;
			break;
		}
		return ret;
	}

	public void stopPlay() {
		// Stops the shared PlayerManager and, if a play icon has been remembered, resets it to the
		// idle voice image.
		PlayerManager.getInstance().stopPlayer();
		if (player_img != null)
			player_img.setImageResource(R.drawable.voice_icon);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	public void setData(List<MessageDo> data) {
		datas = data;
		// A null argument becomes an empty list, so getItem and getView do not hit a null list
		// after setData.
		if (datas == null)
			datas = new ArrayList<MessageDo>();
	}

	public List<MessageDo> getData() {
		return datas;
	}

	// 得到最旧的一条数据
	public MessageDo getOldMes() {
		// Returns null when the list is null or empty.
		return datas == null || datas.isEmpty() ? null : datas.get(datas.size() - 1);

	}

	public void addData(MessageDo bean) {
		if (datas == null) {
			datas = new ArrayList<MessageDo>();
		}
		// Inserting at index 0 puts the new message at the top: adding to [a, b] gives [bean, a,
		// b].
		datas.add(0, bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public MessageDo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever addData or remove changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageDo msgDo = datas.get(position);
		// msg tpye
		// 1-rich type
		// 2-radio type
		switch (msgDo.getType()) {
		case 1: {
			Log.d("MessageAdapter", "RichText[" + position + "]");
			return getRichTextView(position, convertView, msgDo);
		}
		case 2: {
			Log.d("MessageAdapter", "Radio[" + position + "]");
			return getRadioView(position, convertView, msgDo);
		}
		case 3: {
			Log.d("MessageAdapter", "Radio[" + position + "]");
			return getVideoTextView(position, convertView, msgDo);
		}
		case 6: {
			Log.d("MessageAdapter", "Radio[" + position + "]");
			return getGuideView(position, convertView, msgDo);
		}
		default: {
			Log.d("MessageAdapter", "Null[" + position + "]");
			return getRichTextView(position, convertView, msgDo);
		}
		}
	}

	@Override
	public void remove(int position) {
		if (datas != null) {
			datas.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public void showImages(RichTextDo richContentDo, int start_position) {
		// The cast needs getPhotos to return an ArrayList, because putStringArrayListExtra accepts
		// only ArrayList.
		ArrayList<String> photos = (ArrayList<String>) richContentDo.getPhotos();
		String msg_text = richContentDo.getContent();
		Intent it = new Intent(activity, ImageViewActivity.class);
		it.putStringArrayListExtra("photos", photos);
		it.putExtra("start_position", start_position);
		it.putExtra("msg_content", msg_text);
		activity.startActivity(it);
		// Resets the inherited isPhotoOnClick flag once the image viewer has been started.
		isPhotoOnClick = false;
	}
	
	@Override
	public View.OnClickListener commentOnClick(final long mid, final int position) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mid and position are stored on the activity before BroadcastDetailActivity
				// starts; only mid goes into the intent.
				activity.mid = mid;
				activity.position = position;
				Intent intent = new Intent(activity, BroadcastDetailActivity.class);
				intent.putExtra("mid", mid);
				activity.startActivity(intent);
			}
		};
	}
	
	@Override
	public void showSendMsgDialog(int type) {
		activity.showSendMsgDialog(type);
	}
	
	@Override
	public void showSendVoide(int type) {
		activity.showSendVoide(type);
	}

}
