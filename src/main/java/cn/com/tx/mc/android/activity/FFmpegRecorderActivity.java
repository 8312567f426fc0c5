/*
 * Records one short clip from the camera opened by Camera.open(). The surface callbacks own the
 * camera: surfaceCreated opens it, and surfaceDestroyed stops any recording and frees it. Tapping
 * the record button switches between startRecord and stopRecord. While recording, progressRun
 * checks the elapsed time on the main Handler and stops at MAX_DURATION. stopRecord keeps the clip
 * only if MediaRecorder stopped cleanly and a first-frame JPEG was written; otherwise both files
 * are deleted. Starting a new recording, rejecting the preview or cancelling deletes the previous
 * pair of files.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制短视频: 相机预览, 点录制开始/停止(最长 MAX_DURATION), 录好后存到 F.USER_VIDEO_LOCAL 并截取
 * 第一帧作为截图; "下一步"打开 FFmpegPreviewActivity 确认。确认后结果码 VIDEO_CONFIRM_OK, 带
 * VIDEO_PATH、VIDEO_SNAPSHOT_PATH、VIDEO_DURATION(毫秒); 放弃时结果码 VIDEO_CONFIRM_CANCLE。
 */
public class FFmpegRecorderActivity extends BaseActivity implements
		View.OnClickListener, SurfaceHolder.Callback {

	/** 最长录制时间(毫秒) */
	public static final int MAX_DURATION = 10000;

	private SurfaceView recorder_surface;
	private ProgressBar recorder_progress;
	private TextView recorder_video;
	private View recorder_cancel;
	private View recorder_next;

	private SurfaceHolder holder;
	private Camera camera;
	private MediaRecorder recorder;
	private Handler handler = new Handler();

	/**
	 * Set only after recorder.start succeeded. stopRecord checks it, so the timer, the button,
	 * onPause and surfaceDestroyed can all call stopRecord and the stop runs once.
	 */
	private boolean recording = false;
	private long startTime;
	private File videoFile;
	private File shotFile;
	/**
	 * Length of the last stopped clip in ms, measured by wall clock rather than read from the
	 * file; deleteVideo resets it to 0.
	 */
	private int duration;

	/** 录制中每 100ms 刷新进度, 到最长时间自动停止 */
	private Runnable progressRun = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			// For example, 10,050 ms after start the bar is capped at 10,000 and recording stops;
			// at 9,950 ms it is redrawn 100 ms later.
			int time = (int) (System.currentTimeMillis() - startTime);
			recorder_progress.setProgress(Math.min(time, MAX_DURATION));
			if (time >= MAX_DURATION) {
				stopRecord();
			} else {
				handler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_recorder);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		recorder_surface = (SurfaceView) findViewById(R.id.recorder_surface);
		recorder_progress = (ProgressBar) findViewById(R.id.recorder_progress);
		recorder_video = (TextView) findViewById(R.id.recorder_video);
		recorder_cancel = findViewById(R.id.recorder_cancel);
		recorder_next = findViewById(R.id.recorder_next);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		recorder_progress.setMax(MAX_DURATION);
		recorder_progress.setProgress(0);
		recorder_video.setText(R.string.recorder_start);
		recorder_next.setVisibility(View.GONE);
		recorder_video.setOnClickListener(this);
		recorder_cancel.setOnClickListener(this);
		recorder_next.setOnClickListener(this);
		holder = recorder_surface.getHolder();
		holder.addCallback(this);
		// Old Android versions need SURFACE_TYPE_PUSH_BUFFERS for camera preview surfaces; newer
		// versions set the type themselves and ignore this call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRecord();
		releaseCamera();
	}

	private void openCamera() {
		// Returns early, so the camera is opened at most once while it is held.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview by 90 degrees for portrait; the saved file's
			// orientation comes from setOrientationHint in startRecord.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly opened camera is released, so the next attempt starts from
			// null.
			releaseCamera();
			Toast.makeText(this, R.string.recorder_camera_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recorder_video:
			if (recording) {
				stopRecord();
			} else {
				startRecord();
			}
			break;
		case R.id.recorder_next:
			Intent it = new Intent(this, FFmpegPreviewActivity.class);
			putVideo(it);
			startActivityForResult(it, TextMsgDialog.GO_CONFIRM_VIDEO);
			break;
		case R.id.recorder_cancel:
			cancel();
			break;
		default:
			break;
		}
	}

	private void startRecord() {
		if (camera == null) {
			// Tries again when the open at surface creation failed; if it fails again, nothing is
			// recorded.
			openCamera();
			if (camera == null) {
				return;
			}
		}
		// The previous clip and snapshot are deleted before new names are chosen, so only the
		// latest pair stays on disk.
		deleteVideo();
		File dir = new File(F.USER_VIDEO_LOCAL);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		long now = System.currentTimeMillis();
		// Both names use the same millisecond stamp, so a clip and its snapshot pair up by name.
		videoFile = new File(dir, "VIDEO_" + now + ".mp4");
		shotFile = new File(dir, "VIDEO_" + now + ".jpg");
		try {
			// The camera must be unlocked before MediaRecorder can take it, and releaseRecorder
			// locks it again. The calls follow the order MediaRecorder requires: sources, then
			// output format, then encoders, size and file, then prepare and start.
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoSize(640, 480);
			recorder.setOrientationHint(90);
			// The recorder's own limit is 11,000 ms, one second past MAX_DURATION, so
			// progressRun's stop normally comes first.
			recorder.setMaxDuration(MAX_DURATION + 1000);
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			Toast.makeText(this, R.string.recorder_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after a successful start, so a failed start leaves nothing for stopRecord to
		// stop.
		recording = true;
		startTime = System.currentTimeMillis();
		recorder_video.setText(R.string.recorder_stop);
		recorder_next.setVisibility(View.GONE);
		handler.post(progressRun);
	}

	private void stopRecord() {
		if (!recording) {
			return;
		}
		recording = false;
		handler.removeCallbacks(progressRun);
		duration = (int) (System.currentTimeMillis() - startTime);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (Exception e) {
			// 录得太短时 stop 失败, 文件不可用
			e.printStackTrace();
			ok = false;
		}
		// The recorder is released whether or not stop succeeded, and the camera is locked back
		// for preview.
		releaseRecorder();
		recorder_video.setText(R.string.recorder_start);
		// snapshot runs only if stop succeeded, because && short-circuits.
		if (ok && snapshot()) {
			recorder_next.setVisibility(View.VISIBLE);
		} else {
			deleteVideo();
			Toast.makeText(this, R.string.recorder_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			camera.lock();
		}
	}

	/** 取视频第一帧存为截图 */
	private boolean snapshot() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoFile.getAbsolutePath());
			// The time is in microseconds and picks the sync frame nearest 0; null means no frame
			// could be decoded, which counts as a failure.
			Bitmap frame = retriever.getFrameAtTime(0);
			if (frame == null) {
				return false;
			}
			FileOutputStream out = new FileOutputStream(shotFile);
			frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Errors while releasing are ignored, so they cannot change the result already
				// chosen.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	private void putVideo(Intent it) {
		// Reached only when both files are set: the next button is visible only after a successful
		// stop and snapshot.
		it.putExtra(TextMsgDialog.VIDEO_PATH, videoFile.getAbsolutePath());
		it.putExtra(TextMsgDialog.VIDEO_SNAPSHOT_PATH, shotFile.getAbsolutePath());
		it.putExtra(TextMsgDialog.VIDEO_DURATION, duration);
	}

	private void deleteVideo() {
		if (videoFile != null && videoFile.exists()) {
			videoFile.delete();
		}
		if (shotFile != null && shotFile.exists()) {
			shotFile.delete();
		}
		duration = 0;
		// Also resets the bar and hides the next button, so the UI matches the empty state.
		recorder_progress.setProgress(0);
		recorder_next.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TextMsgDialog.GO_CONFIRM_VIDEO) {
			if (resultCode == TextMsgDialog.VIDEO_CONFIRM_OK) {
				Intent it = new Intent();
				// The paths come from this screen's fields, not from the Intent the preview
				// returned.
				putVideo(it);
				setResult(TextMsgDialog.VIDEO_CONFIRM_OK, it);
				finish();
			} else {
				// 不用这段, 重新录
				deleteVideo();
			}
		}
	}

	private void cancel() {
		// stopRecord runs first, so a clip in progress is finished before deleteVideo removes it.
		stopRecord();
		deleteVideo();
		setResult(TextMsgDialog.VIDEO_CONFIRM_CANCLE, new Intent());
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Recording stops when the screen leaves the foreground; the camera stays held until
		// surfaceDestroyed or onDestroy.
		stopRecord();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseCamera does nothing if surfaceDestroyed already freed the camera.
		releaseCamera();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
