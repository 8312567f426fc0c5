/*
 * Walks the avatar change: MainActivity with my page as its current tab, the picker
 * SelectPicPopupWindow, the gallery or camera screens, PicEditActivity and the upload. Robolectric
 * records each startActivityForResult without running it, so open() builds the started screen from
 * the recorded intent and answer() hands its result back with receiveResult, unwinding from the
 * innermost screen outwards. Gallery, registered under the "media" authority, answers media
 * queries with one row at a JPEG that photo() writes. The upload test checks F.user, the server
 * row, the saved user properties, the served image and the local copy.
 */
package cn.com.tx.mc.android.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.MainActivity;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.PhotoShowActivity;
import cn.com.tx.mc.android.activity.PicEditActivity;
import cn.com.tx.mc.android.activity.SelectImageActivity;
import cn.com.tx.mc.android.activity.SelectPicPopupWindow;
import cn.com.tx.mc.android.activity.TakeOrPickPhotoActivity;

/** J38 change avatar: my page → SelectPicPopupWindow → gallery or camera → PicEditActivity → FaceUpdate. */
public class AvatarTest extends MeBase {

	/** The device's media store: one picture in the gallery */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before the provider is registered; every query returns it.
		 */
		static String path;

		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// The one row fills the requested columns in order, so the projection must have three
			// columns or addRow throws IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(proj);
			c.addRow(new Object[] { path, 1, 1 });
			return c;
		}

		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues v) { return null; }

		public int delete(Uri uri, String s, String[] a) { return 0; }

		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static String photo() throws Exception {
		// Writes a 600×400 red JPEG at quality 95 into the public DCIM folder, creating the folder
		// if needed.
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shot.jpg");
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f.getPath();
	}

	/** Opens the activity a screen started for a result, returns it */
	static <T extends Activity> T open(Activity from, IntentForResult[] started, Class<T> type) {
		// The array slot carries the record out of the lambda; the caller keeps it to hand the
		// result back later.
		waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(type, started[0].intent).setup().get());
	}

	/** Hands what a finished screen set as its result back to the screen that started it */
	static void answer(Activity from, IntentForResult started, Activity finished) {
		// Only a finished screen has a result to hand back.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/**
	 * Opens my page as MainActivity's current tab: Robolectric's TabHost starts no tab activities (and
	 * LocalActivityManager can't), so this sets what the platform would: the child's parent and the manager's resumed one.
	 */
	static PersonalCenterActivity tab(MainActivity main, Intent intent) {
		PersonalCenterActivity page = show(Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get());
		// getParent() of the page now returns main, as in a real tab.
		shadowOf(page).setParent(main);
		// A record under the tab id tabPersonal holding the page, set as mResumed, makes the
		// manager report the page as its current activity.
		Object record = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(Activity.class.getClassLoader(), "android.app.LocalActivityManager$LocalActivityRecord"),
				ClassParameter.from(String.class, "tabPersonal"), ClassParameter.from(Intent.class, intent));
		ReflectionHelpers.setField(record, "activity", page);
		ReflectionHelpers.setField(main.getLocalActivityManager(), "mResumed", record);
		return page;
	}

	/** MainActivity with my page as its current tab; clicks my face there and opens the picker it starts */
	static SelectPicPopupWindow pickFace(MainActivity main, IntentForResult[] toPopup) {
		PersonalCenterActivity page = tab(main, new Intent(main, PersonalCenterActivity.class).putExtra("isShowTitle", false));
		// Taps the face picture in the first row of my page.
		MyPageTest.at(MyPageTest.list(page), 0).findViewById(R.id.pic).performClick();
		idle();
		SelectPicPopupWindow popup = open(main, toPopup, SelectPicPopupWindow.class);
		// The picker is recorded on main rather than the page, with request code 203.
		assertEquals(203, toPopup[0].requestCode);
		return popup;
	}

	@Test
	public void pickFromGalleryCropAndUpload() throws Exception {
		Gallery.path = photo();
		// "media" is MediaStore's authority, so the gallery's picture queries reach Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// Kept to see the face change.
		String oldFace = serverUser().getString("face");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult[] toPopup = new IntentForResult[1], toGallery = new IntentForResult[1], toEdit = new IntentForResult[1];
		SelectPicPopupWindow popup = pickFace(main, toPopup);
		popup.findViewById(R.id.btn_pick_photo).performClick();
		SelectImageActivity gallery = open(popup, toGallery, SelectImageActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.image_gridView);
		// Picks the only picture.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
		answer(popup, toGallery[0], gallery);
		// Gallery first, then the picker: main then starts PicEditActivity.
		answer(main, toPopup[0], popup);

		PicEditActivity edit = open(main, toEdit, PicEditActivity.class);
		// The crop screen gets the gallery file as tmpPic.
		assertEquals(Gallery.path, toEdit[0].intent.getStringExtra("tmpPic"));
		edit.findViewById(R.id.work).performClick();
		// Saving the crop returns its file path in the pic extra; the bytes are read before
		// answering so the upload can be compared with them.
		File crop = new File(shadowOf(edit).getResultIntent().getStringExtra("pic"));
		byte[] cropped = Files.readAllBytes(crop.toPath());
		answer(main, toEdit[0], edit);

		// FaceUpdate sets the face, saves the user, then moves the picture: the last step ends the wait
		waitFor("face uploaded", () -> F.user.getFace().startsWith("http") && !oldFace.equals(F.user.getFace())
				&& new File(F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(F.user.getFace())).isFile());
		// The server row and the saved user properties hold the new URL.
		assertEquals(F.user.getFace(), serverUser().getString("face"));
		assertTrue(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.user, "").contains(F.user.getFace()));
		byte[] served;
		// Fetches the picture the server now serves under the face URL.
		try (InputStream in = new URL(F.user.getFace()).openStream()) {
			served = in.readAllBytes();
		}
		// The served picture is more than 100 bytes and within F.MAX_PHOTO_UPLOAD_SIZE.
		assertTrue(served.length > 100 && served.length <= F.MAX_PHOTO_UPLOAD_SIZE);
		assertFalse("uploads the compressed copy", Arrays.equals(cropped, served));
		// kept under the name the app looks the picture up by
		assertArrayEquals(served, Files.readAllBytes(new File(F.USER_PIC_LOCAL + StringUtil.getPicLocalUrl(F.user.getFace())).toPath()));
	}

	/** The camera: TakeOrPickPhotoActivity takes a picture (the camera shadow hands an empty JPEG), PhotoShowActivity uses it */
	@Test
	public void takePhotoWithCamera() throws Exception {
		// Declares a camera on the package manager before any screen opens.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult[] toPopup = new IntentForResult[1], toCamera = new IntentForResult[1], toShow = new IntentForResult[1], toEdit = new IntentForResult[1];
		SelectPicPopupWindow popup = pickFace(main, toPopup);
		popup.findViewById(R.id.btn_take_photo).performClick();
		TakeOrPickPhotoActivity camera = open(popup, toCamera, TakeOrPickPhotoActivity.class);
		camera.findViewById(R.id.btn_take_photo).performClick();
		// The screen's private camera field, read by reflection; a successful autofocus callback
		// lets the screen take the shot.
		Camera device = ReflectionHelpers.getField(camera, "camera");
		shadowOf(device).invokeAutoFocusCallback(true, device);
		PhotoShowActivity preview = open(camera, toShow, PhotoShowActivity.class);
		String shot = toShow[0].intent.getStringExtra("pic");
		// The shot is saved under F.USER_PIC_LOCAL.
		assertTrue(shot, shot.startsWith(F.USER_PIC_LOCAL) && new File(shot).isFile());
		Thread.sleep(1000); // PhotoShowActivity ignores taps in its first second
		preview.findViewById(R.id.btn_use).performClick();
		answer(camera, toShow[0], preview);
		answer(popup, toCamera[0], camera);
		// Three answers, innermost first: preview to camera, camera to picker, picker to main.
		answer(main, toPopup[0], popup);
		open(main, toEdit, PicEditActivity.class);
		// The camera's shot reaches the crop screen as tmpPic.
		assertEquals(shot, toEdit[0].intent.getStringExtra("tmpPic"));
	}

	/** Closing the picker or the crop screen changes nothing */
	@Test
	public void cancelLeavesTheFace() {
		String face = F.user.getFace();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult[] toPopup = new IntentForResult[1], toEdit = new IntentForResult[1];
		SelectPicPopupWindow popup = pickFace(main, toPopup);
		popup.findViewById(R.id.btn_cancel).performClick();
		answer(main, toPopup[0], popup);
		// Cancel starts nothing further from main.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		popup = pickFace(main, toPopup);
		popup.findViewById(R.id.btn_pick_photo).performClick();
		// The gallery's result is handed back by hand, with a path the test never wrote.
		shadowOf(popup).receiveResult(shadowOf(popup).getNextStartedActivityForResult().intent, RESULT_OK, new Intent().putExtra("selected_img", "/sdcard/a.jpg"));
		answer(main, toPopup[0], popup);
		PicEditActivity edit = open(main, toEdit, PicEditActivity.class);
		// Back closes the crop screen; the face stays as it was both locally and on the server.
		edit.findViewById(R.id.back).performClick();
		answer(main, toEdit[0], edit);
		assertEquals(face, F.user.getFace());
		assertEquals(face, serverUser().getString("face"));
	}
}
