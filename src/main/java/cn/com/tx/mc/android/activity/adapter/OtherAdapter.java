/*
 * Adapter for another user's profile list. Row 0 is always a header with avatar, nickname, honor
 * badge, three tab buttons and follow controls. The rows below depend on the tab held in type: in
 * tab 1 each later row is a message from listMess, while tabs 2 and 3 show one body row of medal
 * grids or collection grids. Tab clicks change type, update the activity's footer and empty-state
 * views, then call notifyDataSetChanged so that getCount, getItemViewType and getView are run
 * again for the new tab. setData(UserWrap) fills the header, message and collection data.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.handler.FollowHandler;
import cn.com.tx.mc.android.activity.runnable.FollowRun;
import cn.com.tx.mc.android.activity.widget.view.MyGridView;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.FollowLink;
import cn.com.tx.mc.android.service.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.UserWrap;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.ZodiacUtil;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class OtherAdapter extends MsgBaseAdapter {

	private OtherCenterActivity activity;
	
	private LayoutInflater inflater;
    /**
     * Current tab, set by the header's tab buttons; getCount, getItemViewType, getView and
     * showRadioButton all switch on it.
     */
    private int type = 1; //全部广播1、勋章2、我的收藏3;
    private List<MessageDo> listMess;
    private List<PoiDo> pois;
    private UserWrap userWrap;
    /**
     * Follow relation to the shown user; null or isF() false makes the header offer follow buttons
     * instead of cancel.
     */
    private FollowLink linkDo = null;
	public OtherAdapter(OtherCenterActivity context, List<MessageDo> listMess) {
		super(context);
		this.activity = context;
		this.listMess = listMess;
		inflater = context.getLayoutInflater();
        setMsgType(MsgType.OTHER_MSG);
	}

	@Override
	public int getCount() {
		switch (type) {
		case 1:
			// One extra row for the header, e.g. 3 messages give 4 rows and a null list gives only
			// the header.
			return listMess==null?1:listMess.size()+1;
		case 2:
			return 2;
		case 3:
			return 2;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Six view types: 0 for the header, 4 for the medal body, 5 for the collection body, and
		// message rows use their own getType(), which ListView requires to be below this count.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		if(position==0){
			return 0;
		}else{
			switch (type) {
			case 1:
				// Message types reported here must stay in 0..5 and match the view that getView
				// builds for them, or recycled views will be cast to the wrong holder.
				return getItem(position).getType();
			case 2:
				return position==1?4:0;
			case 3:
				return position==1?5:0;
			}
		}
		return 0;
	}

	public void setData(UserWrap userWrap) {
		this.userWrap = userWrap;
		// The message list is created on first use and then appended to, so each call adds the
		// converted messages after any already held.
		if(listMess==null){
			listMess = new ArrayList<MessageDo>();
		}
		listMess.addAll(Protocol.toMessageDoAll(userWrap.getMsgs()));
		pois = userWrap.getPois();
		if(userWrap!=null){
			setFace(userWrap.getFace());
		}
	}
	
	/**
	 * Refreshing makes the header re-run getViewTitle and pick the cancel-follow or follow buttons
	 * for the new link.
	 */
	public void setFollowLink(FollowLink link){
		this.linkDo = link;
		notifyDataSetChanged();
	}

	/**
	 * Only replaces the list reference; it does not call notifyDataSetChanged, so the caller must
	 * refresh the list.
	 */
	public void setData(List<MessageDo> msg) {
		this.listMess = msg;
	}

	@Override
	public MessageDo getItem(int position) {
		// Row positions are shifted by one for the header, so position 1 reads index 0; position 0
		// must never reach this method.
		return listMess.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		if(position==0){
			return getViewTitle(v);
		}else{
			// Tabs 2 and 3 have their own body view at position 1. Other rows are drawn as
			// messages.
			switch (type) {
			case 2:
				if (position==1) {
					return getViewModal(v);
				}
				break;
			case 3:
				if (position==1) {
					return getViewCollect(v);
				}
			}
			// Positions 1 and above in tab 1 index into listMess through getItem; message types 1,
			// 2 and 3 pick rich text, radio and video views, and any other type falls back to rich
			// text.
			MessageDo msgBean = getItem(position);
			switch (msgBean.getType()) {
			case 1:
				Log.d("MessageAdapter", "RichText["+position+"]");
				return getRichTextView(position, v, msgBean);
			case 2:
				Log.d("MessageAdapter", "Radio["+position+"]");
				return getRadioView(position, v, msgBean);
			case 3:
				Log.d("MessageAdapter", "Radio["+position+"]");
				return getVideoTextView(position, v, msgBean);
			default:
				Log.d("MessageAdapter", "Null["+position+"]");
				return getRichTextView(position, v, msgBean);
			}
		}
	}

	public class ViewModalItem{
		public MyGridView copper_medal, silver_medal, gold_medal;
		public MedalAdapter coppreAdapter, silverAdapter, goldAdapter;
	}
	
	/**
	 * Uses the holder stored in the view's tag so that a recycled view keeps its three grids and
	 * adapters; the medal data is reloaded from ZodiacUtil on every bind.
	 */
	private View getViewModal(View v) {
		ViewModalItem item;
		if(v==null){
			item = new ViewModalItem();
			v = inflater.inflate(R.layout.medal_index, null);
			item.copper_medal = (MyGridView) v.findViewById(R.id.copper_medal);
			item.silver_medal = (MyGridView) v.findViewById(R.id.silver_medal);
			item.gold_medal = (MyGridView) v.findViewById(R.id.gold_medal);
			
			item.coppreAdapter = new MedalAdapter(activity);
			item.silverAdapter = new MedalAdapter(activity);
			item.goldAdapter = new MedalAdapter(activity);
			
			item.copper_medal.setAdapter(item.coppreAdapter);
			item.silver_medal.setAdapter(item.silverAdapter);
			item.gold_medal.setAdapter(item.goldAdapter);
			
			v.setTag(item);
		}else{
			item = (ViewModalItem) v.getTag();
		}
		item.coppreAdapter.setData(ZodiacUtil.getCopperZodiacOther());
		item.silverAdapter.setData(ZodiacUtil.getSilverZodiacOther());
		item.goldAdapter.setData(ZodiacUtil.getGoldZodiacOther());
		return v;
	}

	public class CollectItem{
		public MyGridView collect, flys;
		public View collect_wire, flys_wire, flys_name;
	}
	
	/**
	 * Builds the collection body from pois. A new OthenFlyAdapter is set on every bind, and
	 * collect_wire is hidden in every branch.
	 */
	private View getViewCollect(View v) {
		final CollectItem item;
		if(v==null){
			item = new CollectItem();
			v = inflater.inflate(R.layout.others_collect, null);
			item.collect_wire = v.findViewById(R.id.collect_wire);
			item.flys_wire = v.findViewById(R.id.flys_wire);
			item.flys_name = v.findViewById(R.id.flys_name);
			item.collect = (MyGridView) v.findViewById(R.id.collect);
			item.flys = (MyGridView) v.findViewById(R.id.flys);
			v.setTag(item);
		}else{
			item = (CollectItem) v.getTag();
		}
		if (pois!=null) {
			List<PoiDo> collect = new ArrayList<PoiDo>();
			// Copies pois into a fresh list, so the grid adapter does not hold the list that
			// setData stored.
			for (PoiDo p : pois) {
				collect.add(p);
			}
		
			//收藏
			if (collect!=null&&!collect.isEmpty()) {
				item.collect.setAdapter(new OthenFlyAdapter(collect, activity));
				item.collect_wire.setVisibility(View.GONE);
				item.collect.setVisibility(View.VISIBLE);
			} else {
				item.collect_wire.setVisibility(View.GONE);
				item.collect.setVisibility(View.GONE);
			}

		}else{
			// Without collection data all five parts of the body are hidden.
			item.collect_wire.setVisibility(View.GONE);
			item.flys_wire.setVisibility(View.GONE);
			item.flys_name.setVisibility(View.GONE);
			item.collect.setVisibility(View.GONE);
			item.flys.setVisibility(View.GONE);
		}
		
		return v;
	}

	public class Item{
		public ImageView send, honor;
		public CircularImageView pic = null;
		public TextView attention, quietly;
		public RadioButton mood, collection, medal;
		public TextView nick;
		public View nick_layout;
	}
	
	/**
	 * Header row. Click listeners are attached again on each bind, and they read userWrap and
	 * linkDo as they stand at click time.
	 */
	private View getViewTitle(View v) {
		final Item item;
		if(v==null){
			item = new Item();
			v = inflater.inflate(R.layout.others_center_layout, null);
			item.pic =  (CircularImageView) v.findViewById(R.id.pic);
			item.mood =  (RadioButton) v.findViewById(R.id.mood);
			item.collection = (RadioButton) v.findViewById(R.id.collection);
			item.medal = (RadioButton) v.findViewById(R.id.medal);
			item.send = (ImageView) v.findViewById(R.id.send);
			item.honor = (ImageView) v.findViewById(R.id.honor);
			item.nick = (TextView) v.findViewById(R.id.nick);
			item.attention = (TextView) v.findViewById(R.id.attention);
			item.quietly = (TextView) v.findViewById(R.id.quietly);
			v.setTag(item);
		}else{
			item = (Item) v.getTag();
		}
		// Until setData(UserWrap) has been called, the header is only inflated and has no content
		// or listeners.
		if(userWrap!=null){
			showRadioButton(item);
			
			// Either the honor count or ZodiacUtil.otherHonor() can raise the badge. For example,
			// honor 15 with otherHonor() 1 fails the gold test (15 < 100, level not 3) and passes
			// the silver test (15 >= 10), so silver is shown.
			if (userWrap.getHonor()>=100||ZodiacUtil.otherHonor()==3) {
				item.honor.setImageResource(R.drawable.gold_bg);
			} else if (userWrap.getHonor()>=10||ZodiacUtil.otherHonor()==2) {
				item.honor.setImageResource(R.drawable.silver_bg);
			} else if (userWrap.getHonor()>=1||ZodiacUtil.otherHonor()==1) {
				item.honor.setImageResource(R.drawable.copper_bg);
			} else {
				item.honor.setImageResource(R.drawable.no);
			}
			item.nick.setText(userWrap.getNick());
			//头像边框相关
			item.pic.setBorderWidth(10);
			item.pic.setBorderColor(0xFFE5F3FA);
			cn.com.tx.mc.android.utils.ImageUtil.setImage(userWrap.getFace(), item.pic, ImageUtil.PhotoType.MID, R.drawable.default_avatar);

	    	item.mood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.currentTab = 0;
					type = 1;
					showRadioButton(item);
					// The footer is removed first and added back only when the broadcast tab has
					// more than five messages.
					activity.removeFooterView();
					if (listMess !=null&&listMess.size() > 5) {
							activity.addFooterView();
					}
					// The Handler is bound to the current thread's looper, so the empty-state
					// update runs after this click handler and the notifyDataSetChanged below have
					// returned.
					new Handler().post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	if(listMess == null||listMess.size()==0){
								activity.empty_bg.setVisibility(View.VISIBLE);
								activity.empty_bg.setImageResource(R.drawable.not_tip_image);
								activity.notTip.setVisibility(View.VISIBLE);
								activity.notTip.setText(R.string.not_msg);
							}else{
								activity.empty_bg.setVisibility(View.GONE);
								activity.notTip.setVisibility(View.GONE);
							}
						
	                    }
	                });
					notifyDataSetChanged();
				}
			});
	    	
	    	item.collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.currentTab = 1;
					// Collection tab: the empty-state text depends on pois, not on the message
					// list, and no footer is added.
					type = 3;
					showRadioButton(item);
					activity.removeFooterView();
					new Handler().post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	if(pois == null||pois.size()==0){
								activity.empty_bg.setVisibility(View.VISIBLE);
								activity.empty_bg.setImageResource(R.drawable.not_tip_image);
								activity.notTip.setVisibility(View.VISIBLE);
								activity.notTip.setText(R.string.not_collect);
							}else{
								activity.empty_bg.setVisibility(View.GONE);
								activity.notTip.setVisibility(View.GONE);
							}
						
	                    }
	                });
					notifyDataSetChanged();
				}
			});
	    	
	    	item.medal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The medal tab always has a body row, so its empty-state views are just
					// hidden.
					type = 2;
					new Handler().post(new Runnable() {
	                    @Override
	                    public void run() {
	                    	activity.empty_bg.setVisibility(View.GONE);
							activity.notTip.setVisibility(View.GONE);
	                    }
	                });
					showRadioButton(item);
					activity.removeFooterView();
					notifyDataSetChanged();
				}
			});
	    	// Both the avatar and the send icon open ChatActivity with the user's face and uid.
	    	item.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.putExtra("face", userWrap.getFace());
					intent.putExtra("fuid", userWrap.getUid());
					activity.startActivity(intent);
				}
			});
	    	
	    	item.send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.putExtra("face", userWrap.getFace());
					intent.putExtra("fuid", userWrap.getUid());
					activity.startActivity(intent);
				}
			});
	    	// When the user is already followed, the attention button is hidden and quietly turns
	    	// into a cancel action.
	    	if(linkDo!=null&&linkDo.isF()){
	    		item.attention.setVisibility(View.GONE);
	    		item.quietly.setText(R.string.cancel_attention);
	    		item.quietly.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.showDailog(R.string.attention_dailog, false);
						// The dialog is shown before the background request; FollowHandler is
						// built on the current looper (the UI thread in a click), so the result
						// comes back on that thread.
						ThreadUtil.execute(new FollowRun(new FollowHandler(Looper
				    			.myLooper(), activity), userWrap.getUid(), MC.FOLLOW_CANCLE.type));
						
					}
				});
	    	}else{
	    		item.attention.setVisibility(View.VISIBLE);
	    		item.quietly.setText(R.string.quietly);
	    		// When not followed, attention sends an open follow and quietly sends a secret
	    		// follow.
	    		item.attention.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.showDailog(R.string.attention_dailog, false);
						ThreadUtil.execute(new FollowRun(new FollowHandler(Looper
				    			.myLooper(), activity), userWrap.getUid(), MC.FOLLOW_OPEN.type));
						
					}
				});
	    		item.quietly.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.showDailog(R.string.attention_dailog, false);
						ThreadUtil.execute(new FollowRun(new FollowHandler(Looper
				    			.myLooper(), activity), userWrap.getUid(), MC.FOLLOW_SECRET.type));
						
					}
				});
	    		
	    	}
		}
		return v;
	}
	
	/**
	 * Each call, including each header bind while userWrap is set, sends a TCAgent event for the
	 * current tab. The active tab is unchecked and drawn in blue 0xFF0090DF, while the others are
	 * checked and drawn in grey 0xFFB9B9B9.
	 */
	private void showRadioButton(Item item ){
		switch (type) {
		case 1:
			TCAgent.onEvent(activity, "TA的广播");
			item.mood.setChecked(false);
			item.mood.setTextColor(0xFF0090DF);
			item.medal.setChecked(true);
			item.medal.setTextColor(0xFFB9B9B9);
			item.collection.setChecked(true);
			item.collection.setTextColor(0xFFB9B9B9);
			break;
		case 2:
			TCAgent.onEvent(activity, "TA的勋章");
			item.mood.setChecked(true);
			item.mood.setTextColor(0xFFB9B9B9);
			item.medal.setChecked(false);
			item.medal.setTextColor(0xFF0090DF);
			item.collection.setChecked(true);
			item.collection.setTextColor(0xFFB9B9B9);
			break;
		case 3:
			TCAgent.onEvent(activity, "TA的收藏");
			item.mood.setChecked(true);
			item.mood.setTextColor(0xFFB9B9B9);
			item.medal.setChecked(true);
			item.medal.setTextColor(0xFFB9B9B9);
			item.collection.setChecked(false);
			item.collection.setTextColor(0xFF0090DF);
			break;
		}
	}

	@Override
	public View.OnClickListener commentOnClick(final long mid, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.mid = mid;
				activity.position = position;
				Intent intent = new Intent(activity,
						BroadcastDetailActivity.class);
				intent.putExtra("mid", mid);
				activity.startActivity(intent);
			}
		};
	}

	@Override
	public void showSendVoide(int type) {
		
	}
	
	@Override
	public void showSendMsgDialog(int type) {
		
	}

	@Override
	public void remove(int position) {
		
	}

}
