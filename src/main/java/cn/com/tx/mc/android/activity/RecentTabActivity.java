/*
 * Hosts two tabs in a TabHost backed by the LocalActivityManager. The first tab is RecentActivity
 * with its title bar hidden through the "isShowTitle" extra, and the second is CircleActivity. Tab
 * indicators are inflated from tab_item. onTabChanged paints the selected tab blue on the
 * tab_image background and the others grey on transparent, and relabels the shared "work" button.
 * Clicking that button opens FollowActivity on the circle tab. On any other tab it opens
 * AddTogetherActivity for a result with request code 4, passing a PoiDo built from the user's
 * location.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.dao.domain.PoiDo;

/**
 * 最近记录和好友信息的TAB
 * 
 */
public class RecentTabActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, View.OnClickListener {

	private LinearLayout map_title_name;
	private TabHost tabHost;
	private TextView work;
	private final static String TAB_RECENT="recent";
	private final static String TAB_CIRCLE="circle";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		initView();
		initData();
	}
	@Override
	protected void initView() {
		tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		// Setup with the LocalActivityManager is needed before adding tabs whose content is an
		// Intent that starts an activity.
		tabHost.setup(this.getLocalActivityManager());
		// 去掉下划线
		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		map_title_name = (LinearLayout) findViewById(R.id.map_title_name);
		// The title container is resized to wrap its width and fill its parent's height.
		ViewGroup.LayoutParams params = map_title_name.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		map_title_name.setLayoutParams(params);

		work = (TextView) findViewById(R.id.work);
		
		work.setVisibility(View.VISIBLE);
		
		work.setOnClickListener(this);
		work.setText(R.string.create_together_btn);
	}
	@SuppressLint("InflateParams")
    @Override
	protected void initData(){
		tabHost.setOnTabChangedListener(this);
		// 消息列表
		View locationLayout = LayoutInflater.from(this).inflate(
				R.layout.tab_item, null);
		TextView tab_text1 = (TextView) locationLayout
				.findViewById(R.id.tab_text);
		View locationBg = locationLayout.findViewById(R.id.layout);
		// The first tab starts with the selected background and the second with a transparent one.
		// Both texts start grey.
		locationBg.setBackgroundResource(R.drawable.tab_image);
		tab_text1.setText(R.string.message_list);
		tab_text1.setTextColor(0xff55585e);
		// 17 is Gravity.CENTER, which is CENTER_HORIZONTAL (1) combined with CENTER_VERTICAL (16).
		tab_text1.setGravity(17);
		// 圈子
		View foundLayout = LayoutInflater.from(this).inflate(
				R.layout.tab_item, null);
		TextView tab_text2 = (TextView) foundLayout
				.findViewById(R.id.tab_text);
		View foundBg = foundLayout.findViewById(R.id.layout);
		foundBg.setBackgroundColor(Color.TRANSPARENT);
		tab_text2.setText(R.string.circle);
		tab_text2.setTextColor(0xff55585e);
		tab_text2.setGravity(17);
		
		//Tab消息列表
		Intent intent=new Intent(this,RecentActivity.class);
		TabHost.TabSpec recentTab = tabHost.newTabSpec(TAB_RECENT);
		recentTab.setIndicator(locationLayout);
		// false hides RecentActivity's own title bar, since this screen supplies the header.
		intent.putExtra("isShowTitle", false);
		recentTab.setContent(intent);
		tabHost.addTab(recentTab);

		intent=new Intent(this,CircleActivity.class);
		//Tab圈子
		TabHost.TabSpec circleTab = tabHost.newTabSpec(TAB_CIRCLE);
		circleTab.setIndicator(foundLayout);
		circleTab.setContent(intent);
		tabHost.addTab(circleTab);
	}

	@Override
	public void onTabChanged(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
		
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View tabView = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
			    // The circle tab shows the attention label; any other tab shows the create label.
			    if(tabHost.getCurrentTabTag()==TAB_CIRCLE){
			        work.setText(R.string.attention);
			    }else{
			        work.setText(R.string.create_together_btn);
			    }
				TextView tab_text = (TextView) tabView.findViewById(R.id.tab_text);
				// 0xff0092ff is the opaque blue for the selected tab, and 0xff55585e the opaque
				// grey for the others.
				tab_text.setTextColor(0xff0092ff);
				View layoutView = tabView.findViewById(R.id.layout);
				layoutView.setBackgroundResource(R.drawable.tab_image);
			} else {
				TextView tab_text = (TextView) tabView.findViewById(R.id.tab_text);
				tab_text.setTextColor(0xff55585e);
				tabView.findViewById(R.id.layout)
						.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.work){
            if(tabHost.getCurrentTabTag()==TAB_CIRCLE){
                Intent it=new Intent(this,FollowActivity.class);
                this.startActivity(it);
            }else{
                PoiDo poiDo = new PoiDo();
                // Latitude and longitude are turned into strings by joining them with "". Id 0 is
                // given to this new PoiDo built from the user's position.
                poiDo.setLatitude(F.user.getLatitude() + "");
                poiDo.setLongitude(F.user.getLongitude() + "");
                poiDo.setId(0l);
                Intent it = new Intent(this, AddTogetherActivity.class);
                it.putExtra("poi", poiDo);
                this.startActivityForResult(it, 4);
            }
        }
    }

}
