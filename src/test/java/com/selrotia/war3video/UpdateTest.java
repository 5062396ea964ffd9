/*
 * Tests the update flow for project 3, whose served APK is newer than the app, and for project 9,
 * whose APK is not. A first start only downloads the APK into update/3.apk under storage. The next
 * start finds that file complete and shows an UpdateDialog, whose buttons either fire an install
 * intent or let loading go on. Settings show the current version and run the check on demand, and
 * version strings compare part by part as numbers.
 */
package com.selrotia.war3video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.application.SettingActivity;
import com.selrotia.jplayercore.download.UpdateApk;
import com.selrotia.jplayercore.view.UpdateDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTestBase {

	/** Project 3's server APK is 2.0, the app 1.0; no advert, whose countdown outlives a restart. */
	@Before
	public void closeAdvert() throws Exception {
		JSONObject data = StubServer.data();
		data.getJSONObject("projects").getJSONObject("3").getJSONObject("advert").put("isopen", 0);
		StubServer.start(data);
	}

	private static File apk() {
		return new File(storage() + "/update/3.apk");
	}

	private static void waitForNewApk() throws InterruptedException {
		// The download counts as done only once the file parses as an APK of version 2.0, so a
		// partly written file keeps the loop going.
		waitFor(() -> "2.0".equals(ApkUtil.getApkVersion(RuntimeEnvironment.getApplication(), apk().getPath())));
	}

	private static Dialog waitForDialog() throws InterruptedException {
		// Both checks are needed, because the latest dialog may be of another type, or created but
		// not yet showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstStartDownloadsTheNewVersionAndTheNextOffersToInstallIt() throws Exception {
		startMain("3");
		waitForNewApk();
		// The first start must not offer the update, even after its download has finished.
		assertNull(ShadowDialog.getLatestDialog());

		MainActivity next = buildMain("3");
		waitForDialog().findViewById(R.id.update_now).performClick();
		Intent install = nextStarted(next);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at the downloaded file itself, with the package-archive MIME
		// type that the system installer handles.
		assertEquals(Uri.fromFile(apk()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void cancellingTheDialogGoesOnLoading() throws Exception {
		startMain("3");
		waitForNewApk();
		MainActivity next = buildMain("3");
		waitForDialog().findViewById(R.id.cancel).performClick();
		waitFor(() -> grid(next).getCount() > 0);
	}

	@Test
	public void aPartialFileIsDownloadedAgain() throws Exception {
		apk().getParentFile().mkdirs();
		// A non-APK file already at the path must not count as a finished download; it is replaced
		// by the 2.0 download, and this start shows no dialog.
		Files.write(apk().toPath(), "partial".getBytes());
		startMain("3");
		waitForNewApk();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theSameVersionOffersNothing() throws Exception {
		startMain("9");
		// A condition that is already true makes waitFor return at once without running the
		// looper, so only what happened during startMain is checked.
		waitFor(() -> true);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(new File(storage() + "/update/9.apk").exists());
	}

	@Test
	public void withTheServerStoppedLoadingGoesOn() throws Exception {
		// With no server, loading must still reach the download-error toast rather than stall.
		StubServer.stop();
		buildMain("3");
		waitFor(() -> "download error".equals(toast()));
	}

	@Test
	public void settingsShowTheVersionAndAnswerTheCheckBothWays() throws Exception {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("当前版本：1.0", text(setting.getWindow().getDecorView(), R.id.update_remind_tv));
		// Util.projectId is a static field set directly to switch projects without a restart:
		// project 9 has no newer version, project 3 does; the value stays changed after this test.
		Util.projectId = 9;
		setting.findViewById(R.id.setting_version_update_btn).performClick();
		waitFor(() -> setting.getString(R.string.current_is_last).equals(toast()));

		Util.projectId = 3;
		setting.findViewById(R.id.setting_version_update_btn).performClick();
		waitForDialog();
		// By the time the dialog shows, the manual check has downloaded the APK.
		assertTrue(apk().exists());
	}

	@Test
	public void versionsCompareByNumericParts() {
		// Parts compare as numbers, so 10 beats 9 although "1.10" sorts below "1.9" as text; a
		// missing part counts as 0, so "2" equals "2.0".
		assertTrue(UpdateApk.compareVersion("1.10", "1.9") > 0);
		assertEquals(0, UpdateApk.compareVersion("2", "2.0"));
		assertTrue(UpdateApk.compareVersion("1.0", "2.0") < 0);
	}
}
