/*
 * Backs a SwipeListView of recent conversations with a list of RecentDo rows, using two row
 * layouts: the entry with id 1000 gets the notification layout and every other entry gets the
 * friend or group layout. getView picks the builder for each row, and each builder reuses a
 * recycled view through a ViewHolder stored as the view's tag. Tapping a row schedules a server
 * read call when unread chats exist, sends two broadcasts and opens the notification, chat or
 * group chat screen. The delete icon asks for confirmation, deletes the stored chats and the row,
 * and then shows or hides the activity's empty-state views.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.NotifyActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.RecentActivity;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.domain.RecentDo;
import cn.com.tx.mc.android.service.ChatService;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.TogetherUril;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class RecentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, so the delete handler's remove also changes the caller's list.
     */
    private List<RecentDo> data;
    private LayoutInflater mLayInflater;
    private RecentActivity activity;
    /**
     * Used only to close a swiped-open row before the delete dialog appears.
     */
    private SwipeListView recentListView;

    public RecentAdapter(RecentActivity activity, List<RecentDo> data, SwipeListView recentListView) {
        this.activity = activity;
        this.data = data;
        this.recentListView = recentListView;
        mLayInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return data != null ? data.size() : 0;
    }

    /**
     * Does not refresh the view, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<RecentDo> data) {
		this.data = data;
	}
    
	@Override
	public RecentDo getItem(int position) {
		// Unlike getCount, this assumes the list is non-null and the position is in range.
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the two values from getItemViewType, so ListView recycles a row only into a row
		// of the same layout.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 goes with getNotifyView and type 1 with getFriendView, using the same id test as
		// getView. This keeps a recycled view's holder matched to its layout; a notification
		// holder never fills poi_delete, so reusing it as a friend row would fail.
		RecentDo recentDo=this.getItem(position);
		// id 1000 is the system notification entry
		return (recentDo.getId()==1000L)?0:1;
	}

	/**
	 * getView calls this only for id 1000, so the id test in each branch below is always true and
	 * the text depends on notifyType alone. Any other notify type shows the stored content and
	 * loads the stored photo.
	 */
	private View getNotifyView(int position, View convertView, ViewGroup parent, RecentDo recent){
		 ViewHolder viewHolder = null;
		 if (convertView == null) {
			 convertView = mLayInflater.inflate(R.layout.recent_friend_notify_item, null);
			 viewHolder = new ViewHolder();
			 viewHolder.image = (CircularImageView) convertView.findViewById(R.id.recent_pic);
			 viewHolder.nich = (TextView) convertView.findViewById(R.id.recent_nick);
			 viewHolder.time = (TextView) convertView.findViewById(R.id.recent_time);
			 viewHolder.content = (TextView) convertView.findViewById(R.id.recent_content);
			 viewHolder.newNum = (ImageView) convertView.findViewById(R.id.new_num);		 
			 viewHolder.content_layout = convertView.findViewById(R.id.topLayout);
			 convertView.setTag(viewHolder);
         } else {
             viewHolder = (ViewHolder) convertView.getTag();
         }
		 // Set on every bind because a recycled view keeps whatever its earlier row set.
		 viewHolder.image.setBorderWidth(0);
		 viewHolder.nich.setText(R.string.notify);
		 viewHolder.time.setText(StringUtil.getFormatDate(recent.getCtime()));

		 if (recent.getId()==1000L && recent.getNotifyType()==MC.CHAT_CHAN.type) {
			viewHolder.content.setText(R.string.praise_tip);
	        viewHolder.image.setImageResource(R.drawable.notifier);
		 }else if(recent.getId()==1000L && recent.getNotifyType()==MC.CHAT_COMMENT.type){
			viewHolder.content.setText(R.string.comment_tip);
	        viewHolder.image.setImageResource(R.drawable.notifier);
		 }else if(recent.getId()==1000L && recent.getNotifyType()==MC.CHAT_GROUP.type){
			    viewHolder.content.setText(R.string.together_tip);
			    viewHolder.image.setImageResource(R.drawable.notifier);
		 }else{
			 viewHolder.content.setText(recent.getContent());
			 cn.com.tx.mc.android.utils.ImageUtil.setImage(recent.getPhoto(), viewHolder.image, ImageUtil.PhotoType.SMALL);
		 }

	     // The unread marker follows the in-memory read flag. It is reset on every bind so a
	     // recycled view does not keep the previous row's state.
	     if(recent.isRead() == false){
	    	viewHolder.newNum.setVisibility(View.VISIBLE);
	     }else{
	    	viewHolder.newNum.setVisibility(View.GONE);
	     }

	     // The handler captures position and reads the list at click time, so it acts on whatever
	     // item is at that index when the tap happens.
	     viewHolder.content_layout.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  RecentDo bean=data.get(position);
					  final ChatDao chatDao = new ChatDao();
					  // The server read call runs on a background thread through ThreadUtil only
					  // when unread chats exist. The two broadcasts are sent at once, without
					  // waiting for that call.
					  if(chatDao.hasUnreadChats(bean.getId())){
							ThreadUtil.execute(new Runnable() {
								public void run() {
									// The newest received chat time is the read mark sent to the
									// server; a value of 0 or less means nothing was received, so
									// no call is made.
									long lastGetTime = chatDao.getMaxReceiveChatTime(bean.getId());
									if(lastGetTime > 0){
										ChatService.getInstance().read(F.user.getUid(), F.user.getSkey(), bean.getId(), lastGetTime);
									}
								}
							});
				            Intent recentIntent = new Intent("android.intent.action.recent");
				            activity.sendBroadcast(recentIntent);
				            Intent newsIntent = new Intent("android.intent.action.news_msg");
				            activity.sendBroadcast(newsIntent);
					  }
					 if(bean.getId()==1000L){
						  Intent intent = new Intent(activity, NotifyActivity.class);
						  intent.putExtra("fuid", bean.getId());
						  // Only the in-memory item is marked read; the unread marker disappears
						  // the next time this row is bound.
						  bean.setRead(true);
						  activity.startActivity(intent);
						  activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
					 }
				}
		 });
		 // The holder keeps the id and item for the avatar click handler. The notification avatar
		 // gets a null listener, so tapping it does nothing.
		 viewHolder.friendUid = recent.getId();
		 viewHolder.friend = recent;
		 viewHolder.image.setTag(viewHolder);
		 viewHolder.image.setOnClickListener(null);
		 convertView.setTag(viewHolder);
		 return convertView;
	}
	
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
    	// Rows are routed by the same id test used in getItemViewType.
    	RecentDo recent = this.data.get(position);
    	if( recent.getId()==1000L ){
    	   return getNotifyView(position, convertView, parent, recent);
    	}else{
    	   return getFriendView(position, convertView, parent, recent);
    	}
	}
    
	/**
	 * Binds a one-to-one chat row or a group row. Its delete and row handlers capture position and
	 * act on the item at that index when clicked.
	 */
	public View getFriendView(final int position, View convertView, ViewGroup parent,RecentDo recent) {
		Log.d("RecentAdapter", position+"");
        ViewHolder viewHolder = null;
        if (convertView == null) {
	        convertView = mLayInflater.inflate(R.layout.recent_friend_item, null);
	        viewHolder = new ViewHolder();
			viewHolder.image = (CircularImageView) convertView.findViewById(R.id.recent_pic);
			viewHolder.nich = (TextView) convertView.findViewById(R.id.recent_nick);
			viewHolder.time = (TextView) convertView.findViewById(R.id.recent_time);
			viewHolder.content = (TextView) convertView.findViewById(R.id.recent_content);					
			viewHolder.newNum = (ImageView) convertView.findViewById(R.id.new_num);
			viewHolder.poi_delete = (ImageView) convertView.findViewById(R.id.poi_delete);
			viewHolder.recent_notif = convertView.findViewById(R.id.recent_notify);
			viewHolder.content_layout = convertView.findViewById(R.id.content_layout);
			viewHolder.line = convertView.findViewById(R.id.line);
	        convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		viewHolder.image.setBorderWidth(0);
		viewHolder.nich.setText(StringUtil.deHtml(recent.getNick()));
		viewHolder.time.setText(StringUtil.getFormatDate(recent.getCtime()));

		if(recent.getId()==1000L){
			viewHolder.content.setText(R.string.praise_tip);
	        viewHolder.image.setImageResource(R.drawable.notifier);
		}else{
			// Hyperlink, photo and voice messages show a fixed placeholder string; any other type
			// shows the raw content.
			if(recent.getNotifyType() == MC.CHAT_HYPERLINKS.type ){
				viewHolder.content.setText(R.string.chat_hyperlinks);
			}else if(recent.getNotifyType() == MC.CHAT_PHOTO.type ){
				viewHolder.content.setText(R.string.chat_photo);
			}else if(recent.getNotifyType() == MC.CHAT_VOICE.type ){
				viewHolder.content.setText(R.string.chat_voice);
			}else{
				viewHolder.content.setText(recent.getContent());
			}

			// Group rows show the recent_notif marker. If the photo value matches a built-in group
			// picture, the local resource is shown; otherwise the image is loaded with
			// default_avatar as fallback. Chat rows hide the marker and load the photo with no
			// fallback given.
			if(recent.getType()==MC.RECENT_GROUP.type){
				viewHolder.recent_notif.setVisibility(View.VISIBLE);
				TogetherUril togetherUril=TogetherUril.queryUrlBy(recent.getPhoto());
				if(togetherUril==null){
					cn.com.tx.mc.android.utils.ImageUtil.setImage(recent.getPhoto(), viewHolder.image, ImageUtil.PhotoType.SMALL,R.drawable.default_avatar);
				}else{
				viewHolder.image.setImageResource(togetherUril.getResId());
				}
			}else{
				viewHolder.recent_notif.setVisibility(View.GONE);
				cn.com.tx.mc.android.utils.ImageUtil.setImage(recent.getPhoto(), viewHolder.image, ImageUtil.PhotoType.SMALL);
			}
		}

		// Closes the swiped row before opening a confirm dialog with localized delete, confirm and
		// cancel labels, parented on the activity's parent.
		viewHolder.poi_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  recentListView.closeAnimate(position);
			 activity.showToggleButtonDialog(activity.getResources().getString(R.string.del_chat),activity.getResources().getString(R.string.determine),activity.getResources().getString(R.string.cancel),new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					activity.dismissToggleButtonDialog();

					  RecentDo bean=data.get(position);
					  // Stored chats are deleted through the DAO that matches the row type. A row
					  // of any other type only loses its list entry.
					  if(bean.getType()==MC.RECENT_CHAT.type){
					    	ChatDao chatDao = new ChatDao();
						    chatDao.removeChatsByUid(bean.getId());
					    }else if(bean.getType()==MC.RECENT_GROUP.type){
					    	GroupChatDao chatDao = new GroupChatDao();
					    	chatDao.removeChatsById(bean.getId());
					    }
					    // Removal is by the index captured at bind time, followed by the
					    // empty-state toggle and a refresh so the list redraws without the row.
					    data.remove(position);
					    // The empty background and hint become visible when the last row is
					    // deleted, and stay hidden otherwise.
					    if (data==null || data.size()<=0) {
					    	activity.empty_bg.setVisibility(View.VISIBLE);
					    	activity.not_tip.setVisibility(View.VISIBLE);
					    }else{
					    	activity.empty_bg.setVisibility(View.GONE);
					    	activity.not_tip.setVisibility(View.GONE);
					    }
					    
					  
					    RecentAdapter.this.notifyDataSetChanged();
				}
				 
			 }, activity.getParent());
			}
		});
		
		viewHolder.content_layout.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  RecentDo bean=data.get(position);
				  final ChatDao chatDao = new ChatDao();
				  if(chatDao.hasUnreadChats(bean.getId())){
						ThreadUtil.execute(new Runnable() {
							public void run() {
								long lastGetTime = chatDao.getMaxReceiveChatTime(bean.getId());
								if(lastGetTime > 0){
									ChatService.getInstance().read(F.user.getUid(), F.user.getSkey(), bean.getId(), lastGetTime);
								}								
							}
						});
			            Intent recentIntent = new Intent("android.intent.action.recent");
			            activity.sendBroadcast(recentIntent);
			            Intent newsIntent = new Intent("android.intent.action.news_msg");
			            activity.sendBroadcast(newsIntent);
				  }
				 // After the shared read marking, the row opens a screen based on its id or type.
				 // A chat row marks its chats read locally and opens ChatActivity with fuid. A
				 // group row marks its group chats read, broadcasts again, and opens
				 // TogetherChatActivity with gid and gname.
				 if(bean.getId() == 1000L){
					  Intent intent = new Intent(activity, NotifyActivity.class);					 
					  intent.putExtra("fuid", bean.getId());
					  bean.setRead(true);
					  activity.startActivity(intent);
					  activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
				 }else if(bean.getType()==MC.RECENT_CHAT.type){
					  chatDao.readChatsByUid(bean.getId());
					  Intent intent = new Intent(activity, ChatActivity.class);
					  intent.putExtra("fuid", bean.getId());
					  bean.setRead(true);
					  activity.startActivity(intent);
					  activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
				 }else if(bean.getType()==MC.RECENT_GROUP.type){
					 GroupChatDao groupChatDao = new GroupChatDao();
					 groupChatDao.readChatsByUid(bean.getId());
					 // These broadcasts are sent after the local group read, whatever the earlier
					 // unread check found.
					 Intent newsIntent = new Intent("android.intent.action.recent");
			            activity.sendBroadcast(newsIntent);
			            Intent newsNewsIntent = new Intent("android.intent.action.news_msg");
			            activity.sendBroadcast(newsNewsIntent);
					  Intent intent = new Intent(activity, TogetherChatActivity.class);
					  intent.putExtra("gid",bean.getId());
					  intent.putExtra("gname",bean.getNick());
					  bean.setRead(true);
					  activity.startActivity(intent);
					  activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.remain_original_location);
					 }
			}
	 });
				
	  // Reset on every bind, the same way as in the notification row.
	  if(recent.isRead() == false){
	    	viewHolder.newNum.setVisibility(View.VISIBLE);
	     }else{
	    	viewHolder.newNum.setVisibility(View.GONE);
	     }
	  viewHolder.friendUid = recent.getId();
	  viewHolder.friend = recent;
		viewHolder.image.setTag(viewHolder);
		// Only ids of 10000 or more open a profile. For example, id 9999 gets a null listener and
		// 10000 gets this adapter. Clearing the listener stops a recycled view from keeping an
		// earlier row's handler.
		if(recent.getId() >= 10000){
		  viewHolder.image.setOnClickListener(this);
		}else{
		  viewHolder.image.setOnClickListener(null);
		}
		convertView.setTag(viewHolder);
		return convertView;
	}
	/**
	 * Shared by both layouts. The notification row leaves poi_delete, recent_notif and line unset.
	 */
	public static class ViewHolder {
		public TextView recent_notify;
		public CircularImageView image;
		public TextView nich;
		public TextView time;
		public TextView content;
		public ImageView newNum;
		public ImageView poi_delete;
		public RecentDo friend;
		public Long friendUid;
		public View recent_notif;
		public View content_layout;
		public View line;
	}

	/**
	 * Shared avatar handler. It reads the holder from the clicked view's tag to get the uid, then
	 * opens the profile screen.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.recent_pic){
			Intent infoIntent = new Intent(activity, OtherCenterActivity.class);
			ViewHolder viewHolder = (ViewHolder) v.getTag();
            infoIntent.putExtra("fuid", viewHolder.friendUid);
            activity.startActivity(infoIntent);
		}
	}
}
