/*
 * Shows a swipeable list of stored notification chats. Each ChatDo holds JSON that getView decodes
 * into a small Msg, either a group notice or a like or comment notice, before filling a recycled
 * notify_item row. Each row has three click paths. The delete button confirms through the
 * activity's dialog, then removes the chat from both the list and ChatDao. The content area marks
 * the chat read and opens either a group notice dialog or the activity's broadcast view. The
 * avatar opens a profile through the adapter's own onClick. The data list is shared with these
 * click handlers, which may replace it.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.activity.widget.RoundedCornerImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.NotifyActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.widget.dialog.NoticeDialog;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.service.domain.GroupNotifyDo;
import cn.com.tx.mc.android.service.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.NotifyLikeDo;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.TogetherUril;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class NotifyAdapter extends BaseAdapter implements OnClickListener {

    private LayoutInflater mLayInflater;
    private List<ChatDo> data;
    private SwipeListView notify_all;
    /**
     * The owning activity, used for resources, dialogs, the empty-state view front1 and starting
     * activities.
     */
    private NotifyActivity activity;

    public NotifyAdapter(NotifyActivity activity, List<ChatDo> data, SwipeListView notify_all) {
        this.activity = activity;
        this.data = data;
        this.notify_all = notify_all;
        mLayInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    public void setData(List<ChatDo> data) {
        this.data = data;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId always returns 0; rows and click handlers
        // read data by index instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("RecentAdapter", position+"");
        final ChatDo recent = data.get(position);
        Msg msg=new Msg();
        // Group chats store a GroupNotifyDo. Every other type is decoded as a NotifyLikeDo, whose
        // own type field then decides how the body is shown.
        if(recent.getType().intValue()==MC.CHAT_GROUP.type){
            GroupNotifyDo group= JsonUtil.Json2T(recent.getContent(),GroupNotifyDo.class);
            msg.type= MC.CHAT_TEXT.type;
            msg.photo=group.getGphoto();
            msg.id=group.getGid();
            msg.name=group.getGname();
            msg.content=group.getContent();
        }else{
            NotifyLikeDo notify= JsonUtil.Json2T(recent.getContent(),NotifyLikeDo.class);
            msg.type=notify.getType();
            msg.photo=notify.getFace();
            msg.id=notify.getUid();
            // Non-group rows show a fixed label from resources in place of a sender name.
            msg.name=activity.getResources().getString(R.string.notify);
            msg.content=notify.getContent();
        }

        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = mLayInflater.inflate(R.layout.notify_item, null);
            viewHolder = new ViewHolder();
            viewHolder.pic = (CircularImageView) convertView.findViewById(R.id.recent_pic);
            viewHolder.nich = (TextView) convertView.findViewById(R.id.recent_nick);
            viewHolder.time = (TextView) convertView.findViewById(R.id.recent_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.recent_content);
            viewHolder.newNum = (ImageView) convertView.findViewById(R.id.new_num);
            viewHolder.msg_image = (RoundedCornerImageView) convertView
                    .findViewById(R.id.msg_image);
            viewHolder.poi_delete = (ImageView) convertView.findViewById(R.id.poi_delete);
            viewHolder.content_layout = convertView.findViewById(R.id.content_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.pic.setBorderWidth(0);
        viewHolder.nich.setText(msg.name);
        viewHolder.time.setText(StringUtil.getFormatDate(recent.getCtime()));

        if(recent.getType().intValue()==MC.CHAT_GROUP.type){
            viewHolder.content.setText(msg.content);
            // A photo value that TogetherUril recognises is drawn from a bundled drawable; any
            // other value is loaded through ImageUtil with the default avatar as fallback.
            TogetherUril uril=TogetherUril.queryUrlBy(msg.photo);
            if(uril==null){
                cn.com.tx.mc.android.utils.ImageUtil.setImage(msg.photo, viewHolder.pic, ImageUtil.PhotoType.SPECIAL,R.drawable.default_avatar);
            }else{
                viewHolder.pic.setImageResource(uril.getResId());
            }
        }else{
            String content="";
            // Body type 1 is rich-text JSON. Its text becomes the content and its first photo, if
            // any, the thumbnail; a missing or blank first photo hides the thumbnail.
            if(msg.type==1){
                RichTextDo richContentDo= JsonUtil.Json2T(msg.content,RichTextDo.class);
                content=richContentDo.getContent();
                String photoUri=null;
                if(richContentDo.getPhotos()!=null&&richContentDo.getPhotos().size()>0){
                    photoUri =richContentDo.getPhotos().get(0);
                }
                if(StringUtil.isBlank(photoUri)){
                    // This hides the view; the branches that show an image make it visible
                    // again.
                    viewHolder.msg_image.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.msg_image.setVisibility(View.VISIBLE);
                    viewHolder.msg_image.setRoundness(10);
                    cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.msg_image, ImageUtil.PhotoType.SPECIAL);
                }
            }else if(msg.type==2){
                // Voice notices have no text, only the voice icon as thumbnail.
                content="";
                viewHolder.msg_image.setVisibility(View.VISIBLE);
                viewHolder.msg_image.setImageResource(R.drawable.voice_icon);
            }else if(msg.type==3){
                // Video notices are JSON as well; only their text is kept, and the thumbnail is a
                // fixed play background.
                VideoDo videoDo=JsonUtil.Json2T(msg.content,VideoDo.class);
                content= videoDo.getContent();
                viewHolder.msg_image.setVisibility(View.VISIBLE);
                viewHolder.msg_image.setImageResource(R.drawable.play_video_bg);
            }else{
                content= msg.content;
                viewHolder.msg_image.setVisibility(View.INVISIBLE);
            }
            // Rows from sender uid 1000 are formatted from a template: CHAT_CHAN uses the praise
            // string and CHAT_COMMENT the ta_comment string, each with the extracted content as
            // argument.
            if(recent.getFuid()==1000&&recent.getType()==MC.CHAT_CHAN.type){
                viewHolder.content.setText(activity.getResources().getString(R.string.praise, content));
            }else if(recent.getFuid()==1000&&recent.getType()==MC.CHAT_COMMENT.type){
                viewHolder.content.setText(activity.getResources().getString(R.string.ta_comment, content));
            }
            cn.com.tx.mc.android.utils.ImageUtil.setImage(msg.photo, viewHolder.pic, ImageUtil.PhotoType.SPECIAL);
        }

        viewHolder.poi_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swiped-open row before the confirmation dialog appears.
                notify_all.closeAnimate(position);
                activity.showToggleButtonDialog(
                        activity.getResources().getString(R.string.del_tip),
                        activity.getResources().getString(R.string.del_ok),
                        activity.getResources().getString(R.string.del_no),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.dismissToggleButtonDialog();
                                // position is the one captured when this row was last bound; the
                                // notifyDataSetChanged call below rebinds rows, so later clicks
                                // use the shifted indexes.
                                ChatDo bean = data.get(position);
                                if (data != null && data.size() > position) {
                                    data.remove(position);
                                    // Deletes by the row's local _id, so the removal is written to
                                    // the database as well as the in-memory list.
                                    new ChatDao().removeChatsById(bean.get_id());
                                }

                                // front1, the empty-list view, is shown only when no chats remain.
                                if (data != null && data.size() > 0) {
                                    activity.front1.setVisibility(View.GONE);
                                } else {
                                    activity.front1.setVisibility(View.VISIBLE);
                                }
                                notifyDataSetChanged();
                            }
                        }, activity);

            }
        });
        viewHolder.content_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatDo chat = data.get(position);
                ChatDao chatDao = new ChatDao();
                // Runs before either branch, for group and non-group chats alike.
                chatDao.readChatsByUid(chat.getFuid(), chat.getContent(), chat.getType());
                if (chat.getType().intValue() == MC.CHAT_GROUP.type) {
                    GroupNotifyDo croupNotify = JsonUtil.Json2T(chat.getContent(), GroupNotifyDo.class);
                    NoticeDialog dialog = new NoticeDialog(activity);
                    dialog.showTips(croupNotify);
                    // After the dialog opens, the list is reloaded from ChatDao for the same
                    // sender and replaces this adapter's data.
                    data = chatDao.queryListNotify(chat.getFuid());
                    setData(data);
                    notifyDataSetChanged();
                } else {
                    // Non-group chats are repackaged as a MessageDo whose id comes from the chat's
                    // mid, and passed to the activity together with the decoded notice.
                    NotifyLikeDo notify = JsonUtil.Json2T(chat.getContent(), NotifyLikeDo.class);
                    MessageDo mess = new MessageDo();
                    mess.setContent(notify.getContent());
                    mess.setFace(notify.getFace());
                    mess.setType(notify.getType());
                    mess.setId(chat.getMid());
                    activity.showBroadcast(notify, mess);
                }

                // Both broadcasts go out after either branch, so receivers registered for these
                // actions can update their own views.
                Intent intent = new Intent("android.intent.action.recent");
                activity.sendBroadcast(intent);
                Intent intent1 = new Intent("android.intent.action.news_msg");
                activity.sendBroadcast(intent1);
            }
        });
        // The new marker is shown only for unread chats.
        if (!recent.getRead()) {
            viewHolder.newNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newNum.setVisibility(View.GONE);
        }

        // For group rows this id is the group id, for others the notice uid; the avatar click
        // passes it on as the fuid extra.
        viewHolder.friendUid = msg.id;
        viewHolder.friend = recent;
        viewHolder.pic.setTag(viewHolder);
        // All avatars share the adapter as their listener; the holder stored in the image's tag
        // tells onClick which row was tapped.
        viewHolder.pic.setOnClickListener(NotifyAdapter.this);
        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the avatar id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.recent_pic:
                Intent infoIntent = new Intent(activity, OtherCenterActivity.class);
                ViewHolder entity = (ViewHolder) v.getTag();
                infoIntent.putExtra("fuid", entity.friendUid);
                activity.startActivity(infoIntent);
                break;
            default:
                break;
        }
    }

    public static class ViewHolder {
        public CircularImageView pic;
        public TextView nich;
        public TextView content;
        public TextView time;
        public ImageView newNum;
        public RoundedCornerImageView msg_image;
        public Long friendUid;
        public ChatDo friend;
        public ImageView poi_delete;
        public View content_layout;
    }

    /**
     * Common shape filled from either notice kind, so the binding code reads a single set of
     * fields.
     */
    public static class Msg{
        public int type;
        public long id;
        public String photo;
        public String name;
        public String content;
    }
}
