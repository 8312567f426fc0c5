/*
 * An activity shown as a compose dialog that builds a message from typed text, a captured photo or
 * a recorded video, and hands it back to its caller through setResult. initData reads the intent's
 * "key" to decide whether to open the photo or video capture screen straight away. Capture results
 * come back through onActivityResult, which fills select_pic or the video fields. onResume then
 * picks the text, rich-text or video layout from whichever of those is set. sendRichTextMsg turns
 * a RichTextDo or VideoDo into JSON, wraps it in a message and finishes with key as the result
 * code; the close button, the back key and failed captures return 1000 with a "close" extra
 * instead.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.FFmpegPreviewActivity;
import cn.com.tx.mc.android.activity.FFmpegRecorderActivity;
import cn.com.tx.mc.android.activity.SendLocationActivity;
import cn.com.tx.mc.android.activity.TakeOrPickPhotoActivity;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.service.domain.MessageType;
import cn.com.tx.mc.android.service.domain.RichTextDo;
import cn.com.tx.mc.android.service.domain.VideoDo;
import cn.com.tx.mc.android.utils.CompetenceUtil;
import cn.com.tx.mc.android.utils.ImageUtil;
import cn.com.tx.mc.android.utils.MessageUtil;
import cn.com.tx.mc.android.utils.ScreenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TextMsgDialog extends BaseActivity implements View.OnClickListener {

	public static final int GO_CONFIRM_VIDEO = 10;
	public static final int TAKE_VIDEO_CANCLE = 7;
	public static final int TAKE_VIDEO_OK = 6;
	// 录制视频请求码
	public static final int GO_TAKE_VIDEO = 5;
	// 显示视频
	public static final int SHOW_CONFIRM_VIDEO = 13;

	// 完成视频
	public static final int VIDEO_CONFIRM_OK = 11;
	// 关闭视频
	public static final int VIDEO_CONFIRM_CANCLE = 12;

	public static final int SHOW_LABEL = 14;

	/**
	 * Request code for SendLocationActivity; its result only updates the location label.
	 */
	public static final int LOCATION = 15;

	/**
	 * Extra keys sent to FFmpegPreviewActivity and read back from recorder results in
	 * getVideoInfo.
	 */
	public static final String VIDEO_PATH = "path";
	public static final String VIDEO_SNAPSHOT_PATH = "shotPath";
	public static final String VIDEO_DURATION = "duration";

	private View btn_close = null;
	private ImageView btn_photo = null;
	private ImageView btn_video = null;
	private TextView btn_send = null;
	private EditText edit_text = null;
	private EditText richText = null;
	private View textLayout;
	private View richTextLayout;
	private View videoLayou;
	private ImageView photo;
	private ImageView preview_video_image;
	private ImageView previre_play;
	private EditText videoText;
	private TextView location;

	private PoiDo poi = null;
	private MessageDo message = null;
	/**
	 * Photo path returned by the capture screen; when it is non-blank it takes precedence over
	 * video in onResume and over plain text in sendRichTextMsg.
	 */
	private String select_pic = null;
	private String action = null;
	/**
	 * Cleared just before the photo screen is launched, so onResume does not raise the keyboard;
	 * the preview, photo and default result branches set it back to true.
	 */
	private boolean showSoftInput = true;
	/**
	 * Passed back to the caller only with video messages.
	 */
	private boolean act = false;
	private View video_layout;
	/**
	 * Mode from the intent, default 1: 11 shows only the photo button, 12 opens the camera, 13
	 * opens the recorder, and any other value opens nothing. It is also the result code for a sent
	 * message.
	 */
	private int key;

	private String videoLocal;
	private String shotLocal;
	private int duration;

	// 图片url
	private String old_select_pic;
	// 视频url
	private String old_videoLocal;
	// 视频预览图
	private String old_shotLocal;

	// 视频时长
	private int old_duration;

	/**
	 * Label from the intent; labelId 0 means no label is attached to the message.
	 */
	private String labelName;
	private int labelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_msg_dialog);
		// Stretches the window to the screen width; onResume repeats this before super so the
		// width holds each time the activity comes back.
		getWindow().getAttributes().width = ScreenUtil.getScreenWidth(this);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		getWindow().getAttributes().width = ScreenUtil.getScreenWidth(this);
		super.onResume();
		if (showSoftInput) {
			edit_text.setFocusable(true);
			edit_text.requestFocus();
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// This toggles the keyboard rather than forcing it open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Layout priority: photo first, then video, then plain text, so a set select_pic hides the
		// video layout even if videoLocal is also set.
		if (StringUtil.isNotBlank(select_pic)) {
			textLayout.setVisibility(View.GONE);
			richTextLayout.setVisibility(View.VISIBLE);
			richText.setText(richText.getText().toString());
			videoLayou.setVisibility(View.GONE);
			Bitmap bm = ImageUtil.getBitmap(select_pic);
			if (null != bm) {
				photo.setImageBitmap(bm);
			} else {
				photo.setImageResource(F.PHOTO_NOT9_DEFAULT);
			}
			btn_send.setVisibility(View.VISIBLE);
		} else if (StringUtil.isNotBlank(videoLocal)) {
			textLayout.setVisibility(View.GONE);
			richTextLayout.setVisibility(View.GONE);
			videoLayou.setVisibility(View.VISIBLE);
			ImageUtil.setImage("file://"+shotLocal, preview_video_image);
			btn_send.setVisibility(View.VISIBLE);
			videoText.setFocusable(true);
			videoText.requestFocus();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			textLayout.setVisibility(View.VISIBLE);
			richTextLayout.setVisibility(View.GONE);
			videoLayou.setVisibility(View.GONE);
			// Plain-text mode hides send while the input is blank; MyTextWatcher keeps the button
			// in step while the user types.
			if (StringUtil.isBlank(edit_text.getText().toString())) {
				btn_send.setVisibility(View.GONE);
			} else {
				btn_send.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initData() {
		poi = (PoiDo) getIntent().getSerializableExtra("poi");
		// 获取标签
		labelId = this.getIntent().getIntExtra("labelId", 0);
		labelName = this.getIntent().getStringExtra("labelName");
		act = getIntent().getBooleanExtra("act", false);
		key = this.getIntent().getIntExtra("key", 1);
		edit_text.addTextChangedListener(new MyTextWatcher());
		if (key == 11) {
			btn_photo.setVisibility(View.VISIBLE);
			btn_video.setVisibility(View.GONE);
		} else if (key == 12) {
			// If the camera check fails, a prompt is shown and no capture screen is launched;
			// video mode also needs the audio check to pass.
			if (CompetenceUtil.isCamera()) {
				goTakePhoto();
				btn_video.setVisibility(View.GONE);
			} else {
				showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.open_photo));
			}
		} else if (key == 13) {
			if (CompetenceUtil.isCamera()) {
				if (CompetenceUtil.isRecordAudio()) {
					goTakeVideo();
					btn_photo.setVisibility(View.GONE);
				} else {
					showPromrt(getResources().getString(R.string.prompt),
							getResources().getString(R.string.open_voice));
				}
			} else {
				showPromrt(getResources().getString(R.string.prompt), getResources().getString(R.string.open_photo));
			}
		}
		// Starts with the location name held in MapUtil's static field, if there is one.
		if (StringUtil.isNotBlank(MapUtil.LOCATION_NAME)) {
			location.setText(MapUtil.LOCATION_NAME);
		}
		
		location.setOnClickListener(this);
	}

	/**
	 * Must run before initData, which uses edit_text and the buttons; the location listener is
	 * attached in initData, not here.
	 */
	@Override
	protected void initView() {
		edit_text = (EditText) findViewById(R.id.edit_text);
		btn_close = findViewById(R.id.btn_close);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		btn_video = (ImageView) findViewById(R.id.btn_video);
		btn_send = (TextView) findViewById(R.id.btn_send);

		textLayout = findViewById(R.id.textLayout);
		richTextLayout = findViewById(R.id.richTextLayout);
		photo = (ImageView) findViewById(R.id.photo);
		richText = (EditText) findViewById(R.id.richText);
		video_layout = findViewById(R.id.video_layout);
		btn_close.setOnClickListener(this);
		edit_text.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_video.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		photo.setOnClickListener(this);
		videoLayou = findViewById(R.id.videoLayou);
		preview_video_image = (ImageView) findViewById(R.id.preview_video_image);
		previre_play = (ImageView) findViewById(R.id.previre_play);
		previre_play.setOnClickListener(this);
		videoText = (EditText) findViewById(R.id.videoText);
		location = (TextView) findViewById(R.id.location);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.location){
			Intent intent = new Intent(this,SendLocationActivity.class);
			startActivityForResult(intent, LOCATION);
		}else if (vid == R.id.previre_play) {
			Intent intent = new Intent(this, FFmpegPreviewActivity.class);
			intent.putExtra(VIDEO_PATH, videoLocal);
			intent.putExtra(VIDEO_SNAPSHOT_PATH, shotLocal);
			intent.putExtra(VIDEO_DURATION, duration);
			startActivityForResult(intent, SHOW_CONFIRM_VIDEO);

		} else if (vid == R.id.btn_photo) {
			// The loading dialog covers the 1000 ms delay before the photo screen opens; onStop
			// dismisses it once that screen covers this one.
			showLoadingDialog();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					showSoftInput = false;
					goTakePhoto();
				}
			}, 1000);

		} else if (vid == R.id.btn_video) {
			goTakeVideo();
		} else if (vid == R.id.btn_send) {
			// Hides send so a second tap cannot send the message twice.
			btn_send.setVisibility(View.INVISIBLE);
			sendRichTextMsg();
		} else if (vid == R.id.btn_close) {
			// The close button returns 1000 with close=true and no message.
			Intent itent = new Intent();
			itent.putExtra("close", true);
			this.setResult(1000, itent);
			TextMsgDialog.this.finish();
		} else if (vid == R.id.photo) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(richText.getWindowToken(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissLoadingDialog();
	}

	private void sendRichTextMsg() {
		// 无视频时发送文本或图片
		if (duration == 0 || StringUtil.isBlank(videoLocal) || StringUtil.isBlank(shotLocal)) {
			RichTextDo richTextDo = new RichTextDo();
			String inputContent;
			if (StringUtil.isBlank(select_pic)) {// 普通信息
				inputContent = edit_text.getText().toString();
			} else {// 富文本信息
				inputContent = richText.getText().toString();
			}
			// Removes the two-character sequence slash-n (not a newline), then trims.
			inputContent = inputContent.replaceAll("/n", "").trim();
			// With no text and no photo, nothing is sent and the activity stays open.
			if (StringUtil.isBlank(inputContent) && StringUtil.isBlank(select_pic)) {
				return;
			}
			richTextDo.setContent(inputContent);
			if (null != select_pic) {
				List<String> photos = new ArrayList<String>();
				photos.add(select_pic);
				richTextDo.setPhotos(photos);

				// The photo is sized to the screen width, with the height taken from ImageUtil for
				// that width; on a 1080-pixel-wide screen, w is 1080.
				int w = ScreenUtil.getScreenWidth(this);
				int h = ImageUtil.calculate_img_height(w, select_pic);
				richTextDo.setW(w);
				richTextDo.setH(h);
			}
			String content = JsonUtil.Object2Json(richTextDo);
			message = MessageUtil.buildMessage(poi, MessageType.RICHTEXT.type, content);
			if (labelId != 0) {
				message.setLabelId(labelId);
				message.setLabel(labelName);
			}
			Intent it = new Intent().putExtra("msg", message);
			if (null != select_pic) {
				// action comes from the photo screen's result and is forwarded only with photo
				// messages.
				it.putExtra("action", action);
			}
			// The result code is the mode, so with key 12 the caller gets requestCode-specific
			// code 12 plus the "msg" extra.
			setResult(key, it);
			TextMsgDialog.this.finish();
		} else {
			File file = new File(videoLocal);
			int fileSize = 0;
			if (file.exists()) {
				// The long file length is narrowed to int.
				fileSize = Long.valueOf(file.length()).intValue();
			}else{
				// If the recorded file is gone, the activity finishes with result code key and no
				// data.
				TextMsgDialog.this.setResult(key);
				TextMsgDialog.this.finish();
				return;
			}
			VideoDo video = new VideoDo();
			video.setType("mp4");
			video.setDuration(duration);
			video.setVideo(videoLocal);
			video.setShot(shotLocal);
			// Video dimensions are fixed at 480 x 480 and are not read from the file.
			video.setW(480);
			video.setH(480);
			video.setSize(fileSize);
			// Unlike text messages, the video caption is not trimmed.
			String inputContent = videoText.getText().toString().replaceAll("/n", "");
			video.setContent(inputContent);
			String content = JsonUtil.Object2Json(video);
			message = MessageUtil.buildMessage(poi, MessageType.VIDEO.type, content);
			if (labelId != 0) {
				message.setLabelId(labelId);
				message.setLabel(labelName);
			}
			Intent it = new Intent().putExtra("msg", message);
			it.putExtra("isVideo", true);
			it.putExtra("video", video);
			it.putExtra("act", act);
			setResult(key, it);
			TextMsgDialog.this.finish();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG becomes a literal prefix, followed by date and time to the second and
		// .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case SHOW_CONFIRM_VIDEO:// 查看视频返回
			showSoftInput = true;
			break;
		// 201 is the photo request code from goTakePhoto. If no photo comes back and none was
		// taken before, the dialog closes; otherwise the earlier photo is kept.
		case 201:
			showSoftInput = true;
			select_pic = null == data ? null : data.getStringExtra("pic");
			action = null != data ? data.getStringExtra("action") : null;
			if (StringUtil.isBlank(select_pic)) {
				if (StringUtil.isBlank(old_select_pic)) {
					Intent itent = new Intent();
					itent.putExtra("close", true);
					this.setResult(1000, itent);
					TextMsgDialog.this.finish();
				} else {
					select_pic = old_select_pic;
				}
			} else {
				old_select_pic = select_pic;
			}
			break;
		case GO_TAKE_VIDEO:
			
			// 视频完成
			if (resultCode == VIDEO_CONFIRM_OK) {
				// With null data the capture counts as failed at once, without restoring an
				// earlier video; otherwise getVideoInfo falls back to the last good capture.
				boolean test = data == null ? false : getVideoInfo(data);
				if (test) {
					video_layout.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.VISIBLE);
					Log.i(this.getClass().getSimpleName(), "get video:" + videoLocal + "\n" + shotLocal + "\n" + duration);
				} else {
					Log.d(this.getClass().getSimpleName(), "VIDEO_CAN_NOT_USE");
					clearVideo();
					btn_send.setVisibility(View.GONE);
					Intent itent = new Intent();
					itent.putExtra("close", true);
					this.setResult(1000, itent);
					TextMsgDialog.this.finish();
					video_layout.setVisibility(View.GONE);
					btn_send.setVisibility(View.GONE);
				}
				// 关闭视频
			} else {
				// Any other result code still calls getVideoInfo, which can restore the previous
				// recording, so a cancelled retake keeps the earlier video.
				Log.d(this.getClass().getSimpleName(), "goTakeVideo");
				boolean test = getVideoInfo(data);
				if (!test) {
					video_layout.setVisibility(View.GONE);
					Intent itent = new Intent();
					itent.putExtra("close", true);
					this.setResult(1000, itent);
					TextMsgDialog.this.finish();
				} else {
					video_layout.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.VISIBLE);
				}
			}
			break;
		case LOCATION:
			// isClose true means the location screen was left without a choice; otherwise a
			// non-blank name replaces the label.
			boolean isClose = data.getBooleanExtra("isClose", false);
			if(!isClose){
				String name = data.getStringExtra("location");
				if(StringUtil.isNotBlank(name)){
					location.setText(name);
				}
			}
			break;
		default:
			showSoftInput = true;
			break;
		}
	}

	/**
	 * Only the current video is cleared; the old_ copies stay, so a later getVideoInfo can still
	 * restore them.
	 */
	private void clearVideo() {
		duration = 0;
		videoLocal = null;
		shotLocal = null;
	}

	private void goTakePhoto() {
		Intent it = new Intent(TextMsgDialog.this, TakeOrPickPhotoActivity.class);
		it.putExtra("action", "take");
		startActivityForResult(it, 201);
	}

	private void goTakeVideo() {
		Intent it = new Intent(TextMsgDialog.this, FFmpegRecorderActivity.class);
		startActivityForResult(it, GO_TAKE_VIDEO);
	}

	/**
	 * New values are accepted only when both paths are non-blank and duration > 0, and are then
	 * saved as the old_ copies; otherwise the old_ copies are restored. The return value tells
	 * whether the current values are usable, so a first recording that comes back with duration 0
	 * returns false.
	 */
	private boolean getVideoInfo(Intent data) {

		if (null != data) {
			videoLocal = data.getStringExtra(VIDEO_PATH);
			shotLocal = data.getStringExtra(VIDEO_SNAPSHOT_PATH);
			duration = data.getIntExtra(VIDEO_DURATION, 0);
			if (StringUtil.isNotBlank(videoLocal) && StringUtil.isNotBlank(shotLocal) && duration > 0) {
				old_videoLocal = videoLocal;
				old_shotLocal = shotLocal;
				old_duration = duration;
			} else {
				videoLocal = old_videoLocal;
				shotLocal = old_shotLocal;
				duration = old_duration;
			}
		} else {
			videoLocal = old_videoLocal;
			shotLocal = old_shotLocal;
			duration = old_duration;
		}
		return StringUtil.isNotBlank(videoLocal) && StringUtil.isNotBlank(shotLocal) && duration > 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only back is consumed; every other key returns false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK: { // 返回键
			Intent itent = new Intent();
			itent.putExtra("close", true);
			this.setResult(1000, itent);
			TextMsgDialog.this.finish();
			result = true;
			break;
		}
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_EXPLORER:
			break;
		case KeyEvent.KEYCODE_ENVELOPE:
			break;
		}
		return result;
	}

	/**
	 * Shows send whenever edit_text has any character, spaces included, and hides it when empty;
	 * onResume uses a blank check instead, so a single space keeps send visible here but hides it
	 * on resume.
	 */
	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int ceq_cnt = s.length();
			if (ceq_cnt > 0) {
				if (btn_send.getVisibility() != View.VISIBLE) {
					btn_send.setVisibility(View.VISIBLE);
				}
			} else {
				if (btn_send.getVisibility() == View.VISIBLE) {
					btn_send.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		
	}
	
}
