/*
 * Supplies the rows of a label's message list to an Android list view, turning each MessageDo into
 * one of four row layouts: rich text with an optional photo, voice, video, or a guide card.
 * getView picks a builder from the message's raw type code. Each builder inflates or reuses a row,
 * caches its child views in a holder, fills the shared header and footer through baseView, and
 * parses the message's JSON content into its own domain object. Voice and video clicks play from
 * the local cache when the file exists; otherwise they download it on a background thread and then
 * play it, with the playing message and its icon kept in adapter fields. Other controls start
 * activities, show confirm dialogs, or hand like, block and report requests to background
 * runnables.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.LabelContentActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.activity.runnable.BlockRunnable;
import cn.com.tx.mc.android.activity.runnable.LikeRunnable;
import cn.com.tx.mc.android.activity.runnable.ReportRunnable;
import cn.com.tx.mc.android.activity.runnable.VoiceDownloadRun;
import cn.com.tx.mc.android.activity.widget.dialog.ShieldDialog;
import cn.com.tx.mc.android.activity.widget.media.PlayerManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.PoiService;
import cn.com.tx.mc.android.service.domain.GuideDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.GuideType;
import cn.com.tx.mc.android.utils.ScreenUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.VpUtil;
import cn.com.tx.mc.android.utils.cache.CacheUtil;
import cn.com.tx.mc.android.utils.finalhttp.AjaxCallBack;

import com.example.winxinmoretext.CollapsibleTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/****
 * 标签消息内容
 */
