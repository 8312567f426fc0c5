package cn.com.tx.mc.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ContentActivity;
import cn.com.tx.mc.android.activity.FFmpegPreviewActivity;
import cn.com.tx.mc.android.activity.FFmpegRecorderActivity;
import cn.com.tx.mc.android.activity.TakeOrPickPhotoActivity;
import cn.com.tx.mc.android.activity.VoiceActivity;
import cn.com.tx.mc.android.activity.widget.dialog.TextMsgDialog;
import cn.com.tx.mc.android.activity.widget.media.RecorderManager;
import cn.com.tx.mc.android.activity.runnable.McSendRun;
import cn.com.tx.mc.android.dao.McSendDao;
import cn.com.tx.mc.android.dao.domain.McSendDo;
import cn.com.tx.mc.android.dao.domain.MessageDo;
import cn.com.tx.mc.android.service.MessageService;

/** J13-J15: posting text, photo, voice and video from a place's board; J22: resending what the socket did not deliver. */
public class PostTest extends MessageTestBase {

	ContentActivity board;
	/** Id of the newest message the stand-in held before the test posts */
	long last;

	void openBoard(boolean online) {
		if (online) {
			connect();
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		last = server.rows("msg").stream().mapToLong(r -> r.getLongValue("id")).max().orElse(0);
		board = open(ContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("poi", here()));
		// as a user, post once the board has loaded: the load replaces the list
		waitFor("board loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens a composer through the board's send button and one of its four buttons. */
	<T extends Activity> T compose(int button, Class<T> type) {
		board.findViewById(R.id.btn_send_msg).performClick();
		board.findViewById(button).performClick();
		return next(board, type);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	MessageDo top() {
		return (MessageDo) ((HeaderViewListAdapter) list(board).getAdapter()).getWrappedAdapter().getItem(0);
	}

	String tip() {
		return ((TextView) board.findViewById(R.id.msg_mind_text)).getText().toString();
	}

	/** The stand-in's row of my message of that type, once it is stored. */
	static JSONObject stored(int type, long after) {
		JSONObject[] m = new JSONObject[1];
		waitFor("stored by the server", () -> (m[0] = server.rows("msg").stream().filter(r -> r.getIntValue("type") == type && r.getLongValue("id") > after)
				.reduce((a, b) -> b).orElse(null)) != null);
		return m[0];
	}

	/** The ack removes the pending send and stamps the post with the server's time; the board tells it is sent. */
	void acked(JSONObject row) {
		// the ack comes on the socket's thread; the board shows the tip once its handler runs
		waitFor("ack", () -> McSendDao.getInstance().queryAll().isEmpty() && top().getCtime() == row.getLongValue("ctime")
				&& board.getString(R.string.send_succeed).equals(tip()));
	}

	/** Writes what a recorder would have written. */
	static void write(File f, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	static File png(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Writes a text in the composer and sends it to the board. */
	void sendText(String text) {
		TextMsgDialog dialog = compose(R.id.fun_character, TextMsgDialog.class);
		((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
		dialog.findViewById(R.id.btn_send).performClick();
		back(dialog, board);
	}

	@Test
	public void postText() {
		openBoard(true);
		sendText("测试 你好");
		JSONObject row = stored(1, last);
		assertEquals("测试 你好", JSON.parseObject(row.getString("content")).getString("content"));
		acked(row);
		assertTrue(MessageService.getInstance().queryPidAll(here().getId()).get(0).getContent().contains("测试 你好"));
	}

	@Test
	public void postPhoto() throws Exception {
		openBoard(true);
		TextMsgDialog dialog = compose(R.id.fun_photo, TextMsgDialog.class);
		Intent take = shadowOf(dialog).getNextStartedActivity();
		assertEquals(TakeOrPickPhotoActivity.class.getName(), take.getComponent().getClassName());
		String pic = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png")).getAbsolutePath();
		shadowOf(dialog).receiveResult(take, 201, new Intent().putExtra("pic", pic).putExtra("action", "take"));
		((EditText) dialog.findViewById(R.id.richText)).setText("测试 照片");
		dialog.findViewById(R.id.btn_send).performClick();
		back(dialog, board);
		JSONObject row = stored(1, last);
		String url = JSON.parseObject(row.getString("content")).getJSONArray("photos").getString(0);
		assertTrue(url, url.startsWith(server.url + "/f/"));
		acked(row);
		// the stored copy gets the server's time and the uploaded address
		waitFor("stored copy", () -> MessageService.getInstance().queryPidAll(here().getId()).get(0).getCtime() == row.getLongValue("ctime"));
		assertTrue(MessageService.getInstance().queryPidAll(here().getId()).get(0).getContent().contains(url));
	}

	@Test
	public void postVoice() throws Exception {
		openBoard(false);
		VoiceActivity voice = compose(R.id.fun_voice, VoiceActivity.class);
		voice.findViewById(R.id.speak).performLongClick();
		File recorded = (File) field(RecorderManager.getInstance(), "voice_temp");
		write(recorded, new byte[] { 35, 33, 65, 77, 82, 10, 1, 2, 3 });
		Thread.sleep(1100); // VoiceActivity drops recordings under a second (wall clock)
		voice.findViewById(R.id.speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// the screen hands its result on at once (the upload comes after it)
		while (!voice.isFinishing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		back(voice, board);
		connect(); // online once the board has the post, so that the socket's ack finds it there
		JSONObject row = stored(2, last);
		String url = JSON.parseObject(row.getString("content")).getString("radio");
		assertTrue(url, url.startsWith(server.url + "/f/"));
		acked(row);
		// the stored copy plays from the uploaded address (the recording was moved to its cache name)
		assertEquals(url, JSON.parseObject(MessageService.getInstance().queryPidAll(here().getId()).get(0).getContent()).getString("radio"));
	}

	@Test
	public void postVideo() throws Exception {
		openBoard(true);
		TextMsgDialog dialog = recordVideo();
		dialog.findViewById(R.id.btn_send).performClick();
		back(dialog, board);
		assertEquals(android.view.View.VISIBLE, board.findViewById(R.id.uploading_layout).getVisibility());
		JSONObject row = stored(3, last);
		JSONObject content = JSON.parseObject(row.getString("content"));
		assertEquals("测试 视频", content.getString("content"));
		assertTrue(content.getString("video"), content.getString("video").startsWith(server.url + "/f/"));
		assertTrue(content.getString("shot"), content.getString("shot").startsWith(server.url + "/f/"));
		acked(row);
		assertEquals(android.view.View.GONE, board.findViewById(R.id.uploading_layout).getVisibility());
	}

	/** A video whose upload is refused is not sent (with its local path); the user is told and the upload bar closes. */
	@Test
	public void aVideoWhoseUploadFailsIsNotSent() throws Exception {
		openBoard(true);
		TextMsgDialog dialog = recordVideo();
		String url = F.PROXY_SERVER_URL;
		F.PROXY_SERVER_URL = server.url + "/none";
		try {
			dialog.findViewById(R.id.btn_send).performClick();
			back(dialog, board);
			waitFor("upload ended", () -> board.findViewById(R.id.uploading_layout).getVisibility() == View.GONE);
		} finally {
			F.PROXY_SERVER_URL = url;
		}
		assertEquals(board.getString(R.string.send_loser), ShadowToast.getTextOfLatestToast());
		assertEquals(last, server.rows("msg").stream().mapToLong(r -> r.getLongValue("id")).max().orElse(0));
	}

	/** Records a video in the composer and writes its text; the composer is left ready to send. */
	TextMsgDialog recordVideo() throws Exception {
		TextMsgDialog dialog = compose(R.id.fun_video, TextMsgDialog.class);
		FFmpegRecorderActivity recorder = next(dialog, FFmpegRecorderActivity.class);
		recorder.findViewById(R.id.recorder_video).performClick();
		assertEquals(recorder.getString(R.string.recorder_stop), ((TextView) recorder.findViewById(R.id.recorder_video)).getText().toString());
		// what the camera would have written, and its first frame
		File video = (File) field(recorder, "videoFile");
		write(video, new byte[] { 0, 0, 0, 24, 102, 116, 121, 112, 109, 112, 52, 50 });
		ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
		Thread.sleep(50);
		recorder.findViewById(R.id.recorder_video).performClick();
		recorder.findViewById(R.id.recorder_next).performClick();
		FFmpegPreviewActivity preview = next(recorder, FFmpegPreviewActivity.class);
		preview.findViewById(R.id.play_next).performClick();
		back(preview, recorder);
		back(recorder, dialog);
		((EditText) dialog.findViewById(R.id.videoText)).setText("测试 视频");
		return dialog;
	}

	@Test
	public void offlinePostShowsFailedThenIsResentOverHttp() {
		openBoard(false);
		sendText("测试 离线");
		waitFor("send failed shown", () -> board.getString(R.string.send_loser).equals(tip()));
		waitFor("pending send", () -> McSendDao.getInstance().queryAll().size() == 1);
		assertEquals(last, server.rows("msg").stream().mapToLong(r -> r.getLongValue("id")).max().orElse(0));
		// a minute passes without an ack: McSendRun, asleep between rounds, resends over HTTP
		McSendDo pending = McSendDao.getInstance().queryAll().get(0);
		McSendDao.getInstance().del(pending.getRid());
		pending.set_id(null);
		pending.setCtime(pending.getCtime() - 61000);
		McSendDao.getInstance().insert(pending);
		Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof McSendRun).forEach(Thread::interrupt);
		JSONObject row = stored(1, last);
		assertEquals(pending.getRid().longValue(), row.getLongValue("rid"));
		waitFor("resent send removed", () -> McSendDao.getInstance().queryAll().isEmpty());
		// the socket, once up, delivers its queued copy first: the stand-in keeps one
		connect();
		sendText("测试 在线");
		stored(1, row.getLongValue("id"));
		assertEquals(1, server.rows("msg").stream().filter(r -> r.getLongValue("rid") == pending.getRid()).count());
	}

	@Test
	public void composersThatSendNothing() {
		openBoard(true);
		int listed = count(list(board));
		// empty text: send does nothing; close hands back "close"
		TextMsgDialog dialog = compose(R.id.fun_character, TextMsgDialog.class);
		dialog.findViewById(R.id.btn_send).performClick();
		assertFalse(dialog.isFinishing());
		dialog.findViewById(R.id.btn_close).performClick();
		back(dialog, board);
		// a recording cancelled in the recorder closes the composer too
		dialog = compose(R.id.fun_video, TextMsgDialog.class);
		FFmpegRecorderActivity recorder = next(dialog, FFmpegRecorderActivity.class);
		recorder.findViewById(R.id.recorder_cancel).performClick();
		back(recorder, dialog);
		back(dialog, board);
		assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("close", false));
		assertEquals(View.GONE, board.findViewById(R.id.uploading_layout).getVisibility());
		// voice: without the microphone a prompt; a press shorter than a second is dropped
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
		VoiceActivity voice = compose(R.id.fun_voice, VoiceActivity.class);
		voice.findViewById(R.id.speak).performLongClick();
		StringBuilder prompt = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prompt);
		assertTrue(prompt.toString(), prompt.toString().contains(voice.getString(R.string.open_voice)));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		voice.findViewById(R.id.speak).performLongClick();
		voice.findViewById(R.id.speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(voice.getString(R.string.voice_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(voice.isFinishing());

		assertEquals(listed, count(list(board)));
		assertTrue(McSendDao.getInstance().queryAll().isEmpty());
		assertEquals(last, server.rows("msg").stream().mapToLong(r -> r.getLongValue("id")).max().orElse(0));
	}

}
