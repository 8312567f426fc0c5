/*
 * Builds one list of recent conversations from three sources: notification chats and one-to-one
 * chats from ChatDao, and group chats from GroupChatDao. Each group chat is joined to GroupDao for
 * its name and photo. Every item becomes a RecentDo tagged with its MC type, and the merged list
 * is sorted newest first into a swipe list. conversion rebuilds everything on create, on every
 * resume, on an "android.intent.action.recent" broadcast, and from receiveMessage while this
 * activity is current. A swipe-dismiss removes rows from the in-memory list only and broadcasts
 * "android.intent.action.news_msg". The title bar hides when the "isShowTitle" extra is false.
 */
package cn.com.tx.mc.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.RecentAdapter;
import cn.com.tx.mc.android.dao.ChatDao;
import cn.com.tx.mc.android.dao.GroupChatDao;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.domain.ChatDo;
import cn.com.tx.mc.android.dao.domain.GroupChatDo;
import cn.com.tx.mc.android.dao.domain.GroupDo;
import cn.com.tx.mc.android.dao.domain.RecentDo;
import cn.com.tx.mc.android.utils.Prompt;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近消息和通知消息的聊天列表
 */
public class RecentActivity extends BaseActivity implements View.OnClickListener{

    private Handler handler;

    private SwipeListView  recentListView;
    
    private RecentAdapter adapter;
    
    /**
     * Replaced by a new list on every conversion and handed to the adapter through setData.
     * onDismiss removes rows from it and then notifies the adapter.
     */
    private List<RecentDo> data=null;
    
    private View back;
    
    private TextView title;
    
    private ChatDao chatDao;
    
    public ImageView empty_bg;
    public TextView not_tip;
    
    private View title_layout;
    
    /**
     * Defaults to true, so the title shows when the screen is started without the extra.
     */
    private boolean isShowTitle=true;
    
    private long mkeyTime;
    
