/*
 * Robolectric tests of MainActivity's home screen for projects 3 and 9. They cover the launcher
 * hand-off, the menus and first grid page, the saved background, loading columns and later pages,
 * the activity intro, a second Back press, server time and the channel read from the APK. Tests
 * either start the activity through AppTestBase.startMain or build it and wait on the views or
 * static fields they check.
 */
package com.selrotia.war3video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.application.VideoPlayerActivity;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.download.HomePageDownload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void launcherStartsMainActivityThatShowsTheHomePage() throws Exception {
		Activity launcher = Robolectric.setupActivity(LauncherActivity.class);
		Intent intent = nextStarted(launcher);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("project_id"));

		// Only the home page cache is cleared here, because this test builds MainActivity from the
		// launcher's intent instead of through buildMain.
		BeanList.getBeanList().getHomePageBeans().clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor(() -> grid(main).getCount() > 0);
		// The primary menu shows "我的" first, with no new-count badge, and the next entry's badge
		// reads "3".
		assertEquals(Arrays.asList("我的", "解说", "赛事"), buttonTexts(main, R.id.vidio_previous_menu));
		assertEquals(View.INVISIBLE, ((View) primaryButton(main, 0).getParent()).findViewById(R.id.new_textview).getVisibility());
		assertEquals("3", text((View) primaryButton(main, 1).getParent(), R.id.new_textview));
		assertEquals(Arrays.asList("精彩集锦", "比赛录像", "新手教学"), buttonTexts(main, R.id.vidio_second_menu));
		// The first grid page shows two recommends, then the first 8 summaries.
		assertEquals(Arrays.asList("推荐：集锦 5", "专题：人族战术", "集锦 1", "集锦 2", "集锦 3", "集锦 4", "集锦 5",
				"集锦 6", "集锦 7", "集锦 8"), gridNames(grid(main)));
		assertEquals("100", text(main.findViewById(R.id.loading_layout), R.id.loading_tv));
		assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
	}

	@Test
	public void backgroundIsSavedAndShownAtTheNextStart() throws Exception {
		startMain("3");
		File saved = new File(storage() + "/background3/background.jpg");
		// The background is saved under background<project id>, so it is background3 here.
		waitFor(saved::exists);
		MainActivity next = buildMain("3");
		// the saved picture is 80 px wide, the placeholder loading_bg 64 px
		assertEquals(80, ((BitmapDrawable) next.findViewById(R.id.loading_bg).getBackground()).getBitmap().getWidth());
	}

	@Test
	public void focusingColumnsShowsTheirVideosOrNoVideos() throws Exception {
		MainActivity main = startMain("3");
		focus(secondaryButton(main, 0));
		focus(secondaryButton(main, 1));
		// Waiting for the loading image to hide means the column download has finished.
		waitFor(() -> main.findViewById(R.id.loading_image).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("录像 1", "录像 2", "录像 3"), gridNames(grid(main)));

		focus(secondaryButton(main, 2));
		waitFor(() -> main.findViewById(R.id.loading_image).getVisibility() == View.GONE);
		// The third column has no videos, so the no_videos text is shown instead of the grid.
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_videos).getVisibility());
		assertEquals(main.getString(R.string.no_videos), text(main.findViewById(R.id.videos_grid_layout), R.id.no_videos));
	}

	@Test
	public void failedColumnDownloadShowsTheErrorToast() throws Exception {
		MainActivity main = startMain("3");
		// With the server stopped, ColumnDownload's request fails and sends 1, which the activity
		// shows as a toast.
		StubServer.stop();
		focus(secondaryButton(main, 0));
		focus(secondaryButton(main, 1));
		waitFor(() -> "download error".equals(toast()));
	}

	@Test
	public void selectingTheLastRowLoadsTheNextPageOnlyWhileMoreRemain() throws Exception {
		MainActivity main = startMain("3");
		GridView grid = grid(main);
		// The grid's focus listener runs first, as a D-pad move onto the grid would.
		grid.getOnFocusChangeListener().onFocusChange(grid, true);
		select(grid, 9);
		// Selecting position 9, the last of 10 items, loads page 2: 10 + 4 = 14 items, with item
		// 13 being summary 12 after the two recommends.
		waitFor(() -> grid.getCount() == 14);
		assertEquals("集锦 12", gridNames(grid).get(13));

		// Now that all items are loaded, selecting the last row must neither show the next-page
		// label nor add items.
		select(grid, 13);
		waitFor(() -> true);
		assertEquals(View.GONE, main.findViewById(R.id.load_nextpage_tv).getVisibility());
		assertEquals(14, grid.getCount());
	}

	private static void select(GridView grid, int position) {
		// The listener is called directly with a freshly built item view, and the position is also
		// passed as the row id.
		grid.getOnItemSelectedListener().onItemSelected(grid, grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void activityIntroShowsInsteadOfTheAdvertForSixSeconds() throws Exception {
		MainActivity main = buildMain("9");
		View loading = main.findViewById(R.id.loading_layout);
		// Project 9 shows its activity intro on the loading layout, with loading_tv hidden and no
		// advert, once the primary menu has been built.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.vidio_previous_menu)).getChildCount() > 0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.loading_tv).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.av_layout).getVisibility());
		// Advancing the main looper's clock by six seconds runs the delayed task that hides the
		// intro.
		shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals(View.GONE, loading.getVisibility());

		main.findViewById(R.id.activity_info_btn).performClick();
		assertEquals(View.VISIBLE, loading.getVisibility());
	}

	@Test
	public void backOnThePrimaryMenuAsksForASecondBack() throws Exception {
		MainActivity main = startMain("3");
		// Focusing a primary button puts the activity on the primary menu, where one Back press
		// only shows the again_back toast.
		focus(primaryButton(main, 1));
		main.onBackPressed();
		assertEquals(main.getString(R.string.again_back), toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void serverTimeIsStoredOrTheDeviceClockWithoutAResponse() throws Exception {
		// A time_offset of -1_000_000_000 makes the server's time about 1e9 seconds behind the
		// device, so the stored time must be that far behind now, within 60 s.
		StubServer.start(StubServer.data().put("time_offset", -1_000_000_000));
		// The field is reset to 0 so that waitFor can detect the new write.
		Util.currentTime = 0;
		new HomePageDownload(null).downloadCurrentTime(1);
		waitFor(() -> Util.currentTime != 0);
		assertEquals(java.time.Instant.now().getEpochSecond() - 1_000_000_000, Util.currentTime, 60);

		StubServer.stop();
		VideoPlayerActivity.currentTime = 0;
		// With the server stopped, downloadCurrentTime(2) falls back to the device clock, within 5
		// s.
		new HomePageDownload(null).downloadCurrentTime(2);
		waitFor(() -> VideoPlayerActivity.currentTime != 0);
		assertEquals(System.currentTimeMillis() / 1000, VideoPlayerActivity.currentTime, 5);
	}

	@Test
	public void channelComesFromTheApksCidEntry() throws Exception {
		File apk = File.createTempFile("app", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			// An entry named META-INF/cid_17 gives channel "17".
			zip.putNextEntry(new ZipEntry("META-INF/cid_17"));
		}
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("17", MainActivity.getChannel(RuntimeEnvironment.getApplication()));

		// The same file is rewritten without a cid_ entry, so the channel comes back empty.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
		}
		assertEquals("", MainActivity.getChannel(RuntimeEnvironment.getApplication()));
	}
}
