/*
 * Shows the messages of one label in a pull-to-refresh list and lets the user post text, photo,
 * video or voice messages to that label. onCreate reads labelId and labelName from the intent,
 * then builds views, loads the newest page through a background LabelMsgRun, and wires the click
 * handlers. The btn_send_msg button expands a group of composer buttons, and each of them starts a
 * composer activity for a result. onActivityResult then sends the returned message on by its
 * result code: text and photo go through a local insert and a background upload, then a socket
 * send, while video goes through an async multipart upload with a progress bar. The main-thread
 * handler turns worker outcomes into tips and list updates, and setRefresh merges loaded pages
 * using the shared isLoadingHisData, dataMessage and footer state.
 */
package cn.com.tx.mc.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.MC;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.adapter.LabelMessageAdapterNew;
import cn.com.tx.mc.android.activity.handler.LabelContentHandler;
import cn.com.tx.mc.android.activity.handler.VideoHandler;
import cn.com.tx.mc.android.activity.runnable.LabelMsgRun;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonAnimation;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonGrowAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.ComposerButtonShrinkAnimationOut;
import cn.com.tx.mc.android.activity.widget.view.InOutAnimation;
import cn.com.tx.mc.android.dao.domain.ImageCompressDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.AnimationUtil;
import cn.com.tx.mc.android.utils.DialogUtil;
import cn.com.tx.mc.android.utils.ImageUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.upload.HttpMultipartPost;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LabelContentActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup composerButtonsWrapper;

    private TextView work;
    private ImageView back;
    /**
     * One ComposerLauncher instance is shared by every child of composerButtonsWrapper, so all
     * composer buttons go through startComposerButtonClickedAnimations.
     */
    public ComposerLauncher listener;
    /**
     * The footer row is inflated once in initData and reused; setRefresh detaches and reattaches
     * this same view rather than creating new ones.
     */
    private View    list_foot_view  = null;
    private View    foot_layout     = null;
    private TextView foot_view       = null;
    private PullToRefreshListView weibo_list      = null;
    private LabelMessageAdapterNew      adapter         = null;
    private ImageView btn_send_msg;
    private View send;
    /**
     * Backing list given to the adapter. It stays null until the first non-empty page, which
     * onResume relies on to skip its refresh.
     */
    private List<MessageDo> dataMessage       = null;
    /**
     * mid and position are public and only read in onResume. A nonzero mid means one message's
     * comments must be reloaded and the list scrolled to position; both are reset to 0 afterwards,
     * so 0 means nothing is pending.
     */
    public long mid;
    public int position;
    boolean isRegisterBroadcast=false;
    private View msg_mind_layout;//消息提示
    private boolean isLoadingHisData=false;
    private LinearLayout new_msg_mind_layout=null;
    private TextView msg_mind_text;
    private Dialog reportDialog;
    /**
     * Only written by handler case 7, just before it is shown.
     */
    private String mind_msg_str="";

    private int labelId;
    private String labelName;

    private ImageView btn_send_load;

    private View uploading_layout;
    private SeekBar uploading_seekBar;
    private ImageView foot_img;

    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_fragment_behind);
        // Without a logged-in user the activity closes without building any views. The else branch
        // keeps initView, initData and initOnClick from running, and onResume then does nothing
        // because dataMessage stays null.
        if(F.user==null) {
            this.finish();
        }else {
            // A missing extra gives labelId 0 and labelName null; both are stamped onto every
            // outgoing message and passed to the composer activities.
            labelId=getIntent().getIntExtra("labelId", 0);
            labelName=getIntent().getStringExtra("labelName");
            // The order matters: initData and initOnClick use the views that initView looks up, so
            // calling them first would dereference null fields.
            initView();
            initData();
            initOnClick();
        }
    }

    protected void initView() {
        msg_mind_text = (TextView) findViewById(R.id.msg_mind_text);
        msg_mind_layout = findViewById(R.id.msg_mind_layout);
        new_msg_mind_layout = (LinearLayout) findViewById(R.id.new_msg_mind_layout);
        uploading_layout = findViewById(R.id.uploading_layout);
        uploading_seekBar = (SeekBar) findViewById(R.id.uploading_seekbar);

        title_name = (TextView) findViewById(R.id.title_name);
        work = (TextView) findViewById(R.id.work);
        back = (ImageView) findViewById(R.id.back);
        weibo_list = (PullToRefreshListView) findViewById(R.id.weibo_list);
        btn_send_msg = (ImageView) findViewById(R.id.btn_send_msg);
        btn_send_msg.setVisibility(View.VISIBLE);
        btn_send_load = (ImageView) findViewById(R.id.btn_send_load);
        composerButtonsWrapper = (ViewGroup) findViewById(R.id.composer_buttons_wrapper);
        send = findViewById(R.id.send);
    }

    protected void initData() {
        send.setVisibility(View.GONE);
        title_name.setText(labelName);
        title_name.setOnClickListener(this);
        work.setVisibility(View.VISIBLE);
        work.setText(R.string.attention);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        isRegisterBroadcast=true;
        mid=0;
        position=0;
        // Inflated without a parent; it is attached to the list only when setRefresh sees a full
        // page.
        list_foot_view = getLayoutInflater().inflate(R.layout.list_foot_view, null);
        foot_view = (TextView) list_foot_view.findViewById(R.id.foot_view);
        foot_img = (ImageView) list_foot_view.findViewById(R.id.foot_img);
        foot_layout = list_foot_view.findViewById(R.id.foot_layout);
        foot_view.setOnClickListener(this);
        foot_layout.setOnClickListener(this);
        adapter = new LabelMessageAdapterNew(this);
        weibo_list.getRefreshableView().setAdapter(adapter);
        // A pull-to-refresh re-enables the footer text click, because a short or empty page
        // earlier may have removed it. It then reloads the newest page.
        weibo_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                foot_view.setText(R.string.load_more);
                foot_view.setOnClickListener(LabelContentActivity.this);
                load(MC.NEW.type);
            }
        });

        // The loading dialog shown here is dismissed by loadingDismiss at the start of setRefresh.
        showDailog();
        load(MC.NEW.type);
        // Sending is only enabled once a location fix has succeeded. Otherwise the send button
        // gets the inoperable drawable and no listener. This flag is checked only here, so a fix
        // gained later does not re-enable the button until the activity is recreated.
        if(F.ISLOCATION_SUCCEED) {
            btn_send_load.setVisibility(View.INVISIBLE);
            btn_send_msg.setImageResource(R.drawable.btn_msg_selector);
            btn_send_msg.setOnClickListener(this);
            work.setOnClickListener(this);
        }else {
            work.setOnClickListener(null);
            btn_send_msg.setImageResource(R.drawable.btn_msg_inoperable);
            btn_send_msg.setOnClickListener(null);
        }
    }

    private void initOnClick() {
        new_msg_mind_layout.setOnClickListener(this);
        listener = new ComposerLauncher();
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(listener);

        }
    }

    @Override
    public void onDestroy() {
        isRegisterBroadcast=false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if(!isRegisterBroadcast) {
            isRegisterBroadcast = true;
        }

        // Returning from another screen: the message with id mid is re-read from MessageService
        // and its comment data is copied into the in-memory item. For example, with mid 42 and
        // position 3, the item with mid 42 gets the stored comments, the list scrolls to row 3,
        // and both fields go back to 0.
        if(dataMessage!=null && mid!=0) {
            MessageDo mess=MessageService.getInstance().queryByMId(mid);
            for(MessageDo m:dataMessage) {
                // If queryByMId returns null nothing is copied, but the list is still re-set,
                // redrawn and scrolled.
                if(m!=null && mess!=null) {
                    if(m.getMid()==mid) {
                        m.setComments(mess.getComments());
                    }
                }
            }
            adapter.setData(dataMessage);
            adapter.notifyDataSetChanged();
            weibo_list.getRefreshableView().smoothScrollToPosition(position);
            mid=0;
            position=0;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored entirely, including the super call.
        if(data!=null) {
            super.onActivityResult(requestCode, resultCode, data);
            // close=true means the composer was dismissed without sending, so each result handler
            // below skips its work.
            boolean isClose=data.getBooleanExtra("close", false);
            MessageDo msg=(MessageDo)data.getSerializableExtra("msg");
            // Result codes 11 to 14 are the keys passed to showSendMsgDialog and showSendVoide.
            // Each one records a TCAgent analytics event before handling; any other code is
            // ignored.
            switch (resultCode) {
                case 11:
                    TCAgent.onEvent(this, "SEND_CHARACTER");
                    onOtherResult(isClose, msg);
                    break;
                case 12:
                    TCAgent.onEvent(this, "SEND_PHOTO");
                    onOtherResult(isClose, msg);
                    break;
                case 13:
                    TCAgent.onEvent(this, "SEND_VIDEO");
                    VideoDo video=(VideoDo)data.getSerializableExtra("video");
                    onVideoResult(isClose, msg, video);
                    break;
                case 14:
                    TCAgent.onEvent(this, "SEND_VOICE");
                    onVoice(isClose, msg);
                    break;
            }
        }
    }


    public static final int SEND_RICH_TEXT = 10;
    public static final int SEND_VIDEO = 11;

    /**
     * Text and photo results: the message is tagged with this label and inserted locally first, so
     * it has its local _id before the adapter shows it and before the background upload and socket
     * send start.
     */
    private void onOtherResult(boolean isClose, MessageDo msg) {
        if(!isClose) {
            msg.setLabel(labelName);
            msg.setLabelId(labelId);
            long _id=MessageService.getInstance().insert(msg, 0L);
            msg.set_id(_id);
            adapter.addData(msg);
            sendRichTextMsg(msg);
        }
    }
    /**
     * A voice result is only added to the list; no label tagging, local insert or send happens
     * here.
     */
    private void onVoice(boolean isClose, MessageDo msg) {
        if(!isClose) {
            adapter.addData(msg);
        }
    }

    /**
     * Video results are uploaded asynchronously. The VideoHandler is bound to the calling thread's
     * looper, so its callbacks come back on the UI thread that handles this result.
     */
    private void onVideoResult(boolean isClose, MessageDo msg, VideoDo video) {

        if(!isClose) {
            msg.setLabel(labelName);
            msg.setLabelId(labelId);
            //异步上传视频
            new HttpMultipartPost(
                    LabelContentActivity.this,
                    new VideoHandler(Looper.myLooper(), LabelContentActivity.this, false),
                    video,
                    msg,
                    null).execute();

            // Shows the progress bar at 0 right after the upload starts; updatePlan advances it,
            // and closeUploadingVideo or updateVideo hides it.
            uploadingVideo();

        }
    }

    /**
     * Runs on a worker thread. The content is parsed as RichTextDo JSON. If there is a photo, the
     * first one is compressed and uploaded, and the uploaded URL with the compressed width and
     * height replaces the local photo data. The content is then re-serialized and sent over
     * SocketManager. A message without photos skips straight to the send.
     */
    private void sendRichTextMsg(final MessageDo msg) {
        msg.setLabel(labelName);
        msg.setLabelId(labelId);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                RichTextDo richText = JsonUtil.Json2T(msg.getContent(), RichTextDo.class);
                List<String> imgs = richText.getPhotos();
                // Only imgs.get(0) is processed, and img_urls ends up holding that single uploaded
                // URL.
                if(imgs!=null &&imgs.size()>=1) {
                    List<String> img_urls = new ArrayList<>();
                    //图片压缩
                    ImageCompressDo compressBean = ImageUtil.smartCompressImg(imgs.get(0).replace("file://", ""));
                    //压缩后上传
                    AppProxyResultDo res = CommonService.getInstance().updateBinaryFile(compressBean.getUrl());
                    // On upload error the main-thread handler shows the send_loser tip, and the
                    // message is not sent over the socket.
                    if (res.isError()) {
                        handler.sendEmptyMessage(2);
                        return;
                    }

                    img_urls.add(res.getResut().toString());

                    //更改存储位置
                    try{
                        // The uploaded URL is rewritten with the PhotoType.MID regexes. The
                        // compressed file is then moved to the local name
                        // StringUtil.getPicLocalUrl derives from that URL, under F.USER_PIC_LOCAL.
                        // Any exception here is printed and ignored, so the send still goes ahead.
                        String mid_url =
                                img_urls.get(0).replaceAll(
                                        cn.com.tx.android.util.ImageUtil.PhotoType.MID.fromRegex,
                                        cn.com.tx.android.util.ImageUtil.PhotoType.MID.toRegex);

                        File file=new File(compressBean.getUrl());

                        String hash_name =F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(mid_url);

                        file.renameTo(new File(hash_name));
                        // After a successful rename the old path no longer exists, so this delete
                        // only removes the file when the rename failed.
                        file.delete();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }

                    richText.setPhotos(img_urls);
                    richText.setH(compressBean.getH());
                    richText.setW(compressBean.getW());
                }
                msg.setContent(JsonUtil.Object2Json(richText));

                SocketManager.getInstance().sendMessage(msg);
            }
        });

    }


    /**
     * Created in a field initializer, so it binds to the UI thread's looper, and workers can post
     * to it with sendEmptyMessage. Every message first clears the footer image animation; what
     * values other than 1, 2, 3, 4, 7 and 8 do stops at that step.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(foot_img!=null)foot_img.clearAnimation();
            switch (msg.what) {
                case 1://显示发送成功
                    msg_mind_animation(getResources().getString(R.string.send_succeed));
                    break;

                case 2://发送失败
                    msg_mind_animation(getResources().getString(R.string.send_loser));
                    break;

                case 3://新消息提示

                    if(adapter!=null) {
                        MessageDo mesDo=(MessageDo)msg.obj;
                        adapter.addData(mesDo);
                    }
                    // The new-message tip only appears once the user has scrolled away from the
                    // top. For example, a first visible position of 0 or 1 shows no tip, and 2
                    // shows it.
                    if(((ListView)weibo_list.getRefreshableView()).getFirstVisiblePosition()>1) {
                        AnimationUtil.new_msg_mind_ani(new_msg_mind_layout);
                    }
                    break;
                case 4:
                    MessageDo message=(MessageDo)msg.obj;
                    adapter.addData(message);
                    break;

                case 7:
                    mind_msg_str=getResources().getString(R.string.add_poi_loser);
                    msg_mind_animation(mind_msg_str);
                    break;
                case 8:
                    addPoiTip();
                    break;

            }
        }
    };

    /**
     * Redraws the list after showing the add_poi_succeed tip.
     */
    private void addPoiTip() {
        msg_mind_animation(getResources().getString(R.string.add_poi_succeed));
        adapter.notifyDataSetChanged();
    }

    public void uploadingVideo() {
        uploading_layout.setVisibility(View.VISIBLE);
        uploading_seekBar.setProgress(0);
    }

    public void closeUploadingVideo() {
        uploading_layout.setVisibility(View.GONE);
    }

    public void updatePlan(int plan) {
        uploading_seekBar.setProgress(plan);
    }

    /**
     * A finished video upload hides the progress bar and then appends the sent message to the
     * list.
     */
    public void updateVideo(MessageDo message) {
        closeUploadingVideo();
        adapter.addData(message);
    }

    @Override
    public void receiveMessage(Object data) {
    }

    /**
     * True while the composer buttons are expanded. toggleComposerButtons flips it, and the click
     * animation sets it false directly because that animation, not the OUT animation, collapses
     * the buttons.
     */
    private boolean areButtonsShowing;

    /**
     * The clicked button grows out and every other button shrinks out, each over 300 ms. Only the
     * clicked button's id reaches the switch, which maps it to result key 11 to 14.
     */
    private void startComposerButtonClickedAnimations(View view) {
        areButtonsShowing = false;

        Animation growOut = new ComposerButtonGrowAnimationOut(300);
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            View button = composerButtonsWrapper.getChildAt(i);
            if (button.getId() != view.getId()) {

                Animation shrinkOut = new ComposerButtonShrinkAnimationOut(300);
                // A tension of 2 makes each shrinking button pull back slightly before it shrinks
                // away.
                shrinkOut.setInterpolator(new AnticipateInterpolator(2f));
                button.startAnimation(shrinkOut);
            } else {
                button.startAnimation(growOut);

                switch (view.getId()) {

                    case R.id.fun_character:
                        showSendMsgDialog(11);
                        break;
                    case R.id.fun_photo:
                        showSendMsgDialog(12);
                        break;
                    case R.id.fun_video:
                        showSendMsgDialog(13);
                        break;
                    case R.id.fun_voice:
                        showSendVoide(14);
                        break;
                }
            }
        }

    }
    /**
     * Opens the composer for this label once a location fix has succeeded; the key is both the
     * request code and the result code it returns.
     */
    public void showSendMsgDialog(int key) {
        if (F.ISLOCATION_SUCCEED) {
            Intent it = new Intent(this, TextMsgDialog.class);
            it.putExtra("key", key);
            it.putExtra("labelId", labelId);
            it.putExtra("labelName", labelName);
            startActivityForResult(it, key);
        }
    }
    /**
     * Works like showSendMsgDialog but opens VoiceActivity. It uses the same key-as-request-code
     * scheme, so a voice result arrives with code 14.
     */
    public void showSendVoide(int key) {
        if (F.ISLOCATION_SUCCEED) {
            Intent it = new Intent(this, VoiceActivity.class);
            it.putExtra("key", key);
            it.putExtra("labelId", labelId);
            it.putExtra("labelName", labelName);
            startActivityForResult(it, key);
        }
    }

    /**
     * The direction is chosen from the state before the flip: a collapsed group animates IN and
     * then becomes showing.
     */
    private void toggleComposerButtons() {

        if (!areButtonsShowing) {
            ComposerButtonAnimation.startAnimations(composerButtonsWrapper, InOutAnimation.Direction.IN);
        } else {
            ComposerButtonAnimation.startAnimations(composerButtonsWrapper, InOutAnimation.Direction.OUT);
        }

        areButtonsShowing = !areButtonsShowing;

    }

    /**
     * This is called with each loaded page. A newest page (open or pull-to-refresh) becomes the
     * backing list, and a history page (footer click, isLoadingHisData) is appended to it. A page
     * of fewer than 5 items is treated as the last one, so the footer is removed and its clicks
     * disabled. An empty or null page shows "load accomplished". The footer is removed before
     * being added again so it is never attached twice.
     */
    public void setRefresh(List<MessageDo> msgs) {
        // The flag is read and cleared before anything else, so every page, including an empty
        // one, releases the history-load guard.
        boolean isHistory = isLoadingHisData;
        isLoadingHisData = false;
        loadingDismiss();

        if (weibo_list.isRefreshing()) {
            weibo_list.onRefreshComplete();
        }
        if (msgs != null && msgs.size() > 0) {
            if (dataMessage == null || !isHistory) {
                dataMessage = msgs;
                adapter.setData(dataMessage);
            } else {
                dataMessage.addAll(msgs);
            }

            if (!isHistory) {
                // Only newest pages reset the selection, so appending a history page leaves the
                // user's scroll position where it was.
                weibo_list.getRefreshableView().setSelection(1);
            }
            adapter.notifyDataSetChanged();
            if (msgs.size() < 5) {
                foot_view.setOnClickListener(null);
                foot_layout.setOnClickListener(null);
                weibo_list.getRefreshableView().removeFooterView(list_foot_view);
            } else {
                foot_view.setText(R.string.load_more);
                weibo_list.getRefreshableView().removeFooterView(list_foot_view);
                weibo_list.getRefreshableView().addFooterView(list_foot_view);
            }
        } else {
            foot_view.setText(R.string.load_accomplish);
            foot_view.setOnClickListener(null);
            foot_layout.setOnClickListener(null);
            weibo_list.getRefreshableView().removeFooterView(list_foot_view);
        }
    }

    /**
     * Always asks for the newest page, using Long.MAX_VALUE as the starting ctime where a history
     * load passes the oldest loaded ctime. The result handler binds to Looper.myLooper(), so this
     * must be called from a thread that has a looper.
     */
    private void load(int needSyn) {
        ThreadUtil.execute(new LabelMsgRun(
                new LabelContentHandler(Looper.myLooper(), this),
                labelId,
                labelName,
                true,
                false,
                Long.MAX_VALUE));
    }

    /**
     * The dialog is built on first use and then reused. Its buttons send clicks to this activity's
     * onClick.
     */
    public void showReportDialog() {
        if(reportDialog==null) {
            reportDialog=new Dialog(this,R.style.MyDialog);
            reportDialog.setContentView(R.layout.report_dialog);
            DialogUtil.dialogAutoWidth(reportDialog);
            TextView btn_report=(TextView)reportDialog.findViewById(R.id.btn_report);
            btn_report.setOnClickListener(this);
            Button btn_close_report=(Button)reportDialog.findViewById(R.id.btn_close_report);
            btn_close_report.setOnClickListener(this);
        }
        reportDialog.show();
    }

    /**
     * Posts through a Handler on the calling thread's looper, so the tip animation runs after the
     * current message finishes. Because of this it must be called from a looper thread, as the
     * main-thread handler above does.
     */
    public void msg_mind_animation(final String msg) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.main_msg_mind_appear(msg_mind_layout, msg_mind_text, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_name) {
            weibo_list.getRefreshableView().smoothScrollToPosition(0);
        } else if (vid == R.id.back) {
            finish();
        } else if (vid == R.id.work) {
        } else if (vid == R.id.btn_send_msg) {
            // Clicks are ignored while the send button is not fully opaque, for example partway
            // through a fade.
            if (btn_send_msg.getAlpha() == 1.0) {
                toggleComposerButtons();
            }
        } else if (vid == R.id.btn_close_report) {
            if (areButtonsShowing) toggleComposerButtons();
            if (reportDialog != null) reportDialog.dismiss();
        } else if (vid == R.id.new_msg_mind_layout) {
            // This branch, the report-close branch and the footer branch all collapse the composer
            // buttons first when they are expanded.
            if (areButtonsShowing) toggleComposerButtons();
            new_msg_mind_layout.setVisibility(View.GONE);
            weibo_list.getRefreshableView().smoothScrollToPosition(0);
        } else if (vid == R.id.foot_layout || vid == R.id.foot_view) {
            if (areButtonsShowing) toggleComposerButtons();
            // The footer shows the default_dailog text until setRefresh replaces it or removes the
            // footer.
            foot_view.setText(R.string.default_dailog);
            // isLoadingHisData guards against starting a second history load. It is set to true
            // here and reset in setRefresh. The page is requested from the oldest loaded ctime
            // backwards.
            if (!isLoadingHisData) {
                isLoadingHisData = true;
                long oldCtime = adapter.getOldestCtime();
                ThreadUtil.execute(new LabelMsgRun(
                        new LabelContentHandler(Looper.myLooper(), this),
                        labelId,
                        labelName,
                        true,
                        false,
                        oldCtime));
            }
        }
    }

    /**
     * Forwards every composer button click to the grow and shrink animation, which also opens the
     * matching composer.
     */
    private class ComposerLauncher implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startComposerButtonClickedAnimations(view);
        }
    }

}
