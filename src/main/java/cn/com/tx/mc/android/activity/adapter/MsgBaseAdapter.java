/*
 * Builds list rows for message records in four layouts: text with an optional photo, video, voice
 * and guide cards. List data, row removal, comment taps and the send dialogs are left to
 * subclasses through abstract methods. Each row builder inflates its layout once, keeps the found
 * views in a holder stored as the view's tag, and on every call parses the message's JSON content
 * and binds it again. The three media rows share header and footer binding through baseView and
 * baseContentView. msgType switches location display, the more and delete buttons and the avatar
 * source. Video and voice files download on worker threads into cache paths, and one voice message
 * at a time is tracked as playing.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.ContentDetailsActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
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
import cn.com.tx.mc.android.service.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.GuideType;
import cn.com.tx.mc.android.utils.MedalUtil;
import cn.com.tx.mc.android.utils.POIUtil;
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

/**
 * Subclasses supply the list behaviour (remove, commentOnClick, the send dialogs, optionally
 * delItem) and call setMsgType and setFace before rows are bound, because baseContentView reads
 * both fields on every bind.
 */
public abstract class MsgBaseAdapter extends BaseAdapter {
	/**
	 * Used to inflate layouts, read resources, start every screen these rows open, and show the
	 * confirm dialogs of the more menu.
	 */
	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * Avatar URL that is used only in OTHER_MSG mode, in place of each message's own face.
	 */
	private String face;
	/**
	 * Guard against a double tap on a photo. The photo listener sets it before calling showImages,
	 * and showImages clears it after startActivity, so a second tap in between does nothing.
	 */
	public boolean isPhotoOnClick = false;

	/**
	 * Mode of the owning screen. Code compares the numeric type values rather than the constants
	 * themselves, and NEAR_MSG is the default until setMsgType is called.
	 */
	public enum MsgType {
		NEAR_MSG(1), COLLECT_MSG(2), OTHER_MSG(3), PERSONAL_MSG(4), DEFAULT_MSG(
				5), POI_MSG(6);
		public int type;

		MsgType(int type) {
			this.type = type;
		}
	}

	/**
	 * The more-options dialog with shield and report actions, built once per adapter in
	 * setActivity and reused for every row.
	 */
	private ShieldDialog dialog;
	private String shield_tip, shield_ok, shield_no, report_tip, report_ok,
			report_no;
	/**
	 * Bound to the looper of the thread that constructs the adapter. Download callbacks post their
	 * view changes through it, so those changes run on that thread and not on the download thread.
	 */
	private Handler handler;
	public MsgType msgType = MsgType.NEAR_MSG;

	public void setMsgType(MsgType msgType) {
		this.msgType = msgType;
	}

