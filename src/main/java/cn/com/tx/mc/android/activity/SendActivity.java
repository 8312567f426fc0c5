/*
 * Map entry screen with send and cancel buttons. initData builds a POI for the current position
 * (id 0, NEARBY type, coordinates from MapUtil), and that POI is handed to TextMsgDialog. Send
 * calls showSendMsgDialog with key 12, which checks the location flag and permissions before
 * starting the dialog, using the key as the request code. A dialog result with result code 12 is
 * relayed with its "msg" and "close" values. Any other result code is answered with 12 and "close"
 * false, and back answers with 1000 and "close" true.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.ThreadUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.runnable.SendRichTextRun;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.service.MessageService;
import cn.com.tx.mc.android.utils.CompetenceUtil;

/**
 * 地图中发送消息入口类
 */
public class SendActivity extends BaseActivity implements View.OnClickListener {

    private Button send;
    private Button cancel;
    private PoiDo myPoi;
    /**
     * Holds the message from the most recent dialog result; it may be null if the dialog sent
     * none.
     */
    private MessageDo message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_send);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        send = (Button) findViewById(R.id.send);
        cancel = (Button) findViewById(R.id.cancel);
    }

    @Override
    protected void initData() {
        send.setOnClickListener(this);
        cancel.setOnClickListener(this);
        myPoi = new PoiDo();
        myPoi.setId(0L);
        myPoi.setType(PoiType.NEARBY.type);
        // Coordinates are captured as strings once, at creation; later changes to MapUtil do not
        // update this POI.
        myPoi.setLongitude(String.valueOf(MapUtil.LON));
        myPoi.setLatitude(String.valueOf(MapUtil.LAT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                Intent itd = new Intent();
                // Cancel answers with 12 and "close" false, whereas hardware back answers with
                // 1000 and "close" true.
                itd.putExtra("close", false);
                this.setResult(12, itd);
                this.finish();
                break;
            case R.id.send:
                // Key 12 is the only key onClick passes; it takes the branch that needs camera
                // permission but not audio.
                int key = 12;
                showSendMsgDialog(key);
                break;
        }
    }

    /**
     * When location has succeeded, key 11 opens the dialog with no permission check, 13 needs both
     * camera and audio, and any other key needs camera only. When location has failed, a location
     * prompt is shown instead and no dialog opens.
     */
    public void showSendMsgDialog(int key) {
        if (F.ISLOCATION_SUCCEED) {
            if (key == 11) {
                Intent it = new Intent(this, TextMsgDialog.class);
                it.putExtra("poi", myPoi);
                it.putExtra("key", key);
                this.startActivityForResult(it, key);
            } else {

                if (CompetenceUtil.isCamera()) {// 判斷匹配正常，開啓相應業務
                    if (key == 13) {// 发送音频消息
                        // 次条件只处理关于判断用户是否开启了音频录制功能
                        if (CompetenceUtil.isRecordAudio()) {
                            Intent it = new Intent(this, TextMsgDialog.class);
                            it.putExtra("poi", myPoi);
                            it.putExtra("key", key);
                            this.startActivityForResult(it, key);
                        } else {
                            showPromrt(
                                    getResources().getString(R.string.prompt),
                                    getResources().getString(R.string.open_voice));
                        }
                    } else {
                        Intent it = new Intent(this, TextMsgDialog.class);
                        it.putExtra("poi", myPoi);
                        it.putExtra("key", key);
                        this.startActivityForResult(it, key);
                    }
                } else {// 判断匹配失败，提示用户需要开启相应的配置
                    showPromrt(getResources().getString(R.string.prompt),
                            getResources().getString(R.string.open_photo));
                }
            }
        } else {

            // 判断定位授权是否开启
            if (CompetenceUtil.isAccessCoarseLocation()
                    || CompetenceUtil.isAccessCoarseLocation()) {

                // Reached when the coarse-location check passes even though locating failed; the
                // open_location prompt is shown.
                showPromrt(
                        getResources().getString(R.string.prompt),
                        getResources()
                                .getString(
                                        R.string.open_location));
            } else {
                // Reached when the coarse-location check fails; the location_geton prompt is
                // shown.
                showPromrt(
                        getResources().getString(R.string.prompt),
                        getResources()
                                .getString(
                                        R.string.location_geton));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result does nothing, so this screen stays open with no result set.
        if (data != null) {
            boolean isClose = data.getBooleanExtra("close", false);
            message = (MessageDo) data.getSerializableExtra("msg");
            switch (resultCode) {
                // Result code 12 from the dialog forwards its message and close flag to this
                // screen's caller.
                case 12:
                    Intent it = new Intent().putExtra("msg", message);
                    it.putExtra("close", isClose);
                    this.setResult(12, it);
                    this.finish();
                    break;
                // Any other result code is treated like cancel: 12 with "close" false and no
                // message.
                default:
                    Intent itd = new Intent();
                    itd.putExtra("close", false);
                    this.setResult(12, itd);
                    this.finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When not closed, the message is first stored locally so it gets a row id, and only then sent
     * on a background thread; sending first would leave the message without its _id.
     */
    private void onOtherResult(boolean isClose, MessageDo msg) {
        if (!isClose) {
            long _id = MessageService.getInstance().insert(msg, 0L);
            msg.set_id(_id);
            ThreadUtil.execute(new SendRichTextRun(null, msg));
        }
    }


    @Override
    public void receiveMessage(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent itent = new Intent();
                itent.putExtra("close", true);
                this.setResult(1000, itent);
                this.finish();
                return true;
        }
        return false;
    }
}
