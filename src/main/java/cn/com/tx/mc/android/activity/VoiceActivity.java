/*
 * Records a voice message while the speak button is held and posts it for an optional place passed
 * in as "poi". A long press starts RecorderManager and a background thread that advances a round
 * progress bar. On release, the touch listener either rejects a recording under one second, closes
 * the screen when the cancel gesture is done, or hands the file to sendVoice. sendVoice builds a
 * radio message, stores it locally and returns it to the caller through handlerSend. It then
 * uploads the audio; on success it rewrites the stored content, sends the message over the socket
 * and renames the file into the voice cache. Every close path returns result code 1000 with
 * "close" set to true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.listener.GestureListener;
import cn.com.tx.mc.android.activity.widget.media.RecorderManager;
import cn.com.tx.mc.android.activity.widget.view.RoundProgressBar;
import cn.com.tx.mc.android.dao.MessageDao;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RadioDo;
import cn.com.tx.mc.android.socket.SocketManager;
import cn.com.tx.mc.android.utils.CompetenceUtil;
import cn.com.tx.mc.android.utils.MessageUtil;
import cn.com.tx.mc.android.utils.ThreadUtil;
import cn.com.tx.mc.android.utils.cache.CacheUtil;

import java.io.File;

public class VoiceActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Result code used when a message was built; the caller reads "msg" and "act" from the result
     * intent.
     */
    public static final int SHOW_LABEL = 14;
    /**
     * Request code for SendLocationActivity, matched again in onActivityResult.
     */
    public static final int LOCATION = 15;
    private ImageView back, voice_close;
    private TextView title_name, record_info, location;
    private Button speak;
    private PoiDo poi;
    private Handler handler;
    private RoundProgressBar progress;
    /**
     * Copied from the starting intent's "act" extra and passed back unchanged with the result.
     */
    private boolean act;
    private boolean isLongPressSendBtn = false;//是否长按发送 语音按钮
    private MessageDo message = null;
    /**
     * Created on the main thread with the activity, so handleMessage runs there. It ignores msg
     * and reads the field message, which sendVoice sets before posting.
     */
    private Handler handlerSend = new Handler() {
        public void handleMessage(Message msg) {
            Intent itent = new Intent();
            itent.putExtra("msg", message);
            itent.putExtra("act", act);
            VoiceActivity.this.setResult(SHOW_LABEL, itent);
            finish();
        }

    };
    /**
     * Loop flag for the progress thread. onLongClick clears it and onActionUp sets it, which ends
     * the loop and stops the recorder.
     */
    private boolean isCancelVoice = false;

    /**
     * Start time of the current recording in ms. handle_gesture compares against it to reject
     * recordings shorter than one second.
     */
    private long voiceTime;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_msg);
        initView();
        initData();
    }

    @Override
    public void receiveMessage(Object msg) {

    }

    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        title_name = (TextView) findViewById(R.id.title_name);
        record_info = (TextView) findViewById(R.id.record_info);
        progress = (RoundProgressBar) findViewById(R.id.record_progress);
        speak = (Button) findViewById(R.id.speak);
        voice_close = (ImageView) findViewById(R.id.voice_close);
        location = (TextView) findViewById(R.id.location);
    }

    @Override
    protected void initData() {
        act = getIntent().getBooleanExtra("act", false);
        location.setVisibility(View.VISIBLE);
        location.setText(MapUtil.LOCATION_NAME);
        handler = new Handler();
        // May be null when the caller passes no place; sendVoice then stores the message under id
        // 0.
        poi = (PoiDo) getIntent().getSerializableExtra("poi");
        title_name.setText(R.string.voice);
        title_name.setVisibility(View.VISIBLE);
        // Disabled goes with the normal hint; onActionMove enables the label only together with
        // the cancel hint.
        record_info.setEnabled(false);
        record_info.setText(R.string.msg_infomation);
        voice_close.setOnClickListener(this);
        speak.setOnLongClickListener(this);
        back.setOnClickListener(this);
        location.setOnClickListener(this);
        addSlidingListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                Intent itent = new Intent(this, SendLocationActivity.class);
                startActivityForResult(itent, LOCATION);
                break;
            // Both views fall through to the same close result, code 1000, which the caller can
            // tell apart from SHOW_LABEL.
            case R.id.voice_close://关闭
            case R.id.back:
                itent = new Intent();
                itent.putExtra("close", true);
                setResult(1000, itent);
                finish();
                break;
        }

    }

    /**
     * Only the LOCATION request is handled. The chosen name replaces the location label unless the
     * picker reports isClose or returns a blank name.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOCATION:
                boolean isClose = data.getBooleanExtra("isClose", false);
                if (!isClose) { //本地位置消息Tag取出
                    String name = data.getStringExtra("location");
                    if (StringUtil.isNotBlank(name)) {
                        location.setText(name);
                    }
                }
                break;
        }

    }


    /**
     * The bar has 750 steps at one step per 10 ms sleep, about 7.5 s before posting delays. The
     * loop runs until isCancelVoice is set or getProgress() exceeds getMax().
     */
    private void startRecordProgress() {//开始录音
        progress.setMax(750);
        voiceTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            public void run() {
                while (!isCancelVoice) {
                    if (progress.getProgress() > progress.getMax())
                        break;
                    // Views may only change on the main thread, so each step is posted through
                    // handler instead of being set from this worker.
                    handler.post(new Runnable() {
                        public void run() {
                            progress.setProgress(progress.getProgress() + 1);
                        }
                    });
                    SystemClock.sleep(10);//模仿录音的时间   
                }
                // Runs after the loop ends for either reason, so the recorder is stopped even when
                // the bar fills without a release.
                if (RecorderManager.getInstance() != null) {//录音结束，停止录制并重置进度
                    RecorderManager.getInstance().stopRecorder();
                    handler.post(new Runnable() {
                        public void run() {
                            progress.setProgress(0);
                        }
                    });
                }
            }
        }).start();

    }

    private void addSlidingListener() {
        speak.setOnTouchListener(new GestureListener() {

            @Override
            public void onActionDown() {

            }

            @Override
            public boolean isLinstenerMove() {
                return isLongPressSendBtn;
            }

            @Override
            public void onActionMove(int gesture, float d) {
                // gesture 1 together with the inherited isDone flag shows the cancel hint, and any
                // other move restores the normal hint. handle_gesture checks the same pair to
                // discard the recording.
                if (gesture == 1 && isDone) {
                    record_info.setText(R.string.msg_infomation_cancel);
                    record_info.setEnabled(true);

                } else {
                    record_info.setText(R.string.msg_infomation);
                    record_info.setEnabled(false);
                }
            }

            @Override
            public void onActionUp() {
                // Only a release that follows a long press ends a recording; other releases just
                // reset the two flags.
                if (isLongPressSendBtn) {//长按说话后 滑动事件作出相对处理  
                    handle_gesture();
                }
                isLongPressSendBtn = false;//长按事件监听结束 语音录制结束
                isCancelVoice = true; //立即停止录音
            }

            private void handle_gesture() {
                if (RecorderManager.getInstance() != null) {
                    // Under 1000 ms the recorder is not stopped here. The hint is reset and a
                    // toast shown, and the progress thread stops the recorder once onActionUp sets
                    // isCancelVoice.
                    if (System.currentTimeMillis() - voiceTime < 1000) {//录音时长不足1秒
                        record_info.setEnabled(false);
                        record_info.setText(R.string.msg_infomation);
                        Toast.makeText(VoiceActivity.this, R.string.voice_tip, Toast.LENGTH_SHORT).show();
                    } else {//停止录音   
                        File audio = RecorderManager.getInstance().stopRecorder();
                        // gesture 1 with isDone is the cancel case: the audio is not sent and the
                        // screen closes with the same result as the close button.
                        if (isDone) {
                            switch (current_gesture) {
                                case 1:
                                    Intent itent = new Intent();
                                    itent.putExtra("close", true);
                                    setResult(1000, itent);
                                    finish();
                                    return;
                            }
                        }

                        // When stopRecorder returns null, the hint is reset and nothing is sent.
                        if (audio == null) {
                            record_info.setEnabled(false);
                            record_info.setText(R.string.msg_infomation);
                        } else {
                            sendVoice(audio.getAbsolutePath());
                        }
                    }
                }
            }

            private void sendVoice(final String voice_url) {
                ThreadUtil.execute(new Runnable() {
                    public void run() {//发送录音信息   
                        if (RecorderManager.getInstance() != null) {
                            RadioDo radio = new RadioDo();
                            // The recorder's time is truncated to int for the message's duration.
                            radio.setDuration((int) RecorderManager.getInstance().getReocrdTime());
                            radio.setRadio("file://" + voice_url);
                            radio.setType("amr");
                            String content = JsonUtil.Object2Json(radio);
                            message = MessageUtil.buildMessage(poi, MessageType.RADIO.type, content);
                            //提前显示消息，不需要判断服务器返回结果
                            long _id = 0;
                            // A message without a place is stored under id 0; otherwise it is
                            // stored under the place's id.
                            if (poi == null)
                                _id = MessageService.getInstance().insert(message, 0l);
                            else
                                _id = MessageService.getInstance().insert(message, poi.getId());

                            message.set_id(_id);
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.obj = message;
                            // handlerSend finishes the activity with SHOW_LABEL as soon as the
                            // local copy exists. The upload below keeps running on this worker
                            // thread after the screen is gone.
                            handlerSend.sendMessage(msg);

                            AppProxyResultDo res = CommonService.getInstance().updateBinaryFile(voice_url);
                            // On error the stored row keeps the local file address and the message
                            // is not sent over the socket.
                            if (!res.isError()) {
                                radio.setRadio(res.getResut().toString());
                                content = JsonUtil.Object2Json(radio);
                                message.setContent(content);
                                new MessageDao().updateById(message);// 本地那条也换成上传后的地址
                                SocketManager.getInstance().sendMessage(message);

                                File file = new File(voice_url);
                                // The recording is moved to the cache path that CacheUtil derives
                                // from the uploaded address.
                                String newName = CacheUtil.getVoiceCachePath(radio.getRadio());
                                file.renameTo(new File(newName));
                            }

                        }
                    }
                });

            }
        });

    }


    /**
     * Recording starts only when CompetenceUtil.isRecordAudio() allows it; otherwise a prompt asks
     * the user to enable voice. The flags are set before the recorder starts, so the touch
     * listener and the progress thread see a live recording. Returning true consumes the long
     * click.
     */
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.speak://长按说话按钮
                if (CompetenceUtil.isRecordAudio()) {
                    isLongPressSendBtn = true;//长按事件监听开始 语音录制开始
                    isCancelVoice = false;
                    if (RecorderManager.getInstance() != null) {
                        RecorderManager.getInstance().startRecorder(this);
                        startRecordProgress();
                    }
                } else {
                    showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.open_voice));
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent itent = new Intent();
                itent.putExtra("close", true);
                setResult(1000, itent);
                finish();
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

}
