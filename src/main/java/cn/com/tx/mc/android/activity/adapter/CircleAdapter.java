/*
 * Binds a list of circle posts (MessageDo) to list rows for CircleActivity, using one of three
 * recycled row layouts chosen by message type: rich text with an optional photo, voice clip, or
 * video. getView sends each row to a per-type builder. The builder inflates the layout only when
 * no row is recycled and caches its child views in a holder stored as the row's tag. It then binds
 * the common header and footer through baseContentView and the type-specific body itself. Voice
 * and video files are downloaded into a local cache on worker threads through VoiceDownloadRun and
 * played from that cache. The adapter remembers which voice message is playing, and its icon, so
 * that starting another clip stops the previous one.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.CircleActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.runnable.LikeRunnable;
import cn.com.tx.mc.android.activity.runnable.VoiceDownloadRun;
import cn.com.tx.mc.android.activity.widget.media.PlayerManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.MedalUtil;
import cn.com.tx.mc.android.utils.ScreenUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.VpUtil;
import cn.com.tx.mc.android.utils.cache.CacheUtil;
import cn.com.tx.mc.android.utils.finalhttp.AjaxCallBack;

import com.example.winxinmoretext.CollapsibleTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows map straight onto msgDo by index. Nothing here sorts or filters the list, so the order the
 * caller supplies is the order shown.
 */
public class CircleAdapter extends BaseAdapter {
    /**
     * Horizontal pixels subtracted from the screen width before photo and video previews are
     * sized. For example, a 1080 px wide screen leaves 940 px to work with.
     */
    private static final int PX = 140;
    private LayoutInflater inflater;
    private CircleActivity activity;
    private List<MessageDo> msgDo;
    /**
     * new Handler() binds to the Looper of the constructing thread, which is the UI thread when
     * the activity builds the adapter. Download callbacks post view changes through it.
     */
    private Handler handler;
    /**
     * Set when a photo tap starts showImages and cleared at the end of showImages. A tap that
     * arrives while it is true opens nothing.
     */
    public boolean isPhotoOnClick = false;

    /**
     * A null list is replaced with an empty one, so getItem and addData can index and append
     * without their own checks.
     */
    public CircleAdapter(CircleActivity activity, List<MessageDo> msgDo) {
        this.activity = activity;
        this.msgDo = msgDo;
        this.handler = new Handler();
        this.inflater = activity.getLayoutInflater();
        if (this.msgDo == null) {
            this.msgDo = new ArrayList<MessageDo>();
        }
    }

    @Override
    public int getCount() {
        // setData can store null, so the count falls back to 0 instead of throwing.
        return msgDo != null ? msgDo.size() : 0;
    }

    @Override
    public MessageDo getItem(int position) {
        return msgDo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so the id handed to item listeners carries no row identity.
        return 0;
    }

    /**
     * Replaces the list reference as given, without copying it or calling notifyDataSetChanged;
     * the caller must refresh the list view itself.
     */
    public void setData(List<MessageDo> userFo) {
        this.msgDo = userFo;
    }

    /**
     * Appends in place to the current list, which is the caller's own list object when a non-null
     * list was passed in. userFo must not be null, since ArrayList.addAll throws on null.
     */
    public void addData(List<MessageDo> userFo) {
        if (msgDo == null) {
            msgDo = new ArrayList<MessageDo>();
        }
        msgDo.addAll(userFo);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the values returned by getItemViewType (0, 1 and 2). ListView keeps one
        // recycle pool per type, so a convertView always comes from a row with the same layout.
        return 3;
    }

