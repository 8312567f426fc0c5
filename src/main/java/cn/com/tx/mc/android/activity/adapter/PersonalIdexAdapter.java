/*
 * Builds the personal-center list, where row 0 is always a header with the avatar, the nickname
 * and three tab buttons, and the rows below depend on the mode field type (1 messages, 2 medals, 3
 * settings). Tab clicks in the header set type, restyle the buttons and call notifyDataSetChanged,
 * so getCount, getItemViewType and getView all read the same mode on the next layout pass. Message
 * rows are built by the inherited builders, chosen by message type, while the medal and settings
 * panels are each a single fixed row. Messages live in listMess, which setData and addData replace
 * or extend, and update(mid) removes entries locally after queuing PersonalDelMsgRun. Header and
 * settings actions open other activities, toggle the notify flag on the shared F.user, or log out
 * by clearing preferences and rebuilding the database.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.LoginActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.activity.handler.UpdateVersionHandler;
import cn.com.tx.mc.android.activity.phone.AccountIndexActivity;
import cn.com.tx.mc.android.activity.phone.PhoneBindingActivity;
import cn.com.tx.mc.android.activity.phone.PhoneBindingInfoActivity;
import cn.com.tx.mc.android.activity.runnable.PersonalDelMsgRun;
import cn.com.tx.mc.android.activity.runnable.UserUpdate;
import cn.com.tx.mc.android.activity.upgrade.UpdateVersionThread;
import cn.com.tx.mc.android.activity.widget.dialog.ModifyEditDialog;
import cn.com.tx.mc.android.activity.widget.view.MyGridView;
import cn.com.tx.mc.android.dao.BaseDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.ClearCacheUtil;
import cn.com.tx.mc.android.utils.McUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.ZodiacUtil;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonalIdexAdapter extends MsgBaseAdapter {
	private PersonalCenterActivity activity;
	private LayoutInflater inflater;
	private List<MessageDo> listMess;
	/**
	 * Starts at 3, so the settings panel is what first shows under the header.
	 */
	private int type = 3;

	public PersonalIdexAdapter(PersonalCenterActivity activity, List<MessageDo> listMess) {
		super(activity);
		this.activity = activity;
		this.listMess = listMess;
		inflater = activity.getLayoutInflater();
		setMsgType(MsgType.PERSONAL_MSG);
	}

	@Override
	public int getCount() {
		// Row 0 is the header in every mode, so the count is 1 plus that mode's rows; in mode 1
		// with 5 messages it is 6, and with a null list only the header shows.
		int count = 1;
		switch (type) {
		case 1:// msg
			if (listMess != null)
				count = listMess.size() + 1;
			break;
		case 2:// modal
			count = 2;
			break;
		case 3:// set
			count = 2;
			break;
		}
		return count;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Types used are 0 for the header, the raw message type in mode 1, 4 for medals and 5 for
		// settings; every value returned must stay below this count.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		int index = 0;
		if (position == 0)
			return index;
		switch (type) {
		case 1:
			// The message's own type is used directly as the view type, so a message type outside
			// 0 to 5 would exceed getViewTypeCount.
			index = getItem(position).getType();
			break;
		case 2:
			if (position == 1)
				index = 4;
			break;
		case 3:
			if (position == 1)
				index = 5;
			break;
		}
		return index;
	}

	/**
	 * The list object passed in becomes listMess itself, so later addData calls with isNext append
	 * into the caller's list.
	 */
	public void setData(List<MessageDo> msg) {
		if (listMess == null)
			listMess = new ArrayList<MessageDo>();
		listMess = msg;
	}

	/**
	 * With isNext the new page is appended (to an empty list if none existed); otherwise the
	 * caller's list replaces the current one.
	 */
	public void addData(List<MessageDo> msg, boolean isNext) {
		if (listMess == null)
			listMess = new ArrayList<MessageDo>();
		if (isNext)
			listMess.addAll(msg);
		else
			listMess = msg;
	}

	@Override
	public MessageDo getItem(int position) {
		// Positions are shifted by one for the header: position 1 maps to listMess index 0.
		return listMess.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void remove(int position) {

	}

	@Override
	public void showSendMsgDialog(int type) {

	}

	@Override
	public void showSendVoide(int type) {

	}

	/**
	 * Queues PersonalDelMsgRun for mid on ThreadUtil, then removes every local message with that
	 * mid; removing through the iterator avoids a ConcurrentModificationException while looping.
	 */
	public void update(long mid) {
		ThreadUtil.execute(new PersonalDelMsgRun(mid));
		Iterator<MessageDo> itor = listMess.iterator();
		while (itor.hasNext()) {
			MessageDo msg = itor.next();
			if (msg.getMid() == mid) {
				itor.remove();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header comes first regardless of mode.
		if (position == 0)
			return getViewTitle(convertView);

		// Modes 2 and 3 have a fixed row 1: the medals and the settings panel.
		switch (type) {
		case 2:
			if (position == 1)
				return getViewModal(convertView);
			break;
		case 3:
			if (position == 1)
				return getViewCollect(convertView);
			break;
		}

		// Since getCount is 2 in modes 2 and 3, only mode 1 reaches this line in practice.
		MessageDo message = getItem(position);
		// Types 1, 2 and 3 pick the rich-text, radio and video builders; any other type falls back
		// to rich text.
		switch (message.getType()) {
		case 1:
			Log.d("MessageAdapter", "RichText[" + position + "]");
			return getRichTextView(position, convertView, message);
		case 2:
			Log.d("MessageAdapter", "Radio[" + position + "]");
			return getRadioView(position, convertView, message);
		case 3:
			Log.d("MessageAdapter", "Radio[" + position + "]");
			return getVideoTextView(position, convertView, message);
		default:
			Log.d("MessageAdapter", "Null[" + position + "]");
			return getRichTextView(position, convertView, message);
		}
	}

	/**
	 * Holder pattern: the three grids and their MedalAdapters are created once per inflated view
	 * and found again through the tag.
	 */
	private View getViewModal(View convertView) {
		Log.i("个人", "getViewModal");
		ViewModalItem item = null;
		if (convertView == null) {
			item = new ViewModalItem();
			convertView = inflater.inflate(R.layout.medal_index, null);
			item.copper_medal = (MyGridView) convertView.findViewById(R.id.copper_medal);
			item.silver_medal = (MyGridView) convertView.findViewById(R.id.silver_medal);
			item.gold_medal = (MyGridView) convertView.findViewById(R.id.gold_medal);
			item.coppreAdapter = new MedalAdapter(activity);
			item.silverAdapter = new MedalAdapter(activity);
			item.goldAdapter = new MedalAdapter(activity);
			item.copper_medal.setAdapter(item.coppreAdapter);
			item.silver_medal.setAdapter(item.silverAdapter);
			item.gold_medal.setAdapter(item.goldAdapter);
			convertView.setTag(item);
		} else {
			item = (ViewModalItem) convertView.getTag();
		}
		// Data is reloaded from ZodiacUtil on every bind, so a reused view always shows the
		// current medal lists.
		item.coppreAdapter.setData(ZodiacUtil.getCopperZodiac());
		item.silverAdapter.setData(ZodiacUtil.getSilverZodiac());
		item.goldAdapter.setData(ZodiacUtil.getGoldZodiac());
		item.coppreAdapter.notifyDataSetChanged();
		item.silverAdapter.notifyDataSetChanged();
		item.goldAdapter.notifyDataSetChanged();
		return convertView;
	}

	/**
	 * Listeners are set again on every bind, so a reused view never keeps handlers from an earlier
	 * bind.
	 */
	private View getViewCollect(View convertView) {
		ItemSet item = null;
		if (convertView == null) {
			item = new ItemSet();
			convertView = inflater.inflate(R.layout.personal_set, null);
			item.privateletter_img = (ImageView) convertView.findViewById(R.id.privateletter_img);
			item.course_layout = convertView.findViewById(R.id.course_layout);
			item.update_layout = convertView.findViewById(R.id.update_layout);
			item.respect_layout = convertView.findViewById(R.id.respect_layout);

			item.account_layout = convertView.findViewById(R.id.account_layout);

			item.logout_layout = convertView.findViewById(R.id.logout_layout);
			item.del_layout = convertView.findViewById(R.id.del_layout);
			convertView.setTag(item);
		} else {
			item = (ItemSet) convertView.getTag();
		}

		item.course_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title",
						activity.getResources().getString(R.string.instructions));
				intent.putExtra("url",
						"http://imserver.example/res/hereweb/usage/");
				activity.startActivity(intent);
			}
		});

		item.update_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The handler is bound to Looper.myLooper(), the main looper since clicks run
				// there, so the update thread can report back to the activity on the UI thread.
				activity.showDailog(R.string.inspection_versions_title);
				String partnerid = activity.getResources().getString(R.string.channel_name);
				new UpdateVersionThread(new UpdateVersionHandler(Looper.myLooper(), activity),
						partnerid).start();
			}
		});

		item.respect_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", activity.getResources().getString(
						R.string.introduction));
				intent.putExtra("url", "http://imserver.example/res/hereweb/about/");
				activity.startActivity(intent);
			}
		});

		// Only a notify value of 1 counts as on; any other value shows the off icon.
		if (F.user.getNotify() == 1)// 打开
			item.privateletter_img.setImageResource(R.drawable.open_img_icon);
		else
			// 关闭
			item.privateletter_img.setImageResource(R.drawable.close_img_icon);
		// A final copy so the anonymous listener below can reach the same holder.
		final ItemSet set = item;
		item.privateletter_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles notify between 1 and 3, saves the local user, then queues UserUpdate(0)
				// so the change goes out in the background.
				if (F.user.getNotify() == 1) {// 打开
					F.user.setNotify(3);
					set.privateletter_img.setImageResource(R.drawable.close_img_icon);
				} else { // 关闭
					F.user.setNotify(1);
					set.privateletter_img.setImageResource(R.drawable.open_img_icon);
				}
				PropertiesUtil.getInstance().saveLocalUser();
				ThreadUtil.execute(new UserUpdate(0));
			}
		});

		item.account_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Bit 2 of the user type picks the screen: set opens account management, clear
				// opens phone binding; the header phone icon uses the same test.
				if ((F.user.getType() & 2) != 0) {
					/** 账号管理 */
					activity.startActivity(new Intent(activity, AccountIndexActivity.class));
				} else {
					/** 手机号绑定 */
					activity.startActivity(new Intent(activity, PhoneBindingActivity.class));
				}
			}
		});

		item.logout_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button runs the logout steps; cancel just closes the dialog.
				activity.showToggleButtonDialog(activity.getResources()
						.getString(R.string.logout_tip), activity.getResources().getString(
						R.string.determine), activity.getResources().getString(R.string.cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								activity.dismissToggleButtonDialog();
								// The socket is stopped and push removed first, then preferences
								// are wiped, so nothing live writes with the old session while
								// storage is cleared.
								SocketManager.getInstance().tryStop();
								McUtil.removePush();
								PropertiesUtil.getInstance().clearAll();
								// These values are written after clearAll so they survive the wipe
								// that removes every other preference.
								PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isNews, false);
								try {
									PackageInfo packageInfo = F.APPLICATION.getPackageManager()
											.getPackageInfo(F.APPLICATION.getPackageName(), 0);
									PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.versioninfo,
											packageInfo.versionCode);
									PropertiesUtil.getInstance().setLong(
											"@UPDATEVERSIONTIME",
											System.currentTimeMillis());
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								// Tables are dropped and then initDB runs, leaving an empty
								// database before the login screen opens with logout set to true.
								new BaseDao(F.APPLICATION).dropTable();
								BaseDao.initDB();
								Intent intent = new Intent(activity, LoginActivity.class);
								intent.putExtra("logout", true);
								activity.startActivity(intent);
								activity.finish();
							}
						}, activity);
			}
		});

		item.del_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cache clearing runs synchronously, and the loading dialog is dismissed 1200 ms
				// later through the activity handler, so it stays visible for at least that long.
				activity.showDailog(R.string.show_del_tip, false);
				ClearCacheUtil.clearCache();
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.loadingDismiss();
					}
				}, 1200);
			}
		});
		return convertView;
	}

	/** 上面三个按钮和下面头像昵称 */
	private View getViewTitle(View convertView) {
		// Holder for the header views, kept in the view tag so a reused view skips the
		// findViewById calls.
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.personalcenter_layout, null);
			item.pic = (CircularImageView) convertView.findViewById(R.id.pic);
			item.mood = (RadioButton) convertView.findViewById(R.id.mood);
			item.collection = (RadioButton) convertView.findViewById(R.id.collection);
			item.medal = (RadioButton) convertView.findViewById(R.id.medal);
			item.honor = (ImageView) convertView.findViewById(R.id.honor);
			item.nick = (TextView) convertView.findViewById(R.id.nick);
			item.nick_layout = convertView.findViewById(R.id.nick_layout);
			item.honor_explain = (ImageView) convertView.findViewById(R.id.honor_explain);

			item.nick_modify = (ImageView) convertView.findViewById(R.id.nick_modify);
			item.phone = (ImageView) convertView.findViewById(R.id.phone);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Restyles the tabs on every bind so they match the current mode.
		showRadioButton(item);
		item.honor_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", activity.getResources().getString(
						R.string.medal_explanation));
				intent.putExtra("url",
						"http://imserver.example/res/hereweb/medalFAQ/");
				activity.startActivity(intent);
			}
		});

		item.nick_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(activity, "修改昵称");
				new ModifyEditDialog(activity).showTips(R.string.update_nick, R.string.input_nick,
						F.user.getNick());
			}
		});

		// For this one uid the channel name is appended after "&", e.g. nick "Tom" and channel "x"
		// show as "Tom&x".
		if (F.user.getUid() == 1000001L) {
			String partnerid = activity.getResources().getString(R.string.channel_name);
			item.nick.setText(F.user.getNick() + "&" + partnerid);
		} else {
			item.nick.setText(F.user.getNick());
		}

		item.pic.setBorderWidth(10);
		item.pic.setBorderColor(0xffe5f3fa);
		if (F.user.getFace().startsWith("http://")) {
			cn.com.tx.mc.android.utils.ImageUtil.setImage(F.user.getFace(), item.pic, ImageUtil.PhotoType.MID,
					R.drawable.default_avatar);
		} else {
			String url = "file://" + F.user.getFace();
			cn.com.tx.mc.android.utils.ImageUtil.setImage(url, item.pic);
		}

		item.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posting to the activity handler runs photo selection after the current click
				// dispatch finishes.
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.select_photo();
					}
				});
			}
		});

		final Item itemHolder = item;
		item.mood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The messages tab removes and then adds the footer, so exactly one footer is
				// attached; the other two tabs only remove it.
				type = 1;
				showRadioButton(itemHolder);
				activity.removeFooterView();
				activity.addFooterView();
				notifyDataSetChanged();
			}
		});

		item.collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				type = 3;
				showRadioButton(itemHolder);
				activity.removeFooterView();
				notifyDataSetChanged();
			}
		});

		item.medal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				type = 2;
				showRadioButton(itemHolder);
				activity.removeFooterView();
				notifyDataSetChanged();
			}
		});

		item.phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ((F.user.getType() & 2) != 0) {
					/** 看手机号 */
					activity.startActivity(new Intent(activity, PhoneBindingInfoActivity.class));
				} else {
					/** 手机号绑定 */
					activity.startActivity(new Intent(activity, PhoneBindingActivity.class));
				}

			}
		});

		return convertView;
	}

	/** 改变个人动态title按钮颜色 */
	private void showRadioButton(Item item) {
		switch (type) {
		case 1:
			item.mood.setChecked(false);
			item.mood.setTextColor(0xff0090df);
			item.medal.setChecked(true);
			item.medal.setTextColor(0xffb9b9b9);
			item.collection.setChecked(true);
			item.collection.setTextColor(0xffb9b9b9);
			if (listMess == null || listMess.size() == 0) {
				activity.empty_bg.setVisibility(View.VISIBLE);
				activity.notTip.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			item.mood.setChecked(true);
			item.mood.setTextColor(0xffb9b9b9);
			item.medal.setChecked(false);
			item.medal.setTextColor(0xff0090df);
			item.collection.setChecked(true);
			item.collection.setTextColor(0xffb9b9b9);
			break;
		case 3:
			item.mood.setChecked(true);
			item.mood.setTextColor(0xffb9b9b9);
			item.medal.setChecked(true);
			item.medal.setTextColor(0xffb9b9b9);
			item.collection.setChecked(false);
			item.collection.setTextColor(0xff0090df);
			activity.empty_bg.setVisibility(View.GONE);
			activity.notTip.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public View.OnClickListener delItem(final long mid) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showToggleButtonDialog(activity.getResources().getString(R.string.del_tip),
						activity.getResources().getString(R.string.del_ok), activity.getResources()
								.getString(R.string.del_no), new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								activity.dismissToggleButtonDialog();
								update(mid);
							}
						}, activity);
			}
		};
	}

	@Override
	public View.OnClickListener commentOnClick(final long mid, final int position) {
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
	 * View holder for the header row, fetched from the view tag in getViewTitle.
	 */
	public class Item {
		public CircularImageView pic = null;
		public RadioButton collection, medal, mood;
		public ImageView honor;
		public TextView nick;
		public ImageView honor_explain, phone;
		public View nick_layout;
		public ImageView nick_modify;
	}

	/**
	 * View holder for the medal panel, keeping one grid and its adapter for each medal tier.
	 */
	public class ViewModalItem {
		public MyGridView copper_medal, silver_medal, gold_medal;
		public MedalAdapter coppreAdapter, silverAdapter, goldAdapter;
	}

	/**
	 * View holder for the settings panel's toggle icon and clickable rows.
	 */
	public class ItemSet {
		public ImageView privateletter_img;
		public View course_layout, del_layout, respect_layout, logout_layout, update_layout,
				account_layout;
	}
}
