/*
 * Popup-style screen that offers take photo, pick from the gallery, or cancel. Each choice starts
 * a child activity for a result, with request code 201 for TakeOrPickPhotoActivity or 202 for
 * SelectImageActivity. onActivityResult relays the child's answer to this screen's caller as
 * result 201 or 202 carrying "pic" and "close", and any other request code yields 1000 with
 * "close" true. Touches that no view consumes, such as those outside the panel, close it through
 * onTouchEvent.
 */
package cn.com.tx.mc.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.tx.mc.android.R;

/**
 * 选取照片，拍照或从相册选图
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private LinearLayout layout_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_pic_popupwindow);
        btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        layout_2 = (LinearLayout) this.findViewById(R.id.pop_layout);
        // The empty listener makes the panel clickable, so taps inside it are consumed and never
        // reach onTouchEvent, which would close the popup.
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 添加选择窗口关闭事件
        btn_cancel.setOnClickListener(this);
        // 添加按钮监听
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch left unhandled by the views dismisses the popup with the same 1000/"close"
        // reply as cancel and back.
        Intent itent = new Intent();
        itent.putExtra("close", true);
        this.setResult(1000, itent);
        this.finish();
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's close flag is read once and forwarded unchanged for both request codes 201
        // and 202.
        boolean isClose = data.getBooleanExtra("close", false);
        switch (requestCode) {
            case 201:
                String pic_path = data.getStringExtra("pic");
                Intent itent = new Intent();
                itent.putExtra("close", isClose);
                itent.putExtra("pic", pic_path);
                this.setResult(201, itent);
                this.finish();
                break;
            case 202:// 选取图片
                // SelectImageActivity answers under "selected_img"; it is re-keyed as "pic" so the
                // caller reads one key for both sources. If the grid was left with back, close is
                // true and pic is null.
                String selected_img = data.getStringExtra("selected_img");
                Intent itent_pick = new Intent();
                itent_pick.putExtra("close", isClose);
                itent_pick.putExtra("pic", selected_img);
                this.setResult(202, itent_pick);
                this.finish();
                break;
            // Any request code other than 201 or 202 ends the popup as if it were cancelled.
            default:
                Intent itent_default = new Intent();
                itent_default.putExtra("close", true);
                this.setResult(1000, itent_default);
                this.finish();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                Intent take_it = new Intent(this,
                        TakeOrPickPhotoActivity.class);
                // Both children receive the same "pick" action extra; only the target class and
                // request code differ.
                take_it.putExtra("action", "pick");
                this.startActivityForResult(take_it,
                        201);
                break;
            case R.id.btn_pick_photo:
                Intent it = new Intent(SelectPicPopupWindow.this,
                        SelectImageActivity.class);
                it.putExtra("action", "pick");
                this.startActivityForResult(it,
                        202);
                break;
            case R.id.btn_cancel:
                Intent itent = new Intent();
                itent.putExtra("close", true);
                this.setResult(1000, itent);
                this.finish();
                break;
        }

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
