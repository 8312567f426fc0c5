/*
 * Tests the photo viewer screen end to end. Pictures are uploaded through CommonService, and the
 * viewer is built with a photo list and a start position. The tests then wait until the image view
 * holds a downloaded bitmap and check its size, the local copy and the saved files. Failure cases
 * cover a 404, a connection that closes before its declared length, and an address with no size
 * segment. back sends a back key and reports whether the screen is finishing, so tests can poll it
 * through waitFor.
 */
package cn.com.tx.mc.android.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.tx.android.util.ImageUtil.PhotoType;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.ImageViewActivity;
import cn.com.tx.mc.android.service.CommonService;

/** J39 photo viewer (ImageViewActivity, as the message adapters open it): view from the given position, download, save. */
public class PhotoViewerTest extends MeBase {

	/** Uploads a w x h picture to the stand-in, returns its URL */
	static String upload(int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), w + "x" + h + ".jpg");
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// JPEG keeps the pixel size, so a picture's width and height show which upload the
			// viewer is displaying.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// getResut is called as spelled; the upload's result holds the picture's URL.
		return CommonService.getInstance().uploadPic(f).getResut().toString();
	}

	static ImageViewActivity view(ArrayList<String> photos, int position) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class);
		it.putStringArrayListExtra("photos", photos);
		it.putExtra("start_position", position);
		it.putExtra("msg_content", "两张照片");
		// setup runs create, start and resume, so the download is already under way when the
		// caller reads the image view.
		return show(Robolectric.buildActivity(ImageViewActivity.class, it).setup().get());
	}

	@Test
	public void viewFromPositionDownloadAndSave() throws Exception {
		String first = upload(300, 200), second = upload(200, 300);
		ImageViewActivity viewer = view(new ArrayList<String>(Arrays.asList(first, second)), 1);
		ImageView image = (ImageView) viewer.findViewById(R.id.image_view);
		// The viewer fetches the BIG variant, so the regex swap gives that address. getPicLocalUrl
		// then turns it into the file name under USER_PIC_LOCAL.
		String big = second.replaceAll(PhotoType.BIG.fromRegex, PhotoType.BIG.toRegex);
		File local = new File(F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(big));
		waitFor("the second picture downloaded and shown", () -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// 200 by 300 is the second upload, which proves start position 1 was honoured. Index 0
		// would show 300 by 200.
		assertEquals(200, shown.getWidth());
		assertEquals(300, shown.getHeight());
		assertTrue(local.isFile());

		for (int i = 0; i < 2; i++) { // saving twice saves twice
			// The directory is listed before each click so the new file can be found by
			// difference. Each save must therefore add a file not already present.
			java.util.List<File> before = Arrays.asList(new File(F.USER_PIC_LOCAL).listFiles());
			viewer.findViewById(R.id.title_work).performClick();
			assertEquals(viewer.getString(R.string.photo_save_succeed), ShadowToast.getTextOfLatestToast());
			File saved = Arrays.stream(new File(F.USER_PIC_LOCAL).listFiles()).filter(f -> !before.contains(f)).findFirst().get();
			BitmapFactory.Options size = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the stored width and height, without decoding the
			// pixels.
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(saved.getPath(), size);
			assertEquals(200, size.outWidth);
			assertEquals(300, size.outHeight);
		}
	}

	/** A picture viewed before shows at once from its local copy; no photos closes the viewer; an address without a size shows nothing */
	@Test
	public void cachedMissingAndUnknownPictures() throws Exception {
		String photo = upload(120, 80);
		ImageView image = (ImageView) view(new ArrayList<String>(Arrays.asList(photo)), 0).findViewById(R.id.image_view);
		waitFor("downloaded", () -> image.getDrawable() instanceof BitmapDrawable);
		ImageViewActivity again = view(new ArrayList<String>(Arrays.asList(photo)), 0);
		assertEquals(120, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.image_view)).getDrawable()).getBitmap().getWidth());

		// Built without an intent, the viewer gets no photos list and finishes during setup.
		assertTrue(Robolectric.buildActivity(ImageViewActivity.class).setup().get().isFinishing());

		ImageViewActivity unknown = view(new ArrayList<String>(Arrays.asList(server.url + "/f/none.jpg")), 0);
		// idle runs the pending tasks; the address has no size segment, so the image view must
		// stay empty.
		idle();
		assertNull(((ImageView) unknown.findViewById(R.id.image_view)).getDrawable());
		assertTrue("back leaves a picture that is not downloaded", back(unknown));
	}

	/** A missing picture and a download cut short end the download: back leaves, and no partial file stays */
	@Test
	public void failedDownloadsEnd() throws Exception {
		ImageViewActivity missing = view(new ArrayList<String>(Arrays.asList(server.url + "/f/big/none.jpg")), 0);
		waitFor("back leaves after the 404", () -> back(missing));

		try (ServerSocket cut = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					// The response declares 5000 bytes but sends 100 and then closes, so the
					// client sees a truncated body.
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n" + "x".repeat(100)).getBytes());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}).start();
			String url = "http://127.0.0.1:" + cut.getLocalPort() + "/f/big/cut.jpg";
			ImageViewActivity viewer = view(new ArrayList<String>(Arrays.asList(url)), 0);
			waitFor("back leaves after the cut", () -> back(viewer));
			// The cut-short download must not leave a file at its local path.
			assertFalse(new File(F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(url)).exists());
		}
	}

	static boolean back(ImageViewActivity viewer) {
		// Only ACTION_DOWN is sent; the viewer's onKeyDown alone decides whether the screen
		// finishes.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return viewer.isFinishing();
	}
}
