/*
 * Backs the home feed list. Row 0 is an ad carousel header, and each later row p shows msgList[p -
 * 1]. getView sends message rows to the rich text, radio, video or guide render methods of
 * MsgBaseAdapter, based on the numeric type. getAdsView builds one ImageView per ad plus up to
 * three dots, then restarts a single-thread scheduled executor. Every 3 seconds that executor
 * posts the next page index through PagerHandler, which moves the ViewPager. MyPageChangeListener
 * keeps the dots and the shared currentItem in step with the page shown. onStop shuts the timer
 * down, and the click callbacks write state into IndexActivity or delegate to it.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.CircularImageView;
import cn.com.tx.android.util.ImageUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BroadcastDetailActivity;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.activity.IndexActivity;
import cn.com.tx.mc.android.activity.WebViewActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.domain.AdDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页信息Adapter
 */
@SuppressLint("HandlerLeak")
public class IndexAdapter extends MsgBaseAdapter {

	private LayoutInflater inflater;

	// 图片数据
	private List<AdDo> ads;
	// 微博数据
	private List<MessageDo> msgList;
	/**
	 * The timer driving the carousel; each header bind shuts the previous one down and creates a
	 * new one.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private IndexActivity activity;

	public IndexAdapter(IndexActivity activity, List<MessageDo> msgList, List<AdDo> ads) {
		super(activity);
		this.activity = activity;
		this.msgList = msgList;
		this.ads = ads;
		inflater = activity.getLayoutInflater();
	}

	public void setData(List<MessageDo> msgList) {
		this.msgList = msgList;
	}

	@Override
	public int getCount() {
		// Adds one row for the header, so even a null message list yields a count of 1.
		return msgList == null ? 1 : msgList.size() + 1;
	}

	@Override
	public MessageDo getItem(int position) {
		// Shifts by one to skip the header; it must not be called with position 0.
		return msgList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * 相当于有多少个布局
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which ranges over 0 to 4.
		return 5;
	}

	public void setAdsData(List<AdDo> ads) {
		this.ads = ads;
	}

	public void setMsgData(List<MessageDo> msgList) {
		this.msgList = msgList;
	}

	public MessageDo getOldMes() {
		// Returns the last message in the list, or null when there is none.
		return msgList == null || msgList.isEmpty() ? null : msgList.get(msgList.size() - 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Rows whose MessageType is not RADIO, VIDEO or GUIDE keep type 1.
		int i = 1;
		// 图片为零号项
		if (position == 0) {
			i = 0;
		} else {
			MessageType type = MessageType.getType(getItem(position).getType());
			// 通过判断消息类型返回 对应 布局文件
			switch (type) {
				case RADIO:
					i = 2;
					break;
				case VIDEO:
					i = 3;
					break;
				case GUIDE:
					i = 4;
					break;
				default:
					break;
			}
		}
		return i;
	}

	/**
	 * 布局加载方法
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 图片数据
		if (position == 0) {
			return getAdsView(convertView, parent, ads);
			// 微博数据
		} else {
			final MessageDo message = getItem(position);
			// Dispatches on the raw numeric type; any code other than 1, 2, 3 or 6 is rendered as
			// rich text.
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
				case 6:
					Log.d("MessageAdapter", "Radio[" + position + "]");
					return getGuideView(position, convertView, message);
				default:
					Log.d("MessageAdapter", "Null[" + position + "]");
					return getRichTextView(position, convertView, message);
			}
		}
	}

	// 首页图片轮播
	private View getAdsView(View convertView, ViewGroup parent, List<AdDo> ads) {
		// Starts empty so that a null ads list gives the pager no pages.
		ArrayList<ImageView> views = new ArrayList<ImageView>();
		AdsViewHolder viewHolder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.index_top_layout, null);
			viewHolder = new AdsViewHolder();
			// 第一个点
			viewHolder.v_dot0 = convertView.findViewById(R.id.v_dot0);
			// 第二个点
			viewHolder.v_dot1 = convertView.findViewById(R.id.v_dot1);
			// 第三个点
			viewHolder.v_dot2 = convertView.findViewById(R.id.v_dot2);
			// 声明ViewPager
			viewHolder.vp = (ViewPager) convertView.findViewById(R.id.vp);
			// 附近显示方式(RadioButton)
			viewHolder.near = (RadioButton) convertView.findViewById(R.id.near);
			// 新消息显示方式(RadioButton)
			viewHolder.news_msg = (RadioButton) convertView.findViewById(R.id.news_msg);
			// 存放点的容器
			viewHolder.dots = new ArrayList<View>();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdsViewHolder) convertView.getTag();
		}
		// viewHolder：当前界面相关控件对象
		showRadioButton(viewHolder);
		// 先隐藏所有点
		viewHolder.v_dot0.setVisibility(View.GONE);
		viewHolder.v_dot1.setVisibility(View.GONE);
		viewHolder.v_dot2.setVisibility(View.GONE);
		// 判断服务返回的图片数组是否为空
		if (ads != null) {
			views = new ArrayList<ImageView>();
			// 循环动态创建图片对象
			for (int i = 0; i < ads.size(); i++) {
				AdDo adDo = ads.get(i);
				ImageView imageView = new ImageView(activity);
				cn.com.tx.mc.android.utils.ImageUtil.setImage(adDo.getPhoto(), imageView,
						ImageUtil.PhotoType.BIG);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setOnClickListener(new ImageAdClickListener(adDo));
				views.add(imageView);
				// 判断加载那个 点
				if (i == 0) {
					viewHolder.v_dot0.setVisibility(View.VISIBLE);
					// 将当前点放到容器
					viewHolder.dots.add(viewHolder.v_dot0);
				} else if (i == 1) {
					viewHolder.v_dot1.setVisibility(View.VISIBLE);
					// 将当前点放到容器
					viewHolder.dots.add(viewHolder.v_dot1);
				} else if (i == 2) {
					viewHolder.v_dot2.setVisibility(View.VISIBLE);
					// 将当前点放到容器
					viewHolder.dots.add(viewHolder.v_dot2);
				}
			}
		}
		// 首页图片轮播(传入viewPager)
		final PagerHandler handler = new PagerHandler(viewHolder.vp);

		// Shuts down the timer from any earlier bind, so that after a rebind only one task
		// advances the pager.
		onStop();

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick fires after 1 second and later ones every 3 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(viewHolder, handler, views), 1, 3,
				TimeUnit.SECONDS);

		viewHolder.vp.setAdapter(new ImageAdapter(views));
		// 监听
		viewHolder.vp.setOnPageChangeListener(new MyPageChangeListener(viewHolder));
		return convertView;
	}

	private class AdsViewHolder {
		public View v_dot0;
		public View v_dot1;
		public View v_dot2;
		public ViewPager vp;
		public RadioButton near;
		public RadioButton news_msg;
		public List<View> dots;

		/**
		 * Written by ScrollTask on the executor thread and by MyPageChangeListener on the UI side.
		 */
		public int currentItem = 0;
	}

	public class ContentViewHolder {
		public CircularImageView pic;
		public TextView name, content, location;
		public View index_layout;
	}

	private class ScrollTask implements Runnable {
		AdsViewHolder viewHolder;
		List<ImageView> views;
		PagerHandler handler;

		public ScrollTask(AdsViewHolder viewHolder, PagerHandler handler, List<ImageView> views) {
			this.viewHolder = viewHolder;
			this.handler = handler;
			this.views = views;
		}

		@Override
		public void run() {
			synchronized (viewHolder.vp) {
				// With 3 images and currentItem 2, this gives (2 + 1) % 3 = 0, wrapping back to
				// the first page.
				viewHolder.currentItem = (viewHolder.currentItem + 1) % views.size();
				// The index travels in the bundle under "currentItem", which handleMessage reads
				// back.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("currentItem", viewHolder.currentItem);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}

	}

	private class PagerHandler extends Handler {
		ViewPager vp;

		public PagerHandler(ViewPager vp) {
			this.vp = vp;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int currentItem = msg.getData().getInt("currentItem");
			vp.setCurrentItem(currentItem);
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0, so the first selection resets the first dot to its normal background.
		 */
		private int oldPosition = 0;
		AdsViewHolder viewHolder;

		public MyPageChangeListener(AdsViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		public void onPageSelected(int position) {
			viewHolder.currentItem = position;
			// 非当前点
			if (oldPosition < viewHolder.dots.size())
				viewHolder.dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			if (position < viewHolder.dots.size())
				viewHolder.dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	private class ImageAdapter extends PagerAdapter {

		private ArrayList<ImageView> views;

		public ImageAdapter(ArrayList<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// A null list yields no pages.
			return views == null ? 0 : views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	// 首页图片单击事件
	class ImageAdClickListener implements View.OnClickListener {
		// 数据
		final AdDo adDo;

		public ImageAdClickListener(AdDo adDo) {
			this.adDo = adDo;
		}

		@Override
		public void onClick(View v) {
			TCAgent.onEvent(activity, "AD1 首页广告");
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("title", adDo.getHint());
			intent.putExtra("url", adDo.getUrl());
			activity.startActivity(intent);
		}
	}

	/**
	 * 首页新消息的显示和点击事件
	 * @param viewHolder
	 */
	private void showRadioButton(AdsViewHolder viewHolder) {
		// 点击附近的
		viewHolder.near.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the tab choice into the activity before reloading, so the next header
				// bind draws the tabs from it.
				activity.type = 1;
				activity.nearLoad(-1);
			}
		});
		// 点击最新的
		viewHolder.news_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 2;
				activity.newMsgLoad(-1);
			}
		});
		// For type 1 the near tab gets the blue text while news_msg is the checked button, and
		// type 2 is the reverse. Any other type leaves both buttons as they were.
		switch (activity.type) {
			// 附近
			case 1: {
				viewHolder.near.setChecked(false);
				viewHolder.near.setTextColor(0xff00a3df);

				viewHolder.news_msg.setChecked(true);
				viewHolder.news_msg.setTextColor(0xffb9b9b9);
				break;
			}
			case 2: {// 新消息
				viewHolder.near.setChecked(true);
				viewHolder.near.setTextColor(0xffb9b9b9);

				viewHolder.news_msg.setChecked(false);
				viewHolder.news_msg.setTextColor(0xff00a3df);
				break;
			}
		}
	}

	public void onStop() {
		// Shutdown lets a task that is already running finish, but stops any further scheduled
		// runs.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	/**
	 * 删除微博删除position位置微博
	 * @param position
	 */
	@Override
	public void remove(int position) {
		// Position is used directly as a msgList index, without the header shift used in getItem;
		// a null list leaves the adapter unchanged.
		if (msgList != null) {
			msgList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public void showImages(RichTextDo richContentDo, int start_position) {
		// The cast requires getPhotos to return an ArrayList. The photos, start index and text are
		// passed to ImageViewActivity, and the inherited isPhotoOnClick flag is then reset.
		ArrayList<String> imgs = (ArrayList<String>) richContentDo.getPhotos();
		String msg_text = richContentDo.getContent();
		Intent it = new Intent(activity, ImageViewActivity.class);
		it.putStringArrayListExtra("photos", imgs);
		it.putExtra("start_position", start_position);
		it.putExtra("msg_content", msg_text);
		activity.startActivity(it);
		isPhotoOnClick = false;
	}

	@Override
	public View.OnClickListener commentOnClick(final long mid, final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the message id and row position on the activity, then opens
				// BroadcastDetailActivity with the id.
				activity.mid = mid;
				activity.position = position;
				Intent intent = new Intent(activity, BroadcastDetailActivity.class);
				intent.putExtra("mid", mid);
				activity.startActivity(intent);
			}
		};
	}

	@Override
	public void showSendMsgDialog(int type) {
		// Delegates to the hosting IndexActivity.
		activity.showSendMsgDialog(type);
	}

	@Override
	public void showSendVoide(int type) {
		// Delegates to the hosting IndexActivity.
		activity.showSendVoide(type);
	}

}