    /**
     * Returns the ctime of the last row, or Long.MAX_VALUE when there are no rows. No real ctime
     * can exceed that value.
     */
    public long lastCtime() {
        return msgDo != null && msgDo.size() > 0 ? msgDo.get(msgDo.size() - 1).getCtime() : Long.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        MessageDo message = getItem(position);
        // RADIO maps to 1, VIDEO to 2, and every other type, RICHTEXT included, to 0. This must
        // agree with getView, which builds the rich-text layout for both RICHTEXT and the default
        // case. Because of that, a type-0 convertView always carries a RichTextViewHolder tag.
        MessageType type = MessageType.getType(message.getType().byteValue());
        int i = 0;
        switch (type) {
        case RADIO:
            i = 1;
            break;
        case VIDEO:
            i = 2;
            break;
        default:
            break;
        }
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageDo message = getItem(position);
        MessageType type = MessageType.getType(message.getType().byteValue());
        // Each branch returns the same convertView when it is recycled, or a newly inflated one
        // when convertView is null.
        switch (type) {
        case RICHTEXT:
            convertView = getRichTextView(position, convertView, message);
            break;
        case RADIO:
            convertView = getRadioView(position, convertView, message);
            break;
        case VIDEO:
            convertView = getVideoTextView(position, convertView, message);
            break;
        default:
            convertView = getRichTextView(position, convertView, message);
            break;
        }
        return convertView;
    }

