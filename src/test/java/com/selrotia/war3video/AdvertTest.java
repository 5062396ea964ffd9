/*
 * Robolectric tests of the advert page and the game download button on MainActivity, run against
 * StubServer. A test that needs another advert changes project 3's advert in the server data and
 * restarts the server before MainActivity starts. The tests then check button labels, the next
 * started intent, and the show and click counts that the server keeps. Package installs and
 * removals are simulated through the shadow package manager, with the matching broadcast delivered
 * by hand.
 */
package com.selrotia.war3video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.application.RecommendActivity;
import com.selrotia.jplayercore.application.VideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AdvertTest extends AppTestBase {

	private static final String GAME = "com.mojang.minecraftpe";

	/** Project 3's advert with its type and data changed. */
	private static void advert(int type, int videoType, String contentId, String appUrl) throws Exception {
		// Working on StubServer.data() and restarting with it changes only this test's server
		// data.
		JSONObject data = StubServer.data();
		JSONObject advert = data.getJSONObject("projects").getJSONObject("3").getJSONObject("advert").put("type", type);
		advert.getJSONObject("data").put("video_type", videoType).put("content_id", contentId)
				.put("name", "专题").put("app_pkgname", "com.example.advertapp").put("app_url", appUrl);
		StubServer.start(data);
	}

	private static JSONObject counts() throws Exception {
		// The counts are read straight from the server, apart from the app's own downloads.
		return new JSONObject(new String(new URL("http://app.example/api/video/advertCounts?project_id=3")
				.openStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The server's count of advert shows or clicks, or -1 while it can't be read. */
	private static int count(String name) {
		try {
			return counts().getInt(name);
		} catch (Exception e) {
			// Returning -1 instead of throwing lets waitFor keep polling until the count can be
			// read.
			return -1;
		}
	}

	private static Button button(MainActivity main) {
		return main.findViewById(R.id.funcation_button);
	}

	private static void install(String pkg) {
		// The PackageInfo makes the app count as installed, and the launcher ResolveInfo lets a
		// launch intent resolve to pkg + ".Main".
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/**
	 * The system's package broadcast, handed to the receivers that the manifest registers for it
	 * (Robolectric registers them without the manifest's "package" data scheme, so sendBroadcast can't reach them).
	 */
	private static void packageBroadcast(MainActivity main, String action) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (wrapper.intentFilter.hasAction(action)) {
				// onReceive is called directly with data "package:" + GAME, which AppStateReceiver
				// turns into the package name GAME.
				wrapper.broadcastReceiver.onReceive(main, new Intent(action, Uri.parse("package:" + GAME)));
			}
		}
	}

	/** The home screen once the advert page shows the downloaded picture. */
	private static MainActivity startWithPicture() throws Exception {
		MainActivity main = startMain("3");
		assertEquals(View.VISIBLE, main.findViewById(R.id.av_layout).getVisibility());
		ImageView picture = main.findViewById(R.id.av);
		// Waits until the picture has downloaded and its bitmap is set, not only until the advert
		// layout is visible.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		return main;
	}

	@Test
	public void videoAdvertShowsItsPictureCountsTheShowAndPlays() throws Exception {
		MainActivity main = startWithPicture();
		// The show is counted once the advert appears.
		waitFor(() -> count("show") == 1);
		assertEquals("马上观看", button(main).getText());

		button(main).performClick();
		Intent play = nextStarted(main);
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The video advert in the default project data plays video 101.
		assertEquals(101, play.getIntExtra("VID", 0));
		waitFor(() -> count("click") == 1);
	}

	@Test
	public void theSkipButtonCountsDownAndClosesThePage() throws Exception {
		MainActivity main = startMain("3");
		Button skip = main.findViewById(R.id.skip_button);
		// The skip label counts down while the advert shows, and the page closes by itself; the
		// show is still counted exactly once.
		waitFor(() -> "跳过(3)".equals(skip.getText().toString()));
		waitFor(() -> main.findViewById(R.id.av_layout).getVisibility() == View.GONE);
		assertEquals(1, counts().getInt("show"));
	}

	@Test
	public void videoListAdvertOpensTheList() throws Exception {
		// Type 1 opens a video list: the test expects RecommendActivity to receive video_type as
		// "type", content_id as "column_id" and the advert name as "title".
		advert(1, 2, "50", "");
		MainActivity main = startWithPicture();
		button(main).performClick();
		Intent list = nextStarted(main);
		assertEquals(RecommendActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, list.getIntExtra("type", 0));
		assertEquals("50", list.getStringExtra("column_id"));
		assertEquals("专题", list.getStringExtra("title"));
	}

	@Test
	public void appAdvertDownloadsWithProgressCountsTheClickAndInstalls() throws Exception {
		advert(2, 0, "", "http://oss.example/files/advert-app.apk");
		MainActivity main = startWithPicture();
		assertEquals("立即下载", button(main).getText());
		button(main).performClick();
		// The advert page closes when the download starts. The label reaches 100% once the
		// download completes, before the installer opens.
		waitFor(() -> main.findViewById(R.id.av_layout).getVisibility() == View.GONE);
		assertEquals("下载中(100%)", button(main).getText());
		Intent install = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// MoreAppDownload saves into apk/<project id>/ plus the URL's file name, so advert-app.apk
		// from project 3 lands here.
		assertEquals(Uri.parse("file://" + storage() + "/apk/3/advert-app.apk"), install.getData());
		assertEquals(1, counts().getInt("click"));
	}

	@Test
	public void installedAppAdvertOpensTheApp() throws Exception {
		advert(2, 0, "", "http://oss.example/files/advert-app.apk");
		// The app must be installed before MainActivity starts, so the button offers to open it
		// instead of downloading it.
		install("com.example.advertapp");
		MainActivity main = startWithPicture();
		assertEquals("立即打开", button(main).getText());
		button(main).performClick();
		assertEquals("com.example.advertapp", nextStarted(main).getComponent().getPackageName());
	}

	@Test
	public void imageOnlyAdvertHidesTheButton() throws Exception {
		advert(3, 0, "", "");
		MainActivity main = startMain("3");
		// Type 3 hides the button with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, button(main).getVisibility());
	}

	@Test
	public void failedAppDownloadShowsTheErrorToast() throws Exception {
		// The server returns a non-200 status for this file, so httpConnect returns null and the
		// download reports failure.
		advert(2, 0, "", "http://oss.example/files/missing.apk");
		MainActivity main = startWithPicture();
		button(main).performClick();
		waitFor(() -> "download error".equals(toast()));
	}

	@Test
	public void gameButtonDownloadsInstallsStartsAndFollowsThePackage() throws Exception {
		// Project 9's data includes the game button, and its package is saved as minecraftp.apk.
		MainActivity main = startMain("9");
		Button game = main.findViewById(R.id.download_game_btn);
		assertEquals(View.VISIBLE, game.getVisibility());
		assertEquals("下载我的世界TV版", game.getText());
		game.performClick();
		waitFor(() -> "安装我的世界TV版".equals(game.getText().toString()));
		Intent install = nextStarted(main);
		assertEquals(Uri.parse("file://" + storage() + "/apk/9/minecraftp.apk"), install.getData());
		// A second click after the download reopens the installer with the same file instead of
		// downloading again.
		game.performClick();
		assertEquals(install.getData(), nextStarted(main).getData());

		install(GAME);
		packageBroadcast(main, Intent.ACTION_PACKAGE_ADDED);
		waitFor(() -> "启动我的世界TV版".equals(game.getText().toString()));
		game.performClick();
		assertEquals(new ComponentName(GAME, GAME + ".Main"), nextStarted(main).getComponent());

		// The package is removed before the broadcast, so MainActivity sees it gone when it checks
		// again.
		shadowOf(main.getPackageManager()).removePackage(GAME);
		packageBroadcast(main, Intent.ACTION_PACKAGE_REMOVED);
		waitFor(() -> "下载我的世界TV版".equals(game.getText().toString()));
	}
}
