/*
 * Checks the update flow started from my page. A version is published on the server, check taps
 * the update entry, alert waits for a dialog with a given title, and the test then answers it. The
 * three tests cover a newer version downloaded and installed, an older version or a declined
 * offer, and a three-part version whose download fails. UpdateInfo keeps what a check found in
 * static fields, so forget resets them after every test.
 */
package cn.com.tx.mc.android.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.R;
import cn.com.tx.mc.android.activity.PersonalCenterActivity;
import cn.com.tx.mc.android.activity.upgrade.UpdateInfo;

/** J40 update check and install: my page's "check for updates" → UpdateVersionThread → UpdateDialog downloads the APK the stand-in names. */
public class UpdateTest extends MeBase {

	/** The version found stays in UpdateInfo (static): forget it, so other screens don't offer it */
	@After
	public void forget() {
		// Runs after every test, so the next check starts from these values rather than the ones
		// this test found.
		UpdateInfo.SERVER_VERSION = "0";
		UpdateInfo.DOWNLOAD_URL = "";
		UpdateInfo.UPDATE_CONTENT = "";
	}

	static PersonalCenterActivity check() {
		PersonalCenterActivity page = MyPageTest.open();
		ListView list = MyPageTest.list(page);
		// Row 1 of the page's list carries the update entry.
		MyPageTest.at(list, 1).findViewById(R.id.update_layout).performClick();
		return page;
	}

	static AlertDialog alert(String title) {
		// A one-element array lets the lambda hand back the dialog it found, since a lambda cannot
		// assign a local. Matching the title skips an older alert still reported as the latest.
		AlertDialog[] d = new AlertDialog[1];
		waitFor(title, () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && title.equals(shadowOf(d[0]).getTitle().toString()));
		return d[0];
	}

	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		byte[] apk = new byte[22 * 1024 * 1024]; // past 21 MB, where the progress in int overflowed
		// Seed 1 gives the same bytes every run; they are compared byte for byte with the
		// downloaded file.
		new Random(1).nextBytes(apk);
		server.publishVersion("9.0", "修复了若干问题", apk);
		PersonalCenterActivity page = check();
		AlertDialog offer = alert(page.getString(R.string.new_versions_title));
		assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog done = alert(page.getString(R.string.download_end_title));
		// The progress dialog is found among all shown dialogs. It must have reached 100 and been
		// dismissed.
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
		assertEquals(100, bar.getProgress());
		assertFalse(bar.isShowing());
		// The download is saved under F.USER_APK_LOCAL with the name UpdateInfo.getApkName()
		// gives.
		File file = new File(F.USER_APK_LOCAL, UpdateInfo.getApkName());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running pending main-looper work lets the install intent start before it is read.
		idle();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Installing is an ACTION_VIEW intent with the APK MIME type pointing at the saved file.
		assertEquals(file.getPath(), install.getData().getPath());
	}

	/** An older version on the server: "already the newest"; a newer one declined: nothing downloaded */
	@Test
	public void olderVersionOrDeclinedDownloadsNothing() {
		server.publishVersion("0.9", "旧版本", new byte[10]);
		PersonalCenterActivity page = check();
		// An older version than the installed one only shows the "newest already" toast, with no
		// alert.
		waitFor("toast", () -> page.getString(R.string.new_versions_tip).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		String url = server.publishVersion("9.1", "不想要", new byte[10]);
		check();
		AlertDialog offer = alert(page.getString(R.string.new_versions_title));
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(offer.isShowing());
		// publishVersion returns the download URL. Its last segment, slash included (File joins it
		// onto the folder), names the file that must not exist.
		assertFalse(new File(F.USER_APK_LOCAL, url.substring(url.lastIndexOf('/'))).exists());
	}

	/** A three-part version above the installed 1.0 is offered; a download that fails closes the bar and says so */
	@Test
	public void threePartVersionOfferedAndAFailedDownloadEnds() throws Exception {
		// Version 1.0.1 is above the installed 1.0, so a three-part version is offered too.
		server.publishVersion("1.0.1", "小更新", new byte[10]);
		PersonalCenterActivity page = check();
		AlertDialog offer = alert(page.getString(R.string.new_versions_title));
		// Port 0 picks a free port. The socket closes at the end of the block, before the download
		// starts, so the connection is refused.
		try (ServerSocket dead = new ServerSocket(0)) {
			UpdateInfo.DOWNLOAD_URL = "http://127.0.0.1:" + dead.getLocalPort() + "/mc.apk";
		}
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("failure", () -> page.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get().isShowing());
	}
}
