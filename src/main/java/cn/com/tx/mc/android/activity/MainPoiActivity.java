/*
 * Hosts two tabs, PoiActivity and TopicActivity, as embedded activities in a TabHost. Each
 * indicator is inflated from the same tab item layout, and onTabChanged restyles all of them
 * whenever the selection changes. The current tab gets background level 1 with white text; the
 * other gets level 2 with blue text.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.tx.mc.android.R;

public class MainPoiActivity  extends BaseActivity implements View.OnClickListener,TabHost.OnTabChangeListener{
	private static final String TAB_TAG_MAP ="tabMap";
	private static final String TAB_TAG_LIST ="tabList";
	
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_poi);
		
		initView();
		initData();
	}
	@Override
	protected void initView(){
		tabHost=(TabHost)findViewById(android.R.id.tabhost);
		// Setup with the local activity manager is needed before adding tabs whose content is an
		// Intent.
		tabHost.setup(getLocalActivityManager());
		tabHost.getTabWidget().setStripEnabled(false);
	}
	@Override
	protected void initData(){
		tabHost.setOnTabChangedListener(this);
		final LayoutInflater mInflater = LayoutInflater.from(this);
		
		View locationLayout=mInflater.inflate(R.layout.tab_item, null);
		TextView tab_text1=(TextView) locationLayout.findViewById(R.id.tab_text);
		tab_text1.setText(R.string.poi_name);
		locationLayout.setBackgroundResource(R.drawable.tab_map_left);
		// Both indicators start at background level 2; the first tab's text starts white.
		locationLayout.getBackground().setLevel(2);
		tab_text1.setTextColor(0xffffffff);
		
		View foundLayout=mInflater.inflate(R.layout.tab_item, null);
		TextView tab_text2=(TextView) foundLayout.findViewById(R.id.tab_text);
		tab_text2.setText(R.string.topic);
		foundLayout.setBackgroundResource(R.drawable.tab_map_right);
		foundLayout.getBackground().setLevel(2);
		tab_text2.setTextColor(0xff0092ff);
		
		Intent intent = new Intent(this,PoiActivity.class);
		TabHost.TabSpec locationTab=tabHost.newTabSpec(TAB_TAG_MAP);
		locationTab.setIndicator(locationLayout);
		locationTab.setContent(intent);
		tabHost.addTab(locationTab);

		Intent intent1 = new Intent(this,TopicActivity.class);
		TabHost.TabSpec listTab=tabHost.newTabSpec(TAB_TAG_LIST);
		listTab.setIndicator(foundLayout);
		listTab.setContent(intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabHost.addTab(listTab);
		
	}
	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onTabChanged(String tabId) {
		tabHost.setCurrentTabByTag(tabId);
        // The background level selects the drawable's look: 1 for the current tab and 2 for the
        // rest, with the text colour set to match.
        for (int i = 0; i<tabHost.getTabWidget().getChildCount();i++)
        {
            View view = tabHost.getTabWidget().getChildAt(i);
            if (tabHost.getCurrentTab() == i){
            	view.getBackground().setLevel(1);
            	TextView tab_text=(TextView) view.findViewById(R.id.tab_text);
            	tab_text.setTextColor(0xffffffff);
            }else
            {
            	view.getBackground().setLevel(2);
            	TextView tab_text=(TextView) view.findViewById(R.id.tab_text);
            	tab_text.setTextColor(0xff0092ff);
            }
        }
	}
	

}
