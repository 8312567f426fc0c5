/*
 * Hosts two tabs, each running a whole activity inside a TabHost: MyFollowActivity and
 * OtherFollowActivity. The tab indicators are inflated tab_item views styled by hand. onTabChanged
 * then restyles every indicator: the selected tab gets blue text and the tab_image background, and
 * the others get grey text on a transparent background. The title back icon closes the screen at
 * once. The hardware back key needs two presses within 2 seconds.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.mc.android.R;

public class FollowActivity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	private static final String TAB_MY_FOLLOW = "my_follow";
	private static final String TAB_OTHER_FOLLOW = "other_follow";
	private TabHost tabHost; 
	private long mkeyTime;
	private LinearLayout map_title_name;
	private ImageView back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost needs the local activity manager to run tabs whose content is an Intent, as both
		// tabs here are.
		tabHost.setup(getLocalActivityManager());
		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setStripEnabled(false);
		
		map_title_name = (LinearLayout) findViewById(R.id.map_title_name);
		// Lets the title container wrap its width and fill its parent's height.
		ViewGroup.LayoutParams params = map_title_name.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		map_title_name.setLayoutParams(params);
		
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	
	}

	@Override
	protected void initData() {
		tabHost.setOnTabChangedListener(this);
		
		View locationLayout = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView tab_text = (TextView) locationLayout.findViewById(R.id.tab_text);
		View view =  locationLayout.findViewById(R.id.layout);
		// The first indicator starts with the selected background but grey text. Only onTabChanged
		// switches the text to the blue used for the selected tab.
		view.setBackgroundResource(R.drawable.tab_image);
		tab_text.setText(R.string.my_follow);
		locationLayout.setBackgroundResource(R.color.transparent);
		tab_text.setTextColor(0xff55585e);
		tab_text.setGravity(Gravity.CENTER);
		
		View foundLayout = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
		TextView tab_text1 = (TextView) foundLayout.findViewById(R.id.tab_text);
		tab_text1.setText(R.string.other_follow);
		foundLayout.findViewById(R.id.layout).setBackgroundColor(Color.TRANSPARENT);
		foundLayout.setBackgroundResource(R.color.transparent);
		tab_text1.setTextColor(0xff55585e);
		tab_text1.setGravity(Gravity.CENTER);

	
		Intent intent01 = new Intent(this, MyFollowActivity.class);
		TabHost.TabSpec spec01 = tabHost.newTabSpec(TAB_MY_FOLLOW);
		spec01.setIndicator(locationLayout);
		spec01.setContent(intent01);
		tabHost.addTab(spec01);
		
		Intent intent02 = new Intent(this, OtherFollowActivity.class);
		TabHost.TabSpec spec02 = tabHost.newTabSpec(TAB_OTHER_FOLLOW);
		spec02.setIndicator(foundLayout);
		spec02.setContent(intent02);
		tabHost.addTab(spec02);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;	
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	@Override
	public void onTabChanged(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
		// Walks every indicator, so exactly the current one is highlighted, whatever the tab
		// count.
		for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++){
			View view = tabHost.getTabWidget().getChildAt(i);
			if(tabHost.getCurrentTab()==i){
				TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
				tab_text.setTextColor(0xff0092ff);
				View viewlayou =  view.findViewById(R.id.layout);
				viewlayou.setBackgroundResource(R.drawable.tab_image);
			} else {
				TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
				tab_text.setTextColor(0xff55585e);
				view.findViewById(R.id.layout).setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mkeyTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms finishes the activity. After a gap longer than 2000 ms, the toast is
			// shown again and the timer restarts.
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.exit_login, Toast.LENGTH_LONG).show();
			} else {
				this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
