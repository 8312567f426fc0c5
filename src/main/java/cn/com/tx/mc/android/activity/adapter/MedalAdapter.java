/*
 * Shows medals, one ZodiacUtil entry each, in a grid of square pictures sized from the screen
 * width. Each cell shows the earned or not-earned image and a name with an optional count.
 * Pressing a cell pops a PopupWindow with an enlarged image; releasing or cancelling the touch
 * dismisses it. IMG_WIDTH is computed when a row is inflated and is shared with initPopupWindow,
 * which makes the popup 1.5 times a cell's side. Data arrives through setData, which also
 * refreshes the list.
 */
package cn.com.tx.mc.android.activity.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.tx.android.activity.widget.RoundedCornerImageView;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.utils.ZodiacUtil;

import java.util.List;

public class MedalAdapter extends BaseAdapter {

	/**
	 * Stays 0 until a row is inflated; while it is 0, initPopupWindow falls back to a 200 by 200
	 * popup.
	 */
	private  int IMG_WIDTH = 0;
	/**
	 * gap/2 is 16, so the popup's x is the cell's left edge minus 16 minus 15, which is 31 pixels.
	 */
	private static final int gap = 32;
	
	// 勋章
	private BaseActivity context;
	private ImageView icon; // 要放大的图片
	private PopupWindow popupWindow;
	private Item item;
	private List<ZodiacUtil> zodiac;

	public MedalAdapter(BaseActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return zodiac != null ? zodiac.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void setData(List<ZodiacUtil> zodiac) {
		this.zodiac = zodiac;
		this.notifyDataSetChanged();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ZodiacUtil z = zodiac.get(position);
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.medal_item, null);
			item.pic = (RoundedCornerImageView) convertView
					.findViewById(R.id.icon);
			// 计算显示的宽度
			int sp = ScreenUtil.dip2px(context, 96);
			// Four columns share the width left after 96dp. A 1080 px screen at density 3 gives sp
			// 288, and (1080 - 288) / 4 = 198 px per side.
			IMG_WIDTH = (ScreenUtil.getScreenWidth(context) - sp) / 4;
			item.pic.getLayoutParams().height = IMG_WIDTH;
			item.pic.getLayoutParams().width = IMG_WIDTH;
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.layout = convertView.findViewById(R.id.layout);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// 判断是否获得勋章
		if (z.getTotal() > 0) {
			item.pic.setImageResource(z.getImg());
		} else {
			item.pic.setImageResource(z.getNotImg());
		}
		String zodiacName = context.getString(z.getNameRes());
		// The count suffix appears only from 3 upward; totals of 1 or 2 show the bare name, and a
		// total of 3 shows "name×3".
		if (z.getTotal() > 2){
			item.name.setText(zodiacName + "×" + z.getTotal());
		} else {
			item.name.setText(zodiacName);
		}
		item.layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// A new popup is built on each press, and it always uses the earned image,
					// getImg.
					getPopupWindow(z.getImg());
					// 显示图片
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// getHeight returns the height passed to the constructor, so the popup's
					// bottom edge sits at the cell's top.
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
							location[0] - gap/2 - 15, location[1]
									- popupWindow.getHeight());
					break;

				case MotionEvent.ACTION_UP:
					// 销毁图片
					popupWindow.dismiss();
					break;

				case MotionEvent.ACTION_CANCEL:
					// 销毁图片
					popupWindow.dismiss();
					break;

				default:
					break;
				}

				// Returning true consumes the gesture, so the later ACTION_UP or ACTION_CANCEL
				// reaches this listener and can dismiss the popup.
				return true;
			}
		});

		return convertView;
	}

	/** item区域 */
	public class Item {
		public RoundedCornerImageView pic;
		public TextView name;
		public View layout;
	}

	/**
	 * 放大view的点击效果
	 */
	private void getPopupWindow(int resId) {
		// Any popup still showing is dismissed before the field is overwritten; otherwise it would
		// stay on screen with no reference left to close it.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		initPopupWindow(resId);
	}

	private void initPopupWindow(int resId) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 加载popupWindow的布局文件
		View pview = context.getLayoutInflater().inflate(R.layout.window, null,
				false);
		pview.setBackgroundResource(R.drawable.medal_image_bg);
		// 通过view和宽高，构造PopopWindow
		if(IMG_WIDTH > 0) {
			int width = (int)(IMG_WIDTH * 1.5);
			// For the 198 px example, the popup is (int)(198 * 1.5) = 297 px square.
			popupWindow = new PopupWindow(pview, width, width);
		} else {
			popupWindow = new PopupWindow(pview, 200, 200);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		icon = (ImageView) pview.findViewById(R.id.icon);
		// 为要放大的图片（view）设置资源
		icon.setImageResource(resId);
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}
}
