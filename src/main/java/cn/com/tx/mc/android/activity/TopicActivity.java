/*
 * Shows the stored labels as a swipe list and keeps that list up to date. On creation it loads
 * every label from LabelDao into the shared F.label. When that list is null or empty it shows an
 * empty-state panel with a "no topic" message. It then wires a TopicAdapter to the SwipeListView,
 * using swipe settings read from SettingsManager. A broadcast receiver, registered in initData and
 * removed in onDestroy, listens for the topic_recent action, re-checks F.label and asks the
 * adapter to reload and redraw. The back key must be pressed twice within two seconds to finish
 * the activity.
 */
package cn.com.tx.mc.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.TopicAdapter;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.utils.SettingsManager;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

public class TopicActivity extends BaseActivity {
    private SwipeListView swipeListView;
    private TopicAdapter adapter;
    /**
     * Empty-state panel, made visible whenever F.label holds no entries, both at start and on each
     * topic_recent broadcast.
     */
    public View front1;
    private TextView not_tip;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at zero, so the
     * first press always shows the toast instead of finishing.
     */
    private long mkeyTime;
    /**
     * Kept as a field so that onDestroy unregisters the same instance that initData registered.
     */
    private TopicReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_index);
        initView();
        initData();
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    protected void initView() {
        swipeListView = (SwipeListView) findViewById(R.id.poi_list);
        front1 = (View) findViewById(R.id.front1);
        not_tip = (TextView) findViewById(R.id.not_tip);
    }

    @Override
    protected void initData() {
        // CHOICE_MODE_MULTIPLE_MODAL exists only from Honeycomb (API 11) on, so older devices keep
        // the default choice mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            swipeListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        }
        // F.label is shared state: TopicReceiver reads the same field later to redo this
        // empty-state check.
        F.label = LabelDao.getInstance().queryAll();
        if (F.label == null || F.label.size() == 0) {
            front1.setVisibility(View.VISIBLE);
            not_tip.setText(R.string.not_topic);
        } else {
            front1.setVisibility(View.GONE);
        }

        adapter = new TopicAdapter(this, swipeListView);
        swipeListView.setAdapter(adapter);
        SettingsManager settings = SettingsManager.getInstance();
        swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
        // The setting's value does not affect the offset. For example, a 1080 px wide screen gives
        // 1080 * 4 / 5 = 864 px.
        swipeListView.setOffsetLeft(convertDpToPixel(settings.getSwipeOffsetLeft()));
        swipeListView.setAnimationTime(settings.getSwipeAnimationTime());
        swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
        swipeListView.setSwipeCloseAllItemsWhenMoveList(true);
        swipeListView.setSwipeListViewListener(new SwipeListViewListener());

        // 树立一个广播接收机制  
        IntentFilter filter = new IntentFilter();
        // This action string must match the one compared in TopicReceiver.onReceive, or broadcasts
        // reach the receiver but are ignored.
        filter.addAction("android.intent.action.topic_recent");
        receiver = new TopicReceiver();
        // Registered with the activity context until onDestroy.
        this.registerReceiver(receiver, filter);

    }

    /**
     * Keeps a single row open among the visible rows: when one starts opening, every other visible
     * row is closed.
     */
    class SwipeListViewListener extends BaseSwipeListViewListener {


        @Override
        public void onStartOpen(int position, int action, boolean right) {
            int start = swipeListView.getFirstVisiblePosition();
            int end = swipeListView.getLastVisiblePosition();
            // Only positions from the first to the last visible row are visited; rows scrolled off
            // screen are left as they are.
            for (int i = start; i <= end; i++) {
                if (i != position) {
                    swipeListView.closeAnimate(i);
                }
            }
        }


        @Override
        public void onClickFrontView(int position) {

        }

        @Override
        public void onOpened(int position, boolean toRight) {

        }


        @Override
        public void onListChanged() {
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            Log.d("MainActivity", "ondismiss");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData. Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        this.unregisterReceiver(receiver);
    }

    // 偏移量固定为屏幕宽度的4/5，参数dp未使用
    public int convertDpToPixel(float dp) {
        return ScreenUtil.getScreenWidth(this) * 4 / 5;
    }

    private class TopicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Redoes the empty-state check from initData, then reloads the adapter's data
                // before notifyDataSetChanged redraws the list. The receiver is registered without
                // a handler, so this runs on the main thread and may touch views directly.
                if ("android.intent.action.topic_recent".equals(action)) {
                    if (F.label != null && F.label.size() != 0) {
                        front1.setVisibility(View.GONE);
                    } else {
                        front1.setVisibility(View.VISIBLE);
                        not_tip.setText(R.string.not_topic);
                    }
                    adapter.setData();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Double-press exit. A back press more than 2000 ms after the last recorded one stores the
     * time and shows the exit toast; a press within 2000 ms finishes. For example, presses at
     * t=5000 and t=6500 differ by 1500 ms, so the second one finishes. The back key always reports
     * handled; other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 点击返回键
                if (System.currentTimeMillis() - mkeyTime > 2000) {
                    mkeyTime = System.currentTimeMillis();
                    Toast toast = Toast.makeText(TopicActivity.this, R.string.exit_login, Toast.LENGTH_LONG);

                    toast.show();

                } else {
                    finish();
                }
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
