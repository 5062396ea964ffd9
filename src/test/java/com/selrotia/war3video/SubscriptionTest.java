/*
 * Tests column subscriptions on the user page, which is primary menu entry 0. Ticking a row saves
 * or removes its column id in DatabaseManager and rebuilds the secondary menu, and a later start
 * shows the saved columns' newest videos. Before each test the server restarts with project 3's
 * data changed (advert off, a different apk path). Other tests check that saved columns unknown to
 * the server are dropped, that the database keeps one row per id, and that a failed list request
 * shows the error toast.
 */
package com.selrotia.war3video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class SubscriptionTest extends AppTestBase {

	/** No advert (its countdown would still run on the first activity after a restart), no update. */
	@org.junit.Before
	public void closeAdvert() throws Exception {
		org.json.JSONObject data = StubServer.data();
		// put returns its JSONObject, so the chain sets apk on project 3 and then descends into
		// that project's advert object.
		data.getJSONObject("projects").getJSONObject("3").put("apk", "/files/war3video-1.0.apk")
				.getJSONObject("advert").put("isopen", 0);
		StubServer.start(data);
	}

	private static View checkbox(MainActivity main, int row) {
		// The row index is the child position in the subscriber layout, and the checkbox is looked
		// up inside that row.
		return ((ViewGroup) main.findViewById(R.id.subscriber_layout)).getChildAt(row).findViewById(R.id.checkbox);
	}

	private static List<Integer> saved(MainActivity main) {
		// Each call opens its own DatabaseManager on the activity and closes it after reading.
		DatabaseManager dbm = new DatabaseManager(main);
		List<Integer> ids = new java.util.ArrayList<Integer>();
		for (HomePageChildBean column : dbm.getAllColumn()) {
			ids.add(column.getColumn_id());
		}
		dbm.close();
		return ids;
	}

	@Test
	public void checkingColumnsSubscribesAndTheUserPageShowsTheirNewestVideos() throws Exception {
		MainActivity main = startMain("3");
		focus(primaryButton(main, 0));
		ViewGroup rows = main.findViewById(R.id.subscriber_layout);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(5, rows.getChildCount());
		assertEquals("职业联赛", text(rows.getChildAt(3), R.id.item_column_name));
		assertEquals(Arrays.asList("订阅设置"), buttonTexts(main, R.id.vidio_second_menu));

		checkbox(main, 1).performClick();
		checkbox(main, 3).performClick();
		// Rows 1 and 3 hold columns 2 and 4. Once anything is saved, the menu gains a
		// newest-videos entry before the settings button, plus one button per subscribed column.
		assertEquals(Arrays.asList(2, 4), saved(main));
		assertEquals(Arrays.asList("最新视频", "订阅设置", "比赛录像", "职业联赛"), buttonTexts(main, R.id.vidio_second_menu));

		// Unticking row 1 removes column 2 from the database and its button from the menu.
		checkbox(main, 1).performClick();
		assertEquals(Arrays.asList(4), saved(main));
		assertEquals(Arrays.asList("最新视频", "订阅设置", "职业联赛"), buttonTexts(main, R.id.vidio_second_menu));
		// Column 2 is ticked again, so both columns are saved for the start below.
		checkbox(main, 1).performClick();

		// the next start: group 0 uploads the subscriptions and shows their columns' newest videos
		MainActivity next = startMain("3");
		focus(primaryButton(next, 0));
		// The grid fills asynchronously, so the test waits for all five names before comparing.
		waitFor(() -> gridNames(grid(next)).size() == 5);
		assertEquals(Arrays.asList("联赛 1", "联赛 2", "录像 1", "录像 2", "录像 3"), gridNames(grid(next)));
		assertEquals(Arrays.asList("最新视频", "订阅设置", "比赛录像", "职业联赛"), buttonTexts(next, R.id.vidio_second_menu));
	}

	@Test
	public void aSubscribedColumnGoneFromTheServerIsDroppedAtStart() throws Exception {
		MainActivity main = startMain("3");
		DatabaseManager dbm = new DatabaseManager(main);
		// Column 4 is on the server but 77 is not; after group 0 is focused, only 4 remains saved
		// and in the menu.
		dbm.saveColumn(new HomePageChildBean(4, "职业联赛"));
		dbm.saveColumn(new HomePageChildBean(77, "已下线"));
		dbm.close();
		focus(primaryButton(main, 0));
		assertEquals(Arrays.asList(4), saved(main));
		assertEquals(Arrays.asList("最新视频", "订阅设置", "职业联赛"), buttonTexts(main, R.id.vidio_second_menu));
	}

	@Test
	public void databaseKeepsOneRowPerColumn() throws Exception {
		// The database needs only a context here, so a bare launcher activity serves.
		DatabaseManager dbm = new DatabaseManager(Robolectric.setupActivity(LauncherActivity.class));
		dbm.saveColumn(new HomePageChildBean(2, "比赛录像"));
		// Saving id 2 a second time adds no row, so the count of 2 covers ids 2 and 5.
		dbm.saveColumn(new HomePageChildBean(2, "比赛录像"));
		dbm.saveColumn(new HomePageChildBean(5, "高手对决"));
		assertEquals(2, dbm.getAllColumn().size());
		assertTrue(dbm.isColumnExistId(5));
		dbm.removeColumnFormId(5);
		assertFalse(dbm.isColumnExistId(5));
		// Removing id 99, which was never saved, changes nothing.
		dbm.removeColumnFormId(99);
		assertEquals(1, dbm.getAllColumn().size());
		dbm.close();
	}

	@Test
	public void failedSubscribedListShowsTheErrorToast() throws Exception {
		MainActivity main = startMain("3");
		focus(primaryButton(main, 0));
		checkbox(main, 3).performClick();
		// Secondary index 2 is now column 4's entry; its load must finish before the server is
		// stopped, so that only the later newest-videos request (index 0) fails.
		focus(secondaryButton(main, 2));
		waitFor(() -> main.findViewById(R.id.loading_image).getVisibility() == View.GONE);
		StubServer.stop();
		focus(secondaryButton(main, 0));
		waitFor(() -> "download error".equals(toast()));
	}
}
