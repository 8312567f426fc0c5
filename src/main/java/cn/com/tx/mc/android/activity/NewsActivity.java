/*
 * Intro pager with one centred text page for each entry in PAGES, built by the inner NewsAdapter.
 * The enter button is visible only on the last page, and tapping it finishes the screen.
 */
package cn.com.tx.mc.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.tx.mc.android.R;

/**
 * 首次启动的新功能介绍, 只显示一次(StartActivity 清除 SpKey.isNews 后打开)。
 * 翻到最后一页点"进入"或按返回键结束, 回到启动页继续登录或注册。
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

	/** 介绍页文字 */
	private static final int[] PAGES = { R.string.news_page1,
			R.string.news_page2, R.string.news_page3 };

	private ViewPager viewPager;
	private Button enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		enter = (Button) findViewById(R.id.news_enter);
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new NewsAdapter());
		// Hidden at start when there is more than one page; with a single page the first page is
		// also the last, so the button shows right away.
		enter.setVisibility(PAGES.length > 1 ? View.GONE : View.VISIBLE);
		enter.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页才显示进入按钮
				enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE
						: View.GONE);
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.news_enter) {
			// Only closes this screen; the back key keeps its default handling.
			finish();
		}
	}

	/**
	 * Builds each page in code as a plain TextView instead of inflating a layout.
	 */
	private class NewsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(NewsActivity.this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(20);
			page.setText(PAGES[position]);
			// The page must be added to the container here; destroyItem later removes the same
			// view.
			container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
