/*
 * Feeds a list with one broadcast message followed by its comments. getCount, getItemViewType and
 * getView all depend on whether message is non-null. Row 0 is built by the rich-text, voice or
 * video builder picked by the message type, and every other row by one of two comment builders.
 * The message builders share baseView, which looks up the common header and footer widgets once
 * per inflated row, and baseContentView, which fills them on every bind. Voice playback state
 * lives in currentPlayWeiboBean and player_img, shared by the tap handler, the voice download
 * callback and the completion listener that initPlay registers.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.runnable.LikeRunnable;
import cn.com.tx.mc.android.activity.runnable.VoiceDownloadRun;
import cn.com.tx.mc.android.activity.widget.media.PlayerManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.CommentDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.MedalUtil;
import cn.com.tx.mc.android.utils.ScreenUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.cache.CacheUtil;
import cn.com.tx.mc.android.utils.finalhttp.AjaxCallBack;

import com.example.winxinmoretext.CollapsibleTextView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one broadcast's detail list. Row 0 shows the message itself, when there is one, and
 * every later row shows a comment. Comment rows index listData at position - 1 when row 0 holds
 * the message, and at position otherwise.
 */
@SuppressLint("ResourceAsColor")
public class BroadcastDetailAdapter extends BaseAdapter
{

    /**
     * The broadcast shown at row 0; when null the list holds only comments and every index offset
     * below shifts by one.
     */
    private MessageDo    message;

    /**
     * Comments shown after the message; a null list counts as zero rows in getCount.
     */
    private List<CommentDo> listData;

    /**
     * Activity used to inflate layouts, read resources and start other activities.
     */
    private BaseActivity context;

    /**
     * Blocks a second tap on the photo from opening the image viewer again. This adapter sets it
     * to true and clears it once the tap has been handled.
     */
    private boolean      isPhotoOnClick           = false;


    /**
     * Taken from the activity once in the constructor and reused for every inflate.
     */
    private LayoutInflater   inflater;

    /**
     * Created on the constructing thread; the download and playback callbacks post their widget
     * changes to it so they run on that thread.
     */
    private Handler          handler;

    /**
     * The voice message most recently started; its play_status is reset when another clip starts
     * or when the player reports completion.
     */
    private MessageDo currentPlayWeiboBean      = null;

    /**
     * Voice icon of the row that started currentPlayWeiboBean, kept so its image level can be
     * reset to 0 when playback ends or another clip starts.
     */
    private ImageView    player_img             = null;


    /**
     * Replaces both data sources without notifying the list, so the caller needs to call
     * notifyDataSetChanged for the rows to refresh.
     */
    public void setDataMsg(MessageDo message, List<CommentDo> list) {
    	this.message = message;
    	this.listData = list;
    }
    
    /**
     * Captures the inflater and a Handler on the calling thread, then registers the playback
     * completion listener.
     */
    public BroadcastDetailAdapter(BaseActivity context, MessageDo message, List<CommentDo> listData)
    {
        this.message = message;
        this.listData = listData;
        this.context = context;
        this.inflater = context.getLayoutInflater();
        this.handler = new Handler();
        // Runs after handler is assigned, because the completion listener posts through it.
        initPlay();
    }
    
    
    /**
     * One row for the message when present plus one per comment: a message with 3 comments gives 4
     * rows, and no message with a null list gives 0.
     */
    @Override
    public int getCount()
    {
    	int count = 0;
    	if (this.message != null)
    		count++;
    	if (this.listData != null)
    		count += this.listData.size();
        return count;
    }

    /**
     * Rows carry no item objects or ids; getView reads message and listData directly.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    /**
     * Buckets rows for view recycling, so a convertView handed back was inflated with the matching
     * layout. Row 0 with a message maps RADIO to 1, VIDEO to 2, GUIDE to 3 and any other type to
     * 0; row 1 gets 4 and every later row 5. Example: with a message, position 1 is the first
     * comment and gets type 4.
     */
    public int getItemViewType(int position) {
    	int type = 0;
    	if (position == 0 && this.message != null) {
    		MessageType mt = MessageType.getType(message.getType());
	    	switch (mt) {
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
	    		break;
	    	}
    	}
    	else if (position == 1) {
    		type = 4;
    	}
    	else {
    		type = 5;
    	}
    	return type;
    }
    
    /**
     * Six buckets, covering the values 0 to 5 that getItemViewType returns; a new type number
     * needs this count raised.
     */
    public int getViewTypeCount() {
    	return 6;
    }

