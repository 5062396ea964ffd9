/*
 * Robolectric tests of playback, driven through the app's screens against the stub server's data.
 * Tapping grid cells on the home screen and the recommendation screen yields intents, and the
 * tests then build those intents into player activities and check the video address and title.
 * Each play is recorded, so the history screen lists plays newest first, replays a row on click
 * and empties on clear. An unknown id shows a toast and sets no address. The helpers read views by
 * child index, so they rely on the layouts keeping the video view first in its container and one
 * history row per child.
 */
package com.selrotia.war3video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import com.selrotia.jplayercore.application.HistoryActivity;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.application.RecommendActivity;
import com.selrotia.jplayercore.application.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends AppTestBase {

	/**
	 * The video view is taken as child 0 of the info layout rather than by id, so a layout change
	 * that moves it breaks every test here.
	 */
	private static VideoView videoView(VideoPlayerActivity player) {
		return (VideoView) ((ViewGroup) player.findViewById(R.id.video_info_layout)).getChildAt(0);
	}

	/** Plays the video of the intent until its address is set. */
	private static VideoPlayerActivity play(Intent intent) throws InterruptedException {
		// The address is not yet set when setup() returns, so the helper polls the URI recorded by
		// Robolectric's shadow; a video that never gets one makes waitFor time out.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		waitFor(() -> shadowOf(videoView(player)).getVideoURIString() != null);
		return player;
	}

	private static Intent click(GridView grid, int position) {
		// performItemClick needs a view, so the adapter inflates a fresh one for the position, and
		// the position is also passed as the item id; the started intent is then read from the
		// grid's context, which must be an Activity.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return nextStarted((android.app.Activity) grid.getContext());
	}

	private static List<String> history(HistoryActivity history) {
		// Names are read from each timeline row in child order, so the list mirrors on-screen
		// order; an empty timeline gives an empty list.
		List<String> names = new ArrayList<String>();
		ViewGroup rows = history.findViewById(R.id.history_timeline_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			names.add(text(rows.getChildAt(i), R.id.video_name));
		}
		return names;
	}

	@Test
	public void clickingAVideoPlaysItsAddress() throws Exception {
		MainActivity main = startMain("3");
		// In project 3's data, grid cell 2 is a single video (id 101) and cell 1 is a column list
		// (id 50).
		Intent intent = click(grid(main), 2);
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The default of 0 makes a missing extra fail this check rather than pass silently.
		assertEquals(101, intent.getIntExtra("VID", 0));
		VideoPlayerActivity player = play(intent);
		assertEquals("http://oss.example/files/video101.mp4", shadowOf(videoView(player)).getVideoURIString());
		assertEquals("集锦 1", text(player.getWindow().getDecorView(), R.id.video_name_tv));
	}

	@Test
	public void aListRecommendationOpensItsVideosWhichPlay() throws Exception {
		MainActivity main = startMain("3");
		Intent intent = click(grid(main), 1);
		assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("50", intent.getStringExtra("column_id"));
		RecommendActivity list = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		assertEquals("专题：人族战术", text(list.getWindow().getDecorView(), R.id.recommend_title));
		// The recommendation grid fills only after its request returns, so the test waits for
		// three cells before reading names; cell 1 then carries video id 202.
		waitFor(() -> grid(list).getCount() == 3);
		assertEquals(Arrays.asList("集锦 3", "录像 2", "联赛 1"), gridNames(grid(list)));
		assertEquals(202, click(grid(list), 1).getIntExtra("VID", 0));
	}

	@Test
	public void historyShowsPlaysNewestFirstPlaysAgainAndClears() throws Exception {
		play(VideoPlayerActivity.getPlayIntent(RuntimeEnvironment.getApplication(), 101));
		play(VideoPlayerActivity.getPlayIntent(RuntimeEnvironment.getApplication(), 202));
		// The controller is kept so the activity can be paused and resumed later, which is when
		// the list is expected to show the newer play.
		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
		HistoryActivity history = controller.get();
		// 202 was played last, so it heads the list.
		assertEquals(Arrays.asList("录像 2", "集锦 1"), history(history));

		// Replaying 101 moves it to the front instead of adding a third row, as the two-entry list
		// after resume shows.
		play(VideoPlayerActivity.getPlayIntent(RuntimeEnvironment.getApplication(), 101));
		controller.pause().resume();
		assertEquals(Arrays.asList("集锦 1", "录像 2"), history(history));
		((ViewGroup) history.findViewById(R.id.history_timeline_layout)).getChildAt(1).performClick();
		assertEquals(202, nextStarted(history).getIntExtra("VID", 0));

		// Clearing must remove every row and bring up the no-videos view.
		history.findViewById(R.id.clear_btn).performClick();
		assertEquals(0, history(history).size());
		assertEquals(View.VISIBLE, history.findViewById(R.id.no_videos).getVisibility());
	}

	@Test
	public void anUnknownVideoTellsTheUserAndPlaysNothing() throws Exception {
		// Id 999 is absent from the data; the test waits for the cannot-play toast and then
		// confirms that no URI reached the video view.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				VideoPlayerActivity.getPlayIntent(RuntimeEnvironment.getApplication(), 999)).setup().get();
		waitFor(() -> player.getString(R.string.cannot_play).equals(toast()));
		assertNull(shadowOf(videoView(player)).getVideoURIString());
	}
}