@SuppressLint("ResourceAsColor")
public class LabelMessageAdapterNew extends BaseAdapter{
	/**
	 * Hosting screen, used for inflating rows, reading resources, starting activities and showing
	 * its own dialogs; it also receives mid and position when a comment screen is opened.
	 */
	private LabelContentActivity activity;
	/**
	 * Messages in display order, newest first because addData inserts at index 0. The field is
	 * null until setData or addData runs, and getCount then reports zero rows.
	 */
	private List<MessageDo> datas = null;
	private LayoutInflater inflater;
	/**
	 * Voice message currently marked as playing (play_status 2), so a click on another voice row
	 * can stop it first. Its status goes back to 0 when playback completes or when another row
	 * takes over.
	 */
	private MessageDo currentPlayWeiboBean = null;
	/**
	 * Voice icon of the row belonging to currentPlayWeiboBean, set back to the static icon
	 * whenever that playback is stopped from elsewhere.
	 */
	private ImageView player_img=null;
	/*图片是否在被点击*/
	private boolean isPhotoOnClick=false;
	/**
	 * Time of the last accepted like click, shared by every row. It starts at construction time,
	 * so a like within 500 ms of creating the adapter is ignored.
	 */
	private long likeTime = System.currentTimeMillis();
	/** 播放语音的动画 */
	private AnimationDrawable animationDrawable = null;
	/**
	 * Menu shown by every row's fun button; it is created once and reused.
	 */
	private ShieldDialog dialog ;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the adapter;
	 * download and playback callbacks use it to change views.
	 */
	private Handler handler;
	/**不感兴趣弹出框*/
    private String shield_tip;
    private String shield_ok;
    private String shield_no;
    /**举报弹出框*/
    private String report_tip;
    private String report_ok;
    private String report_no;
	/**
	 * The confirmation texts for blocking and reporting are read from resources once here, so the
	 * dialogs built in fun need no lookup per click.
	 */
	public LabelMessageAdapterNew(LabelContentActivity activity) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.dialog = new ShieldDialog(activity);
		handler=new Handler();
		shield_tip=activity.getResources().getString(R.string.shield_tip);
        shield_ok=activity.getResources().getString(R.string.shield_ok);
        shield_no=activity.getResources().getString(R.string.shield_no);
        report_tip=activity.getResources().getString(R.string.report_tip);
        report_ok=activity.getResources().getString(R.string.determine);
        report_no=activity.getResources().getString(R.string.cancel);
	}

	/**
	 * 0——文本 1——语音 2——视频 3——引导
	 */
	@Override
	public int getItemViewType(int position) {
		// The returned type decides which recycled row the list may hand back as convertView, so
		// each holder cast in the row builders relies on this mapping giving one value per layout
		// that getView chooses. Values must stay within 0 to 3, below getViewTypeCount.
		int flag = 0;
		MessageType type = MessageType.getType(this.getItem(position).getType()
				.byteValue());
		switch (type) {
		case RADIO:
			flag = 1;
			break;

		case VIDEO:
			flag = 2;
			break;
		case GUIDE:
			flag = 3;
			break;
		default:
			flag = 0;
			break;
		}
		return flag;
	}
    
    /**
     * Stops whatever PlayerManager is playing and restores the icon of the last row that started
     * playback.
     */
    public void stopPlay(){
    	PlayerManager.getInstance().stopPlayer();
		if(player_img!=null){
			player_img.setImageResource(R.drawable.voice_icon);
		}
    }
	/**
	 * Must cover every value getItemViewType can return; four here, matching flags 0 to 3.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Replaces the list reference without copying it or redrawing; the caller has to call
	 * notifyDataSetChanged for the list to refresh.
	 */
	public void setData(List<MessageDo> data) {
		this.datas = data;
	}

	public List<MessageDo> getData() {
		return this.datas;
	}

	/**
	 * The last entry is the oldest because new messages go to the front. With three messages whose
	 * ctime is 300, 200 and 100 this returns 100; a null or empty list returns 0.
	 */
	public long getOldestCtime() {
		return this.datas == null || this.datas.isEmpty() ? 0 : this.datas.get(this.datas.size()-1).getCtime();
	}

	/**
	 * Creates the list on first use, puts the message at the top and redraws at once.
	 */
	public void addData(MessageDo bean) {
		if (this.datas == null) {
			this.datas = new ArrayList<MessageDo>();
		}
		this.datas.add(0, bean);
		this.notifyDataSetChanged();
	}

	/**
	 * Needs a non-null list and a position inside it, otherwise the list throws. The block action
	 * in fun uses it to drop a row immediately.
	 */
	public void remove(int position) {
		this.datas.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.datas == null ? 0 : this.datas.size();
	}

	/**
	 * Throws when no data has been set, but the list does not call it then because getCount is
	 * zero.
	 */
	@Override
	public MessageDo getItem(int position) {
		return this.datas.get(position);
	}

	/**
	 * Positions serve as ids, so an item's id changes whenever a message is inserted at the front.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageDo message = this.datas.get(position);
		View view;
		// Chooses the builder by the raw type code: 1 rich text, 2 voice, 3 video, 6 guide card;
		// any other code falls back to the rich text layout.
		switch (message.getType()) {
		case 1:
			Log.d("MessageAdapter", "RichText[" + position + "]");
			view = this.getRichTextView(position, convertView, parent, message);
			break;
		case 2:
			Log.d("MessageAdapter", "Radio[" + position + "]");
			view = this.getRadioView(position, convertView, parent, message);
			break;
		case 3:
			Log.d("MessageAdapter", "Radio[" + position + "]");
			view = this.getVideoTextView(position, convertView, parent, message);
			break;
		case 6:	//引导
			Log.d("MessageAdapter", "Radio[" + position + "]");
			view = this.getGuideView(position, convertView, parent, message);
			break;
		default:
			Log.d("MessageAdapter", "Null[" + position + "]");
			view = this.getRichTextView(position, convertView, parent, message);
			break;
		}
		return view;
	}

	/**
	 * Builds a video row: a thumbnail with a play button over a VideoView that stays hidden until
	 * the clip is cached locally and started.
	 */
	private View getVideoTextView(int position, View convertView,ViewGroup parent, MessageDo message){
		final VideoTextViewHolder holder;
		// Child views are looked up only when a new row is inflated; recycled rows bring their
		// holder back through the view tag.
		if(convertView == null){
			convertView = this.inflater.inflate(R.layout.message_video_item, null);
			holder = new VideoTextViewHolder();
			holder.content=(CollapsibleTextView)convertView.findViewById(R.id.content);
			holder.ctime = (TextView) convertView.findViewById(R.id.ctime);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			
			/*个人头像*/
			holder.face = (CircularImageView) convertView.findViewById(R.id.face);
			
			holder.fun = (ImageView) convertView.findViewById(R.id.fun);
			holder.like = (TextView) convertView.findViewById(R.id.like);
			
			holder.likeImage =(ImageView) convertView.findViewById(R.id.likeImage);
			holder.talk = (ImageView) convertView.findViewById(R.id.talk);
			holder.preview_video_parent=(RelativeLayout)convertView.findViewById(R.id.preview_video_parent);
			holder.preview_video=(VideoView)convertView.findViewById(R.id.preview_video);
			holder.previre_play=(ImageView)convertView.findViewById(R.id.previre_play);
			holder.previre_play_layout=convertView.findViewById(R.id.previre_play_layout);
			holder.videoProgress = (RoundProgressBar) convertView.findViewById(R.id.videoProgress);
			holder.preview_video_image=(ImageView)convertView.findViewById(R.id.preview_video_image);
			
			
			int screen_width=ScreenUtil.getScreenWidth(this.activity);
			ViewGroup.LayoutParams params = holder.preview_video_parent.getLayoutParams();
			   //设置图片的相对于屏幕的宽高比
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      	    // The preview box is full width and 50 pixels shorter than the screen width, so a 1080
      	    // pixel screen gives a height of 1030. This runs only once per inflated row, since
      	    // recycled rows keep their layout params.
      	    params.height =screen_width-50;
      	    holder.preview_video_parent.setLayoutParams(params);
      	    
			holder.location = (ImageView) convertView.findViewById(R.id.location);
			// Spinner shown on location while a clip downloads; the rotate animation runs for 666
			// ms per cycle at constant speed.
			holder.refreshAnimation = AnimationUtils.loadAnimation(this.activity,R.anim.rotate);
			holder.refreshAnimation.setDuration(666);
			//线性对象
			holder.refreshAnimation.setInterpolator(new LinearInterpolator());
			holder.video_centre=(ImageView)convertView.findViewById(R.id.video_centre);
			
			/*评论 热门 昵称等控件*/
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
			holder.msg_hot = (TextView) convertView.findViewById(R.id.msg_hot);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			
			/*标签*/
			holder.content_bottom_Layout =  convertView.findViewById(R.id.content_bottom_Layout);
			holder.label_img    = (ImageView)convertView.findViewById(R.id.label_img);
			holder.label_name =   (TextView)convertView.findViewById(R.id.label_name);
			
			convertView.setTag(holder);
		}else{
			holder = (VideoTextViewHolder) convertView.getTag();
		}
		this.baseView(holder, message, position);
		
		/*添加标签名字*/
		if(StringUtil.isNotBlank(message.getLabel())){
			// The label area is hidden when the label is blank, so a recycled row never keeps the
			// previous message's label.
			holder.content_bottom_Layout.setVisibility(View.VISIBLE);
			holder.label_name.setText(message.getLabel());
			holder.content_bottom_Layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
		}else{
			holder.content_bottom_Layout.setVisibility(View.GONE);
		}
		
		// Parsed on every bind, since a recycled row may now show a different message.
		final VideoDo videoDo=JsonUtil.Json2T(message.getContent(), VideoDo.class);
		// A recycled row may still be playing the previous message's clip, so it is paused and put
		// back to the thumbnail state before binding.
		holder.preview_video.pause();
		holder.previre_play_layout.setVisibility(View.VISIBLE);
			if(StringUtil.isNotBlank(videoDo.getContent())){
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(videoDo.getContent(),1);
				
			}else{
				holder.content.setVisibility(View.GONE);
			}
			
			holder.video_centre.setVisibility(View.VISIBLE);
			holder.preview_video_image.setVisibility(View.VISIBLE);
			holder.preview_video.setVisibility(View.GONE);
			cn.com.tx.mc.android.utils.ImageUtil.setImage(videoDo.getShot(), holder.preview_video_image,ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);
			 // Touching the video pauses it and brings back the play overlay and thumbnail;
			 // returning false leaves the event unconsumed for other handlers.
			 holder.preview_video.setOnTouchListener(new View.OnTouchListener() {  
				 @Override  
	             public boolean onTouch(View v, MotionEvent event) {  
		               switch (event.getAction()){
		               case MotionEvent.ACTION_DOWN:  
		            	   
		            	   	holder.preview_video.pause();
		            	   	holder.previre_play_layout.setVisibility(View.VISIBLE);
		            	   	holder.video_centre.setVisibility(View.VISIBLE);
		            	    holder.preview_video_image.setVisibility(View.VISIBLE);
		            	    holder.preview_video.setVisibility(View.VISIBLE);
		                    
		                    break;  
		               }
	                
				return false;}  
			 	});  
			
			
			 // When the clip ends the row returns to its thumbnail state, so it can be started
			 // again from the play button.
			 holder.preview_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    			@Override
	    			public void onCompletion(MediaPlayer arg0) {
	    				holder.preview_video_image.setVisibility(View.VISIBLE);
	    				holder.video_centre.setVisibility(View.VISIBLE);
	    				holder.preview_video.setVisibility(View.GONE);
	    				holder.previre_play_layout.setVisibility(View.VISIBLE);
	    			}
	    		});
			
		// A cached file plays at once. Otherwise a download starts unless F.LOAD_VIDEO_URL already
		// contains this URL, in which case the click does nothing.
		holder.previre_play.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String path = videoDo.getVideo();
				String audio_path=CacheUtil.getVideoCachePath(path);
				File file=new File(audio_path);
				if(file.exists()){
					holder.preview_video_image.setVisibility(View.GONE);
					holder.preview_video.setVisibility(View.VISIBLE);
	    			holder.preview_video.setVideoPath(audio_path);
	    			holder.preview_video.start();
	    			holder.previre_play_layout.setVisibility(View.GONE);
	    			holder.video_centre.setVisibility(View.INVISIBLE);
		    	}else if(!F.LOAD_VIDEO_URL.contains(path)){
		    		holder.video_centre.setVisibility(View.INVISIBLE);
		    		holder.location.setVisibility(View.VISIBLE);
					holder.location.setAnimation(holder.refreshAnimation);
					loadVideo(path,holder);
					// Recording the URL stops a second download of the same clip from this or
					// another row; loadVideo removes it again when the download fails.
					F.LOAD_VIDEO_URL.add(path);
		    	}
			}});
		
		holder.content.setVisibility(View.VISIBLE);
		if(StringUtil.isNotBlank(videoDo.getContent())){
			holder.content.setText(videoDo.getContent(),1);
		}else{
			holder.content.setVisibility(View.GONE);
		}
		// The ring is full when the clip is already cached and empty otherwise; loadVideo moves it
		// during a download.
		File file=new File(CacheUtil.getVideoCachePath(videoDo.getVideo()));
		if(file.exists()){
			holder.videoProgress.setProgress(100);
		}else{
		    holder.videoProgress.setProgress(0);
		}
		return convertView;
	}
	/**
	 * Downloads a clip on a ThreadUtil worker to its cache path, shows progress on the row's ring,
	 * and plays it in the same holder on success.
	 */
	private void loadVideo(final String path, final VideoTextViewHolder holder){
		final String audio_path=CacheUtil.getVideoCachePath(path);
		AjaxCallBack<File> callBack = new AjaxCallBack<File>(){
			@Override
			public void onLoading(long count, long current) {
				// The ring's max follows the total size the download reports, for example 2000000,
				// and current is then drawn against it.
				if(holder.videoProgress.getMax()!=count){
					holder.videoProgress.setMax((int) count);
				}
				holder.videoProgress.setProgress((int) current);
			}
			@Override
			public void onSuccess(File result) {
				Log.i("data", "onSuccess 下载成功");
				// The views are changed through handler: the spinner stops, the thumbnail is
				// swapped for the playing video, and the text and play overlay are hidden.
				handler.post(new Runnable(){
					@Override
					public void run() {
						holder.location.clearAnimation();
		    			holder.location.setVisibility(View.GONE);
		    			holder.video_centre.setVisibility(View.GONE);
		    			
		    			holder.preview_video_image.setVisibility(View.GONE);
		    			holder.preview_video.setVisibility(View.VISIBLE);
		    			
		    			holder.preview_video.setVideoPath(audio_path);
		    			holder.preview_video.start();
		    			holder.content.setVisibility(View.INVISIBLE);
		    			holder.previre_play_layout.setVisibility(View.GONE);
						
					}});
				
					
			}
			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				Log.i("data", "onFailure 失败信息"+strMsg);
				handler.post(new Runnable(){
					@Override
					public void run() {
						// Removing the URL lets a later click retry the download.
						F.LOAD_VIDEO_URL.remove(path);
						holder.location.clearAnimation();
						holder.location.setVisibility(View.GONE);
						holder.video_centre.setVisibility(View.VISIBLE);
					}});
				// Any partly written file is deleted so that a later bind or click does not treat
				// it as cached.
				File file=new File(audio_path);
				if(file.exists()){
					file.delete();
				}
			}
		};	
		callBack.progress(false, 100);
		// Starting max of 100, used until the first onLoading reports the real total.
		holder.videoProgress.setMax(100);
		VoiceDownloadRun therad=new VoiceDownloadRun(path, audio_path, callBack);
		ThreadUtil.execute(therad);
	}
		/*引导*/
	private View getGuideView(int position, View convertView,ViewGroup parent, MessageDo message) {
		
		// Builds a guide card: a background image, a text, and an optional action button whose
		// behaviour comes from the parsed GuideDo.
		final GuideViewHolder vh;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.message_guide_item,	null);
			vh = new GuideViewHolder();
			vh.richTextItem = (RelativeLayout) convertView
					.findViewById(R.id.richTextItem);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			vh.btn_guide = (Button) convertView.findViewById(R.id.btn_guide);
			vh.bottomLayout = convertView.findViewById(R.id.bottomLayout);
			vh.photo = (ImageView) convertView.findViewById(R.id.photo);
			
       	 int screen_width=ScreenUtil.getScreenWidth(this.activity);
   		 ViewGroup.LayoutParams params = vh.richTextItem.getLayoutParams();
   		  //设置图片的相对于屏幕的宽高比
   		   params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      	   // The card is full width and 20 pixels shorter than the screen width; this is set once,
      	   // when the row is inflated.
      	   params.height =screen_width-20;
      	     vh.richTextItem.setLayoutParams(params);
			
			convertView.setTag(vh);
		} else {
			vh = (GuideViewHolder) convertView.getTag();
		}
		final GuideDo guideDo = JsonUtil.Json2T(message.getContent(),GuideDo.class);


		cn.com.tx.mc.android.utils.ImageUtil.setImage(guideDo.getBg(), vh.photo,ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);
		
		vh.content.setText(guideDo.getContent());
		// A TIP guide shows only its text; any other op1 shows the button labelled with tip1.
		if(guideDo.getOp1()==GuideType.TIP.type){
			vh.bottomLayout.setVisibility(View.GONE);
		}else{
			vh.bottomLayout.setVisibility(View.VISIBLE);
			vh.btn_guide.setText(guideDo.getTip1());
			// The action is chosen by op1 at click time, and an op1 matching none of the cases
			// makes the click do nothing. Send actions open the activity's send dialogs with fixed
			// codes, and a URL guide opens a web page with tip1 as title and op1Content as
			// address.
			vh.btn_guide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(guideDo.getOp1()==GuideType.GO_SEND_TEXT.type){
						activity.showSendMsgDialog(11);
					}else if(guideDo.getOp1()==GuideType.GO_SEND_VOICE.type){
						activity.showSendVoide(14);
					}else if(guideDo.getOp1()==GuideType.GO_SEND_PHOTO.type){
						activity.showSendMsgDialog(12);
					}else if(guideDo.getOp1()==GuideType.GO_SEND_VIDEO.type){
						activity.showSendMsgDialog(13);
					}else if(guideDo.getOp1()==GuideType.GO_JUMP_URL.type){
						Intent intent=new Intent(activity,WebViewActivity.class);
						intent.putExtra("title", guideDo.getTip1());
						intent.putExtra("url", guideDo.getOp1Content());
						activity.startActivity(intent);
					}else if(guideDo.getOp1()==GuideType.GO_POI.type){
						// op1Content holds a JSON PoiDo. Its first two xy values are passed as
						// strings to the favorite check, and the details screen opens only when
						// that place is not already a favorite.
						PoiDo poiDo=JsonUtil.Json2T(guideDo.getOp1Content(), PoiDo.class);
						boolean isFavorite = PoiService.getInstance().hasFavorite(poiDo.getXy().get(0) + "",poiDo.getXy().get(1) + "") ;
						if(!isFavorite){
							Intent intent = new Intent(activity,ContentDetailsActivity.class);
							intent.putExtra("poi", Protocol.toPoiDo(JsonUtil.Json2T(guideDo.getOp1Content(), PoiDo.class)) );
							activity.startActivity(intent);
					 }
				  }
				}
			});
			
		}
			return convertView;
	}
	
	/**
	 * Builds a text row that may show the message's first photo below its text.
	 */
	private View getRichTextView(final int position, View convertView,	ViewGroup parent, final MessageDo message) {
		final RichTextViewHolder vh;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.message_richtext_item,	null);
			vh = new RichTextViewHolder();
			vh.content = (CollapsibleTextView) convertView.findViewById(R.id.content);
			vh.ctime = (TextView) convertView.findViewById(R.id.ctime);
			vh.distance = (TextView) convertView.findViewById(R.id.distance);
			
			/*个人头像*/
			vh.face = (CircularImageView) convertView.findViewById(R.id.face);
			
			vh.fun = (ImageView) convertView.findViewById(R.id.fun);
			vh.like = (TextView) convertView.findViewById(R.id.like);
			
			vh.likeImage =(ImageView) convertView.findViewById(R.id.likeImage);
			vh.photo = (ImageView) convertView.findViewById(R.id.photo);
			vh.talk = (ImageView) convertView.findViewById(R.id.talk);
			
			/*评论 热门 昵称等控件*/
			vh.comment = (TextView) convertView.findViewById(R.id.comment);
			vh.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
			vh.msg_hot = (TextView) convertView.findViewById(R.id.msg_hot);
			vh.nick = (TextView) convertView.findViewById(R.id.nick);
			
			/*标签*/
			vh.content_bottom_Layout =  convertView.findViewById(R.id.content_bottom_Layout);
			vh.label_img    = (ImageView)convertView.findViewById(R.id.label_img);
			vh.label_name =   (TextView)convertView.findViewById(R.id.label_name);
			
       	 int screen_width=ScreenUtil.getScreenWidth(this.activity);
   		 ViewGroup.LayoutParams params = vh.photo.getLayoutParams();
   		  //设置图片的相对于屏幕的宽高比
   		   params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      	   // The photo is full width and 50 pixels shorter than the screen width, set once when
      	   // the row is inflated.
      	   params.height =screen_width-50;
      	     vh.photo.setLayoutParams(params);
   		    convertView.setTag(vh);
			
		} else {
			vh = (RichTextViewHolder) convertView.getTag();
		}
		
		  /*添加标签名字*/
		if(StringUtil.isNotBlank(message.getLabel())){
			// The label area is hidden for a blank label, so a recycled row does not show another
			// message's label.
			vh.content_bottom_Layout.setVisibility(View.VISIBLE);
			vh.label_name.setText(message.getLabel());
			vh.content_bottom_Layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
		}else{
			vh.content_bottom_Layout.setVisibility(View.GONE);
		}
		
		this.baseView(vh, message, position);
		final RichTextDo richContentDo = JsonUtil.Json2T(message.getContent(),RichTextDo.class);
		// Only the first photo is shown in the row; showImages passes the full list to the viewer.
		String photoUri=null;
		if(richContentDo.getPhotos()!=null && richContentDo.getPhotos().size()>0){
			photoUri=richContentDo.getPhotos().get(0);
		}
		// Without a photo the text is always shown, via setText(content, 3, 9). With a photo, a
		// blank text is hidden and any other text is set with setText(content, 1).
		if(StringUtil.isBlank(photoUri)){
			vh.content.setVisibility(View.VISIBLE);
			vh.photo.setVisibility(View.GONE);	
			vh.content.setText(richContentDo.getContent(),3,9);
		} else {
			vh.photo.setVisibility(View.VISIBLE);
			//当内容不为空时才显示
			if(StringUtil.isBlank(richContentDo.getContent())){
				vh.content.setVisibility(View.GONE);
			}else{
				vh.content.setVisibility(View.VISIBLE);
				vh.content.setText(richContentDo.getContent(),1);
			}
			vh.photo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//当图片没有被点击时，才可以进入预览
					if(!isPhotoOnClick){
						// The flag blocks a second viewer launch while showImages runs; showImages
						// clears it.
						isPhotoOnClick=true;
						showImages(richContentDo, 0);	
					}				
				}
			});

			if (photoUri.startsWith("http://")) {
				cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, vh.photo,
						ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);
			} else {
				photoUri = "file://" + photoUri;
				cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri,vh.photo);
			}
		}
		return convertView;

	}
	
	/**
	 * Builds a voice row: a voice icon whose image level follows play_status, and a ring showing
	 * whether the audio is cached.
	 */
	@SuppressLint("ResourceAsColor")
	private View getRadioView(final int position, View convertView, ViewGroup parent, final MessageDo message) {
		final RadioViewHolder vh;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.message_radio_item, null);
			vh = new RadioViewHolder();
			vh.ctime = (TextView) convertView.findViewById(R.id.ctime);
			vh.distance = (TextView) convertView.findViewById(R.id.distance);
			
			/*个人头像*/
			vh.face = (CircularImageView) convertView.findViewById(R.id.face);
			
			vh.fun = (ImageView) convertView.findViewById(R.id.fun);
			vh.like = (TextView) convertView.findViewById(R.id.like);
			
			vh.likeImage =(ImageView) convertView.findViewById(R.id.likeImage);
			vh.talk = (ImageView) convertView.findViewById(R.id.talk);
			vh.voice = (ImageView)convertView.findViewById(R.id.voice);
			vh.voiceProgress = (RoundProgressBar)convertView.findViewById(R.id.voiceProgress);
			
			/*评论 热门 昵称等控件*/
			vh.comment = (TextView) convertView.findViewById(R.id.comment);
			vh.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
			vh.msg_hot = (TextView) convertView.findViewById(R.id.msg_hot);
			vh.nick = (TextView) convertView.findViewById(R.id.nick);
			
			convertView.setTag(vh);
		} else {
			vh = (RadioViewHolder) convertView.getTag();
		}
		this.baseView(vh, message, position);
		// The listener is set on every bind so that it refers to this row's message and not to the
		// one a recycled row showed before.
		vh.voice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				voice_img_onclick(message, vh.voice, vh.voiceProgress);			
			}
		});
		// play_status, which is 2 while playing, is passed as the icon's image level on every
		// bind.
		vh.voice.setImageLevel(message.play_status);
		RadioDo radioDo = JsonUtil.Json2T(message.getContent(), RadioDo.class);
		 
		   File file=new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
		  
		   // The ring is full when the voice file is already in the cache and empty otherwise.
		   if(file!=null && !file.exists()){
			  vh.voiceProgress.setProgress(0);
		  }else{
			  vh.voiceProgress.setProgress(100);
		  }
		   
		return convertView;
	}
    /**
     * Toggles voice playback for a row. A click on the playing message stops it and keeps where it
     * stopped. Any other click stops the message playing elsewhere, starts the icon animation, and
     * plays from the cache or downloads first.
     */
    private void voice_img_onclick(final MessageDo bean,final ImageView voice_img,RoundProgressBar roundProgress){
		
		RadioDo radioDo=JsonUtil.Json2T(bean.getContent(), RadioDo.class);
		// Status 2 means playing. stopPlayer's return value is stored in bean.position, and the
		// status drops to 1.
		if(bean.play_status==2){//当前正在播放
			if(animationDrawable != null && animationDrawable.isRunning()){
				animationDrawable.stop();
			}
			int poi=PlayerManager.getInstance().stopPlayer();
			bean.position = poi;
			bean.play_status = 1;
			handler.post(new Runnable(){
				@Override
				public void run() {
					voice_img.setImageResource(R.drawable.voice_icon);
				}});
		}else if(bean.play_status!=2){
			
			//当有内容正在播放时，需要停止正在播放的内容
			if(currentPlayWeiboBean!=null&&currentPlayWeiboBean.play_status==2){
			// Only one message plays at a time: the previous one is stopped, its status set to 0
			// and its icon restored before this one starts.
			PlayerManager.getInstance().stopPlayer();
				currentPlayWeiboBean.play_status=0;
				if(player_img!=null){
					player_img.setImageResource(R.drawable.voice_icon);
				}
			}
			
			// A message without a voice URL changes nothing beyond stopping the other playback.
			if(!TextUtils.isEmpty(radioDo.getRadio())){
				if(animationDrawable!=null&& animationDrawable.isRunning()){
					animationDrawable.stop();
				}
			
				// The single animationDrawable field moves to this row's animation after any
				// earlier animation is stopped.
				voice_img.setImageResource(R.anim.voice_play_anim);
				animationDrawable = (AnimationDrawable)voice_img.getDrawable();	
				animationDrawable.start();
	
				// With a cached file, playback starts at once and this message becomes
				// currentPlayWeiboBean with its icon as player_img. Otherwise loadVoice does the
				// same after the download succeeds.
				File file=new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
				if(file!=null && file.exists()){
				  play(bean, radioDo, voice_img);
				  bean.play_status=2;
				  currentPlayWeiboBean = bean;
				  player_img=voice_img;
			 }else{
				loadVoice(bean, radioDo, roundProgress,voice_img);
			 }
		   }
			
		}
	}
	
	/**
	 * Opens the image viewer on the message's photo list, starting at start_position and passing
	 * the message text along.
	 */
	private void showImages(RichTextDo rich_text, int start_position) {
		// The cast needs getPhotos to return an ArrayList, since putStringArrayListExtra takes
		// one.
		ArrayList<String> imgs = (ArrayList<String>) rich_text.getPhotos();
		String msg_text = rich_text.getContent();
		Intent it = new Intent(this.activity, ImageViewActivity.class);
		it.putStringArrayListExtra("photos", imgs);
		it.putExtra("start_position", start_position);
		it.putExtra("msg_content", msg_text);
		activity.startActivity(it);
		// Cleared as soon as the launch request returns, so the guard in the photo listener spans
		// only this call.
		isPhotoOnClick=false;
	}
	/**
	 * Downloads a voice file on a ThreadUtil worker to its cache path, shows progress on the row's
	 * ring, and plays it on success.
	 */
	private void loadVoice(final MessageDo bean, final RadioDo radioDo,final RoundProgressBar roundProgress,final ImageView voice_img){
		final String url=radioDo.getRadio();
		final String audio_path=CacheUtil.getVoiceCachePath(url);
		AjaxCallBack<File> callBack = new AjaxCallBack<File>(){
			@Override
			public void onLoading(long count, long current) {
				// current is drawn against the max of 100 set below, before the download starts.
				roundProgress.setProgress((int) current);
			}
			@Override
			public void onSuccess(File result) {
				Log.i("data", "onSuccess 下载成功");
				// On success playback starts and the play state fields are set here directly,
				// without going through handler.
				play(bean, radioDo, voice_img);
				bean.play_status=2;
				currentPlayWeiboBean=bean;
				player_img=voice_img;
					
			}
			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				Log.i("data", "onFailure 失败信息");
				// A failed download removes any partial file, so the next click downloads again
				// instead of playing a broken file.
				File file=new File(audio_path);
				if(file.exists()){
					file.delete();
				}
			}
		};	
		callBack.progress(true, 1);
		roundProgress.setMax(100);
		VoiceDownloadRun therad=new VoiceDownloadRun(url, audio_path, callBack);
		ThreadUtil.execute(therad);
	}
	/**
	 * Starts PlayerManager on the message and registers a completion listener that marks the
	 * playing message as stopped and restores voice_img.
	 */
	private void play(final MessageDo bean, RadioDo radioDo,final ImageView voice_img){
		PlayerManager.getInstance().startPlayer(bean, radioDo);
		PlayerManager.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The status reset applies to whatever currentPlayWeiboBean is when playback
				// completes, while the icon reset uses the voice_img captured by this call.
				if(currentPlayWeiboBean!=null){
					currentPlayWeiboBean.play_status=0;
					handler.post(new Runnable(){
						@Override
						public void run() {
							if(animationDrawable != null && animationDrawable.isRunning()){
								animationDrawable.stop();
							}
							if(voice_img!=null){
								voice_img.setImageResource(R.drawable.voice_icon);
							}
							
						}});
				}
			}
		});
	}
	
	/**
	 * Holds a guide card's views. It does not extend BaseViewHolder, because guide cards are never
	 * passed to baseView.
	 */
	private class GuideViewHolder {
		public RelativeLayout richTextItem;
		public TextView content;
		public ImageView photo;
		public Button btn_guide;
		public View bottomLayout;

	}

	/**
	 * Text row views on top of the shared ones: the collapsible text and the single photo.
	 */
	private class RichTextViewHolder extends BaseViewHolder {
		public CollapsibleTextView content;
		public ImageView photo;
	}
	/**
	 * Video row views: the player, thumbnail, play overlay, download ring and spinner with its
	 * animation.
	 */
	public class VideoTextViewHolder extends BaseViewHolder{
		public CollapsibleTextView content;
		public VideoView preview_video;
		public ImageView preview_video_image;
		public ImageView previre_play;
		public View previre_play_layout;
		public ImageView video_centre;
		public RelativeLayout preview_video_parent;
		public RoundProgressBar videoProgress;
		public ImageView location;
		public Animation refreshAnimation;

		public VideoTextViewHolder() {
			super();
		}
	}

	/**
	 * Voice row views: the clickable voice icon and its cache or download progress ring.
	 */
	private class RadioViewHolder extends BaseViewHolder {
		public ImageView voice;
		public RoundProgressBar voiceProgress;	
	}
	/*公共控件*/
	private class BaseViewHolder {
		/**
		 * Views shared by text, voice and video rows and filled by baseView. Each builder looks
		 * them up in its own inflate branch; the label fields are looked up only by the text and
		 * video builders.
		 */
		public TextView ctime;
		public TextView distance;
		public CircularImageView face;
		public ImageView fun;
		public TextView like;
		public ImageView likeImage;
		public ImageView talk;
		public TextView comment;
		public ImageView commentImage;
		public TextView msg_hot;
		public TextView nick;
		/*标签*/
		public View     content_bottom_Layout;
		public ImageView label_img;
		public TextView  label_name;

	}

	/**
	 * Fills the header and footer shared by text, voice and video rows: name, time or hot badge,
	 * like count and state, avatar, comment count, and the talk, menu and like actions for
	 * messages by other users.
	 */
	private void baseView(BaseViewHolder baseVeiwHolder, final MessageDo message, final int position) {
		// A message counts as the user's own when its uid equals F.user's uid.
		boolean isMe = (message.getUid()==F.user.getUid());
		if (isMe) {
			
			baseVeiwHolder.distance.setVisibility(View.INVISIBLE);
			baseVeiwHolder.talk.setVisibility(View.INVISIBLE);
			// Listeners are cleared, not just hidden, because a recycled row may still hold those
			// set for another user's message. This also means a user cannot like their own
			// message.
			baseVeiwHolder.talk.setOnClickListener(null);
			baseVeiwHolder.fun.setVisibility(View.INVISIBLE);
			baseVeiwHolder.fun.setOnClickListener(null);
			baseVeiwHolder.likeImage.setOnClickListener(null);
			
			baseVeiwHolder.nick.setVisibility(View.VISIBLE);
			baseVeiwHolder.nick.setText(F.user.getNick());
			
		} else {
			
			baseVeiwHolder.nick.setVisibility(View.VISIBLE);
			if(StringUtil.isNotBlank(message.getNick())){
				baseVeiwHolder.nick.setText(message.getNick());
			}else{
				baseVeiwHolder.nick.setText(F.DEFAULT_USER_NICK);
			}
			showDistance(baseVeiwHolder.distance, message);
			baseVeiwHolder.talk.setVisibility(View.VISIBLE);
			// Opens a chat with the author, passing the message as JSON and its uid as fuid.
			baseVeiwHolder.talk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent chat = new Intent(activity,ChatActivity.class);
					/*向ChatActivity传递消息和对方uid*/
					chat.putExtra("message", JsonUtil.Object2Json(message));
					chat.putExtra("fuid", message.getUid());
					activity.startActivity(chat);
				}
			});
			baseVeiwHolder.fun.setVisibility(View.VISIBLE);
			this.fun(baseVeiwHolder.fun, message, position);
			this.like(baseVeiwHolder.likeImage, baseVeiwHolder.like, message);
		}

		// Hot messages show the badge in place of the time.
		if(message.getVp()==VpUtil.HOST.vpid){
			//热门微博
			baseVeiwHolder.msg_hot.setVisibility(View.VISIBLE);
			baseVeiwHolder.ctime.setVisibility(View.INVISIBLE);
		}
		else{
			//非热门微博
			baseVeiwHolder.msg_hot.setVisibility(View.GONE);
			baseVeiwHolder.ctime.setVisibility(View.VISIBLE);
			baseVeiwHolder.ctime.setText(StringUtil.getFormatDate(message.getCtime()));
		}
		
		// A zero count hides the number but keeps its space in the layout.
		if(message.getLikes() > 0){
			baseVeiwHolder.like.setVisibility(View.VISIBLE);
			baseVeiwHolder.like.setText(Integer.toString(message.getLikes()));
		}else{		
			baseVeiwHolder.like.setVisibility(View.INVISIBLE);
			baseVeiwHolder.like.setText("0");
		}
		
		// The like icon reflects the like state PropertiesUtil stores for this mid.
		if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
			baseVeiwHolder.likeImage.setImageResource(R.drawable.praise_cancel_bg);
		} else {
			baseVeiwHolder.likeImage.setImageResource(R.drawable.praise_bg);
		}
		/*用户的头像显示*/
		cn.com.tx.mc.android.utils.ImageUtil.setImage(message.getFace(),
				baseVeiwHolder.face, ImageUtil.PhotoType.SMALL,R.drawable.default_avatar);
		
		baseVeiwHolder.face.setBorderWidth(3);
		baseVeiwHolder.face.setBorderColor(Color.WHITE);
		
		// The avatar opens the user's own center, or the author's center with fuid for other
		// users.
		baseVeiwHolder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent();
				if(message.getUid() == F.user.getUid()){
					it.setClass(activity, PersonalCenterActivity.class);
				}else{
					 /*用户中心*/
					it.setClass(activity, OtherCenterActivity.class);
					it.putExtra("fuid", message.getUid());
				}//else结束
				activity.startActivity(it);
			}
		});
		/*评论*/
		if(message.getMid() == 0){
			// A message with mid 0 gets no visible comment controls.
			baseVeiwHolder.commentImage.setVisibility(View.INVISIBLE);
			baseVeiwHolder.comment.setVisibility(View.INVISIBLE);
		}else{
		    baseVeiwHolder.commentImage.setVisibility(View.VISIBLE);
		
		    // Stores the mid and row position on the activity before opening the detail screen for
		    // this mid.
		    baseVeiwHolder.commentImage.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View view) {
				   activity.mid = message.getMid();
				   activity.position = position;
				   Intent intent = new Intent(activity, BroadcastDetailActivity.class);	
				   intent.putExtra("mid", message.getMid());          
				   activity.startActivity(intent);
			      }
		      });
		
		    if (message.getComments() > 0) {			
			baseVeiwHolder.comment.setVisibility(View.VISIBLE);
			baseVeiwHolder.comment.setText(message.getComments() + "");
		    } else {
			baseVeiwHolder.comment.setVisibility(View.INVISIBLE);
			baseVeiwHolder.comment.setText("");
		    }
			}
	}

	/**
	 * Sets the menu button to open the shared dialog with two choices, block and report, each
	 * needing a second confirmation.
	 */
	private void fun(final ImageView fun, final MessageDo message, final int position) {
		fun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.showTips(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							activity.showToggleButtonDialog(shield_tip, shield_ok, shield_no, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									activity.dismissToggleButtonDialog();
									// The row leaves the list at once, while the block request
									// runs on a ThreadUtil worker.
									remove(position);
									ThreadUtil.execute(new BlockRunnable(
											F.user.getUid(), F.user.getSkey(),
											message.getMid()));
								   } 
							}, activity);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {					
							dialog.dismiss();
							// Reporting keeps the row in the list and sends the request on a
							// worker.
							activity.showToggleButtonDialog(report_tip, report_ok, report_no, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									activity.dismissToggleButtonDialog();
									ThreadUtil.execute(new ReportRunnable(F.user
											.getUid(), F.user.getSkey(),
											message.getMid()));
								   } 
							}, activity);
						}	
					});
				}
			}
		});
	}
	/**
	 * 取消显示距离
	 */
	private void showDistance(TextView distance, MessageDo message) {
		// The distance is hidden for every message.
		distance.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Sets the like icon to toggle the like on a row. Clicks within 500 ms of the last accepted
	 * one, on any row, are ignored.
	 */
	private void like(final ImageView imageView, final TextView like, final MessageDo message) {
		/*点赞，500毫秒内的重复点击忽略*/
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ((System.currentTimeMillis() - likeTime) >= 500) {
					likeTime = System.currentTimeMillis();
					int likesNum = message.getLikes();
					boolean isLike;
					// With 3 likes and the message already liked, the count becomes 2 with the
					// normal icon; with 3 likes and not liked, it becomes 4 with the cancel icon.
					if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
						likesNum--;
						isLike = false;
						imageView.setImageResource(R.drawable.praise_bg);
					}else{
						likesNum++;
						isLike = true;
						imageView.setImageResource(R.drawable.praise_cancel_bg);
					}
					// Keeps the count from going negative: 0 likes with a stored like gives 0,
					// which then hides the number.
					if (likesNum < 0) {
						likesNum = 0;
					}
					message.setLikes(likesNum);
					// addLikeMid is called for both liking and unliking.
					PropertiesUtil.getInstance().addLikeMid(message.getMid());
					if (likesNum > 0) {
						like.setVisibility(View.VISIBLE);
						// The count is shown through the msg_like format string here, while
						// baseView shows the bare number.
						like.setText(activity.getResources().getString(R.string.msg_like,likesNum));
					} else {
						like.setVisibility(View.INVISIBLE);
						like.setText("0");
					}
					// The request runs on a worker with the new state; the row has already been
					// updated before it completes.
					ThreadUtil.execute(new LikeRunnable(message, isLike));
				}
			}
		});
	}

}
