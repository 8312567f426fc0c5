/*
 * Shows a pull-to-refresh list of feed messages (MessageDo), filled first from a per-user JSON
 * cache and then from a background load. load hands a PoiFeedsRun to ThreadUtil with a
 * PoiFeedsHandler bound to the calling thread's Looper and the isNext flag. setData takes the
 * results with that same flag and clears isLoad, so only one load runs at a time. A pull, or the
 * first load in initData, asks from Long.MAX_VALUE as a full refresh. Tapping the footer asks for
 * the page at the ctime of the adapter's oldest message. Back must be pressed twice within two
 * seconds to close the screen.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.PoiInfoAdapter;
import cn.com.tx.mc.android.activity.handler.PoiFeedsHandler;
import cn.com.tx.mc.android.activity.runnable.PoiFeedsRun;
import cn.com.tx.mc.android.dao.PoiDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群动态信息
 */
public class PoiFeedsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Suffix joined to the user's uid to form the cache key, so uid 42 gives "42@poi_feeds" and
     * each account keeps its own cached feed.
     */
    private static final String POI_FEEDS = "@poi_feeds";
    
    private PullToRefreshListView listView;
    private View list_foot_view = null;
    private View foot_layout=null;
    private TextView foot_view=null;
    private PoiInfoAdapter adapter;
    /**
     * True while a background load is pending, and load refuses to start another. setData is the
     * only place that clears it.
     */
    private boolean isLoad=false;
    /**
     * The list from the last full refresh, or an empty list created by a page append. While it is
     * null, the empty-background image stays visible.
     */
    private List<MessageDo> followUser;
    public  long mid;
    public  int position;
    private View bg_img_layout;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
     * the toast.
     */
    private long mkeyTime;


   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.poi_feeds_info);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        bg_img_layout = findViewById(R.id.bg_img_layout);
        //设置空加载底部
        list_foot_view=this.getLayoutInflater().inflate(R.layout.list_foot_view, null);
        this.foot_view=(TextView) list_foot_view.findViewById(R.id.foot_view);
        this.foot_layout=list_foot_view.findViewById(R.id.foot_layout);
    }

    @Override
    protected void initData() {
        // The cached list is shown at once, so the screen is not blank while the network load is
        // pending.
        String msg = PropertiesUtil.getInstance().getString(F.user.getUid()+POI_FEEDS, "");
        List<MessageDo> msgList = JsonUtil.Json2List(msg, MessageDo.class);
        adapter = new PoiInfoAdapter(this, msgList);
        listView.getRefreshableView().setAdapter(adapter);
        setOnRefreshListenrt();
        foot_view.setOnClickListener(this);
        foot_layout.setOnClickListener(this);
        load(Long.MAX_VALUE, false);
    }
    private void setOnRefreshListenrt() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // A pull restores the footer text that onClick changed to the loading text. It
                // also re-attaches the listener that setData removes after a short page.
                foot_view.setText(R.string.load_more);
                foot_view.setOnClickListener(PoiFeedsActivity.this);
                //加载最新数据
                load(Long.MAX_VALUE, false);
            }
        });
    }
    /**
     * ctime is handed to PoiFeedsRun as the time boundary: Long.MAX_VALUE for the newest items, or
     * the oldest shown message's ctime for the next page. Looper.myLooper() binds the handler to
     * the caller's thread.
     */
    private void load(long ctime,boolean isNext) {
        if(!isLoad){
            isLoad=true;
            //后台加载群动态
            ThreadUtil.execute(new PoiFeedsRun(new PoiFeedsHandler(Looper.myLooper(),this,isNext),ctime));
        }
    }
    /**
     * Called with fetched results, or null when the load failed. isNext true appends a history
     * page; false treats the data as a full refresh, re-caches it and tells other screens to resync.
     */
    public void setData(final List<MessageDo> users,final boolean isNext) {
        // Cleared before any other check, so a failed (null) load still allows a retry.
        isLoad=false;
        if(users==null){
            // The load failed (null): the list and its cache stay as they were.
        }else if(isNext){
            // An empty list is created so that followUser is non-null after an append, which hides
            // the background even when no refresh has succeeded.
            if(followUser==null){
                followUser = new ArrayList<MessageDo>();
            }
            // The adapter appends into the list it was given, which after a refresh is followUser.
            adapter.addData(users);
        }else{
            // Only a full refresh marks all POI data for resync, broadcasts
            // "android.intent.action.poi_main" and overwrites the cache read by initData.
            new PoiDao().setNeedSYNPoiAll();
            Intent intent = new Intent("android.intent.action.poi_main");
            this.sendBroadcast(intent);
            PropertiesUtil.getInstance().setString(F.user.getUid()+POI_FEEDS, JsonUtil.Object2Json(users));
            followUser =users;
            adapter.setData(followUser);
        }
        adapter.notifyDataSetChanged();
        if (followUser!= null) {
            bg_img_layout.setVisibility(View.GONE);
        } else {
            bg_img_layout.setVisibility(View.VISIBLE);
        }
        // onRefreshComplete is called only while the pull spinner shows; loads from initData or
        // the footer never start it.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        // Fewer than 5 results count as the last page, so 3 items remove the footer and its
        // listeners. Otherwise the footer is removed and then added again, so it is attached
        // exactly once. A null (failed) result also keeps the footer, so the user can tap it to
        // retry.
        if(users!=null && users.size()<5){
            foot_view.setOnClickListener(null);
            foot_layout.setOnClickListener(null);
            listView.getRefreshableView().removeFooterView(list_foot_view);
        }else{
            listView.getRefreshableView().removeFooterView(list_foot_view);
            listView.getRefreshableView().addFooterView(list_foot_view);
        }
    }
    @Override
    public void receiveMessage(Object msg) {
        
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.foot_layout
                ||id==R.id.foot_view){
            // The loading text is set even when a load is already running and no new one starts.
            foot_view.setText(R.string.default_dailog);
            if(!isLoad){
                long time=Long.MAX_VALUE;
                // With no oldest message in the adapter, the page request falls back to
                // Long.MAX_VALUE.
                if(adapter.getOldMes()!=null){
                    time=adapter.getOldMes().getCtime();
                }
                //显示历史数据
                this.load(time, true);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=true;
        if((keyCode==KeyEvent.KEYCODE_BACK)){
            // For example, a press at 10000 ms shows the toast and a press at 11500 ms finishes
            // the screen. A press at 13000 ms instead shows the toast again and restarts the
            // window. Returning true keeps the back key from the superclass.
            if ((System.currentTimeMillis() - mkeyTime) > 2000){
                mkeyTime=System.currentTimeMillis();
                Toast.makeText(PoiFeedsActivity.this, R.string.exit_login,Toast.LENGTH_LONG).show();
            } else {
                this.finish();
            }
        }else{
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
