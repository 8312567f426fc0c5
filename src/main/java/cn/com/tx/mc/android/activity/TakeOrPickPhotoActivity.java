/*
 * Shows a live camera preview and lets the user either take a photo or pick one through
 * SelectImageActivity. Both paths hand an image path to PhotoShowActivity with request code 100,
 * and that screen's answer is passed back to this screen's caller before it finishes. onResume
 * opens the camera and adds a new CameraPreview through initData, and onPause releases the camera
 * and removes that view, so each resume works with a fresh Camera. Once a capture starts, the
 * isTake flag makes onClick ignore every button until the picture is handled. A captured picture
 * is written to a timestamped file under F.USER_PIC_LOCAL and then rewritten after angle
 * correction.
 */
package cn.com.tx.mc.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.utils.ImageUtil;
import cn.com.tx.mc.android.utils.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakeOrPickPhotoActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    private RelativeLayout cameraPreview = null;
    private Camera camera;
    private CameraPreview mPreview;
    private Camera.Parameters mParameters;
    private View btn_pick_photo = null;
    private View btn_take_photo = null;
    private TextView btn_cancel = null;
    /**
     * Set to true when a capture begins; while it is true, onClick returns at once for every
     * button.
     */
    private boolean isTake=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_or_pick_photo_layout);
        initView();
    }

    @Override
    protected void initView() {
        btn_pick_photo = findViewById(R.id.btn_pick_photo);
        btn_take_photo = findViewById(R.id.btn_take_photo);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        cameraPreview = (RelativeLayout) findViewById(R.id.cameraPreview);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without camera hardware only a toast appears and camera stays null, so the take button
        // later does nothing because of the null check in onClick.
        if (!checkCameraHardware(this)) {
            Toast.makeText(this, R.string.camera_no, Toast.LENGTH_LONG).show();

        } else {
            // getCameraInstance returns null when Camera.open throws; setCameraParams then fails
            // on null and the catch shows the prompt instead of adding a preview.
            camera = getCameraInstance();
            try {
                setCameraParams(camera);
                mPreview = new CameraPreview(this, camera);
                // Fixes the surface buffer to the full screen width and height rather than the
                // size the layout gives the view.
                mPreview.getHolder().setFixedSize(ScreenUtil.getScreenWidth(this),
                        ScreenUtil.getScreenHeight(this));
                cameraPreview.addView(mPreview);
            } catch (Exception e) {
                showPromrt(getResources().getString(R.string.prompt), getResources()
                        .getString(R.string.open_photo));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照后返回
            case 100:
                // Both extras start empty, so the caller always receives "pic" and "action" keys;
                // with a result code other than 1 or 2, both stay empty.
                String select_pic = "";
                String action = "";
                if (resultCode == 1) { // 确定照片用作他用
                    select_pic = data.getStringExtra("pic");

                } else if (resultCode == 2) {// 重新拍照或选择照片
                    action = data.getStringExtra("action");
                }
                Intent itent = new Intent();
                itent.putExtra("pic", select_pic);
                itent.putExtra("action", action);
                // Result code 201 carries either the confirmed picture path (result 1) or the
                // requested next action (result 2) back to this screen's caller.
                setResult(201, itent);
                finish(); // 主界面拍照关闭
                break;
            // 从相册选择照片后
            case 102:
                // A blank selection leaves this screen open on the preview; a non-blank one goes
                // to PhotoShowActivity marked "pick".
                String imgs = data.getStringExtra("selected_img");
                if (!StringUtil.isBlank(imgs)) {
                    goShowPhoto(imgs, "pick");
                }
                break;
            // 关闭拍照插件
            case 1000:
                Intent itent_c = new Intent();
                itent_c.putExtra("close", true);
                setResult(1000, itent_c);
                finish(); // 主界面拍照关闭
                break;
        }
    }

    /** 检查设备是否拥有相机 */
    private boolean checkCameraHardware(Context context) {
        // Asks the package manager for the camera feature; the result only decides whether
        // initData opens the camera.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 这个拥有摄像头.
            return true;
        } else {
            // 没有摄像头
            return false;
        }
    }

    /** 从设备获取摄像头 */
    private static Camera getCameraInstance() {
        Camera cam = null;
        try {
            cam = Camera.open();
        } catch (Exception e) {
        }
        return cam;
    }

    protected void setCameraParams(Camera camera) {
        // The 90-degree display turn shows the sensor image upright in portrait, and setRotation
        // asks the camera to rotate captured pictures by the same amount.
        camera.setDisplayOrientation(90);
        Camera.Parameters params = camera.getParameters();
        params.setRotation(90);
        camera.setParameters(params);
    }

    /**
     * Receives the JPEG bytes from takePicture, writes them to a new file, reads that file back
     * through ImageUtil with its angle corrected, and overwrites the same file with the re-encoded
     * bitmap before opening the preview screen.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            FileOutputStream fos = null;
            String photoUrl = F.USER_PIC_LOCAL + System.currentTimeMillis() + ".jpg";
            // Creates the folder first, since FileOutputStream fails when the parent directory
            // does not exist.
            new File(F.USER_PIC_LOCAL).mkdirs();
            try {
                File file = new File(photoUrl);
                fos = new FileOutputStream(file);
                fos.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 对图片进行压缩和纠正角度后存储
            FileOutputStream fos2 = null;
            // Reads back the file just written; when it returns null, the raw camera bytes stay on
            // disk as they are.
            Bitmap bm = ImageUtil.readPictureDegreeBitmap(photoUrl);
            if (bm != null) {
                try {
                    File file2 = new File(photoUrl);
                    fos2 = new FileOutputStream(file2);
                    // Quality 100 writes the bitmap over the same path, so photoUrl ends up
                    // holding the corrected image.
                    bm.compress(F.DEFAULT_UPLOAD_PHOTO_FORMAT, 100, fos2);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bm != null)
                        bm.recycle();
                    if (fos2 != null) {
                        try {
                            fos2.flush();
                            fos2.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs even if either write failed, so the preview screen always gets the path.
            goShowPhoto(photoUrl, "take");

        }
    };

    // 拍摄
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Binds its surface holder to the camera handed in; the holder callbacks start and restart
         * the preview as the surface appears and changes.
         */
        private SurfaceHolder mHolder;
        private Camera camera;

        public CameraPreview(Context context, Camera camera) {
            super(context);

            this.camera = camera;
            this.mHolder = getHolder();
            this.mHolder.addCallback(this);
            // Push-buffer type is needed for camera preview surfaces on older Android versions and
            // is ignored on newer ones.
            this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        public void startPreview() {
            camera.startPreview();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
                // Stores the parameters in the activity's field and sets JPEG output, so
                // onPictureTaken receives JPEG bytes.
                mParameters = camera.getParameters();
                mParameters.setPictureFormat(PixelFormat.JPEG);
                camera.setParameters(mParameters);
                camera.startPreview();
            } catch (IOException e) {
                Log.d("error", "Error setting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Without a surface there is nothing to bind the preview to.
            if (mHolder.getSurface() == null) {

                return;
            }
            try {
                // The preview must be stopped before rebinding; the exception is swallowed because
                // the preview may not be running yet.
                camera.stopPreview();
            } catch (Exception e) {
            }

            try {
                camera.setPreviewDisplay(mHolder);
                // Reapplies the 90-degree display turn each time the surface changes.
                camera.setDisplayOrientation(90);
                camera.startPreview();

            } catch (Exception e) {
                Log.d("error", "Error starting camera preview: " + e.getMessage());
            }
        }

        public void setCamera(Camera camera) {
            try {
                this.camera = camera;
                // Only rebinds the holder; it does not start the preview.
                camera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
    	if(isTake) return;
        switch (v.getId()) {
            // 从相册中选择照片
            case R.id.btn_pick_photo:
            	if(!isTake){
            		goPickLocalPhoto();
            	}
                break;
            // 点击拍照按钮
            case R.id.btn_take_photo:
                // camera is null when the device has no camera, opening failed, or onPause has
                // released it.
                if (camera == null) break;

                isTake=true;
                // The capture finishes asynchronously after autofocus, so isTake is set first to
                // block further clicks.
                takeFocusedPicture();
                // 防止拍照过程中界面关闭，报camera服务的错误
                btn_cancel.setOnClickListener(null);
                break;
            case R.id.btn_cancel:
            	if(!isTake){
            		Intent itent = new Intent();
            		itent.putExtra("close", true);
            		setResult(1000, itent);
            		finish(); // 主界面拍照关闭
            	}
                
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes with the same result as cancel, and it does not check isTake.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 关闭拍照界面
                Intent itent = new Intent();
                itent.putExtra("close", true);
                setResult(1000, itent);
                finish(); // 主界面拍照关闭
                return true;
        }
        return false;
    }

    /** 从手机内存中选择照片 */
    private void goPickLocalPhoto() {
        Intent it = new Intent(this, SelectImageActivity.class);
        it.putExtra("action", "pick");
        // The selected image path arrives back in onActivityResult under request code 102.
        startActivityForResult(it, 102);
    }

    // 聚焦
    public void takeFocusedPicture() {
        // takePicture runs whether or not focusing succeeded, because the success flag is not
        // read.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (camera != null) {
                    camera.takePicture(null, null, mPicture);
                }
            }
        });
    }

    private void goShowPhoto(String pic, String from) {
        Intent it = new Intent(this, PhotoShowActivity.class);
        it.putExtra("pic", pic);
        it.putExtra("action", from);
        // from is "take" or "pick"; the result under request code 100 is passed on to the caller.
        startActivityForResult(it, 100);
    }
    
    private void releaseCamera(){
        // Nulling the field lets the next initData open a new camera and makes the take button do
        // nothing until then.
        if (camera != null){
            camera.release();        // release the camera for other applications
            camera = null;
        }
    }
    
    
    @Override
    public void receiveMessage(Object msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, paired with the release in onPause.
        initData();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released before its preview view is removed; the next resume adds a new
        // CameraPreview.
        releaseCamera();    
        cameraPreview.removeView(mPreview);
    }

}