	/**
	 * Caches the dialog, the strings, the handler and the inflater up front, so binding a row
	 * never has to look them up again.
	 */
	public MsgBaseAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
		setActivity(activity);
		setInflater(activity.getLayoutInflater());
	}

	private void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * The report confirm dialog reuses the generic determine and cancel strings, while the shield
	 * dialog has its own button labels.
	 */
	private void setActivity(BaseActivity activity) {
		dialog = new ShieldDialog(activity);
		shield_tip = activity.getResources().getString(R.string.shield_tip);
		shield_ok = activity.getResources().getString(R.string.shield_ok);
		shield_no = activity.getResources().getString(R.string.shield_no);
		report_tip = activity.getResources().getString(R.string.report_tip);
		report_ok = activity.getResources().getString(R.string.determine);
		report_no = activity.getResources().getString(R.string.cancel);
		handler = new Handler();
	}

	/**
	 * Opens the full-screen viewer with the message's whole photo list, its text, and the index of
	 * the first photo to show. It then resets the double-tap guard so the next photo tap works
	 * again.
	 */
	public void showImages(RichTextDo richContentDo, int start_position) {
		ArrayList<String> imgs = (ArrayList<String>) richContentDo.getPhotos();
		String msg_text = richContentDo.getContent();
		Intent it = new Intent(activity, ImageViewActivity.class);
		it.putStringArrayListExtra("photos", imgs);
		it.putExtra("start_position", start_position);
		it.putExtra("msg_content", msg_text);
		activity.startActivity(it);
		isPhotoOnClick = false;
	}

	/**
	 * Views shared by every media row: header, like, comment, location and medal. They are filled
	 * by baseView and bound by baseContentView.
	 */
	public class BaseViewHolder {
		public ImageView talk, fun, likeImage, commentImage, poi_image, medal,
				label_img;
		public TextView msg_hot, nick, like, distance, poi_name, ctime,
				comment, talk_text, label_name;
		public CircularImageView face;
		public View del, distanceLayout, poiLayout, content_bottom_Layout;
	}

	public class RichTextViewHolder extends BaseViewHolder {
		public CollapsibleTextView content;// 内容
		public ImageView photo, refresh_pic;// 发送的图片
	}

	public class VideoTextViewHolder extends BaseViewHolder {
		public CollapsibleTextView content;// 内容
		public VideoView preview_video;// 视频view
		public RelativeLayout preview_video_parent, richTextItem;// 视频区域
		public View previre_play_layout;
		public ImageView previre_play;// 播放button
		public ImageView preview_video_image;// 视频第一帧加载图
		public RoundProgressBar videoProgress;// 视频进度
		public ImageView location;
		public Animation refreshAnimation;
		public ImageView video_centre;
	}

	public class RadioViewHolder extends BaseViewHolder {
		public ImageView voice;
		public RoundProgressBar voiceProgress;
	}

	/**
	 * Supplies the click listener for the delete view in PERSONAL_MSG mode. This base version
	 * returns null, which leaves the view with no listener, so a subclass overrides it to act on
	 * the given mid.
	 */
	public View.OnClickListener delItem(long mid) {
		return null;
	}

	// 显示文本消息
	public View getRichTextView(int position, View convertView,
			final MessageDo message) {
		// Binds a text message whose content may carry photos. Only the first photo is shown, and
		// tapping it opens the viewer at index 0. With no photo, the row shows the text alone.
		RichTextViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_richtext_item, null);
			viewHolder = new RichTextViewHolder();

			viewHolder.content = (CollapsibleTextView) convertView
					.findViewById(R.id.content);

			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.refresh_pic = (ImageView) convertView
					.findViewById(R.id.refresh_pic);
			baseView(viewHolder, convertView);

			// The photo is sized once when the view is inflated, because the screen width does not
			// change between binds. With a screen 720 px wide, the photo fills the width and is
			// 670 px tall.
			int screen_width = ScreenUtil.getScreenWidth(F.APPLICATION);
			ViewGroup.LayoutParams params = viewHolder.photo.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = screen_width - 50;
			viewHolder.photo.setLayoutParams(params);

			// Storing the holder as the tag lets a recycled view skip every findViewById call on
			// later binds.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RichTextViewHolder) convertView.getTag();
		}
		// A recycled row may still show the spinner from an earlier load, so it is hidden before
		// the new message is bound.
		viewHolder.refresh_pic.setVisibility(View.GONE);
		baseContentView(viewHolder, message, position);

		final RichTextDo richContentDo = JsonUtil.Json2T(message.getContent(),
				RichTextDo.class);
		// photoUri stays null when the photo list is null or empty, and isBlank then sends the row
		// down the text-only branch.
		String photoUri = null;
		if (richContentDo.getPhotos() != null
				&& richContentDo.getPhotos().size() > 0)
			photoUri = richContentDo.getPhotos().get(0);

		if (StringUtil.isBlank(photoUri)) {
			// 文本
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.content.setText(richContentDo.getContent(), 3, 9);
		} else {
			viewHolder.photo.setVisibility(View.VISIBLE);
			if (StringUtil.isBlank(richContentDo.getContent())) {
				viewHolder.content.setVisibility(View.GONE);
			} else {
				viewHolder.content.setVisibility(View.VISIBLE);
				viewHolder.content.setText(richContentDo.getContent(), 1);
			}

			// The listener is replaced on every bind, so it captures this row's richContentDo and
			// not the data of a recycled row.
			viewHolder.photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isPhotoOnClick) {
						isPhotoOnClick = true;
						showImages(richContentDo, 0);
					}
				}
			});

			// Final copy of the holder so that the anonymous loading listener below can reach the
			// spinner.
			final RichTextViewHolder holder = viewHolder;
			Animation refreshAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.rotate1);
			// 网络图片
			if (photoUri.startsWith("http://")) {
				cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri,
						viewHolder.photo, ImageUtil.PhotoType.MID,
						F.PHOTO_DEFAULT, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								holder.refresh_pic.setVisibility(View.VISIBLE);
								holder.refresh_pic
										.startAnimation(refreshAnimation);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								holder.refresh_pic.clearAnimation();
								holder.refresh_pic.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								holder.refresh_pic.clearAnimation();
								holder.refresh_pic.setVisibility(View.GONE);
							}
						});
			} else {
				photoUri = "file://" + photoUri;
				cn.com.tx.mc.android.utils.ImageUtil.setImage(photoUri,
						viewHolder.photo);
			}
		}
		return convertView;
	}

	// 显示视频消息
	public View getVideoTextView(int position, View convertView,
			final MessageDo message) {
		// Binds a video message. The row first shows the screenshot with a play overlay. A tap
		// plays the cached file, or starts one download per URL and plays the file when it
		// arrives.
		VideoTextViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_video_item, null);
			viewHolder = new VideoTextViewHolder();

			viewHolder.richTextItem = (RelativeLayout) convertView
					.findViewById(R.id.richTextItem);

			viewHolder.content = (CollapsibleTextView) convertView
					.findViewById(R.id.content);

			viewHolder.preview_video_parent = (RelativeLayout) convertView
					.findViewById(R.id.preview_video_parent);
			viewHolder.preview_video = (VideoView) convertView
					.findViewById(R.id.preview_video);

			viewHolder.previre_play = (ImageView) convertView
					.findViewById(R.id.previre_play);
			viewHolder.previre_play_layout = convertView
					.findViewById(R.id.previre_play_layout);

			viewHolder.videoProgress = (RoundProgressBar) convertView
					.findViewById(R.id.videoProgress);
			viewHolder.preview_video_image = (ImageView) convertView
					.findViewById(R.id.preview_video_image);

			// Same sizing as the photo row: on a 1080 px wide screen the video area is full width
			// and 1030 px tall.
			int screen_width = ScreenUtil.getScreenWidth(activity);
			ViewGroup.LayoutParams params = viewHolder.preview_video_parent
					.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = screen_width - 50;
			viewHolder.preview_video_parent.setLayoutParams(params);

			viewHolder.location = (ImageView) convertView
					.findViewById(R.id.location);
			// Each holder gets its own rotation, so spinners in different rows animate
			// independently.
			viewHolder.refreshAnimation = AnimationUtils.loadAnimation(
					activity, R.anim.rotate);
			viewHolder.refreshAnimation.setDuration(666);
			viewHolder.refreshAnimation.setInterpolator(new LinearInterpolator());
			viewHolder.video_centre = (ImageView) convertView
					.findViewById(R.id.video_centre);
			baseView(viewHolder, convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoTextViewHolder) convertView.getTag();
		}
		baseContentView(viewHolder, message, position);

		final VideoDo videoDo = JsonUtil.Json2T(message.getContent(),
				VideoDo.class);

		// A recycled row's VideoView may still be playing another message's video. It is paused
		// and put back into the thumbnail state below before the new message is bound.
		viewHolder.preview_video.pause();
		final VideoTextViewHolder holder = viewHolder;
		viewHolder.previre_play_layout.setVisibility(View.VISIBLE);
		if (StringUtil.isNotBlank(videoDo.getContent())) {
			viewHolder.content.setVisibility(View.VISIBLE);
			viewHolder.content.setText(videoDo.getContent(), 1);
		} else {
			viewHolder.content.setVisibility(View.GONE);
		}

		viewHolder.video_centre.setVisibility(View.VISIBLE);
		viewHolder.preview_video_image.setVisibility(View.VISIBLE);
		viewHolder.preview_video.setVisibility(View.GONE);
		cn.com.tx.mc.android.utils.ImageUtil.setImage(videoDo.getShot(),
				viewHolder.preview_video_image, ImageUtil.PhotoType.MID,
				F.PHOTO_DEFAULT);

		// Pressing the playing video pauses it and shows the overlay and thumbnail again.
		// Returning false leaves the touch unconsumed.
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

				default:
					break;
				}
				return false;
			}
		});

		// When playback ends, the row returns to the thumbnail with the play overlay, ready for
		// another tap.
		viewHolder.preview_video
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						holder.preview_video_image.setVisibility(View.VISIBLE);
						holder.video_centre.setVisibility(View.VISIBLE);
						holder.preview_video.setVisibility(View.GONE);

						holder.previre_play_layout.setVisibility(View.VISIBLE);
					}
				});

		viewHolder.previre_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = videoDo.getVideo();
				// A video counts as downloaded when a file exists at the cache path derived from
				// its URL.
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
					// 判断是否正在下载
					if (!F.LOAD_VIDEO_URL.contains(path)) {
						holder.video_centre.setVisibility(View.INVISIBLE);
						holder.location.setVisibility(View.VISIBLE);
						holder.location.setAnimation(holder.refreshAnimation);

						// The URL is added before the download is queued.
						F.LOAD_VIDEO_URL.add(path);
						loadVideo(path, holder);
					}
				}
			}
		});

		viewHolder.content.setVisibility(View.VISIBLE);
		if (StringUtil.isNotBlank(videoDo.getContent()))
			viewHolder.content.setText(videoDo.getContent(), 1);
		else
			viewHolder.content.setVisibility(View.GONE);

		// The progress ring is full for a cached video and empty otherwise. While a download runs,
		// loadVideo updates it instead.
		File file = new File(CacheUtil.getVideoCachePath(videoDo.getVideo()));
		if (file.exists()) {
			viewHolder.videoProgress.setProgress(100);
		} else {
			viewHolder.videoProgress.setProgress(0);
		}

		return convertView;
	}

	// 显示语音消息
	@SuppressLint("ResourceAsColor")
	public View getRadioView(int position, View convertView,
			final MessageDo message) {
		// Binds a voice message: a voice icon whose image level follows the message's play status,
		// and a progress ring that shows whether the audio is cached.
		RadioViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_radio_item, null);
			viewHolder = new RadioViewHolder();
			baseView(viewHolder, convertView);

			viewHolder.voice = (ImageView) convertView.findViewById(R.id.voice);
			viewHolder.voiceProgress = (RoundProgressBar) convertView
					.findViewById(R.id.voiceProgress);

			convertView.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RadioViewHolder) convertView.getTag();
		}
		baseContentView(viewHolder, message, position);

		final RadioViewHolder holder = viewHolder;
		// The listener passes this row's icon and ring, so download progress and animation land on
		// the row that was tapped.
		viewHolder.voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voice_img_onclick(message, holder.voice, holder.voiceProgress);
			}
		});

		viewHolder.voice.setImageLevel(message.play_status);// 判断显示那个播放图画
		RadioDo radioDo = JsonUtil.Json2T(message.getContent(), RadioDo.class);

		// An existing cache file means the voice was downloaded earlier, so the ring is shown
		// full. Otherwise it is reset to empty.
		File file = new File(CacheUtil.getVoiceCachePath(radioDo.getRadio()));
		if (file != null && !file.exists()) {
			viewHolder.voiceProgress.setProgress(0);
		} else {
			viewHolder.voiceProgress.setProgress(100);
		}
		return convertView;
	}

	/**
	 * Guide cards do not extend BaseViewHolder. They have no header, like or comment views, and
	 * baseContentView is never called for them.
	 */
	public class GuideViewHolder {
		public RelativeLayout richTextItem;
		public TextView content;
		public Button btn_guide;
		public View bottomLayout;
		public ImageView photo;
	}

	/**
	 * Binds a guide card: a background image, text, and an optional action button chosen by the
	 * card's op1 code.
	 */
	public View getGuideView(int position, View convertView,
			final MessageDo message) {
		GuideViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_guide_item, null);
			viewHolder = new GuideViewHolder();

			viewHolder.richTextItem = (RelativeLayout) convertView
					.findViewById(R.id.richTextItem);

			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);

			viewHolder.btn_guide = (Button) convertView
					.findViewById(R.id.btn_guide);

			viewHolder.bottomLayout = convertView
					.findViewById(R.id.bottomLayout);

			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);

			// The card is sized once at inflation. On a 1080 px screen it is full width and 1060
			// px tall.
			int screen_width = ScreenUtil.getScreenWidth(activity);
			ViewGroup.LayoutParams params = viewHolder.richTextItem.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = screen_width - 20;
			viewHolder.richTextItem.setLayoutParams(params);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuideViewHolder) convertView.getTag();
		}

		final GuideDo guideDo = JsonUtil.Json2T(message.getContent(),
				GuideDo.class);
		cn.com.tx.mc.android.utils.ImageUtil.setImage(guideDo.getBg(),
				viewHolder.photo, ImageUtil.PhotoType.MID, F.PHOTO_DEFAULT);

		viewHolder.content.setText(guideDo.getContent());
		// TIP cards hide the button row. Every other op1 shows the button labelled with tip1 and
		// wires it to the action below.
		if (guideDo.getOp1() == GuideType.TIP.type) {
			viewHolder.bottomLayout.setVisibility(View.GONE);
		} else {
			viewHolder.bottomLayout.setVisibility(View.VISIBLE);
			viewHolder.btn_guide.setText(guideDo.getTip1());
			// The listener is replaced on every bind and compares op1 with each GuideType. An op1
			// that matches none of them leaves the tap with no effect.
			viewHolder.btn_guide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (guideDo.getOp1() == GuideType.GO_SEND_TEXT.type) {
						// The numeric commands are passed unchanged to the subclass's
						// showSendMsgDialog or showSendVoide.
						showSendMsgDialog(11);
					} else if (guideDo.getOp1() == GuideType.GO_SEND_VOICE.type) {
						showSendVoide(14);
					} else if (guideDo.getOp1() == GuideType.GO_SEND_PHOTO.type) {
						showSendMsgDialog(12);
					} else if (guideDo.getOp1() == GuideType.GO_SEND_VIDEO.type) {
						showSendMsgDialog(13);
					} else if (guideDo.getOp1() == GuideType.GO_JUMP_URL.type) {
						// For a URL action, op1Content is the address to open and tip1 becomes the
						// web page title.
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra("title", guideDo.getTip1());
						intent.putExtra("url", guideDo.getOp1Content());
						activity.startActivity(intent);
					} else if (guideDo.getOp1() == GuideType.GO_POI.type) {
						// For a POI action, op1Content is PoiDo JSON. The details screen opens
						// only when the place is not already a favourite, checked by its first and
						// second xy values as strings. Otherwise the tap does nothing.
						PoiDo poiDo = JsonUtil.Json2T(guideDo.getOp1Content(), PoiDo.class);
						if (!PoiService.getInstance().hasFavorite(""+String.valueOf(poiDo.getXy().get(0)), ""+String.valueOf(poiDo.getXy().get(1)))) {							
							Intent intent = new Intent(activity, ContentDetailsActivity.class);
							intent.putExtra("poi", Protocol.toPoiDo(JsonUtil.Json2T(guideDo.getOp1Content(), PoiDo.class)));
							activity.startActivity(intent);
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Looks up the shared ids in a freshly inflated media row. Every layout passed here must
	 * contain all of them, because baseContentView uses these fields without null checks.
	 */
	private void baseView(BaseViewHolder viewHolder, View convertView) {

		viewHolder.msg_hot = (TextView) convertView.findViewById(R.id.msg_hot);
		viewHolder.talk_text = (TextView) convertView
				.findViewById(R.id.talk_text);

		viewHolder.del = convertView.findViewById(R.id.del);

		viewHolder.talk = (ImageView) convertView.findViewById(R.id.talk);

		viewHolder.nick = (TextView) convertView.findViewById(R.id.nick);

		viewHolder.like = (TextView) convertView.findViewById(R.id.like);

		viewHolder.fun = (ImageView) convertView.findViewById(R.id.fun);

		viewHolder.distance = (TextView) convertView
				.findViewById(R.id.distance);

		viewHolder.distanceLayout = convertView
				.findViewById(R.id.distanceLayout);
		viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
		viewHolder.commentImage = (ImageView) convertView
				.findViewById(R.id.commentImage);
		viewHolder.face = (CircularImageView) convertView.findViewById(R.id.face);
		viewHolder.ctime = (TextView) convertView.findViewById(R.id.ctime);

		viewHolder.likeImage = (ImageView) convertView
				.findViewById(R.id.likeImage);
		viewHolder.content_bottom_Layout = convertView
				.findViewById(R.id.content_bottom_Layout);

		viewHolder.label_img = (ImageView) convertView
				.findViewById(R.id.label_img);
		viewHolder.label_name = (TextView) convertView
				.findViewById(R.id.label_name);
		viewHolder.medal = (ImageView) convertView.findViewById(R.id.medal);

		viewHolder.poiLayout = convertView.findViewById(R.id.poiLayout);
		viewHolder.poi_image = (ImageView) convertView
				.findViewById(R.id.poi_image);
		viewHolder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
	}

	/**
	 * Binds the shared header and footer views. Rows are recycled, so each branch sets visibility
	 * and also sets or clears listeners, and a previous message's state does not carry over.
	 */
	private void baseContentView(BaseViewHolder viewHolder,
			final MessageDo message, final int position) {
		boolean isMe = false;
		// 是否是自己发的消息
		if (message.getUid() == F.user.getUid()) {
			isMe = true;
		}

		// Own messages hide the chat and more buttons, remove the like listener so the like icon
		// does nothing, and show the user's current nick instead of the one stored on the message.
		if (isMe) {
			viewHolder.distance.setVisibility(View.VISIBLE);
			// 不显示聊天和更多按钮
			viewHolder.talk.setVisibility(View.INVISIBLE);
			viewHolder.talk.setOnClickListener(null);
			viewHolder.fun.setVisibility(View.INVISIBLE);
			viewHolder.fun.setOnClickListener(null);
			// 点赞不可操作
			viewHolder.likeImage.setOnClickListener(null);
			viewHolder.nick.setVisibility(View.VISIBLE);
			viewHolder.nick.setText(F.user.getNick());
		} else {
			// 昵称
			viewHolder.nick.setVisibility(View.VISIBLE);
			if (StringUtil.isNotBlank(message.getNick())) {
				viewHolder.nick.setText(message.getNick());
			} else {
				viewHolder.nick.setText(R.string.default_nick);
			}
			// 聊天
			viewHolder.talk.setVisibility(View.VISIBLE);
			// 跳转到聊天界面
			viewHolder.talk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chat = new Intent(activity, ChatActivity.class);
					chat.putExtra("message", JsonUtil.Object2Json(message));
					chat.putExtra("fuid", message.getUid());
					activity.startActivity(chat);
				}
			});
			viewHolder.fun.setVisibility(View.VISIBLE);

			// The more menu and the like toggle are attached only to other people's messages.
			fun(viewHolder.fun, message, position);

			like(viewHolder.likeImage, viewHolder.like, message);
		}

		// In POI mode the place is looked up from the message's lon and lat. If no place is found,
		// the row shows the neighborhood string, and the tap still opens ContentActivity with that
		// null poiDo.
		if (msgType.type == MsgType.POI_MSG.type) {
			viewHolder.distanceLayout.setVisibility(View.GONE);
			viewHolder.poiLayout.setVisibility(View.VISIBLE);
			final cn.com.tx.mc.android.dao.domain.PoiDo poiDo = POIUtil.getPoi(message.getLon(), message.getLat());
			if(poiDo != null){
				viewHolder.poi_name.setText(poiDo.getNameOrLoc());
			}else{
				viewHolder.poi_name.setText(R.string.neighborhood);
			}
			viewHolder.poiLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ContentActivity.class);
					intent.putExtra("poi", poiDo);
					activity.startActivity(intent);
				}
			});
		} else {
			// 地理位置
			String s = StringUtil.isNotBlank(message.getLoc()) ? message
					.getLoc() : "";
			viewHolder.distance.setText(s);
			viewHolder.poiLayout.setVisibility(View.GONE);
			viewHolder.distanceLayout.setVisibility(View.VISIBLE);
			viewHolder.distanceLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							F.intentActivity.intentMsgMap(activity,
									message.getLon(), message.getLat());
						}
					});
		}

		// These modes shrink the more button to 12 wide and 0 high and hide it. This overrides the
		// VISIBLE set above for other people's messages.
		if (msgType.type == MsgType.OTHER_MSG.type
				|| msgType.type == MsgType.PERSONAL_MSG.type
				|| msgType.type == MsgType.DEFAULT_MSG.type) {
			ViewGroup.LayoutParams params = viewHolder.fun.getLayoutParams();
			params.width = 12;
			params.height = 0;
			viewHolder.fun.setPadding(0, 0, 0, 0);
			viewHolder.fun.setLayoutParams(params);
			viewHolder.fun.setVisibility(View.INVISIBLE);
			viewHolder.fun.setOnClickListener(null);
		}

		// In PERSONAL_MSG mode the delete view is shown and gets whatever listener delItem returns
		// for the message's mid.
		if (msgType.type == MsgType.PERSONAL_MSG.type) {
			viewHolder.del.setVisibility(View.VISIBLE);
			viewHolder.del.setOnClickListener(delItem(message.getMid()));
		}
		// 时间
		if (message.getVp() == VpUtil.HOST.vpid) {
			viewHolder.msg_hot.setVisibility(View.VISIBLE);
			viewHolder.ctime.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.msg_hot.setVisibility(View.GONE);
			viewHolder.ctime.setVisibility(View.VISIBLE);
			viewHolder.ctime.setText(StringUtil.getFormatDate(message.getCtime()));
		}
		// A count of zero or less hides the like number but sets its text to 0.
		if (message.getLikes() > 0) {
			viewHolder.like.setVisibility(View.VISIBLE);
			viewHolder.like.setText(Integer.toString(message.getLikes()));
		} else {
			viewHolder.like.setVisibility(View.INVISIBLE);
			viewHolder.like.setText("0");
		}
		// The like icon reflects the locally stored record of liked mids, not any server state.
		if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
			viewHolder.likeImage
					.setImageResource(R.drawable.praise_cancel_bg);
		} else {
			viewHolder.likeImage.setImageResource(R.drawable.praise_bg);
		}
		if (msgType.type == MsgType.PERSONAL_MSG.type) {
			// 头像
			if (F.user.getFace().startsWith("http://")) {
				cn.com.tx.mc.android.utils.ImageUtil.setImage(F.user.getFace(),
						viewHolder.face, ImageUtil.PhotoType.SPECIAL,
						R.drawable.default_avatar);
			} else {
				String url = "file://" + F.user.getFace();
				cn.com.tx.mc.android.utils.ImageUtil.setImage(url,
						viewHolder.face);
			}
		} else if (msgType.type == MsgType.OTHER_MSG.type) {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(face, viewHolder.face,
					ImageUtil.PhotoType.SMALL, R.drawable.default_avatar);
		} else {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(message.getFace(),
					viewHolder.face, ImageUtil.PhotoType.SMALL, R.drawable.default_avatar);
		}
		viewHolder.face.setBorderWidth(3);
		viewHolder.face.setBorderColor(Color.WHITE);
		// A tap on your own avatar opens the personal center. Any other avatar opens the other
		// user's center with that user's uid.
		viewHolder.face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				if (message.getUid() == F.user.getUid()) {
					it.setClass(activity, PersonalCenterActivity.class);
				} else {
					it.setClass(activity, OtherCenterActivity.class);
					it.putExtra("fuid", message.getUid());
				}
				activity.startActivity(it);
			}
		});

		// A mid of 0 hides both comment controls. Otherwise the comment icon gets the subclass's
		// listener for this mid and position, and the count is shown only when it is positive.
		if (message.getMid() == 0) {
			viewHolder.commentImage.setVisibility(View.INVISIBLE);
			viewHolder.comment.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.commentImage.setVisibility(View.VISIBLE);
			viewHolder.commentImage.setOnClickListener(commentOnClick(
					message.getMid(), position));
			if (message.getComments() > 0) {
				viewHolder.comment.setVisibility(View.VISIBLE);
				viewHolder.comment.setText(new StringBuilder()
						.append(message.getComments()).toString());
			} else {
				viewHolder.comment.setVisibility(View.INVISIBLE);
				viewHolder.comment.setText("");
			}
		}

		viewHolder.content_bottom_Layout.setVisibility(View.GONE);
		// The medal is shown only when honor is positive and MedalUtil maps it to a medal.
		// Otherwise it is hidden.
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

	public abstract void showSendMsgDialog(int command);
	
	public abstract void showSendVoide(int command);

	public abstract View.OnClickListener commentOnClick(final long mid, int position);

	/**
	 * Opens the more dialog with two actions, each behind a confirm dialog. Confirming shield
	 * removes the row through the subclass first, then queues BlockRunnable for the message.
	 * Confirming report only queues ReportRunnable.
	 */
	private void fun(ImageView fun, final MessageDo message, final int position) {
		fun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.showTips(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							activity.showToggleButtonDialog(shield_tip, shield_ok,
									shield_no, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											activity.dismissToggleButtonDialog();
											remove(position);
											ThreadUtil
													.execute(new BlockRunnable(
															F.user.getUid(),
															F.user.getSkey(),
															message.getMid()));
										}
									}, activity);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							activity.showToggleButtonDialog(report_tip,
									report_ok, report_no, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											activity.dismissToggleButtonDialog();
											ThreadUtil
													.execute(new ReportRunnable(
															F.user.getUid(), F.user.getSkey(), message.getMid()));
										}
									}, activity);
						}
					});
				}

			}
		});
	}
	
	public abstract void remove(final int position);

	/**
	 * Toggles a like at once on screen and then sends the change in the background. The new count
	 * starts from the message's stored likes. For example, 3 likes not yet liked becomes 4 and
	 * isLike true, while 0 likes already liked becomes -1, which is clamped to 0.
	 */
	private void like(final ImageView imageView, final TextView like,
			final MessageDo message) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int likesNum = message.getLikes();
				boolean isLike;
				if (PropertiesUtil.getInstance().islikeMessage(message.getMid())) {
					likesNum--;
					isLike = false;
					imageView
							.setImageResource(R.drawable.praise_bg);
				} else {
					likesNum++;
					isLike = true;
					imageView
							.setImageResource(R.drawable.praise_cancel_bg);
				}
				if (likesNum < 0)
					likesNum = 0;
				
				// The new count is written back to the message, so a later bind of this row shows
				// the same number.
				message.setLikes(likesNum);
				PropertiesUtil.getInstance().addLikeMid(message.getMid());
				if(likesNum > 0){
					like.setVisibility(View.VISIBLE);
					// Here the count is shown through the msg_like format string, while
					// baseContentView shows it as a bare number.
					like.setText(F.APPLICATION.getResources().getString(R.string.msg_like, likesNum));
				}else{
					like.setVisibility(View.INVISIBLE);
					like.setText("0");
				}
				ThreadUtil.execute(new LikeRunnable(message, isLike));
			}
		});
	}

	/***************************************************************************************
	 * 下载视频操作
	 */
	private void loadVideo(final String path, final VideoTextViewHolder viewHolder) {
		// Downloads the video into its cache path on a worker thread. The callback drives the
		// row's progress ring and, on success, plays the file in place.
		String audio_path = CacheUtil.getVideoCachePath(path);
		final String vieo_cache_path = audio_path;
		AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// The ring's max is replaced with the reported total as soon as the two differ, so
				// progress is shown as bytes against total bytes. For example, 500000 of 2000000
				// fills a quarter of the ring.
				if (viewHolder.videoProgress.getMax() != count)
					viewHolder.videoProgress.setMax((int) count);
				viewHolder.videoProgress.setProgress((int) current);
			}

			@Override
			public void onSuccess(File file) {
				Log.i("data", "onSuccess 下载成功");
				// Success hides the spinner and thumbnail and starts playback from the cache file.
				// These view changes are posted through the handler. The URL stays in the download
				// set, but later taps find the file and play it directly.
				handler.post(new Runnable() {
					@Override
					public void run() {
						viewHolder.location.clearAnimation();
						viewHolder.location.setVisibility(View.GONE);
						viewHolder.video_centre.setVisibility(View.GONE);
						viewHolder.preview_video_image.setVisibility(View.GONE);
						viewHolder.preview_video.setVisibility(View.VISIBLE);
						viewHolder.preview_video.setVideoPath(vieo_cache_path);
						viewHolder.preview_video.start();
						viewHolder.previre_play_layout.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				Log.i("data", "onFailure 失败信息" + strMsg);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Removing the URL from the download set lets the user tap again to retry.
						F.LOAD_VIDEO_URL.remove(path);
						viewHolder.location.clearAnimation();
						viewHolder.location.setVisibility(View.GONE);
						viewHolder.video_centre.setVisibility(View.VISIBLE);
					}
				});
				// A partial file is deleted, so the exists check in the play listener does not
				// mistake it for a finished download.
				File file = new File(vieo_cache_path);
				if (file.exists()) {
					file.delete();
				}
			}
		};
		callBack.progress(false, 100);
		// The ring starts out of 100 until the first onLoading call supplies the real total.
		viewHolder.videoProgress.setMax(100);
		VoiceDownloadRun therad = new VoiceDownloadRun(path,
				vieo_cache_path, callBack);
		ThreadUtil.execute(therad);
	}

	/***************************************************************************************
	 * 点击语音
	 */
	private MessageDo currentPlayWeiboBean = null;

	/**
	 * These three fields track the voice message that is currently playing, its running animation
	 * and its icon. The next voice tap uses them to stop that playback and reset the icon before
	 * starting another.
	 */
	private AnimationDrawable animationDrawable = null;// 语音动画
	private ImageView player_img = null;

	/**
	 * A play_status of 2 marks a voice as playing. Tapping a playing voice stops the animation and
	 * the player, keeps the returned position in bean.position and sets status 1. Tapping any
	 * other voice first stops the tracked playing voice and sets its status to 0. It then returns
	 * if the voice has no URL, starts the animation, and plays from cache or downloads.
	 */
	private void voice_img_onclick(final MessageDo bean,
			final ImageView voice_img, final RoundProgressBar roundProgress) {
		final RadioDo radioDo = JsonUtil.Json2T(bean.getContent(),
				RadioDo.class);
		// 声音为播放状态，点击应该暂停播放
		if (bean.play_status == 2) {
			if (animationDrawable != null && animationDrawable.isRunning()) {// 停止动画
				animationDrawable.stop();
			}
			int poi = PlayerManager.getInstance().stopPlayer();
			bean.position = poi;
			bean.play_status = 1;
			handler.post(new Runnable() {
				@Override
				public void run() {
					voice_img.setImageResource(R.drawable.voice_icon);
				}
			});
		} else {
			// 保证每个状态每次只有一个动画被调用
			if (bean.play_status != 2) {
				if (currentPlayWeiboBean != null
						&& currentPlayWeiboBean.play_status == 2) {
					PlayerManager.getInstance().stopPlayer();
					currentPlayWeiboBean.play_status = 0;

					if (player_img != null) {
						player_img.setImageResource(R.drawable.voice_icon);
					}
				}
				if (TextUtils.isEmpty(radioDo.getRadio())) {
					return;
				}

				if (animationDrawable != null && animationDrawable.isRunning()) {// 停止上次播放的动画
					animationDrawable.stop();
				}
				// The icon is switched to the animation-list resource, and its drawable is then
				// taken as an AnimationDrawable and started.
				voice_img.setImageResource(R.anim.voice_play_anim);
				animationDrawable = (AnimationDrawable) voice_img.getDrawable();
				animationDrawable.start();
				// 判断语音文件是否存在
				File file = new File(CacheUtil.getVoiceCachePath(radioDo
						.getRadio()));
				if (file != null && file.exists()) {
					// 本地文件存在
					PlayerManager.getInstance().startPlayer(bean, radioDo);
					bean.play_status = 2;
					voice_img.setImageLevel(bean.play_status);

					currentPlayWeiboBean = bean;
					player_img = voice_img;
				} else {
					// When the voice is not cached, the animation keeps running while loadVoice
					// downloads it. Status 2 and the current-voice fields are set only once the
					// download succeeds.
					loadVoice(bean, radioDo, roundProgress, voice_img);
				}
			}
		}
	}

	/**
	 * Downloads the voice file to its cache path on a worker thread and reports each progress
	 * value from the callback to the row's ring.
	 */
	private void loadVoice(final MessageDo bean, final RadioDo radioDo,
			final RoundProgressBar roundProgress, final ImageView voice_img) {
		String url = radioDo.getRadio();
		String audio_path = CacheUtil.getVoiceCachePath(url);
		final String vieo_cache_path = audio_path;

		AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				roundProgress.setProgress((int) current);
			}

			@Override
			public void onSuccess(File file) {
				Log.i("data", "onSuccess");
				// Success starts playback and marks this bean as the current one, so a later tap
				// on it stops playback and a tap on another voice replaces it.
				PlayerManager.getInstance().startPlayer(bean, radioDo);
				bean.play_status = 2;

				currentPlayWeiboBean = bean;
				player_img = voice_img;
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo,
					String strMsg) {
				Log.i("data", "onFailure");
				// A failed download deletes any partial file, so the cache check does not treat it
				// as playable on the next tap.
				File file = new File(vieo_cache_path);
				if (file.exists()) {
					file.delete();
				}
			}
		};
		callBack.progress(true, 1);
		roundProgress.setMax(100);
		VoiceDownloadRun therad = new VoiceDownloadRun(url,
				vieo_cache_path, callBack);
		ThreadUtil.execute(therad);
	}

}
