/*
 * Lets the user review a just-recorded clip before using it. initData plays the path from the
 * launching Intent; when playback ends it rewinds to the start, and a tap on the video plays it
 * again if it is stopped. Confirming copies every extra of the launching Intent into the result,
 * while cancel, also reached through the back key, returns an empty Intent.
 */
package cn.com.tx.mc.android.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;

/**
 * 播放录好的视频(extra VIDEO_PATH, VIDEO_SNAPSHOT_PATH, VIDEO_DURATION), 点视频重播。
 * "使用"返回 VIDEO_CONFIRM_OK 并原样带回这三项, "取消"或返回键为 VIDEO_CONFIRM_CANCLE。
 */
public class FFmpegPreviewActivity extends BaseActivity implements View.OnClickListener {

	private VideoView preview_video;
	private View play_cancel;
	private View play_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_ffmpeg_preview);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		preview_video = (VideoView) findViewById(R.id.preview_video);
		play_cancel = findViewById(R.id.play_cancel);
		play_next = findViewById(R.id.play_next);
	}

	@Override
	protected void initData() {
		play_cancel.setOnClickListener(this);
		play_next.setOnClickListener(this);
		preview_video.setOnClickListener(this);
		preview_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Seeking to 0 leaves the player on the first frame, so the next tap plays from
				// the beginning.
				preview_video.seekTo(0);
			}
		});
		String path = getIntent().getStringExtra(TextMsgDialog.VIDEO_PATH);
		// Without a path nothing is loaded, and taps on the empty view have nothing to play.
		if (path != null) {
			preview_video.setVideoPath(path);
			preview_video.start();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_video:
			if (!preview_video.isPlaying()) {
				preview_video.start();
			}
			break;
		case R.id.play_next:
			Intent it = new Intent();
			it.putExtras(getIntent());
			setResult(TextMsgDialog.VIDEO_CONFIRM_OK, it);
			finish();
			break;
		case R.id.play_cancel:
			cancel();
			break;
		default:
			break;
		}
	}

	private void cancel() {
		setResult(TextMsgDialog.VIDEO_CONFIRM_CANCLE, new Intent());
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped and the player released whenever the screen leaves the foreground.
		preview_video.stopPlayback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the caller gets VIDEO_CONFIRM_CANCLE instead of the default
		// RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
