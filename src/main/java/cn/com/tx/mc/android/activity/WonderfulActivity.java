/*
 * Hosts two tabs in a TabHost, each running its own activity: WonderfulLocationActivity first and
 * WonderfulTogetherActivity second. Each tab indicator is a wonderful_tab view; the level of its
 * background drawable and its text colour mark it as selected or not. onTabChanged repaints every
 * indicator whenever the current tab changes.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.tx.mc.android.R;

public class WonderfulActivity extends BaseActivity implements
        View.OnClickListener, TabHost.OnTabChangeListener {

    private static final String TAB_TAG_TOGETHER = "tabtogether";
    private static final String TAB_TAG_LOCATION = "tablocation";
    private TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wonderful_layout);
        initView();
        initData();
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    protected void initView() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost whose tab content is given as intents must be set up with a
        // LocalActivityManager, which the activities embedded in the tabs run under.
        tabHost.setup(getLocalActivityManager());
        tabHost.getTabWidget().setStripEnabled(false);
    }

    @Override
    protected void initData() {
        tabHost.setOnTabChangedListener(this);
        // 周围活动
        View mapLayout = LayoutInflater.from(this).inflate(
                R.layout.wonderful_tab, null);
        TextView tab_text = (TextView) mapLayout.findViewById(R.id.tab_text);
        tab_text.setText(R.string.poi_name);
        mapLayout.setBackgroundResource(R.drawable.wonderful_tab_bg);
        tab_text.setTextColor(Color.BLACK);
        // Level 1 is the selected look and level 2 the unselected one, as in onTabChanged. Both
        // labels start black; the selected blue is applied only by onTabChanged.
        mapLayout.getBackground().setLevel(1);

        // 我感兴趣的
        View listLayout = LayoutInflater.from(this).inflate(
                R.layout.wonderful_tab, null);
        TextView tab_text1 = (TextView) listLayout.findViewById(R.id.tab_text);
        tab_text1.setText(R.string.together);
        listLayout.setBackgroundResource(R.drawable.wonderful_tab_bg);
        tab_text1.setTextColor(Color.BLACK);
        listLayout.getBackground().setLevel(2);

        TabHost.TabSpec spec;
        Intent intent;

		/*
         * 周围活动
		 */
        intent = new Intent(this, WonderfulLocationActivity.class);
        spec = tabHost.newTabSpec(TAB_TAG_LOCATION);
        spec.setIndicator(mapLayout);
        spec.setContent(intent);
        // Tabs are indexed in the order they are added, so the location tab is index 0 and the
        // initial tab.
        tabHost.addTab(spec);
		
		/*
         * 我感兴趣的
		 */
        intent = new Intent(this, WonderfulTogetherActivity.class);
        spec = tabHost.newTabSpec(TAB_TAG_TOGETHER);
        spec.setIndicator(listLayout);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        tabHost.setCurrentTabByTag(tabId);
        // 设置tabhost
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            if (tabHost.getCurrentTab() == i) {
                view.getBackground().setLevel(1);
                TextView tvTitle = (TextView) view.findViewById(R.id.tab_text);
                tvTitle.setTextColor(0xFF1F95D5);
            } else {
                view.getBackground().setLevel(2);
                TextView tvTitle = (TextView) view.findViewById(R.id.tab_text);
                tvTitle.setTextColor(Color.BLACK);
            }
        }
    }
}
