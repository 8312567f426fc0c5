/*
 * Lists groups near a location passed in as the serializable "poi" extra, fetching pages on a
 * worker thread through TogetherRun and rendering results in refresh. refresh receives each result
 * together with the isRefresh flag given to TogetherHandler when the load started. Pull-to-refresh
 * and the first load request Long.MAX_VALUE, while a footer click requests the ctime of the last
 * item shown, so pages follow each other by creation time. A broadcast receiver registered in
 * initView and unregistered in onDestroy passes member-count changes to the adapter.
 * onActivityResult patches the list in place after a group is viewed or created.
 */
package cn.com.tx.mc.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.Protocol;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.TogetherAdapter;
import cn.com.tx.mc.android.activity.handler.TogetherHandler;
import cn.com.tx.mc.android.activity.runnable.TogetherRun;
import cn.com.tx.mc.android.dao.GroupDao;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.GroupDo;
import cn.com.tx.mc.android.utils.GuideUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TogetherActivity extends BaseActivity implements View.OnClickListener {
    private TextView work;
    private TextView title_name;
    private ImageView back;
    private ImageView empty_bg;
    private PullToRefreshListView together_list;
    /**
     * Stays null until the first result arrives; refresh replaces it on a refresh and appends to
     * it on a page load, then hands it to the adapter.
     */
    private List<GroupDo> data;
    private TogetherAdapter adapter;
    private View list_foot_view;
    private TextView foot_view;
    private TogetherReceiver receiver;
    private PoiDo poiDo;

    private View foot_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.together_fragment);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView, which runs in every onCreate even when initData
        // finishes at once for a missing poi.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        work = (TextView) findViewById(R.id.work);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);// 设置标题居中
        together_list = (PullToRefreshListView) findViewById(R.id.together_list);
        empty_bg = (ImageView) findViewById(R.id.empty_bg);
        // data is still null here, so the adapter starts empty.
        adapter = new TogetherAdapter(this, data);
        together_list.setPullToRefreshEnabled(true);// 设置可以列表可以刷新
        together_list.getRefreshableView().setAdapter(adapter);// 设置适配器
        // Clicking the footer loads the next page; refresh removes the footer when a load fails.
        list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);
        foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
        foot_layout = list_foot_view.findViewById(R.id.foot_layout);
        together_list.getRefreshableView().addFooterView(list_foot_view);
        foot_layout.setOnClickListener(this);
        receiver = new TogetherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.together");
        registerReceiver(receiver, filter);

    }

    @Override
    protected void initData() {
        poiDo = (PoiDo) getIntent().getSerializableExtra("poi");
        if (poiDo == null) {
            // Without a poi there is no location to query, so the screen closes before any load.
            finish();
        } else {
            title_name.setText(R.string.together);// 设置标题
            back.setOnClickListener(this);
            work.setOnClickListener(this);
            // The create button stays hidden, and its click case in onClick does nothing.
            work.setVisibility(View.GONE);
            work.setText(R.string.create);
            // 设置刷新事件
            together_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshBase refreshView) {
                    // Restores the footer's text and click listeners before reloading from the
                    // newest end.
                    foot_view.setText(R.string.load_more);
                    foot_view.setOnClickListener(TogetherActivity.this);
                    foot_layout.setOnClickListener(TogetherActivity.this);
                    load(Long.MAX_VALUE, true);
                }
            });
            // The dialog shown here is dismissed by loadingDismiss at the start of refresh.
            showDailog();
            load(Long.MAX_VALUE, true);// 首次进入刷新界面
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, as are those marked close=true.
        if (data != null) {
            boolean isClock = data.getBooleanExtra("close", false);
            if (!isClock) {
                switch (requestCode) {
                // 查看
                    case 3:
                        String nick = data.getStringExtra("name");
                        String pic = data.getStringExtra("pic");
                        // A gid of 0 means the extra is missing, and no group then matches.
                        long gid = data.getLongExtra("gid", 0);
                        boolean del = data.getBooleanExtra("del", false);// 通知删除(已解散该队伍)
                        boolean exit = data.getBooleanExtra("exit", false);// 通知退出(退出该队伍)
                        // 查看更新adapter(自队长修改昵称和头像)
                        if (this.data != null) {
                            // On exit, the matching group's person count drops by one, so a group
                            // at 5 shows 4.
                            if (exit) {
                                Iterator<GroupDo> ite = this.data.iterator();
                                while (ite.hasNext()) {
                                    GroupDo g = ite.next();
                                    if (g.getId() == gid) {
                                        g.setPersons(g.getPersons() - 1);
                                    }
                                }
                            } else if (del) {
                                // Removes the group through the iterator, which avoids the
                                // ConcurrentModificationException that list.remove inside the loop
                                // would throw.
                                Iterator<GroupDo> ite = this.data.iterator();
                                while (ite.hasNext()) {
                                    GroupDo g = ite.next();
                                    if (g.getId() == gid) {
                                        ite.remove();
                                    }
                                }
                            } else {
                                for (GroupDo g : this.data) {
                                    if (g.getId() == gid) {
                                        // Only non-blank values overwrite, so a missing nickname
                                        // or picture keeps the current one.
                                        if (StringUtil.isNotBlank(nick)) {
                                            g.setName(nick);
                                        }
                                        if (StringUtil.isNotBlank(pic)) {
                                            g.setPhoto(pic);
                                        }
                                    }
                                }
                            }
                        }
                        // 都需要更新ui
                        if (adapter != null) {
                            adapter.setData(this.data);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // 创建队伍
                    case 4:
                        // A new group is read from the local GroupDao, converted by
                        // Protocol.toSGroupDo and appended at the end of the list; a gid of 0 or
                        // less is ignored.
                        gid = data.getLongExtra("gid", 0);
                        if (gid > 0) {
                            GroupDo g = Protocol.toSGroupDo(new GroupDao().queryById(gid));
                            if (this.data == null) {
                                this.data = new ArrayList<GroupDo>();
                            }
                            this.data.add(g);
                            if (adapter != null) {
                                if (this.data == null || this.data.size() == 0) {
                                    together_list.setVisibility(View.GONE);
                                    empty_bg.setVisibility(View.VISIBLE);
                                } else {
                                    together_list.setVisibility(View.VISIBLE);
                                    empty_bg.setVisibility(View.GONE);
                                }
                                adapter.setData(this.data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
            case R.id.back:
                finish();
                break;
            // 创建队伍
            case R.id.work:
                break;
            case R.id.foot_layout:
            case R.id.foot_view:
                // The next page is keyed by the ctime of the last item; for example, a last ctime
                // of 5000 calls load(5000, false). An empty list falls back to Long.MAX_VALUE, the
                // same key a refresh uses.
                long time = Long.MAX_VALUE;
                if (data != null && data.size() > 0) {
                    time = data.get(data.size() - 1).getCtime();
                }
                load(time, false);
                break;
        }
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    /** 加载数据 */
    private void load(long utime, boolean isRefresh) {
        if (poiDo != null) {
            // Looper.myLooper() is the main looper here, because every caller runs on the UI
            // thread, so the handler delivers results there.
            ThreadUtil.execute(new TogetherRun(new TogetherHandler(Looper.myLooper(), this,
                    isRefresh), poiDo.getLongitudeToDouble(), poiDo.getLatitudeTodouble(), utime));
        }
    }

    // 刷新界面
    public void refresh(AppProxyResultDo app, boolean isRefresh) {
        // The dialog is dismissed and any pull-refresh is finished for every result, including
        // errors.
        loadingDismiss();
        if (together_list.isRefreshing()) {
            together_list.onRefreshComplete();
        }
        if (app != null && !app.isError()) {
            // Parses the result JSON into a GroupDo list.
            List<GroupDo> groups = JsonUtil.Json2List(app.getResut().toString(), GroupDo.class);
            if (groups != null && groups.size() != 0) {
                // Opens the guide screen when a load returns groups and isShowGuide returns false
                // for JOIN_ZHADUI.
                if (!GuideUtil.isShowGuide(GuideUtil.Guide.JOIN_ZHADUI)) {
                    Intent intent = new Intent(this, GuideActivity.class);
                    intent.putExtra("guiDe", GuideUtil.Guide.JOIN_ZHADUI.name);
                    startActivity(intent);
                }
            }
            if (isRefresh) {
                // A refresh may set data to null if parsing returns null. The page-load path
                // below adds nothing when parsing returns null.
                data = groups;
            } else {
                if (data == null) {
                    data = new ArrayList<GroupDo>();
                }
                if (groups != null) {
                    data.addAll(groups);
                }
            }
            // Switches between the list and the empty background depending on whether any groups
            // remain.
            if (data == null || data.size() == 0) {
                together_list.setVisibility(View.GONE);
                empty_bg.setVisibility(View.VISIBLE);
            } else {
                together_list.setVisibility(View.VISIBLE);
                empty_bg.setVisibility(View.GONE);
            }
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        } else {
            // On an error or a missing result, the footer is removed and visibility depends only
            // on data being null, so an empty non-null list keeps the list shown.
            together_list.getRefreshableView().removeFooterView(list_foot_view);
            if (data == null) {
                together_list.setVisibility(View.GONE);
                empty_bg.setVisibility(View.VISIBLE);
            } else {
                together_list.setVisibility(View.VISIBLE);
                empty_bg.setVisibility(View.GONE);
            }
        }
    }

    /** 用来更新人数的广播 */
    private class TogetherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 有人加入或退出
            if (intent != null && intent.getAction().equals("android.intent.action.together")) {
                long gid = intent.getLongExtra("gid", 0);
                // A gid of 0 means the extra is absent and the broadcast is ignored; nums defaults
                // to 0 and dismiss to false before adapter.updateData gets them.
                if (gid != 0) {
                    int nums = intent.getIntExtra("nums", 0);
                    boolean isDismiss = intent.getBooleanExtra("dismiss", false);
                    adapter.updateData(gid, nums, isDismiss);
                }
            }
        }
    }

}
