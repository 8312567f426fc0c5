/*
 * Offers a full-screen menu for sending content at the user's current position and starts the
 * matching composer activity. showTips builds a PoiDo from the current map coordinates in
 * initData, then opens the menu. A tapped option runs showSendMsgDialog or showSendVoide, which
 * check the F.ISLOCATION_SUCCEED flag and CompetenceUtil permission checks. They then launch
 * TextMsgDialog or VoiceActivity, or show a prompt through ContentActivity.showPromrt. Launching
 * happens only when the host activity is a ContentActivity, and both paths close the menu at the
 * end.
 */
package cn.com.tx.mc.android.activity.widget.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.tx.android.dialog.TxDialog;
import cn.com.tx.android.location.util.MapUtil;
import cn.com.tx.android.util.ScreenUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.BaseActivity;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.VoiceActivity;
import cn.com.tx.mc.android.dao.domain.PoiDo;
import cn.com.tx.mc.android.dao.domain.PoiType;
import cn.com.tx.mc.android.utils.CompetenceUtil;

public class SendDialog implements View.OnClickListener {
	private TxDialog txDialog;
	private int title;
	private BaseActivity activity;
	private TextView tips;
	private ImageView photo_send;
	private Button cancel;
	/**
	 * Rebuilt on every showTips call, so each launch carries the coordinates read when the menu
	 * opened.
	 */
	private PoiDo myPoi;

	public SendDialog(BaseActivity activity) {
		this.activity = activity;
	}

	public void showTips(int title) {
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		this.title = title;
		RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater()
				.inflate(R.layout.map_send, null);
		initView(layout);
		initData();
		txDialog = new TxDialog(activity);
		// The size is the screen plus a margin: a 1080x1920 screen gives 1100 by 2020, slightly
		// larger than the display.
		txDialog.setDialogSize(ScreenUtil.getScreenWidth(activity) + 20,
				ScreenUtil.getScreenHeight(activity) + 100);
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(RelativeLayout layout) {
		tips = (TextView) layout.findViewById(R.id.tips);
		photo_send = (ImageView) layout.findViewById(R.id.photo_send);
		cancel = (Button) layout.findViewById(R.id.cancel);
	}

	private void initData() {
		photo_send.setOnClickListener(this);
		cancel.setOnClickListener(this);
		myPoi = new PoiDo();
		myPoi.setId(0L);
		myPoi.setType(PoiType.NEARBY.type);
		// Coordinates are kept as strings, so MapUtil.LON and LAT are converted by concatenating
		// them with an empty string.
		myPoi.setLongitude(MapUtil.LON + "");
		myPoi.setLatitude(MapUtil.LAT + "");
	}

	public void dismiss() {
		if (txDialog != null) {
			txDialog.dismiss();
		}
	}

	// Request codes: 11 text, 12 photo, 13 video, 14 voice
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.voice_send:
			showSendVoide(14);
			break;
		case R.id.photo_send:
			showSendMsgDialog(12);
			break;
		case R.id.character_send:
			showSendMsgDialog(11);
			break;
		case R.id.video_send:
			showSendMsgDialog(13);
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	/**
	 * Checks run in order: the location flag first, then the camera check for every key except 11,
	 * then the record-audio check for key 13 only. For example, key 13 with camera allowed but
	 * audio denied shows the open_voice prompt instead of launching.
	 */
	public void showSendMsgDialog(int key) {
		Intent it;
		if (activity instanceof ContentActivity) {
			ContentActivity contentActivity = (ContentActivity) activity;
			// When the location flag is false, no key launches anything and the user only gets a
			// prompt.
			if (F.ISLOCATION_SUCCEED) {
				if (key == 11) {
					it = new Intent(contentActivity, TextMsgDialog.class);
					it.putExtra("poi", myPoi);
					it.putExtra("key", key);
					it.putExtra("act", true);
					// key is both the request code and the "key" extra, so ContentActivity can
					// tell which kind of send returned.
					contentActivity.startActivityForResult(it, key);
				} else if (CompetenceUtil.isCamera()) {
					if (key == 13) {
						if (CompetenceUtil.isRecordAudio()) {
							it = new Intent((ContentActivity) activity,
									TextMsgDialog.class);
							it.putExtra("poi", myPoi);
							it.putExtra("key", key);
							it.putExtra("act", true);
							contentActivity.startActivityForResult(it, key);
						} else {
							contentActivity.showPromrt(contentActivity
									.getResources().getString(R.string.prompt),
									contentActivity.getResources().getString(
											R.string.open_voice));
						}
					} else {
						it = new Intent(contentActivity, TextMsgDialog.class);
						it.putExtra("poi", myPoi);
						it.putExtra("key", key);
						it.putExtra("act", true);
						contentActivity.startActivityForResult(it, key);
					}
				} else {
					contentActivity.showPromrt(contentActivity.getResources()
							.getString(R.string.prompt), contentActivity
							.getResources().getString(R.string.open_photo));
				}
			} else {
				// When isAccessCoarseLocation returns false, the prompt uses location_geton;
				// otherwise it uses open_location.
				if (!CompetenceUtil.isAccessCoarseLocation()
						&& !CompetenceUtil.isAccessCoarseLocation()) {
					contentActivity.showPromrt(contentActivity.getResources()
							.getString(R.string.prompt), contentActivity
							.getResources().getString(R.string.location_geton));
				} else {
					contentActivity.showPromrt(contentActivity.getResources()
							.getString(R.string.prompt), contentActivity
							.getResources().getString(R.string.open_location));
				}
			}
		}
		// Runs on every path, including when the host is not a ContentActivity, so a tap always
		// closes the menu.
		dismiss();
	}

	public void showSendVoide(int key) {
		Intent it;
		if (activity instanceof ContentActivity) {
			ContentActivity contentActivity = (ContentActivity) activity;
			if (F.ISLOCATION_SUCCEED) {
				// Voice needs only the record-audio check, not the camera check that the video
				// path also requires.
				if (CompetenceUtil.isRecordAudio()) {
					it = new Intent(contentActivity, VoiceActivity.class);
					it.putExtra("poi", myPoi);
					it.putExtra("key", key);
					it.putExtra("act", true);
					contentActivity.startActivityForResult(it, key);
				} else {
					contentActivity.showPromrt(contentActivity.getResources()
							.getString(R.string.prompt), contentActivity
							.getResources().getString(R.string.open_voice));
				}
			} else {
				if (!CompetenceUtil.isAccessCoarseLocation()
						&& !CompetenceUtil.isAccessCoarseLocation()) {
					contentActivity.showPromrt(contentActivity.getResources()
							.getString(R.string.prompt), contentActivity
							.getResources().getString(R.string.location_geton));
				} else {
					contentActivity.showPromrt(contentActivity.getResources()
							.getString(R.string.prompt), contentActivity
							.getResources().getString(R.string.open_location));
				}
			}
		}
		dismiss();
	}
}
