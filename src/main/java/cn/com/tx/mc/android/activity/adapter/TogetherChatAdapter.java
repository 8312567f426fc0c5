/*
 * Turns a list of group-chat messages into list rows, choosing a left-side layout for other users'
 * messages and a right-side layout for the current user's own. getView sends link messages (type
 * 4) to getTextUrlView and every other type to getChatView, and both reuse recycled rows through a
 * ChatViewHolder kept in the row's tag. getItemViewType pairs each content kind with the sender
 * side so a recycled row always has the fields its side needs. Voice clips play through one
 * MediaPlayer shared by all rows, so only one clip sounds at a time; stopPlay resets that shared
 * playback state.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.activity.widget.RoundedCornerImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.TogetherChatActivity;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.service.domain.TextUrlDo;
import cn.com.tx.mc.android.utils.EarthUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Also registered as a click listener, but its own onClick does nothing; fail-button clicks go to
 * the activity instead.
 */
public class TogetherChatAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Rows read messages by index from this list, so position p shows listBean.get(p), and the
	 * previous entry decides whether p shows a timestamp.
	 */
	private List<GroupChatDo> listBean;
	private LayoutInflater mInflater;

	private TogetherChatActivity activity;
	/**
	 * A sent message still pending after this many milliseconds shows the fail button instead of
	 * the progress spinner.
	 */
	private static final long MAX_SEND_TIME = 60 * 1000;
	/**
	 * A timestamp header is hidden when a message follows the previous one by less than this many
	 * milliseconds.
	 */
	private static final long MIN_RECENT_TIME = 60 * 1000;

	/**
	 * True from a voice-icon click until completion, error or stopPlay; while true, further voice
	 * clicks are ignored.
	 */
	private boolean isPlay = false;
	/**
	 * Shared by every voice row and released before a new one is made, because a released
	 * MediaPlayer can't be reused.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * The voice icon of the clip playing now, with playReceive recording its side so the matching
	 * static frame can be restored.
	 */
	private ImageView play_viceImage;
	private boolean playReceive;
	/**
	 * Frame animation on the playing icon; it is stopped and cleared when playback ends, fails or
	 * is stopped.
	 */
	private AnimationDrawable animationDrawable = null;

	public TogetherChatAdapter(List<GroupChatDo> listBean,
			TogetherChatActivity activity) {
		this.listBean = listBean;
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Reports zero rows while no list has been set.
		return null != listBean ? listBean.size() : 0;
	}

	/**
	 * Only swaps the reference; the list view shows the new data after the adapter's
	 * notifyDataSetChanged is called.
	 */
	public void setData(List<GroupChatDo> listBean) {
		this.listBean = listBean;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns 0 or 1 for plain, photo and voice messages and 2 or 3 for link messages, the odd
	 * value meaning the current user sent it. Recycled rows come back only to the same type, so a
	 * right-side row holding failButton is never reused for a received message that needs nick.
	 */
	@Override
	public int getItemViewType(int id) {
		int viewType = 0;

		GroupChatDo chat = listBean.get(id);
		switch (chat.getType()) {
		case 1:
		case 2:
		case 3:
			viewType = (chat.getUid() == F.user.getUid() ? 1 : 0);
			break;
		case 4:
			// text-with-link messages use their own pair of view types
			viewType = (chat.getUid() == F.user.getUid() ? 3 : 2);
			break;
		default:
			viewType = (chat.getUid() == F.user.getUid() ? 1 : 0);
			break;
		}

		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the four values getItemViewType can return, 0 through 3.
		return 4;
	}

	/**
	 * Does nothing when no player or playing icon exists; otherwise shows the icon's static last
	 * frame for its side, releases the player and stops the animation.
	 */
	public void stopPlay() {
		isPlay = false;
		if (play_viceImage != null && mediaPlayer != null) {
			if (playReceive) {
				play_viceImage
						.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			} else {
				play_viceImage
						.setImageResource(R.drawable.chatto_voice_playing_f3);
			}
			mediaPlayer.release();
			mediaPlayer = null;
			if (animationDrawable != null) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupChatDo chat = listBean.get(position);
		View view;

		// Link messages need a different row layout and click behaviour from text, photo and
		// voice, so they get their own builder.
		switch (chat.getType()) {
		case 4:
			view = getTextUrlView(chat, position, convertView);
			break;
		default:
			view = getChatView(chat, position, convertView);
			break;
		}

		return view;

	}

	/**
	 * Builds a text, photo or voice row. Each view is found once when the row is first inflated
	 * and cached in the holder; the rest of the method runs on every bind, so every visibility,
	 * text and listener it sets must be set again each time, or a recycled row would keep values
	 * from an earlier message.
	 */
	private View getChatView(final GroupChatDo chat, int position,
			View convertView) {
		boolean isReceive = (chat.getUid() != F.user.getUid());
		ChatViewHolder viewHolder = null;

		if (convertView == null) {
			Log.d("chatAdapter", "isReceive" + isReceive);
			viewHolder = new ChatViewHolder();
			// Only received rows hold nick and distance, and only sent rows hold the fail button
			// and progress view, so those holder fields stay null on the other side.
			if (isReceive) {
				convertView = mInflater.inflate(
						R.layout.groupchat_item_msg_text_left, null);
				viewHolder.nick = (TextView) convertView
						.findViewById(R.id.nick);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance);
			} else {
				convertView = mInflater.inflate(
						R.layout.groupchat_item_msg_text_right, null);
				viewHolder.failButton = (ImageButton) convertView
						.findViewById(R.id.fail_btn);
				viewHolder.process = (View) convertView
						.findViewById(R.id.progress);
			}
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.isComMsg = isReceive;
			// These views come from a separately inflated layout that is never added to the row.
			viewHolder.view = mInflater.inflate(R.layout.single_broadcast,
					null);
			viewHolder.text_layout = (LinearLayout) viewHolder.view
					.findViewById(R.id.text_layout);
			viewHolder.photo_layout = (LinearLayout) viewHolder.view
					.findViewById(R.id.photo_layout);
			viewHolder.voice_layout = (LinearLayout) viewHolder.view
					.findViewById(R.id.voice_layout);
			viewHolder.photo_msg_text = (TextView) viewHolder.view
					.findViewById(R.id.photo_msg_text);
			viewHolder.photo_one = (RoundedCornerImageView) viewHolder.view
					.findViewById(R.id.photo_one);
			viewHolder.msg_text = (TextView) viewHolder.view
					.findViewById(R.id.msg_text);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.voice_photo = (ImageView) convertView
					.findViewById(R.id.voice_photo);
			viewHolder.voice_text = (TextView) convertView
					.findViewById(R.id.voice_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		// Exactly one of the text, photo or voice views is visible per row; each branch sets all
		// four so a recycled row hides the previous message's kind.
		if (chat.getType() == MC.CHAT_PHOTO.type) {
			viewHolder.photo.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.voice_photo.setVisibility(View.GONE);
			viewHolder.voice_text.setVisibility(View.GONE);
		} else if (chat.getType() == MC.CHAT_VOICE.type) {
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.voice_photo.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.voice_text.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.photo.setVisibility(View.GONE);
			viewHolder.voice_photo.setVisibility(View.GONE);
			viewHolder.voice_text.setVisibility(View.GONE);
		}
		if (isReceive) {
			viewHolder.nick.setText(chat.getNick());

			String distance = EarthUtil.getDistanceStr(
					F.user.getLongitude(), F.user.getLatitude(),
					chat.getLog(), chat.getLat());
			viewHolder.distance.setText(distance);
		}

		viewHolder.photo_one.setRoundness(5);
		viewHolder.icon.setBorderWidth(0);

		// Compares this message's time with the one above it. Example: previous at 100000 ms and
		// this at 130000 ms gives a gap of 30000, under 60000, so the header is hidden; a gap of
		// 60000 or more shows the formatted time.
		if ((position > 0)
				&& (chat.getCtime() - listBean.get(position - 1).getCtime() < MIN_RECENT_TIME)) {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(StringUtil.getFormatDate(chat
					.getCtime()));
		}

		if (isReceive) {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(
					chat.getFace(), viewHolder.icon,
					ImageUtil.PhotoType.SMALL, R.drawable.default_avatar);
		} else {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(
					F.user.getFace(), viewHolder.icon,
					ImageUtil.PhotoType.SMALL, R.drawable.default_avatar);

			// A null state or state 1 shows neither indicator; any other state counts as still
			// sending. Example: sent 10 s ago shows the spinner, sent 90 s ago passes
			// MAX_SEND_TIME and shows the fail button.
			if (chat.getState() == null || chat.getState() == 1) {
				viewHolder.process.setVisibility(View.INVISIBLE);
				viewHolder.failButton.setVisibility(View.INVISIBLE);
			} else {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					viewHolder.process.setVisibility(View.INVISIBLE);
					viewHolder.failButton.setVisibility(View.VISIBLE);
					// The fail button carries the message as its tag so the activity's click
					// handler can tell which message to act on.
					viewHolder.failButton.setTag(chat);
					viewHolder.failButton.setOnClickListener(activity);
				} else {
					viewHolder.process.setVisibility(View.VISIBLE);
					viewHolder.failButton.setVisibility(View.INVISIBLE);
				}
			}
		}

		if (isReceive) {
			// A new listener is set on every bind because the captured chat changes when the row
			// is recycled.
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							OtherCenterActivity.class);
					intent.putExtra("fuid", chat.getUid());
					activity.startActivity(intent);
				}
			});
		} else {
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity,
							PersonalCenterActivity.class);
					activity.startActivity(it);
				}
			});
		}
		if (isReceive) {
			// Received bubbles use dark text and sent bubbles white text.
			viewHolder.tvContent.setTextColor(0xff1b1b1b);
		} else {
			viewHolder.tvContent.setTextColor(0xffffffff);
		}
		if (chat.getType() == MC.CHAT_PHOTO.type) {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(
					chat.getContent(), viewHolder.photo,
					ImageUtil.PhotoType.SMALL);
			viewHolder.photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity, ImageViewActivity.class);
					ArrayList<String> imgs = new ArrayList<String>();
					imgs.add(chat.getContent());
					it.putStringArrayListExtra("photos", imgs);
					activity.startActivity(it);
				}
			});
		} else if (chat.getType() == MC.CHAT_VOICE.type) {
			// Voice content is JSON holding the audio source and a duration in milliseconds, which
			// is shown in whole seconds. Example: 2500 ms shows 2, and 400 ms, which becomes 0, is
			// shown as 1.
			final RadioDo voice = JsonUtil.Json2T(chat.getContent(),
					RadioDo.class);
			int voiceTime = voice.getDuration() / 1000;
			viewHolder.voice_text.setText(""
					+ (voiceTime <= 0 ? 1 : voiceTime) + "”");
			final ImageView viceImage = viewHolder.voice_photo;
			final boolean receive = isReceive;
			viewHolder.voice_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts a clip only when it has a source and nothing else is playing.
					if (voice.getRadio() != null && !isPlay) {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						} else {
							if (play_viceImage != null) {
								if (playReceive) {
									viceImage
											.setImageResource(R.drawable.chatfrom_voice_playing_f3);
								} else {
									viceImage
											.setImageResource(R.drawable.chatto_voice_playing_f3);
								}
							}
							mediaPlayer.release();
							mediaPlayer = new MediaPlayer();
						}
						// Records which icon and side are playing so stopPlay and the listeners
						// below can restore the right static frame.
						isPlay = true;
						play_viceImage = viceImage;
						playReceive = receive;

						try {
							if (animationDrawable != null) {
								animationDrawable.stop();
							}
							mediaPlayer.setDataSource(voice.getRadio());
							// Preparation runs in the background; playback starts only in
							// onPrepared, while the icon animation starts right away.
							mediaPlayer.prepareAsync();
							if (receive) {
								viceImage
										.setImageResource(R.anim.voice_from_icon_anim);
							} else {
								viceImage
										.setImageResource(R.anim.voice_to_icon_anim);
							}

							// Relies on the animation resource set just above being a frame
							// animation, so getDrawable casts to AnimationDrawable.
							animationDrawable = (AnimationDrawable) viceImage
									.getDrawable();
							animationDrawable.start();
							mediaPlayer
									.setOnCompletionListener(new OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											// Completion returns the icon to its static frame and
											// clears the shared flags so a new clip can be
											// started.
											if (play_viceImage != null) {
												if (playReceive) {
													viceImage
															.setImageResource(R.drawable.chatfrom_voice_playing_f3);
												} else {
													viceImage
															.setImageResource(R.drawable.chatto_voice_playing_f3);
												}
											}
											isPlay = false;
											if (animationDrawable != null) {
												animationDrawable.stop();
												animationDrawable = null;
											}
										}
									});

							mediaPlayer
									.setOnPreparedListener(new OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											mediaPlayer.start();
										}
									});

							mediaPlayer
									.setOnErrorListener(new OnErrorListener() {
										@Override
										public boolean onError(MediaPlayer mp,
												int what, int extra) {
											if (play_viceImage != null) {
												if (playReceive) {
													viceImage
															.setImageResource(R.drawable.chatfrom_voice_playing_f3);
												} else {
													viceImage
															.setImageResource(R.drawable.chatto_voice_playing_f3);
												}
											}

											isPlay = false;
											animationDrawable.stop();
											animationDrawable = null;
											// Returning false lets MediaPlayer go on to call the
											// completion listener as well.
											return false;
										}
									});
						} catch (Exception e) {
							// If setting the source fails, playback is marked stopped so the next
							// click can try again.
							isPlay = false;
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			viewHolder.tvContent.setText(chat.getContent());
		}
		// The content view's tag holds the message and the icon's tag holds its group id; both are
		// set on every bind so they match the current row.
		viewHolder.tvContent.setTag(chat);
		viewHolder.icon.setTag(chat.getGid());

		return convertView;
	}

	/**
	 * Builds a link row: the message content is JSON holding the display text and the URL it
	 * opens. It inflates the same left and right layouts as getChatView but gets its own view
	 * types, so its rows recycle only among link messages.
	 */
	private View getTextUrlView(final GroupChatDo chat, int position,
			View convertView) {
		final TextUrlDo textUrl = JsonUtil.Json2T(chat.getContent(),
				TextUrlDo.class);
		boolean isReceive = (chat.getUid() != F.user.getUid());
		ChatViewHolder viewHolder = null;

		if (convertView == null) {
			Log.d("chatAdapter", "isReceive" + isReceive);
			viewHolder = new ChatViewHolder();
			if (isReceive) {
				convertView = mInflater.inflate(
						R.layout.groupchat_item_msg_text_left, null);
				viewHolder.nick = (TextView) convertView
						.findViewById(R.id.nick);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance);
			} else {
				convertView = mInflater.inflate(
						R.layout.groupchat_item_msg_text_right, null);
				viewHolder.failButton = (ImageButton) convertView
						.findViewById(R.id.fail_btn);
				viewHolder.process = (View) convertView
						.findViewById(R.id.progress);
			}

			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);

			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.isComMsg = isReceive;
			viewHolder.view = mInflater.inflate(R.layout.single_broadcast,
					null);
			viewHolder.text_layout = (LinearLayout) viewHolder.view
					.findViewById(R.id.text_layout);
			viewHolder.photo_layout = (LinearLayout) viewHolder.view
					.findViewById(R.id.photo_layout);
			viewHolder.voice_layout = (LinearLayout) viewHolder.view
					.findViewById(R.id.voice_layout);
			viewHolder.photo_msg_text = (TextView) viewHolder.view
					.findViewById(R.id.photo_msg_text);
			viewHolder.photo_one = (RoundedCornerImageView) viewHolder.view
					.findViewById(R.id.photo_one);
			viewHolder.msg_text = (TextView) viewHolder.view
					.findViewById(R.id.msg_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder) convertView.getTag();
		}

		// As in getChatView, everything from here runs on every bind and must reset any state a
		// recycled row could carry.
		viewHolder.photo_one.setRoundness(5);
		viewHolder.icon.setBorderWidth(0);

		// Same timestamp rule as getChatView: hidden when this message is less than a minute after
		// the one above it.
		if ((position > 0)
				&& (chat.getCtime() - listBean.get(position - 1).getCtime() < MIN_RECENT_TIME)) {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(StringUtil.getFormatDate(chat
					.getCtime()));
		}

		if (isReceive) {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(
					chat.getFace(), viewHolder.icon,
					ImageUtil.PhotoType.SMALL);
			viewHolder.nick.setText(chat.getNick());
			// Unlike getChatView, this uses the distance description with a unit suffix added.
			String distance = EarthUtil.getDistanceDesc(
					F.user.getLongitude(), F.user.getLatitude(),
					chat.getLog(), chat.getLat()) + "米";
			viewHolder.distance.setText(distance);
		} else {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(
					F.user.getFace(), viewHolder.icon,
					ImageUtil.PhotoType.SMALL);

			// Same send-state rule as getChatView: no indicator for null or 1, else the spinner
			// for the first minute and the fail button after it.
			if (chat.getState() == null || chat.getState() == 1) {
				if (viewHolder.process != null) {
					viewHolder.process.setVisibility(View.INVISIBLE);
				}
				viewHolder.failButton.setVisibility(View.INVISIBLE);
			} else {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					viewHolder.process.setVisibility(View.INVISIBLE);
					viewHolder.failButton.setVisibility(View.VISIBLE);
					viewHolder.failButton.setTag(chat);
					viewHolder.failButton.setOnClickListener(activity);
				} else {
					viewHolder.process.setVisibility(View.VISIBLE);
					viewHolder.failButton.setVisibility(View.INVISIBLE);
				}
			}
		}

		viewHolder.icon.setTag(chat.getGid());
		// Link text is always drawn in blue and, when clicked, opens the URL in the in-app web
		// view with the text as the title.
		viewHolder.tvContent.setTextColor(0xff0098ff);
		viewHolder.tvContent.setText(textUrl.getContent());
		viewHolder.tvContent.setTag(chat);

		viewHolder.tvContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, WebViewActivity.class);
				it.putExtra("title", textUrl.getContent());
				it.putExtra("url", textUrl.getUrl());
				activity.startActivity(it);
			}
		});

		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Caches a row's views so they aren't looked up on every bind. Which fields are filled depends
	 * on the row's side, and isComMsg records that side.
	 */
	static class ChatViewHolder {
		public CircularImageView icon;
		public TextView tvSendTime;
		public TextView tvContent;
		public ImageButton failButton;
		public boolean isComMsg = true;
		public LinearLayout photo_layout, voice_layout;
		public TextView photo_msg_text;
		public RoundedCornerImageView photo_one;
		public TextView msg_text;
		public View view;
		public TextView nick;
		public TextView distance;
		public ImageView photo;
		public LinearLayout text_layout;
		public ImageView voice_photo;
		public TextView voice_text;
		public View process;
	}
}