    /**
     * Dispatches on the raw integer message type: 1 builds the rich-text row, 2 the voice row, 3
     * the video row, and any other value, 6 included, the rich-text row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	if (position == 0 && message != null) {
    		switch (message.getType()) {
    		case 1:
    		{
    				Log.d("MessageAdapter", "RichText[" + position + "]");
					convertView = getRichTextView(position, convertView, parent, message);
    			break;
    		}
    		case 2:
    		{
    				Log.d("MessageAdapter", "Radio[" + position + "]");
    				convertView = getRadioView(position, convertView, parent, message);
    			break;
    		}
    		case 3:
    		{
    				Log.d("MessageAdapter", "Radio[" + position + "]");
    				convertView = getVideoTextView(position, convertView, parent, message);
    			break;
    		}
    		case 6:
    				Log.d("MessageAdapter", "Radio[" + position + "]");
    				// falls through to the rich text layout
    		default:
    		{
	    			Log.d("MessageAdapter", "Null[" + position + "]");
	    			convertView = getRichTextView(position, convertView, parent, message);
    			break;
    		}
    		}
    	}
    	else {
    		// With a message, position 3 reads listData.get(2); without one it reads
    		// listData.get(3).
    		int index = message != null ? position - 1 : position;
    		// Row 1 uses the broadcast_detail_item layout and later rows broadcast_detail_item1,
    		// matching view types 4 and 5 so each recycled view returns with its own layout.
    		if (position == 1)
    			convertView = getCommentView(position, convertView, parent, listData.get(index));
    		else 
    			convertView = getCommentView1(position, convertView, parent, listData.get(index));
    	}
        
        return convertView;
    }
    
	/**
	 * Binds a comment row after the first, on the broadcast_detail_item1 layout. It fills avatar,
	 * content, floor label and nick from the comment, styles comments by the broadcast's author
	 * apart from the rest, and opens the commenter's profile when the avatar is tapped.
	 */
	private View getCommentView1(int position, View convertView,	ViewGroup parent, final CommentDo comment) {
		CommentViewHolder viewHolder = null;
    	// Widgets are looked up once per inflated row and cached in the tag; a recycled row reuses
    	// them.
    	if (convertView == null)
    	{
    		convertView = inflater.inflate(R.layout.broadcast_detail_item1, null);
    		viewHolder = new CommentViewHolder();
    		viewHolder.face = (CircularImageView) convertView.findViewById(R.id.face);
    		viewHolder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
    		viewHolder.content = (TextView) convertView.findViewById(R.id.content);
    		viewHolder.floor_num = (TextView) convertView.findViewById(R.id.floor_num);
    		viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
    		viewHolder.richTextItem = (RelativeLayout) convertView.findViewById(R.id.richTextItem);
    		convertView.setTag(viewHolder);
    	}
    	else
    	{
    		viewHolder = (CommentViewHolder) convertView.getTag();
    	}
    	cn.com.tx.mc.android.utils.ImageUtil.setImage(comment.getFace(), viewHolder.face, ImageUtil.PhotoType.SMALL);
    	// Only rich-text comments are parsed from their JSON content; every other type shows a
    	// fixed Chinese placeholder prompt instead.
    	if (comment.getType() == MessageType.RICHTEXT.type) {
    		RichTextDo richTextDo = JsonUtil.Json2T(comment.getContent(), RichTextDo.class);
    		if (richTextDo != null)
    			viewHolder.content.setText(richTextDo.getContent());
    	}
    	else 
    		viewHolder.content.setText("请升级新版本显示评论");
		// Reply time is hidden on every bind of this row.
		viewHolder.reply_time.setVisibility(View.GONE);
    	// Falls back to the default_nick string when the comment's nick is blank.
    	String nick = context.getResources().getString(R.string.default_nick);
    	if (StringUtil.isNotBlank(comment.getNick()))
    		nick = comment.getNick();
    	if (message != null) {
    	// A comment by the broadcast's author gets the highlight color, a hidden nick and the
    	// comment_user floor label; anyone else gets the normal color, a visible nick and the
    	// comment floor label.
    	if (comment.getUid() == message.getUid()) {
    		viewHolder.content.setTextColor(0xff32a7ff);
    		viewHolder.nick.setVisibility(View.INVISIBLE);
    		viewHolder.nick.setText(F.user.getNick());
    		viewHolder.floor_num.setText(context.getResources().getString(R.string.comment_user, comment.getFloor()));
    	}
    	else {
    		viewHolder.nick.setVisibility(View.VISIBLE);
    		viewHolder.content.setTextColor(0xff464646);
    		viewHolder.floor_num.setText(context.getResources().getString(R.string.comment, comment.getFloor()));
    		viewHolder.nick.setText(nick);
    	}
    	}
    	else {
    		viewHolder.content.setTextColor(0xff464646);
    	}
    	
    	// Tapping the avatar opens the personal center for the signed-in user's own comment,
    	// otherwise the other user's center with fuid set to the commenter's uid.
    	viewHolder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 Intent it = new Intent();
				 if(comment.getUid() == F.user.getUid()){
					 it.setClass(context, PersonalCenterActivity.class);
				 }else{
					 it.setClass(context, OtherCenterActivity.class);
					 it.putExtra("fuid", comment.getUid());
				 }
				 context.startActivity(it);
			}
     	});
		return convertView;
	}

	/**
	 * Same binding as getCommentView1 but on the broadcast_detail_item layout, which getView uses
	 * only for row 1.
	 */
	private View getCommentView(int position, View convertView, ViewGroup parent, final CommentDo comment) {
		CommentViewHolder viewHolder = null;
    	if (convertView == null)
    	{
    		convertView = inflater.inflate(R.layout.broadcast_detail_item, null);
    		viewHolder = new CommentViewHolder();
    		viewHolder.face = (CircularImageView) convertView.findViewById(R.id.face);
    		viewHolder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
    		viewHolder.content = (TextView) convertView.findViewById(R.id.content);
    		viewHolder.floor_num = (TextView) convertView.findViewById(R.id.floor_num);
    		viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
    		viewHolder.richTextItem = (RelativeLayout) convertView.findViewById(R.id.richTextItem);
    		convertView.setTag(viewHolder);
    	}
    	else
    	{
    		viewHolder = (CommentViewHolder) convertView.getTag();
    	}
    	cn.com.tx.mc.android.utils.ImageUtil.setImage(comment.getFace(), viewHolder.face, ImageUtil.PhotoType.SMALL);
    	if (comment.getType() == MessageType.RICHTEXT.type) {
    		RichTextDo richTextDo = JsonUtil.Json2T(comment.getContent(), RichTextDo.class);
    		if (richTextDo != null)
    			viewHolder.content.setText(richTextDo.getContent());
    	}
    	else 
    		viewHolder.content.setText("请升级新版本显示评论");
		viewHolder.reply_time.setVisibility(View.GONE);
    	String nick = context.getResources().getString(R.string.default_nick);
    	if (StringUtil.isNotBlank(comment.getNick()))
    		nick = comment.getNick();
    	if (message != null) {
    	if (comment.getUid() == message.getUid()) {
    		viewHolder.content.setTextColor(0xff32a7ff);
    		viewHolder.nick.setVisibility(View.INVISIBLE);
    		viewHolder.nick.setText(F.user.getNick());
    		viewHolder.floor_num.setText(context.getResources().getString(R.string.comment_user, comment.getFloor()));
    	}
    	else {
    		viewHolder.nick.setVisibility(View.VISIBLE);
    		viewHolder.content.setTextColor(0xff464646);
    		viewHolder.floor_num.setText(context.getResources().getString(R.string.comment, comment.getFloor()));
    		viewHolder.nick.setText(nick);
    	}
    	}
    	else {
    		viewHolder.content.setTextColor(0xff464646);
    	}
    	
    	viewHolder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 Intent it = new Intent();
				 if(comment.getUid() == F.user.getUid()){
					 it.setClass(context, PersonalCenterActivity.class);
				 }else{
					 it.setClass(context, OtherCenterActivity.class);
					 it.putExtra("fuid", comment.getUid());
				 }
				 context.startActivity(it);
			}
     	});
		return convertView;
	}

    /**
     * Builds the video row. Each bind resets it to the preview state, with playback paused, the
     * shot image showing and the play overlay visible, then wires touch, completion and play
     * handlers to the holder. Playing needs the file in the video cache: a cached file starts at
     * once, otherwise loadVideo downloads it and starts playback when the download succeeds.
     */
    private View getVideoTextView(int position, View convertView, ViewGroup parent, final MessageDo message)
    {
    	VideoTextViewHolder viewHolder = null;
    	// Final copy of the holder so the anonymous listeners below can capture it.
    	final VideoTextViewHolder holder;
    	if (convertView == null)
    	{
    		convertView = inflater.inflate(R.layout.message_video_item, null);
    		viewHolder = new VideoTextViewHolder();
    		
    		viewHolder.richTextItem = (RelativeLayout) convertView.findViewById(R.id.richTextItem);
    		viewHolder.content = (CollapsibleTextView) convertView.findViewById(R.id.content);
    		
    		viewHolder.preview_video_parent = (RelativeLayout) convertView.findViewById(R.id.preview_video_parent);
    		viewHolder.preview_video = (VideoView) convertView.findViewById(R.id.preview_video);
    		viewHolder.previre_play = (ImageView) convertView.findViewById(R.id.previre_play);
    		viewHolder.previre_play_layout = convertView.findViewById(R.id.previre_play_layout);
    		viewHolder.videoProgress = (RoundProgressBar) convertView.findViewById(R.id.videoProgress);
    		viewHolder.preview_video_image = (ImageView) convertView.findViewById(R.id.preview_video_image);
    		// Makes the preview area match-parent wide (-1) and screen width minus 50 pixels high:
    		// a 1080-pixel-wide screen gives a height of 1030.
    		int screen_width = ScreenUtil.getScreenWidth(context);
    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.preview_video_parent.getLayoutParams();
    		params.width = -1;
    		params.height = screen_width - 50;
    		viewHolder.preview_video_parent.setLayoutParams(params);
    		viewHolder.location = (ImageView) convertView.findViewById(R.id.location);
    		// Rotation shown on the location icon while a video downloads; loaded once per
    		// inflated row and kept on the holder, run at an even 666 ms per turn.
    		viewHolder.refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate); 
    		viewHolder.refreshAnimation.setDuration(666);// 设置动画时间 
    		viewHolder.refreshAnimation.setInterpolator(new LinearInterpolator());//LinearInterpolator为匀速效果,Accelerateinterpolator为加速效果,DecelerateInterpolator为减速效果 
    		viewHolder.video_centre = (ImageView) convertView.findViewById(R.id.video_centre);
    		
    		baseView(viewHolder, convertView);
    		convertView.setTag(viewHolder);
    	}
    	else
    	{
    		viewHolder = (VideoTextViewHolder) convertView.getTag();
    	}
    	// Parsed on every bind; getVideo, getShot and getContent are read below and inside the
    	// click handler.
    	final VideoDo videoDo = JsonUtil.Json2T(message.getContent(), VideoDo.class);
    	holder = viewHolder;
    	// Pausing first stops any playback left from an earlier bind of a recycled row.
    	viewHolder.preview_video.pause();
    	viewHolder.previre_play_layout.setVisibility(View.VISIBLE);
    	viewHolder.video_centre.setVisibility(View.VISIBLE);
    	if (StringUtil.isNotBlank(videoDo.getContent())) {
    		viewHolder.content.setVisibility(View.VISIBLE);
    		viewHolder.content.setText(videoDo.getContent(), 1);
    	}
    	else
    		viewHolder.content.setVisibility(View.GONE);
    	viewHolder.preview_video_image.setVisibility(View.VISIBLE);
    	viewHolder.preview_video.setVisibility(View.GONE);
    	cn.com.tx.mc.android.utils.ImageUtil.setImage(videoDo.getShot(), viewHolder.preview_video_image, ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);
    	
    	// Touching the video pauses it and brings back the play overlay and shot image; returning
    	// false lets the touch continue to the VideoView.
    	viewHolder.preview_video.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					holder.preview_video.pause();
					holder.previre_play_layout.setVisibility(View.VISIBLE);
			    	holder.video_centre.setVisibility(View.VISIBLE);
			    	holder.preview_video_image.setVisibility(View.VISIBLE);
			    	holder.preview_video.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				return false;
			}
		});
    	
    	// When playback ends the row goes back to the shot image with the play overlay shown.
    	viewHolder.preview_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				holder.preview_video_image.setVisibility(View.VISIBLE);
		    	holder.video_centre.setVisibility(View.VISIBLE);
				holder.preview_video.setVisibility(View.GONE);
		    	holder.previre_play_layout.setVisibility(View.VISIBLE);
			}
    	});
    	
    	// Uses the cached file when present. Otherwise it starts a download only if the URL is not
    	// already in F.LOAD_VIDEO_URL, adding it so repeat taps during a download start nothing;
    	// the failure path removes it again so a later tap can retry.
    	viewHolder.previre_play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String path = videoDo.getVideo();
				String audio_path = CacheUtil.getVideoCachePath(path);

				File file = new File(audio_path);
				if (file.exists()) {
					holder.preview_video_image.setVisibility(View.GONE);
					holder.preview_video.setVisibility(View.VISIBLE);
					holder.preview_video.setVideoPath(audio_path);
					holder.preview_video.start();
					holder.previre_play_layout.setVisibility(View.GONE);
					holder.video_centre.setVisibility(View.INVISIBLE);
				} 
				else {
					if (!F.LOAD_VIDEO_URL.contains(path)) {
						holder.video_centre.setVisibility(View.INVISIBLE);
						holder.location.setVisibility(View.VISIBLE);
						holder.location.setAnimation(holder.refreshAnimation);
						loadVideo(path, holder);
						F.LOAD_VIDEO_URL.add(path);
					}
				}
			}
		});
    	
    	if (StringUtil.isNotBlank(videoDo.getContent())) {
    		viewHolder.content.setVisibility(View.VISIBLE);
    		viewHolder.content.setText(videoDo.getContent(), 1);
    	}
    	else
    		viewHolder.content.setVisibility(View.GONE);
    	
		// Progress ring shows 100 when the video is already cached and 0 otherwise.
		File file = new File(CacheUtil.getVideoCachePath(videoDo.getVideo()));
		if (file.exists()) {
			viewHolder.videoProgress.setProgress(100);
		}
		else {
			viewHolder.videoProgress.setProgress(0);
		}
		
    	// Header and footer fields come from the shared binder, after the video-specific views.
    	baseContentView(viewHolder, message, position);
    	return convertView;
    }
    
    /**
     * Downloads a video into its cache path on a worker thread through VoiceDownloadRun. On
     * success the posted runnable stops the spinner, swaps the shot image for the VideoView and
     * starts playback. On failure it stops the spinner, restores the center icon, drops the URL
     * from F.LOAD_VIDEO_URL and deletes any partial file.
     */
    private void loadVideo(final String path, final VideoTextViewHolder viewHolder)
    {
        final String audio_path = CacheUtil.getVideoCachePath(path);
        AjaxCallBack<File> callBack = new AjaxCallBack<File>()
        {
            @Override
            public void onLoading(long count, long current)
            {
                // The ring's max follows the reported total, so progress is counted in the same
                // units as count; with a total of 2,000,000 and current at 500,000 the ring is a
                // quarter full.
                if (viewHolder.videoProgress.getMax() != count)
                {
                    viewHolder.videoProgress.setMax((int) count);
                }
                viewHolder.videoProgress.setProgress((int) current);
            }

            @Override
            public void onSuccess(File t)
            {
                Log.i("data", "onSuccess 下载成功");
                handler.post(new Runnable()
                {
                    public void run()
                    {
                    	viewHolder.location.clearAnimation();
                    	viewHolder.location.setVisibility(View.GONE);
                        viewHolder.video_centre.setVisibility(View.GONE);
                        viewHolder.preview_video_image.setVisibility(View.GONE);
                        
                        viewHolder.preview_video.setVisibility(View.VISIBLE);
                        viewHolder.preview_video.setVideoPath(audio_path);
                        viewHolder.preview_video.start();
                        
				    	viewHolder.previre_play_layout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                Log.i("data", "onFailure 失败信息"+ strMsg);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        F.LOAD_VIDEO_URL.remove(path);
                        viewHolder.location.clearAnimation();
                        viewHolder.location.setVisibility(View.GONE);
                        viewHolder.video_centre.setVisibility(View.VISIBLE);
                    }
                });
                // Deletes any partial file so its existence is not taken as a finished video by
                // the next bind or tap.
                File file = new File(audio_path);
                if (file.exists())
                {
                    file.delete();
                }
            }
        };
        callBack.progress(false, 100);
        // Starts on a 100 scale; onLoading replaces the max with the real total once reported.
        viewHolder.videoProgress.setMax(100);
        
        // The same download runnable used for voice, given the source URL, the target cache path
        // and the callback.
        VoiceDownloadRun therad = new VoiceDownloadRun(path, audio_path, callBack);
        ThreadUtil.execute(therad);
    }
    
    /**
     * Builds the voice row. The voice icon's image level mirrors message.play_status, the ring
     * shows 100 when the clip is cached and 0 otherwise, and taps go to voice_img_onclick with
     * this row's icon and ring.
     */
    private View getRadioView(int position, View convertView, ViewGroup parent, final MessageDo message)
    {
    	RadioViewHolder viewHolder = null;
    	final RadioViewHolder holder;
    	if (convertView == null)
    	{
    		convertView = inflater.inflate(R.layout.message_radio_item, null);
    		viewHolder = new RadioViewHolder();
    		
    		viewHolder.voice = (ImageView) convertView.findViewById(R.id.voice);
    		viewHolder.voiceProgress = (RoundProgressBar) convertView.findViewById(R.id.voiceProgress);    		
    		baseView(viewHolder, convertView);
    		convertView.setTag(viewHolder);
    	}
    	else
    	{
    		viewHolder = (RadioViewHolder) convertView.getTag();
    	}
    	holder = viewHolder;
    	// The listener is set on every bind so it refers to the message and views of the current
    	// bind.
    	viewHolder.voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voice_img_onclick(message, holder.voice, holder.voiceProgress);
			}
		});
    	viewHolder.voice.setImageLevel(message.play_status);
    	RadioDo radioDo = JsonUtil.Json2T(message.getContent(), RadioDo.class);
    	
		File file = new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
		// Progress ring shows 0 while the clip is not cached and 100 once its file exists.
		if (file != null && !file.exists()) {
			viewHolder.voiceProgress.setProgress(0);
		}
		else {
			viewHolder.voiceProgress.setProgress(100);
		}
    	baseContentView(viewHolder, message, position);
    	return convertView;
    }
	
    /**
     * Builds the rich-text row, which also serves every message type other than voice and video.
     * Without a first photo the text is set through the three-argument setText and the photo is
     * hidden. With one, the photo is shown above an optional caption, and a tap opens the image
     * viewer. Remote URLs show a spinner while the image loads.
     */
    private View getRichTextView(int position, View convertView, ViewGroup parent, final MessageDo message)
    {
    	RichTextViewHolder viewHolder = null;
    	final RichTextViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.message_richtext_item, null);
            viewHolder = new RichTextViewHolder();
            viewHolder.content = (CollapsibleTextView) convertView.findViewById(R.id.content);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
            // Photo is full width and screen width minus 50 pixels high: 720 pixels wide gives 670
            // high.
            int screen_width = ScreenUtil.getScreenWidth(context);
    		ViewGroup.LayoutParams params = viewHolder.photo.getLayoutParams();
    		params.width = -1;
    		params.height = screen_width-50;
            viewHolder.photo.setLayoutParams(params);
            viewHolder.refresh_pic = (ImageView) convertView.findViewById(R.id.refresh_pic);
            baseView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (RichTextViewHolder) convertView.getTag();
        }
        holder = viewHolder;
        
        // Parsed on every bind; the click listener captures this instance.
        final RichTextDo richContentDo = JsonUtil.Json2T(message.getContent(), RichTextDo.class);
                   
        viewHolder.content.setVisibility(View.VISIBLE);
        
        // Only the first photo decides the layout; a null or empty photo list counts as no photo.
        String photoUri = null;
        if (richContentDo.getPhotos() != null && richContentDo.getPhotos().size() > 0)
        	photoUri = richContentDo.getPhotos().get(0);
        if (StringUtil.isBlank(photoUri)) {
        	// Clears a listener left from an earlier bind of this recycled view.
        	viewHolder.content.setOnClickListener(null);
        	viewHolder.content.setText(richContentDo.getContent(), 3, 9);
        	viewHolder.photo.setVisibility(View.GONE);
        }
        else {
        	viewHolder.photo.setVisibility(View.VISIBLE);
        	if (StringUtil.isBlank(richContentDo.getContent()))
        		viewHolder.content.setVisibility(View.GONE);
        	else {
        		viewHolder.content.setVisibility(View.VISIBLE);
        		viewHolder.content.setText(richContentDo.getContent(), 1);
        	}
	        viewHolder.photo.setVisibility(View.VISIBLE);
	        viewHolder.photo.setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View arg0)
	            {
	                // The flag is cleared by a runnable posted to handler, so only taps handled
	                // before that runnable runs are ignored.
	                if (!isPhotoOnClick)
	                {
	                    isPhotoOnClick = true;
	                    // The viewer always opens at the first photo, index 0.
	                    showImages(richContentDo, 0);
	                    handler.post(new Runnable()
	                    {
	                        public void run()
	                        {
	                            isPhotoOnClick = false;
	                        }
	                    });
	                }
	            }
	        });
	        
	        final Animation refreshAnimation = AnimationUtils.loadAnimation(context,
	                R.anim.rotate1);
	        if(photoUri.startsWith("http://")){
		        cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.photo, ImageUtil.PhotoType.MID, 
		        		F.PHOTO_DEFAULT,
		                new SimpleImageLoadingListener()
		                {
		                    @Override
		                    public void onLoadingStarted(java.lang.String imageUri, android.view.View view)
		                    {
		                        // Spinner runs from load start until the load completes or is
		                        // cancelled.
		                        holder.refresh_pic.setVisibility(View.VISIBLE);
		                        holder.refresh_pic.startAnimation(refreshAnimation);
		                    };
		
		                    @Override
		                    public void onLoadingFailed(String imageUri, android.view.View view,
		                            com.nostra13.universalimageloader.core.assist.FailReason failReason)
		                    {
		                    };
		
		                    public void onLoadingComplete(String imageUri, android.view.View view,
		                            android.graphics.Bitmap loadedImage)
		                    {
		                        holder.refresh_pic.clearAnimation();
		                        holder.refresh_pic.setVisibility(View.GONE);
		                    };
		
		                    @Override
		                    public void onLoadingCancelled(java.lang.String imageUri, android.view.View view)
		                    {
		                    	holder.refresh_pic.clearAnimation();
		                        holder.refresh_pic.setVisibility(View.GONE);
		                    };
		                });
	        }else{
	        	photoUri = "file://" + photoUri;
	        	cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.photo);
	        }
	    }  	
        
        // Header and footer fields come from the shared binder, after the photo and text.
        baseContentView(viewHolder, message, position);
        
        return convertView;
    }
    

    
    /**
     * Toggles voice playback. A playing message (status 2) is stopped, its position saved and its
     * status set to 1. Any other status first stops the clip currently marked as playing and
     * resets it to 0. It then plays from the cache or, if the file is missing, downloads it
     * through loadVoice, which starts playback when done. A blank radio URL starts nothing.
     */
    private void voice_img_onclick(MessageDo bean, ImageView voice_img, RoundProgressBar roundProgress)
    {
        /**
         * 获取录音
         */
        final RadioDo radioDo = JsonUtil.Json2T(bean.getContent(), RadioDo.class);
        if (bean.play_status == 2)
        {
            int poi = PlayerManager.getInstance().stopPlayer();
            bean.position = poi;
            bean.play_status = 1;
            voice_img.setImageLevel(bean.play_status);
        }
        else if (bean.play_status != 2)
        {
            // Stops another row's playback so only one clip plays at a time; that row's icon goes
            // back to level 0.
            if (currentPlayWeiboBean != null && currentPlayWeiboBean.play_status == 2)
            {
                PlayerManager.getInstance().stopPlayer();
                currentPlayWeiboBean.play_status = 0;
                if (player_img != null)
                    player_img.setImageLevel(0);
            }

            if (!TextUtils.isEmpty(radioDo.getRadio()))
            {
				File file = new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
				if (file != null && file.exists()) {
                	PlayerManager.getInstance().startPlayer(bean, radioDo);
                    bean.play_status = 2;
                    voice_img.setImageLevel(bean.play_status);
                    // Remembered so the completion listener and the next tap can reset this row.
                    currentPlayWeiboBean = bean;
                    player_img = voice_img;
                } else {
                    loadVoice(bean, radioDo, roundProgress, voice_img);
                }
            }

        }
    }
    
    /**
     * Opens the image viewer on a list of photo URLs at the given index; the RichTextDo overload
     * below also passes the message text.
     */
    private void showImages(ArrayList<String> imgs, int start_position)
    {
        Intent it = new Intent(context, ImageViewActivity.class);
        it.putStringArrayListExtra("photos", imgs);
        it.putExtra("start_position", start_position);
        context.startActivity(it);
    }
   
    /**
     * Downloads a voice clip into its cache path on a worker thread, then starts playback and
     * marks the message as playing. onLoading sets the ring straight to the current value on a
     * fixed max of 100. On failure only the partial file is deleted; the status and icon stay as
     * they were.
     */
    private void loadVoice(final MessageDo bean, final RadioDo radioDo, final RoundProgressBar roundProgress, final ImageView voice_img)
    {
        final String url = radioDo.getRadio();
        final String audio_path = CacheUtil.getVoiceCachePath(url);
        AjaxCallBack<File> callBack = new AjaxCallBack<File>()
        {
            @Override
            public void onLoading(long count, long current)
            {
                roundProgress.setProgress((int) current);
            }

            @Override
            public void onSuccess(File t)
            {
                Log.i("data", "onSuccess");
                // Playback starts on the callback's thread; only the icon change is posted to
                // handler.
                PlayerManager.getInstance().startPlayer(bean, radioDo);
                bean.play_status = 2;
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        voice_img.setImageLevel(2);
                    }
                });
                // Shared state is set here too so the completion listener and the next tap can
                // reset this clip.
                currentPlayWeiboBean = bean;
                player_img = voice_img;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                Log.i("data", "onFailure");
                File file = new File(audio_path);
                if (file.exists())
                {
                    file.delete();
                }
            }
        };
        callBack.progress(true, 1);
        // The ring scale stays 100 here, unlike loadVideo, which replaces the max with the
        // reported total.
        roundProgress.setMax(100);
        
        VoiceDownloadRun therad = new VoiceDownloadRun(url, audio_path, callBack);
        ThreadUtil.execute(therad);
    }

    /**
     * Casts the photo list to ArrayList for the intent extra, so getPhotos has to return an
     * ArrayList or the cast throws ClassCastException.
     */
    private void showImages(RichTextDo rich_text, int start_position)
    {
    	ArrayList<String> imgs = (ArrayList<String>) rich_text.getPhotos();
    	String msg_text = rich_text.getContent();
        Intent it = new Intent(context, ImageViewActivity.class);
        it.putStringArrayListExtra("photos", imgs);
        it.putExtra("start_position", start_position);
        it.putExtra("msg_content", msg_text);
        context.startActivity(it);
    }



    /**
     * Registers a completion listener on the shared PlayerManager. When playback ends the current
     * message goes to status 0, and its icon is set to level 0 through handler.
     */
    private void initPlay()
    {
        PlayerManager.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                if (currentPlayWeiboBean != null)
                {
                    currentPlayWeiboBean.play_status = 0;
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (player_img != null)
                                player_img.setImageLevel(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the shared header and footer of the message row on every bind: avatar with a white
     * 3-pixel border, nick, time, like and comment counts, medal, chat button and location. The
     * signed-in user's own message shows their nick, gets no like handler and hides the chat
     * button; anyone else's gets a like toggle and a chat button.
     */
    private void baseContentView(final BaseViewHolder viewHolder, final MessageDo message, int position)
    {
        viewHolder.face.setBorderWidth(3);
        viewHolder.face.setBorderColor(Color.WHITE);
        
        // Ownership compares the message uid with the signed-in user in F.user.
        boolean isMe = (message.getUid() == F.user.getUid());

        viewHolder.distance.setVisibility(View.VISIBLE);
        viewHolder.fun.setVisibility(View.VISIBLE);
        // Clears listeners first so a recycled row does not keep handlers bound to an earlier
        // message.
        viewHolder.fun.setOnClickListener(null);
        viewHolder.likeImage.setOnClickListener(null);
        if (isMe)
        {
            viewHolder.likeImage.setOnClickListener(null);
            viewHolder.nick.setText(F.user.getNick());
        }
        else
        {
            viewHolder.nick.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(message.getNick()))
                viewHolder.nick.setText(message.getNick());
            else
                viewHolder.nick.setText(R.string.default_nick);
            viewHolder.likeImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				    // Toggles against the stored like set: a liked message loses one like and an
				    // unliked one gains one, floored at zero. Example: 5 likes and not yet liked
				    // gives 6 and the cancel icon.
				    int likesNum = message.getLikes();
		            boolean isLike;
					if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
						likesNum = likesNum-1;
						isLike = false;
						viewHolder.likeImage.setImageResource(R.drawable.praise_bg);
					}else{
						likesNum = likesNum+1;
						isLike = true;
						viewHolder.likeImage.setImageResource(R.drawable.praise_cancel_bg);
					}
                   
                    if(likesNum<=0)likesNum = 0;
                    message.setLikes(likesNum);
                    PropertiesUtil.getInstance().addLikeMid(message.getMid());
                    
                    if(likesNum>0){
                        viewHolder.like.setVisibility(View.VISIBLE);
                        viewHolder.like.setText(context.getResources().getString(R.string.msg_like, likesNum));
                    }else{
                        viewHolder.like.setVisibility(View.INVISIBLE);
                        viewHolder.like.setText("0");
                    }
                    // The server update runs on a worker thread with the new state, after the UI
                    // has already changed.
                    ThreadUtil.execute(new LikeRunnable(message, isLike));
				}
			});
        }

        viewHolder.ctime.setVisibility(View.VISIBLE);
        viewHolder.ctime.setText(StringUtil.getFormatDate(message.getCtime()));

        // The like label starts as the bare number here, while the click handler writes it through
        // the msg_like string.
        if (message.getLikes() > 0)
        {
            viewHolder.like.setVisibility(View.VISIBLE);
            viewHolder.like.setText(Integer.toString(message.getLikes()));
        }
        else
        {
            viewHolder.like.setVisibility(View.INVISIBLE);
            viewHolder.like.setText("0");
        }
        
        cn.com.tx.mc.android.utils.ImageUtil.setImage(message.getFace(), viewHolder.face, ImageUtil.PhotoType.SPECIAL, R.drawable.default_avatar);
        viewHolder.face.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent it = new Intent();
                if(message.getUid() == F.user.getUid()){
                    it.setClass(context, PersonalCenterActivity.class);
                }else{
                    it.setClass(context, OtherCenterActivity.class);
                    it.putExtra("fuid", message.getUid());
                }
                context.startActivity(it);
            }
        });

        // The comment count is visible in both branches, showing 0 when there are none.
        if (message.getComments() > 0)
        {
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.comment.setText(message.getComments()+"");
        }
        else
        {
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.comment.setText("0");
        }
        if(PropertiesUtil.getInstance().islikeMessage(message.getMid())){
            viewHolder.likeImage.setImageResource(R.drawable.praise_cancel_bg);
        } else {
            viewHolder.likeImage.setImageResource(R.drawable.praise_bg);
        }
        // The bottom bar is hidden on every bind in this screen.
        viewHolder.content_bottom_Layout.setVisibility(View.GONE);

        // A medal shows only for a positive honor value that MedalUtil maps to an icon; otherwise
        // the slot is INVISIBLE and keeps its space.
        if (message.getHonor() > 0)
        {
            MedalUtil medal = MedalUtil.getMedalUtil(message.getHonor());
            if (medal != null)
            {
                viewHolder.medal.setVisibility(View.VISIBLE);
                viewHolder.medal.setImageResource(medal.getIcon());
            }
            else
                viewHolder.medal.setVisibility(View.INVISIBLE);
        }
        else
            viewHolder.medal.setVisibility(View.INVISIBLE);
        
        if (F.user.getUid() == message.getUid())
        {
            viewHolder.talk.setVisibility(View.GONE);
            viewHolder.talk.setOnClickListener(null);
        }else{
            viewHolder.talk.setVisibility(View.VISIBLE);
            // Chat receives the whole message as JSON plus the author's uid.
            viewHolder.talk.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    Intent chat = new Intent(context, ChatActivity.class);
                    chat.putExtra("message", JsonUtil.Object2Json(message));
                    chat.putExtra("fuid", message.getUid());
                    context.startActivity(chat);
                }
            });
        }

        
        // A blank location shows as empty text; tapping the area opens the map at the message's
        // longitude and latitude.
        String s = StringUtil.isNotBlank(message.getLoc()) ? message.getLoc() : ("");
        viewHolder.distance.setText(s);
        viewHolder.distanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				F.intentActivity.intentMsgMap(context, message.getLon(), message.getLat());
			}
		});
    }


    /**
     * Looks up the shared widgets once when a message row is inflated; baseContentView then fills
     * them on each bind.
     */
    private void baseView(BaseViewHolder viewHolder, View convertView)
    {
        viewHolder.talk_text = (TextView) convertView.findViewById(R.id.talk_text);
        viewHolder.del = convertView.findViewById(R.id.del);
        viewHolder.talk = (ImageView) convertView.findViewById(R.id.talk);
        viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
        viewHolder.like = (TextView) convertView.findViewById(R.id.like);
        viewHolder.fun = (ImageView) convertView.findViewById(R.id.fun);
        viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
        viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
        viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
        viewHolder.face = (CircularImageView) convertView.findViewById(R.id.face);
        viewHolder.ctime = (TextView) convertView.findViewById(R.id.ctime);
        viewHolder.likeImage = (ImageView) convertView.findViewById(R.id.likeImage);
        viewHolder.content_bottom_Layout = convertView.findViewById(R.id.content_bottom_Layout);
        viewHolder.label_img = (ImageView) convertView.findViewById(R.id.label_img);
        viewHolder.label_name = (TextView) convertView.findViewById(R.id.label_name);
        viewHolder.medal = (ImageView) convertView.findViewById(R.id.medal);
        viewHolder.distanceLayout = convertView.findViewById(R.id.distanceLayout);
    }
    
    /**
     * Widgets common to the rich-text, voice and video rows, filled by baseView.
     */
    private class BaseViewHolder
    {
        public TextView talk_text;
        
        public View       del;
        public ImageView         talk;
        public TextView          nick;
        public TextView          like;
        public ImageView         fun;
        public TextView          distance;
        public TextView          comment;
        public ImageView            commentImage;
        public CircularImageView face;
        public TextView          ctime;
        public ImageView         likeImage;
        public View              content_bottom_Layout;
        public ImageView         label_img;
        public TextView          label_name;
        public ImageView         medal;
        public View              distanceLayout;
    }
    
    private class RichTextViewHolder extends BaseViewHolder
    {
        public CollapsibleTextView      content;
        public ImageView        photo;
        public ImageView         refresh_pic;
    }
    
    /**
     * Video row widgets plus its rotation animation, created once per inflated view.
     */
    public class VideoTextViewHolder extends BaseViewHolder
    {
        public CollapsibleTextView content;

        public VideoView   preview_video;
        public View previre_play_layout;
        public ImageView previre_play;
        public RoundProgressBar       videoProgress;
        public RelativeLayout preview_video_parent;
        public ImageView preview_video_image;
        public ImageView location;
        public Animation refreshAnimation;
        public ImageView video_centre;
        
        public RelativeLayout      richTextItem;
	}

    /**
     * Holder for both comment layouts, which are looked up with the same ids.
     */
    public class CommentViewHolder
	{
		public TextView reply_time;
		public CircularImageView face;
		public RelativeLayout richTextItem;
		public TextView content;
		public TextView floor_num;
		public TextView nick;
		
	}
    
    /**
     * Voice row widgets: the play icon, whose image level tracks play_status, and the download
     * ring.
     */
    private class RadioViewHolder extends BaseViewHolder
    {
        public ImageView         voice;
        public RoundProgressBar  voiceProgress;
    }


}