    private RecentBroadcastReceiver receiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_recent);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recentListView = (SwipeListView)findViewById(R.id.recent_all);
        back = findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title_name);
        title_layout = findViewById(R.id.title_layout);
        empty_bg = (ImageView) findViewById(R.id.empty_bg);
        not_tip = (TextView) findViewById(R.id.not_tip);
    }
    @Override
    protected void initData() {
        not_tip.setText(Prompt.RECENT.name);
        //注册广播
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.intent.action.recent");
        receiver=new RecentBroadcastReceiver();
        // Registered here and unregistered in onDestroy, so each create and destroy pair registers
        // the receiver once.
        this.registerReceiver(receiver, filter);
        isShowTitle=this.getIntent().getBooleanExtra("isShowTitle", true);
        if(isShowTitle){
            title_layout.setVisibility(View.VISIBLE);
        }else{
            title_layout.setVisibility(View.GONE);
        }
        chatDao = new ChatDao();
        handler = new Handler();
        title.setText(R.string.message_list);
        back.setOnClickListener(this);
        // data is still null here; the conversion call at the end of this method fills the
        // adapter.
        adapter = new RecentAdapter(this, data, recentListView);
        recentListView.setAdapter(adapter);
        recentListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        recentListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        // The integer multiply runs before the divide, so a 1080 px screen gives 4320 / 5 = 864.
        // Writing 4/5 first would give 0.
        recentListView.setOffsetLeft(ScreenUtil.getScreenWidth(this) * 4/5);
        // A time of 0 makes rows open and close without animation.
        recentListView.setAnimationTime(0);
        recentListView.setSwipeOpenOnLongPress(true);
        recentListView.setSwipeCloseAllItemsWhenMoveList(true);
        recentListView.setSwipeListViewListener(new  SwipeListViewListener());
        // Android calls onResume right after onCreate, so the first display runs conversion twice.
        conversion();
    }
    
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
         //注销广播
        this.unregisterReceiver(receiver);
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        conversion();
    }
    /**
     * The DAO queries run on the calling thread. The callers are lifecycle methods, the broadcast
     * receiver (main thread by default), and receiveMessage through the handler made in initData.
     */
    private void conversion() {
        data = new ArrayList<RecentDo>();
        List<ChatDo> notify = chatDao.getRecentNotify();
        List<ChatDo> chat = chatDao.getRecent();
        List<GroupChatDo> group = new GroupChatDao().getRecent();
        
        // Notification and one-to-one rows are built the same way and differ only in the MC type
        // tag.
        List<RecentDo> chatRe = new ArrayList<RecentDo>();
        if(notify != null){
            for(ChatDo c : notify){
                RecentDo recentDo = new RecentDo();
                recentDo.setPhoto(c.getFace());
                recentDo.setId(c.getFuid());
                recentDo.setCtime(c.getCtime());
                recentDo.setContent(c.getContent());
                recentDo.setRead(c.getRead());
                recentDo.setNotifyType(c.getType());
                recentDo.setType(MC.RECENT_NOTIFY.type);
                recentDo.setNick(c.getNick());
                chatRe.add(recentDo);
            }
        }
        if(chat != null){
            for(ChatDo c : chat){
                RecentDo recentDo = new RecentDo();
                recentDo.setPhoto(c.getFace());
                recentDo.setId(c.getFuid());
                recentDo.setCtime(c.getCtime());
                recentDo.setContent(c.getContent());
                recentDo.setRead(c.getRead());
                recentDo.setNotifyType(c.getType());
                recentDo.setType(MC.RECENT_CHAT.type);
                recentDo.setNick(c.getNick());
                chatRe.add(recentDo);
            }
        }
        GroupDao groupDao = new GroupDao();
        if(group != null){
            for(GroupChatDo c : group){
                // A group chat whose group is not found in GroupDao is skipped, so no row appears
                // without a name and photo.
                GroupDo groupDo = groupDao.queryById(c.getGid());
                if(groupDo != null){
                    RecentDo recentDo = new RecentDo();
                    recentDo.setPhoto(groupDo.getPhoto());
                    recentDo.setId(c.getGid());
                    recentDo.setCtime(c.getCtime());
                    recentDo.setContent(c.getContent());
                    // A null read flag counts as unread (false).
                    recentDo.setRead(c.getRead()==null?false:c.getRead());
                    recentDo.setNotifyType(c.getType());
                    recentDo.setType(MC.RECENT_GROUP.type);
                    recentDo.setNick(groupDo.getName());
                    chatRe.add(recentDo);
                }
            }
        }
        if(chatRe != null){
            Collections.sort(chatRe, new Comparator<RecentDo>() {
                public int compare(RecentDo object1, RecentDo object2) {
                    // The arguments are swapped for descending order, so ctimes 100, 300, 200
                    // become 300, 200, 100. Collections.sort is stable, so equal times keep the
                    // build order: notifications, then chats, then groups.
                    return Long.compare(object2.getCtime(), object1.getCtime());//按时间排序
                }
            });
            data.addAll(chatRe);
        }
        if(data != null && data.size()>0){
            empty_bg.setVisibility(View.GONE);
            not_tip.setVisibility(View.GONE);
        }else{
            empty_bg.setVisibility(View.VISIBLE);
            not_tip.setVisibility(View.VISIBLE);
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void receiveMessage(Object msg) {
        // Only rebuilds while isCurrentActivity is true. Posting to the handler runs conversion on
        // the thread where initData created it.
        if(this.isCurrentActivity()){
            handler.post(new Runnable(){
                public void run() {
                  conversion();
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back){//后退
            finish();
        }
    }
    class SwipeListViewListener extends BaseSwipeListViewListener{
        @Override
        public void onOpened(int position, boolean toRight) {
        }
        @Override
        public void onClickFrontView(int position) {
        }
        @Override
        public void onStartOpen(int position, int action, boolean right) {
            // Closes every other visible row as one starts opening, so only one row is revealed at
            // a time.
            int start = recentListView.getFirstVisiblePosition();
            int end = recentListView.getLastVisiblePosition();
            for(int i=start;i<=end;i++)
                if (i != position)
                    recentListView.closeAnimate(i);
        }
        @Override
        public void onListChanged() {
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            Log.d("MainActivity", "ondismiss");
            // The positions arrive in descending order, so removing by index does not shift
            // positions still waiting. For example, [5, 2] removes index 5 and then index 2. A
            // position at or past the list size is skipped, and no DAO call is made here.
            for(int position : reverseSortedPositions){
                if(data.size()>position){
                    data.remove(position);
                }
                if(data != null && data.size()>0){
                    empty_bg.setVisibility(View.GONE);
                    not_tip.setVisibility(View.GONE);
                }else{
                    empty_bg.setVisibility(View.VISIBLE);
                    not_tip.setVisibility(View.VISIBLE);
                }
            }
            // Sent once after all removals, not once per row.
            Intent intent = new Intent("android.intent.action.news_msg");
            RecentActivity.this.sendBroadcast(intent);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=true;
        if((keyCode==KeyEvent.KEYCODE_BACK)){
            // Same two-second double-press rule as elsewhere: the first press only shows the
            // toast, and a second press within 2000 ms finishes.
            if ((System.currentTimeMillis() - mkeyTime) > 2000){
                mkeyTime=System.currentTimeMillis();
                Toast.makeText(this, R.string.exit_login,Toast.LENGTH_LONG).show();
            } else {
                this.finish();
            }
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    private class RecentBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String action=intent.getAction();
                // The filter registers only this action; the check keeps any other intent from
                // rebuilding the list.
                if("android.intent.action.recent".equals(action)){
                    RecentActivity.this.conversion();
                }
            }
        }
    }
}
