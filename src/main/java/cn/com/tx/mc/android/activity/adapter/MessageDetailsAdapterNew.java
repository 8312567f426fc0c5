/*
 * Feeds a list view of MessageDo entries for a content-details screen, building each row with view
 * builders inherited from MsgBaseAdapter and choosing the builder from the message's numeric type.
 * The list is held by reference. setData replaces it, addData grows it at the head and remove
 * shrinks it; addData and remove refresh the view, setData does not. Photo, comment and send
 * actions go back to the owning ContentDetailsActivity, which opens the image viewer, the
 * broadcast detail screen or the sending dialogs.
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
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.widget.media.PlayerManager;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MessageDetailsAdapterNew extends MsgBaseAdapter {
    private List<MessageDo> datas = null;
    private boolean isLabel;

    private ContentDetailsActivity activity; //上下文


    public MessageDetailsAdapterNew(ContentDetailsActivity activity, List<MessageDo> datas,boolean isLabel) {
        super(activity);
        this.activity = activity;
        this.datas = datas;
        this.isLabel=isLabel;
        // Sets the base adapter to the COLLECT_MSG mode before any row is built.
        setMsgType(MsgType.COLLECT_MSG);
    }

    private ImageView player_img = null;

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Groups rows for recycling: RADIO is 1, VIDEO 2, GUIDE 3, and anything else, rich text
        // included, is 0, so the list hands back a recycled row only for the same kind.
        MessageType messageType = MessageType.getType(getItem(position).getType().byteValue());
        switch (messageType) {
            case RADIO:
                type = 1;
                break;
            case VIDEO:
                type = 2;
                break;
            case GUIDE:
                type = 3;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    public void stopPlay() {
        // The player comes from a shared singleton, so this stops whatever it is playing, not only
        // audio started from this list.
        PlayerManager.getInstance().stopPlayer();
        if (player_img != null) {
            player_img.setImageResource(R.drawable.voice_icon);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest value getItemViewType returns, which is 3; adding a
        // type there means raising this count.
        return 4;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<MessageDo> data) {
        this.datas = data;
    }


    /**
     * 获取数据
     */
    public List<MessageDo> getData() {
        return this.datas;
    }


    public MessageDo getOldMes() {
        // Returns the last element, the one farthest from the head where addData inserts; a null
        // or empty list gives null.
        return datas==null||datas.isEmpty()?null:datas.get(datas.size()-1);
    }

    public void addData(MessageDo bean) {
        if (datas == null) {
            datas = new ArrayList<MessageDo>();
        }
        // Inserts at index 0, so a newly added message shows at the top.
        datas.add(0, bean);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView, which read datas without a check,
        // are not called for it.
        return datas==null?0:datas.size();
    }

    @Override
    public MessageDo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatch uses the raw type code, not MessageType. Type 3 goes to the video builder, type
        // 6 to the guide builder, and an unknown code falls back to the rich-text builder.
        MessageDo message = datas.get(position);
        // 1 = rich text, 2 = radio, 3 = video, 6 = guide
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
            case 6:
                Log.d("MessageAdapter", "Radio[" + position + "]");
                convertView = getGuideView(position, convertView, message);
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
        if(datas!=null){
            datas.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void showImages(RichTextDo richContentDo, int start_position) {
        // The photos and the text go to ImageViewActivity with the tapped index, so the viewer
        // opens on that photo.
        ArrayList<String> imgs = (ArrayList<String>) richContentDo.getPhotos();
        String msg_text = richContentDo.getContent();
        Intent it = new Intent(activity, ImageViewActivity.class);
        it.putStringArrayListExtra("photos", imgs);
        it.putExtra("start_position", start_position);
        it.putExtra("msg_content", msg_text);
        activity.startActivity(it);
        isPhotoOnClick = false;
    }

    @Override
    public View.OnClickListener commentOnClick(final long mid, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the message id and row on the activity's fields before starting the
                // detail screen, which itself receives only the mid extra.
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
        // Both send actions are passed unchanged to the activity, which owns the dialogs.
        activity.showSendMsgDialog(type);
    }

    @Override
    public void showSendVoide(int type) {
        activity.showSendVoide(type);
    }
}
