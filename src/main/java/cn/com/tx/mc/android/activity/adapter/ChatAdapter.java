/*
 * Turns a list of ChatDo records into rows for a chat screen. Each row uses a left layout for
 * received messages or a right layout for sent ones. getView sends type-4 records to
 * getTextUrlView, which builds a link row, and all others to getChatView, which shows text, photo
 * or voice content and can embed a quoted broadcast through showBroadcast. getItemViewType splits
 * rows into four view types by direction and by link versus general, so a recycled view always has
 * the layout and ChatViewHolder tag that the binder expects. Voice playback uses one MediaPlayer,
 * one playing icon and one animation, shared by every row; stopPlay tears that state down from
 * outside.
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
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ChatActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.OtherCenterActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.ChatSnapshotDo;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.service.domain.TextUrlDo;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	/**
	 * A row hides its time header when its ctime is less than this many milliseconds (one minute)
	 * after the previous row's; for example, 10:00:00 then 10:00:45 gives 45000 < 60000, so the
	 * header is hidden.
	 */
	private final static long MIN_RECENT_TIME = 60 * 1000;
	/**
	 * A sent message whose state is not 1 and that is older than this (one minute) shows the fail
	 * button instead of the progress view.
	 */
	private final static long MAX_SEND_TIME = 60 * 1000;
	/**
	 * Set when a voice tap starts playback and cleared on completion, error, exception or
	 * stopPlay; while it is true, taps on any voice icon are ignored.
	 */
	private boolean isPlay=false;
	private LayoutInflater mInflater;
	/**
	 * Read by index in getItemViewType and getView, which also reads the previous element to work
	 * out the time gap; setData swaps the reference without calling notifyDataSetChanged.
	 */
	private List<ChatDo> listBean;
	private ChatActivity activity;


	/**
	 * The icon of the clip that last started; playReceive records that row's direction so the
	 * matching still frame can be restored.
	 */
	private ImageView play_viceImage;
	private boolean playReceive;
	/**
	 * A single player shared by all rows, so only one clip exists at a time; it is replaced on
	 * each new tap and released by stopPlay.
	 */
	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable animationDrawable = null;

	/**
	 * The activity is both the inflater's context and the listener for fail-button clicks, so
	 * ChatActivity must implement View.OnClickListener.
	 */
	public ChatAdapter(List<ChatDo> listBean, ChatActivity activity) {
		this.listBean = listBean;
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return listBean != null ? listBean.size() : 0;
	}

	public void setData(List<ChatDo> listBean) {
		this.listBean = listBean;
	}

	/**
	 * Rows read listBean directly, so no item or id is exposed here.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns 0 for a received general row, 1 for a sent general row, 2 for a received link row
	 * (chat type 4) and 3 for a sent link row. For example, a sent type-4 chat gives 3. Every
	 * value must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int mid) {
		int type = 0;
		ChatDo chat = listBean.get(mid);
		switch (chat.getType()) {
		case 1:
		case 2:
		case 3:
			type = chat.getReceive() ? 0 : 1;
			break;
		case 4:
			type = chat.getReceive() ? 2 : 3;
			break;
		default:
			type = chat.getReceive() ? 0 : 1;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four values, 0 to 3, that getItemViewType can return.
		return 4;
	}

	/**
	 * Clears isPlay in every case, but resets the icon, releases the player and stops the
	 * animation only when both an icon and a player exist.
	 */
	public void stopPlay() {
		isPlay=false;
		if (play_viceImage != null&&mediaPlayer!=null) {
			if (playReceive) {
				play_viceImage
						.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			} else {
				play_viceImage
						.setImageResource(R.drawable.chatto_voice_playing_f3);
			}
			mediaPlayer.release();
			// Nulling the field makes the next voice tap take the branch that creates a new
			// player.
			mediaPlayer = null;
			if (animationDrawable != null) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
	}

	/**
	 * Because the view type matches the layout family and direction, a recycled convertView passed
	 * on here carries a holder built for the same kind of row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatDo chat = listBean.get(position);
		switch (chat.getType()) {
		case 4:
			convertView = getTextUrlView(chat, position, convertView);
			break;
		default:
			convertView = getChatView(chat, position, convertView);
		}
		return convertView;
	}

	private View getChatView(final ChatDo chat, int position, View convertView) {
		final boolean isReceive = chat.getReceive();
		final ChatViewHolder viewHolder;
		// A holder is built only for a fresh view. Only the right-hand (sent) layout fills
		// failButton and process, and those two fields are touched only when isReceive is false.
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive" + isReceive);
			viewHolder = new ChatViewHolder();
			if (isReceive) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
				viewHolder.failButton = (ImageButton) convertView
						.findViewById(R.id.fail_btn);
				viewHolder.process = convertView.findViewById(R.id.progress);
			}
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.isComMsg = isReceive;
			viewHolder.msg_content_layout = (LinearLayout) convertView
					.findViewById(R.id.msg_content_layout);
			// A separate single_broadcast view kept detached in the holder; showBroadcast attaches
			// it to msg_content_layout only when the message carries a snapshot.
			viewHolder.view = mInflater.inflate(R.layout.single_broadcast, null);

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

		// Visibility is reset on every bind because a recycled view may last have shown a
		// different content type.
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

		viewHolder.photo_one.setRoundness(5f);
		viewHolder.icon.setBorderWidth(0);
		// Example: a previous ctime of 1000 and a current one of 61500 give a gap of 60500 ≥
		// 60000, so the formatted time is shown.
		if (position > 0) {
			ChatDo beforChat = listBean.get(position - 1);
			if (chat.getCtime() - beforChat.getCtime() < MIN_RECENT_TIME) {
				viewHolder.tvSendTime.setVisibility(View.GONE);
			} else {
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(StringUtil.getFormatDate(chat
						.getCtime()));
			}
		} else {
			// The first row always shows its time because there is no earlier row to compare
			// against.
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime.setText(StringUtil.getFormatDate(chat.getCtime()));
		}

		if (isReceive) {
			
			cn.com.tx.mc.android.utils.ImageUtil.setImage(chat.getFace(), viewHolder.icon,ImageUtil.PhotoType.SMALL,R.drawable.default_avatar);
		} else {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(F.user.getFace(), viewHolder.icon,ImageUtil.PhotoType.SMALL,R.drawable.default_avatar);
			// A pending message 90 seconds old gives 90000 > 60000, so the spinner hides and the
			// fail button appears, tagged with this chat for the activity's click handler. A
			// younger pending message keeps the spinner, and a state-1 message hides both.
			if (chat.getState() != 1) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					viewHolder.process.setVisibility(View.INVISIBLE);
					viewHolder.failButton.setVisibility(View.VISIBLE);
					viewHolder.failButton.setTag(chat);
					viewHolder.failButton.setOnClickListener(activity);
				} else {
					viewHolder.process.setVisibility(View.VISIBLE);
					viewHolder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.process.setVisibility(View.INVISIBLE);
				viewHolder.failButton.setVisibility(View.INVISIBLE);
			}

		}
		// A positive mid means the message quotes a broadcast; its snapshot JSON is parsed, and a
		// snapshot without a type hides the quote block.
		if (chat.getMid() != null && chat.getMid() > 0) {
			viewHolder.msg_content_layout.setVisibility(View.VISIBLE);
			ChatSnapshotDo bean = JsonUtil.Json2T(chat.getSnapshot(),
					ChatSnapshotDo.class);
			if (bean.getType() != null) {
				showBroadcast(viewHolder, bean, chat.getMid());
			} else {
				viewHolder.msg_content_layout.setVisibility(View.GONE);
			}

		} else {
			viewHolder.msg_content_layout.setVisibility(View.GONE);
		}
		
		
		// The listeners are replaced on each bind so that a recycled icon opens the profile for
		// its current message, not the one it showed before.
		if(isReceive){
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,OtherCenterActivity.class);
					intent.putExtra("fuid", chat.getFuid());
					activity.startActivity(intent);
				}
			});
		}else{
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity, PersonalCenterActivity.class);
					activity.startActivity(it);
				}
			});
		}
		
		// The text colour is set on each bind because recycled views keep their last colour.
		if (isReceive) {
			viewHolder.tvContent.setTextColor(0xff1b1b1b);
		}else{
			viewHolder.tvContent.setTextColor(0xffffffff);
		}

		// For photo messages, content is the image path; a tap opens ImageViewActivity with a
		// one-element "photos" list.
		if (chat.getType() == MC.CHAT_PHOTO.type) {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(chat.getContent(), viewHolder.photo,ImageUtil.PhotoType.SMALL);
			viewHolder.photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity,
							ImageViewActivity.class);
					ArrayList<String> imgs=new ArrayList<String>();
					imgs.add(chat.getContent());
					it.putStringArrayListExtra("photos",imgs);
					activity.startActivity(it);
				}
			});
		} else if (chat.getType() == MC.CHAT_VOICE.type) {
			// For voice messages, content is JSON for a RadioDo. Duration is in milliseconds and
			// truncated to whole seconds, and the label never shows less than 1: 2500 gives 2,
			// while 800 gives 0 and so shows 1.
			final RadioDo voice = JsonUtil.Json2T(chat.getContent(),
					RadioDo.class);
			int voiceTime = voice.getDuration() / 1000;
			viewHolder.voice_text.setText(voiceTime > 0 ? voiceTime + "”" : 1
					+ "”");
			// A final local, so the listeners below update this row's icon.
			final ImageView viceImage = viewHolder.voice_photo;
			viewHolder.voice_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing happens when the clip has no source or while any clip is playing.
					if(voice.getRadio()!=null &&!isPlay){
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
					// The playback state is recorded before preparation so that the completion,
					// error and exception paths can all undo it.
					isPlay=true;
					play_viceImage = viceImage;
					playReceive = isReceive;
					try {
						if (animationDrawable != null) {
							animationDrawable.stop();
						}
						// If setDataSource or prepareAsync throws, control jumps to the catch
						// block and the animation below never starts.
						mediaPlayer.setDataSource(voice.getRadio());
						// prepareAsync() returns at once; the listeners set below hear when the clip
						// is ready or fails.
						mediaPlayer.prepareAsync();
						
						if(isReceive){
							viceImage
							.setImageResource(R.anim.voice_from_icon_anim);
						}else{
							viceImage
							.setImageResource(R.anim.voice_to_icon_anim);
						}
						
						// The cast holds only as long as both anim resources set above are
						// animation drawables.
						animationDrawable = (AnimationDrawable) viceImage
								.getDrawable();
						animationDrawable.start();
						// On completion, the icon returns to its still frame and isPlay is
						// cleared. The player is not released here; the next tap releases it in
						// the branch above.
						mediaPlayer
								.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {

										if (play_viceImage != null) {
											if (playReceive) {
												viceImage
												.setImageResource(R.drawable.chatfrom_voice_playing_f3);
											} else {
												viceImage
												.setImageResource(R.drawable.chatto_voice_playing_f3);
											}
										}
										
										isPlay=false;
										if (animationDrawable != null) {
											animationDrawable.stop();
										}
										animationDrawable = null;
									}
								});
						// Playback begins only after asynchronous preparation finishes.
						mediaPlayer
								.setOnPreparedListener(new OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mediaPlayer.start();
									}
								});
						
						// Returning false means that, under the MediaPlayer contract, the
						// completion listener is also invoked after this one.
						mediaPlayer.setOnErrorListener(new OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								if (play_viceImage != null) {
									if (playReceive) {
										viceImage
												.setImageResource(R.drawable.chatfrom_voice_playing_f3);
									} else {
										viceImage
												.setImageResource(R.drawable.chatto_voice_playing_f3);
									}
								}
								isPlay=false;
								animationDrawable.stop();
								animationDrawable = null;
								return false;
							}
						});
					} catch (Exception e) {
						// Clears the flag so that a failed setup does not block every later voice
						// tap.
						isPlay=false;
						e.printStackTrace();
					}
					}
				}
			});
		} else {
			// Any other type shows content as plain text.
			viewHolder.tvContent.setText(chat.getContent());
		}
		// The tags are refreshed on each bind so that they match the message currently bound to
		// this recycled row.
		viewHolder.tvContent.setTag(chat);
		viewHolder.icon.setTag(chat.getFuid());
		return convertView;
	}

	/**
	 * Link rows store JSON for a TextUrlDo in content; the text is shown in blue, and a tap opens
	 * WebViewActivity with that text as title and the URL. The holder here never fills the photo
	 * or voice fields, which is safe because view types 2 and 3 keep these rows apart from general
	 * rows.
	 */
	private View getTextUrlView(final ChatDo chat, int position,
			View convertView) {
		final TextUrlDo textUrl = JsonUtil.Json2T(chat.getContent(),
				TextUrlDo.class);
		final boolean isReceive = chat.getReceive();
		final ChatViewHolder viewHolder;
		// Mirrors the inflation in getChatView, including the detached single_broadcast view, so
		// that the shared field setup below finds photo_one and msg_content_layout.
		if (convertView == null) {
			Log.d("chatAdapter", "isReceive" + isReceive);
			viewHolder = new ChatViewHolder();
			if (isReceive) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
				viewHolder.failButton = (ImageButton) convertView
						.findViewById(R.id.fail_btn);
				viewHolder.process = convertView.findViewById(R.id.progress);
			}
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.icon = (CircularImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.isComMsg = isReceive;
			viewHolder.msg_content_layout = (LinearLayout) convertView
					.findViewById(R.id.msg_content_layout);
			viewHolder.view = mInflater.inflate(R.layout.single_broadcast, null);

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

		viewHolder.photo_one.setRoundness(5f);
		viewHolder.icon.setBorderWidth(0);
		// Uses the same one-minute gap rule as getChatView.
		if (position > 0) {
			ChatDo beforChat = listBean.get(position - 1);
			if (chat.getCtime() - beforChat.getCtime() < MIN_RECENT_TIME) {
				viewHolder.tvSendTime.setVisibility(View.GONE);
			} else {
				viewHolder.tvSendTime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(StringUtil.getFormatDate(chat
						.getCtime()));
			}
		} else {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
			viewHolder.tvSendTime
					.setText(StringUtil.getFormatDate(chat.getCtime()));
		}

		if (isReceive) {
			// Unlike getChatView, no default avatar resource is passed here.
			cn.com.tx.mc.android.utils.ImageUtil.setImage(chat.getFace(), viewHolder.icon,ImageUtil.PhotoType.SMALL);
		} else {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(F.user.getFace(), viewHolder.icon,ImageUtil.PhotoType.SMALL);
			// Uses the same pending, failed and sent logic as getChatView, keyed on state and
			// MAX_SEND_TIME.
			if (chat.getState() != 1) {
				if (System.currentTimeMillis() - chat.getCtime() > MAX_SEND_TIME) {
					viewHolder.process.setVisibility(View.INVISIBLE);
					viewHolder.failButton.setVisibility(View.VISIBLE);
					viewHolder.failButton.setTag(chat);
					viewHolder.failButton.setOnClickListener(activity);
				} else {
					viewHolder.process.setVisibility(View.VISIBLE);
					viewHolder.failButton.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.process.setVisibility(View.INVISIBLE);
				viewHolder.failButton.setVisibility(View.INVISIBLE);
			}

		}
		// Link rows never show a quoted broadcast, and this also hides any quote a recycled view
		// may still be showing.
		viewHolder.msg_content_layout.setVisibility(View.GONE);
		
		if(isReceive){
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity,OtherCenterActivity.class);
					intent.putExtra("fuid", chat.getFuid());
					activity.startActivity(intent);
				}
			});
		}else{
			viewHolder.icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity, PersonalCenterActivity.class);
					activity.startActivity(it);
				}
			});
		}
		
		viewHolder.icon.setTag(chat.getFuid());

		// The text colour marks the row as a link; it is set on each bind, as in getChatView.
		viewHolder.tvContent.setTextColor(0xff0098ff);
		viewHolder.tvContent.setText(textUrl.getContent());
		viewHolder.tvContent.setTag(chat);
		viewHolder.tvContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						WebViewActivity.class);
				intent.putExtra("title", textUrl.getContent());
				intent.putExtra("url", textUrl.getUrl());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Removing before adding keeps holder.view attached at most once when a row is rebound,
	 * because addView rejects a child that already has a parent. Every branch opens
	 * BroadcastDetailActivity with the given mid.
	 */
	private void showBroadcast(ChatViewHolder holder, ChatSnapshotDo bean,
			final long mid) {
		holder.msg_content_layout.removeView(holder.view);
		holder.msg_content_layout.addView(holder.view);

		// Snapshot type 3 uses the photo layout with a caption, and type 2 uses the voice layout.
		// Any other type is decided by the first photo in the snapshot.
		if (bean.getType() == 3) {
			holder.voice_layout.setVisibility(View.GONE);
			holder.photo_layout.setVisibility(View.VISIBLE);
			holder.text_layout.setVisibility(View.GONE);
			holder.photo_msg_text.setText(bean.getContent());
			holder.photo_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity, BroadcastDetailActivity.class);
					intent.putExtra("mid", mid);
					activity.startActivity(intent);
				}
			});
		} else if (bean.getType()==2) {
			holder.voice_layout.setVisibility(View.VISIBLE);
			holder.photo_layout.setVisibility(View.GONE);
			holder.text_layout.setVisibility(View.GONE);
			holder.voice_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(activity, BroadcastDetailActivity.class);
					intent.putExtra("mid", mid);
					activity.startActivity(intent);
				}
			});
		} else {
			// Example: a photo value of ["a.jpg","b.jpg"] gives a path of "a.jpg" and the photo
			// layout. A null photo, or an empty or unparsable list, leaves the path blank and
			// selects the text layout.
			String path = "";
			if (bean.getPhoto() == null) {
				path = "";
			} else {
				List<String> strs = JsonUtil.Json2List(bean.getPhoto(),
						String.class);
				if (strs != null && strs.size() > 0) {
					path = strs.get(0);
				}
			}

			if (StringUtil.isNotBlank(path)) {
				holder.voice_layout.setVisibility(View.GONE);
				holder.photo_layout.setVisibility(View.VISIBLE);
				holder.text_layout.setVisibility(View.GONE);
				holder.photo_msg_text.setText(bean.getContent());
				cn.com.tx.mc.android.utils.ImageUtil.setImage(path, holder.photo_one,ImageUtil.PhotoType.SPECIAL, F.PHOTO_NOT9_DEFAULT);
				holder.photo_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(activity, BroadcastDetailActivity.class);
						intent.putExtra("mid", mid);
						activity.startActivity(intent);
					}
				});
			} else {
				holder.voice_layout.setVisibility(View.GONE);
				holder.photo_layout.setVisibility(View.GONE);
				holder.text_layout.setVisibility(View.VISIBLE);
				holder.text_layout.setVisibility(View.VISIBLE);
				holder.msg_text.setText(bean.getContent());
				holder.text_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(activity, BroadcastDetailActivity.class);
						intent.putExtra("mid", mid);
						activity.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Caches child views per row. The fields from tvSendTime to voice_text come from the row
	 * layout, and view through msg_text come from the detached single_broadcast view. process and
	 * failButton stay null in received rows.
	 */
	static class ChatViewHolder {
		public TextView tvSendTime;
		public TextView tvContent;
		public CircularImageView icon;
		public boolean isComMsg = true;
		public View process;
		public ImageButton failButton;
		public ImageView photo;
		public ImageView voice_photo;
		public TextView voice_text;

		public View view;
		public LinearLayout msg_content_layout;
		public LinearLayout photo_layout;
		public LinearLayout voice_layout;
		public LinearLayout text_layout;
		public RoundedCornerImageView photo_one;
		public TextView photo_msg_text;
		public TextView msg_text;
	}

	/**
	 * Has no body; the fail button is wired to the activity instead of to this adapter.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