    /**
     * Builds a text post row. The text is shown alone when there is no photo. Otherwise the first
     * photo is shown at a size derived from the stored image width and height, and tapping it
     * opens the full gallery.
     */
    public View getRichTextView(final int position, View convertView, final MessageDo message) {
        final RichTextViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_richtext_item, null);
            viewHolder = new RichTextViewHolder();
            viewHolder.content = (CollapsibleTextView) convertView.findViewById(R.id.content);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
            viewHolder.refresh_pic = (ImageView) convertView.findViewById(R.id.refresh_pic);
            baseView(viewHolder, convertView);
            // Applied once at inflate time, so recycled rows keep this setting without setting it
            // again.
            viewHolder.content.setLayout(false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RichTextViewHolder) convertView.getTag();
        }
        // A recycled row may still show the spinner from an earlier load. It is hidden first, and
        // the network-load listener shows it again only when loading starts.
        viewHolder.refresh_pic.setVisibility(View.GONE);
        baseContentView(viewHolder, message, position);
        // The JSON content is parsed again on every bind. Only the first photo is shown in the
        // row, but showImages passes the whole list to the viewer.
        final RichTextDo richContentDo = JsonUtil.Json2T(message.getContent(), RichTextDo.class);
        String photoUri = null;
        if (richContentDo.getPhotos() != null && richContentDo.getPhotos().size() > 0) {
            photoUri = richContentDo.getPhotos().get(0);
        }
        if (StringUtil.isBlank(photoUri)) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.photo.setVisibility(View.GONE);
            // Text-only rows use the three-argument setText variant, while rows with a photo use
            // the one-argument form.
            viewHolder.content.setText(richContentDo.getContent(), 3, 9);
        } else {
            // All sizes derive from the screen width minus PX. The short side is half of that, and
            // the long side is capped at two thirds of it. For example, an 860 px screen gives
            // screen_width 720, width 360 and a cap of 480.
            int screen_width = ScreenUtil.getScreenWidth(F.APPLICATION) - PX;
            ViewGroup.LayoutParams params = viewHolder.photo.getLayoutParams();
            int width = screen_width / 2;
            int w = richContentDo.getW();
            int h = richContentDo.getH();
            // A square image is drawn width by width, for example 360 x 360.
            if (w == h) {
                w = width;
                h = width;
            } else if (w > h) {
                float f = w;
                try {
                    w = (int) (f / (h / width));
                } catch (Exception e) {
                }
                h = width;
                if (w > screen_width / 3 * 2) {
                    w = screen_width / 3 * 2;
                }
            } else if (w < h) {
                float f = h;
                try {
                    h = (int) (f / (w / width));
                } catch (Exception e) {
                }
                w = width;
                if (h > screen_width / 3 * 2) {
                    h = screen_width / 3 * 2;
                }
            } else {
                w = width;
                h = width;
            }
            // The computed size is written into the existing layout params, so it replaces
            // whatever size the recycled row had.
            params.width = w;
            params.height = h;
            viewHolder.photo.setLayoutParams(params);
            viewHolder.photo.setVisibility(View.VISIBLE);
            if (StringUtil.isBlank(richContentDo.getContent())) {
                viewHolder.content.setVisibility(View.GONE);
            } else {
                viewHolder.content.setVisibility(View.VISIBLE);
                viewHolder.content.setText(richContentDo.getContent(), 1);
            }
            // The listener is set again on every bind so that it captures this row's richContentDo
            // rather than the one from the row's earlier use.
            viewHolder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPhotoOnClick) {
                        isPhotoOnClick = true;
                        showImages(richContentDo, 0);
                    }
                }
            });
            // Rotation used by the spinner shown while a network photo loads.
            final Animation refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate1);
            if (photoUri.startsWith("http://")) {// 判断是否网络图片
                // A final alias of the holder so that the anonymous listener can capture it.
                final RichTextViewHolder holder = viewHolder;
                cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.photo, ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.refresh_pic.setVisibility(View.VISIBLE);
                        holder.refresh_pic.startAnimation(refreshAnimation);
                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    // On completion or cancellation, the spinner animation is stopped and the
                    // spinner is hidden.
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.refresh_pic.clearAnimation();
                        holder.refresh_pic.setVisibility(View.GONE);
                    }

                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.refresh_pic.clearAnimation();
                        holder.refresh_pic.setVisibility(View.GONE);
                    }
                });
            } else {// 缓存图片
                // Turns the plain path into a file URI for the image loader.
                photoUri = "file://" + photoUri;
                cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri, viewHolder.photo);
            }
        }
        return convertView;
    }

    /**
     * The single voice-play frame animation that is currently running, shared by all voice rows.
     * It is stopped before another one starts and when playback is paused.
     */
    private AnimationDrawable animationDrawable = null;

    /**
     * Builds a video post row. It first shows the video's shot image with a play overlay. Tapping
     * play either plays the cached file in the inline VideoView or starts a download that plays
     * when finished.
     */
    public View getVideoTextView(final int position, View convertView, final MessageDo message) {
        final VideoTextViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_video_item, null);
            viewHolder = new VideoTextViewHolder();
            viewHolder.richTextItem = (RelativeLayout) convertView.findViewById(R.id.richTextItem);
            viewHolder.content = (CollapsibleTextView) convertView.findViewById(R.id.content);
            viewHolder.preview_video_parent = (RelativeLayout) convertView.findViewById(R.id.preview_video_parent);
            viewHolder.preview_video = (VideoView) convertView.findViewById(R.id.preview_video);
            viewHolder.previre_play = (ImageView) convertView.findViewById(R.id.previre_play);
            viewHolder.previre_play_layout = convertView.findViewById(R.id.previre_play_layout);
            viewHolder.videoProgress = (RoundProgressBar) convertView.findViewById(R.id.videoProgress);
            viewHolder.preview_video_image = (ImageView) convertView.findViewById(R.id.preview_video_image);
            // The preview is a square four fifths of the screen width minus PX. For example, 720 /
            // 5 * 4 = 576 px per side. It is set only at inflate time, so recycled rows keep it.
            int screen_width = ScreenUtil.getScreenWidth(activity) - PX;
            ViewGroup.LayoutParams params = viewHolder.preview_video_parent.getLayoutParams();
            screen_width = screen_width / 5 * 4;
            params.width = screen_width;
            params.height = screen_width;
            viewHolder.preview_video_parent.setLayoutParams(params);
            viewHolder.location = (ImageView) convertView.findViewById(R.id.location);
            // A 666 ms linear rotation used for the loading indicator on the location view while a
            // video downloads.
            viewHolder.refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            viewHolder.refreshAnimation.setDuration(666);
            viewHolder.refreshAnimation.setInterpolator(new LinearInterpolator());
            viewHolder.video_centre = (ImageView) convertView.findViewById(R.id.video_centre);
            viewHolder.content.setLayout(false);
            baseView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoTextViewHolder) convertView.getTag();
        }
        // VideoView is a SurfaceView. Putting its surface on top of the window with a transparent
        // pixel format lets it draw above the row. These settings are applied again on every bind.
        viewHolder.preview_video.setBackgroundColor(Color.argb(255, 255, 231, 115));
        viewHolder.preview_video.setZOrderOnTop(true);
        viewHolder.preview_video.getHolder().setFormat(PixelFormat.TRANSPARENT);
        baseContentView(viewHolder, message, position);
        final VideoDo videoDo = JsonUtil.Json2T(message.getContent(), VideoDo.class);
        // Pauses any playback left over from the recycled row's earlier message before the row is
        // rebound.
        viewHolder.preview_video.pause();
        viewHolder.previre_play_layout.setVisibility(View.VISIBLE);
        if (StringUtil.isNotBlank(videoDo.getContent())) {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText(videoDo.getContent(), 1);
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }
        // Resets the row to the thumbnail state: shot image and centre icon shown, video surface
        // hidden.
        viewHolder.video_centre.setVisibility(View.VISIBLE);
        viewHolder.preview_video_image.setVisibility(View.VISIBLE);
        viewHolder.preview_video.setVisibility(View.GONE);
        cn.com.tx.mc.android.utils.ImageUtil.setImage(videoDo.getShot(), viewHolder.preview_video_image, ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);
        final VideoTextViewHolder holder = viewHolder;
        // Touching the playing video pauses it and brings back the play overlay and thumbnail.
        // Returning false lets the touch continue to other handlers.
        viewHolder.preview_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    holder.preview_video.pause();
                    holder.previre_play_layout.setVisibility(View.VISIBLE);
                    holder.video_centre.setVisibility(View.VISIBLE);
                    holder.preview_video_image.setVisibility(View.VISIBLE);
                    holder.preview_video.setVisibility(View.VISIBLE);
                    break;
                }
                return false;
            }
        });
        // When playback ends, the row goes back to the thumbnail and play overlay.
        viewHolder.preview_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                holder.preview_video_image.setVisibility(View.VISIBLE);
                holder.video_centre.setVisibility(View.VISIBLE);
                holder.preview_video.setVisibility(View.GONE);
                holder.previre_play_layout.setVisibility(View.VISIBLE);
            }
        });
        // The cache path comes from the video URL, so a file that already exists plays at once
        // with no download.
        viewHolder.previre_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String path = videoDo.getVideo();
                // Despite its name, audio_path holds the video cache path for this URL.
                String audio_path = CacheUtil.getVideoCachePath(path);
                File file = new File(audio_path);
                if (file.exists()) {
                    holder.preview_video_image.setVisibility(View.GONE);
                    holder.preview_video.setVisibility(View.VISIBLE);
                    holder.preview_video.setVideoPath(audio_path);
                    holder.preview_video.start();
                    holder.previre_play_layout.setVisibility(View.GONE);
                    holder.video_centre.setVisibility(View.INVISIBLE);
                } else {
                    // F.LOAD_VIDEO_URL holds URLs already being downloaded, so a second tap while
                    // loading starts no new download. Entries are added here and removed when a
                    // download fails.
                    if (F.LOAD_VIDEO_URL.contains(path)) {
                        return;
                    }
                    // Hides the centre icon and starts the spinning location indicator before the
                    // download begins.
                    holder.video_centre.setVisibility(View.INVISIBLE);
                    holder.location.setVisibility(View.VISIBLE);
                    holder.location.setAnimation(holder.refreshAnimation);
                    F.LOAD_VIDEO_URL.add(path);
                    loadVideo(path, holder);
                }
            }
        });
        viewHolder.content.setVisibility(View.VISIBLE);
        if (StringUtil.isNotBlank(videoDo.getContent())) {
            viewHolder.content.setText(videoDo.getContent(), 1);
        } else {
            viewHolder.content.setVisibility(View.GONE);
        }

        // The progress ring shows 100 when the video is cached and 0 otherwise. A download in
        // progress updates the ring through loadVideo's callback.
        File file = new File(CacheUtil.getVideoCachePath(videoDo.getVideo()));
        if (file.exists()) {
            viewHolder.videoProgress.setProgress(100);
        } else {
            viewHolder.videoProgress.setProgress(0);
        }
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    public View getRadioView(final int position, View convertView, final MessageDo message) {
        final RadioViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_radio_item, null);
            viewHolder = new RadioViewHolder();
            baseView(viewHolder, convertView);
            viewHolder.voice = (ImageView) convertView.findViewById(R.id.voice);
            viewHolder.voiceProgress = (RoundProgressBar) convertView.findViewById(R.id.voiceProgress);
            convertView.setTag(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RadioViewHolder) convertView.getTag();
        }
        baseContentView(viewHolder, message, position);

        final RadioViewHolder holder = viewHolder;
        // The listener is set again on each bind so that it acts on this row's message and views.
        viewHolder.voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice_img_onclick(message, holder.voice, holder.voiceProgress);
            }
        });
        // The play state is stored on the message itself and used as the icon's drawable level. It
        // is 2 while playing, 1 after a pause, and 0 after another clip stops this one, so a
        // recycled row shows the state of its current message.
        viewHolder.voice.setImageLevel(message.play_status);
        RadioDo radioDo = JsonUtil.Json2T(message.getContent(), RadioDo.class);
        // The ring shows 100 when the clip is already in the voice cache and 0 when it still has
        // to be downloaded.
        File file = new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
        if (file != null && !file.exists()) {
            viewHolder.voiceProgress.setProgress(0);
        } else {
            viewHolder.voiceProgress.setProgress(100);
        }
        return convertView;
    }

    /**
     * currentPlayWeiboBean and player_img hold the message whose clip is playing and its icon
     * view. They are set when playback starts, from the cache or after a download, and read when
     * another clip starts so that the first can be stopped and its icon reset.
     */
    private MessageDo currentPlayWeiboBean = null;
    private ImageView player_img = null;

    /**
     * Views common to all three row layouts, filled by baseView. The subclasses add the views of
     * each message body.
     */
    public class BaseViewHolder {
        public TextView msg_hot;
        public TextView talk_text;
        public View del;
        public ImageView talk;
        public TextView nick;
        public TextView like;
        public ImageView fun;
        public TextView distance;
        public View distanceLayout;
        public TextView comment;
        public ImageView commentImage;
        public CircularImageView face;
        public TextView ctime;
        public ImageView likeImage;
        public ImageView medal;
        public View poiLayout;
        public ImageView poi_image;
        public TextView poi_name;
    }

    public class RichTextViewHolder extends BaseViewHolder {
        public CollapsibleTextView content;
        public ImageView photo;
        public ImageView refresh_pic;
    }

    public class RadioViewHolder extends BaseViewHolder {
        public ImageView voice;
        public RoundProgressBar voiceProgress;
    }

    public class VideoTextViewHolder extends BaseViewHolder {
        public CollapsibleTextView content;
        public RelativeLayout richTextItem;
        public RelativeLayout preview_video_parent;

        public ImageView preview_video_image;
        public VideoView preview_video;
        public ImageView previre_play;
        public View previre_play_layout;
        public RoundProgressBar videoProgress;
        public Animation refreshAnimation;
        public ImageView video_centre;
        public ImageView location;
    }

    /**
     * Looks up the views shared by all layouts. Every row layout must contain these ids, or the
     * fields stay null and baseContentView fails on them.
     */
    private void baseView(BaseViewHolder viewHolder, View convertView) {
        viewHolder.msg_hot = (TextView) convertView.findViewById(R.id.msg_hot);
        viewHolder.talk_text = (TextView) convertView.findViewById(R.id.talk_text);
        viewHolder.del = convertView.findViewById(R.id.del);
        viewHolder.talk = (ImageView) convertView.findViewById(R.id.talk);
        viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);
        viewHolder.like = (TextView) convertView.findViewById(R.id.like);
        viewHolder.fun = (ImageView) convertView.findViewById(R.id.fun);
        viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
        viewHolder.distanceLayout = convertView.findViewById(R.id.distanceLayout);
        viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
        viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
        viewHolder.face = (CircularImageView) convertView.findViewById(R.id.face);
        viewHolder.ctime = (TextView) convertView.findViewById(R.id.ctime);
        viewHolder.likeImage = (ImageView) convertView.findViewById(R.id.likeImage);
        viewHolder.medal = (ImageView) convertView.findViewById(R.id.medal);

        viewHolder.poiLayout = convertView.findViewById(R.id.poiLayout);
        viewHolder.poi_image = (ImageView) convertView.findViewById(R.id.poi_image);
        viewHolder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);

        // Collapses the fun icon to 0 x 0 with no padding so that it takes no room;
        // baseContentView also keeps it INVISIBLE.
        ViewGroup.LayoutParams params = viewHolder.fun.getLayoutParams();
        params.width = 0;
        params.height = 0;
        viewHolder.fun.setPadding(0, 0, 0, 0);
        viewHolder.fun.setLayoutParams(params);

    }

    /**
     * Binds the part of the row common to all three types: author, chat and like controls,
     * location, time or hot badge, like and comment counts, avatar and medal. Every listener is
     * set or cleared on each call because the row may be recycled from another message.
     */
    private void baseContentView(BaseViewHolder viewHolder, final MessageDo message, final int position) {
        // Compares the message uid with the signed-in user, so F.user must be set before any row
        // is bound.
        boolean isMe = message.getUid() == F.user.getUid();
        if (isMe) {
            viewHolder.distance.setVisibility(View.VISIBLE);
            // For the user's own posts, the chat, fun and like listeners are cleared. Without
            // this, a recycled row could keep listeners bound to another user's message.
            viewHolder.talk.setVisibility(View.INVISIBLE);
            viewHolder.talk.setOnClickListener(null);
            viewHolder.fun.setVisibility(View.INVISIBLE);
            viewHolder.fun.setOnClickListener(null);
            viewHolder.likeImage.setOnClickListener(null);

            // The user's own posts show the current nick from F.user rather than the nick stored
            // on the message.
            viewHolder.nick.setVisibility(View.VISIBLE);
            viewHolder.nick.setText(F.user.getNick());
        } else {
            viewHolder.nick.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(message.getNick())) {
                viewHolder.nick.setText(message.getNick());
            } else {
                viewHolder.nick.setText(R.string.default_nick);
            }

            viewHolder.talk.setVisibility(View.VISIBLE);
            // Opens a chat with the author, passing the whole message as JSON and the author uid
            // as fuid.
            viewHolder.talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chat = new Intent(activity, ChatActivity.class);
                    chat.putExtra("message", JsonUtil.Object2Json(message));
                    chat.putExtra("fuid", message.getUid());
                    activity.startActivity(chat);
                }
            });

            viewHolder.fun.setVisibility(View.INVISIBLE);
            // Only other users' posts get a like toggle.
            like(viewHolder.likeImage, viewHolder.like, message);
        }
        String loc = "";
        if (StringUtil.isNotBlank(message.getLoc())) {
            loc = message.getLoc();
        }
        viewHolder.distance.setText(loc);

        // poi
        viewHolder.poiLayout.setVisibility(View.GONE);
        viewHolder.distanceLayout.setVisibility(View.VISIBLE);
        viewHolder.distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                F.intentActivity.intentMsgMap(activity, message.getLon(), message.getLat());
            }
        });

        viewHolder.del.setVisibility(View.INVISIBLE);
        // A message whose vp equals the HOST entry shows the hot badge in place of its creation
        // time.
        if (message.getVp() == VpUtil.HOST.vpid) {
            viewHolder.msg_hot.setVisibility(View.VISIBLE);
            viewHolder.ctime.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.msg_hot.setVisibility(View.GONE);
            viewHolder.ctime.setVisibility(View.VISIBLE);
            viewHolder.ctime.setText(StringUtil.getFormatDate(message.getCtime()));
        }
        // Shows the bare like count only when it is above zero. getLikes must not be null here
        // because intValue is called on it.
        if (message.getLikes().intValue() > 0) {
            viewHolder.like.setVisibility(View.VISIBLE);
            viewHolder.like.setText(Integer.toString(message.getLikes().intValue()));
        } else {
            viewHolder.like.setVisibility(View.INVISIBLE);
            viewHolder.like.setText("0");
        }
        // The like icon follows the locally stored like record for this mid, not a field of the
        // message.
        if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
            viewHolder.likeImage.setImageResource(R.drawable.praise_cancel_bg);
        } else {
            viewHolder.likeImage.setImageResource(R.drawable.praise_bg);
        }
        cn.com.tx.mc.android.utils.ImageUtil.setImage(message.getFace(), viewHolder.face, ImageUtil.PhotoType.SMALL, R.drawable.default_avatar);
        // Border settings are applied on every bind so the avatar style is the same for new and
        // recycled rows.
        viewHolder.face.setBorderWidth(3);
        viewHolder.face.setBorderColor(Color.WHITE);

        viewHolder.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // Tapping the avatar opens the personal center for the user's own posts, and
                // otherwise the other user's center with their uid.
                if (message.getUid() == F.user.getUid()) {
                    it.setClass(activity, PersonalCenterActivity.class);
                } else {
                    it.setClass(activity, OtherCenterActivity.class);
                    it.putExtra("fuid", message.getUid());
                }
                activity.startActivity(it);
            }
        });
        // A mid of 0 gets no comment button or count, because the detail screen is opened by mid.
        if (message.getMid() == 0) {
            viewHolder.commentImage.setVisibility(View.INVISIBLE);
            viewHolder.comment.setVisibility(View.INVISIBLE);

        } else {
            viewHolder.commentImage.setVisibility(View.VISIBLE);
            viewHolder.commentImage.setOnClickListener(commentOnClick(message.getMid(), position));
            if (message.getComments() > 0) {
                viewHolder.comment.setVisibility(View.VISIBLE);
                viewHolder.comment.setText(message.getComments() + "");
            } else {
                viewHolder.comment.setVisibility(View.INVISIBLE);
                viewHolder.comment.setText("");
            }
        }

        // A positive honor is mapped to a medal icon. An honor with no matching medal, or an honor
        // of 0 or below, hides the medal.
        if (message.getHonor() > 0) {
            MedalUtil medal = MedalUtil.getMedalUtil(message.getHonor());
            if (medal != null) {
                viewHolder.medal.setVisibility(View.VISIBLE);
                viewHolder.medal.setImageResource(medal.getIcon());
            } else {
                viewHolder.medal.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.medal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the like on tap. For example, 5 likes not yet liked becomes 6 with the cancel icon,
     * and 5 likes already liked becomes 4 with the normal icon. The count never drops below 0. The
     * new count is written into the message before the server call runs on a worker thread.
     */
    private void like(final ImageView imageView, final TextView like, final MessageDo message) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int likesNum = message.getLikes().intValue();
                boolean isLike = true;
                if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
                    likesNum--;
                    isLike = false;
                    imageView.setImageResource(R.drawable.praise_bg);
                } else {
                    likesNum++;
                    isLike = true;
                    imageView.setImageResource(R.drawable.praise_cancel_bg);
                }
                if (likesNum < 0) {
                    likesNum = 0;
                }
                message.setLikes(likesNum);
                // addLikeMid is called in both directions, after islikeMessage has already decided
                // which direction this tap goes.
                PropertiesUtil.getInstance().addLikeMid(message.getMid());

                if (likesNum > 0) {
                    like.setVisibility(View.VISIBLE);
                    // After a tap the count is shown through the msg_like format string, while a
                    // fresh bind in baseContentView shows the bare number.
                    like.setText(F.APPLICATION.getResources().getString(R.string.msg_like, likesNum));
                } else {
                    like.setVisibility(View.INVISIBLE);
                    like.setText("0");
                }
                ThreadUtil.execute(new LikeRunnable(message, isLike));
            }
        });
    }

    /**
     * Downloads a video into its cache path on a worker thread, updating the row's progress ring,
     * and plays it inline on success.
     */
    private void loadVideo(final String path, final VideoTextViewHolder viewHolder) {
        final String audio_path = CacheUtil.getVideoCachePath(path);
        AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                // The ring's max is replaced by the total byte count once loading reports, and
                // progress then follows the bytes received.
                if (viewHolder.videoProgress.getMax() != count) {
                    viewHolder.videoProgress.setMax((int) count);
                }
                viewHolder.videoProgress.setProgress((int) current);
            }

            @Override
            public void onSuccess(File t) {
                Log.i("data", "onSuccess 下载成功");
                // The UI changes are posted through the handler so that they run on the thread
                // that built the adapter.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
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
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.i("data", "onFailure 失败信息" + strMsg);
                File file = new File(audio_path);
                if (file.exists()) {
                    file.delete();
                }
                F.LOAD_VIDEO_URL.remove(path);
            }
        };
        callBack.progress(false, 100);
        // The max starts at 100 and is replaced by the real total in onLoading.
        viewHolder.videoProgress.setMax(100);
        // The same download runnable used for voice clips fetches the video to audio_path on the
        // ThreadUtil pool.
        VoiceDownloadRun therad = new VoiceDownloadRun(path, audio_path, callBack);
        ThreadUtil.execute(therad);
    }

    /**
     * Tapping the icon of the clip that is playing (status 2) pauses it, saves the player position
     * on the message and sets status 1. Tapping any other clip stops the one that is playing,
     * marks it 0 and resets its icon. It then starts the frame animation and plays the clip from
     * the cache, or downloads it first.
     */
    private void voice_img_onclick(MessageDo bean, final ImageView voice_img, final RoundProgressBar roundProgress) {
        RadioDo radioDo = JsonUtil.Json2T(bean.getContent(), RadioDo.class);
        if (bean.play_status == 2) {
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            // stopPlayer returns the playback position, which is kept on the message.
            int poi = PlayerManager.getInstance().stopPlayer();
            bean.position = poi;
            bean.play_status = 1;
            // The icon reset is posted through the handler rather than set directly.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    voice_img.setImageResource(R.drawable.voice_icon);
                }
            });
        } else {
            if (bean.play_status != 2) {
                // Any other clip that is playing is stopped even when the tapped message turns out
                // to have no audio URL.
                if (currentPlayWeiboBean != null && currentPlayWeiboBean.play_status == 2) {
                    PlayerManager.getInstance().stopPlayer();
                    currentPlayWeiboBean.play_status = 0;
                    if (player_img != null) {
                        player_img.setImageResource(R.drawable.voice_icon);
                    }
                }
                if (TextUtils.isEmpty(radioDo.getRadio())) {
                    return;
                }
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                // voice_play_anim must be an animation-list drawable, or the cast on the next line
                // throws ClassCastException.
                voice_img.setImageResource(R.anim.voice_play_anim);
                animationDrawable = (AnimationDrawable) voice_img.getDrawable();
                animationDrawable.start();
                // The cache path comes from the clip URL, so a clip played once before plays again
                // with no download.
                File file = new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
                if (file != null && file.exists()) {
                    PlayerManager.getInstance().startPlayer(bean, radioDo);
                    bean.play_status = 2;
                    // The icon level is set to the new status 2, and currentPlayWeiboBean and
                    // player_img are updated so that the next tap elsewhere can stop this clip.
                    voice_img.setImageLevel(bean.play_status);
                    currentPlayWeiboBean = bean;
                    player_img = voice_img;
                } else {
                    // When the clip is not cached, the animation keeps running while loadVoice
                    // downloads the file.
                    loadVoice(bean, radioDo, roundProgress, voice_img);
                }
            }
        }
    }

    /**
     * Downloads a voice clip to its cache path on a worker thread, then starts playback and
     * records it as the current clip. A failed download deletes the partial file so it is not
     * later taken as cached.
     */
    private void loadVoice(final MessageDo bean, final RadioDo radioDo, final RoundProgressBar roundProgress, final ImageView voice_img) {
        String url = radioDo.getRadio();
        final String audio_path = CacheUtil.getVoiceCachePath(url);
        AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
            @Override
            public void onLoading(long count, long current) {
                // The current value from the callback is passed unchanged to the ring, whose max
                // is 100.
                roundProgress.setProgress((int) current);
            }

            public void onSuccess(File t) {
                Log.i("data", "onSuccess");
                PlayerManager.getInstance().startPlayer(bean, radioDo);
                bean.play_status = 2;
                currentPlayWeiboBean = bean;
                player_img = voice_img;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.i("data", "onFailure");
                File file = new File(audio_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        };
        callBack.progress(true, 1);
        roundProgress.setMax(100);
        VoiceDownloadRun therad = new VoiceDownloadRun(url, audio_path, callBack);
        ThreadUtil.execute(therad);
    }

    /**
     * Records the mid and row position on the activity's fields, then opens
     * BroadcastDetailActivity with the mid.
     */
    private View.OnClickListener commentOnClick(final long mid, final int position) {
        return new View.OnClickListener() {
            @Override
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
     * Opens the image viewer with every photo of the post, the start index and the post text, then
     * clears isPhotoOnClick. The photos list must really be an ArrayList, because it is cast for
     * putStringArrayListExtra.
     */
    private void showImages(RichTextDo richContentDo, int start_position) {

        List<String> ss = richContentDo.getPhotos();
        ArrayList<String> imgs = (ArrayList<String>) ss;
        String msg_text = richContentDo.getContent();
        Intent it = new Intent(activity, ImageViewActivity.class);
        it.putStringArrayListExtra("photos", imgs);
        it.putExtra("start_position", start_position);
        it.putExtra("msg_content", msg_text);
        activity.startActivity(it);
        isPhotoOnClick = false;
    }

}
