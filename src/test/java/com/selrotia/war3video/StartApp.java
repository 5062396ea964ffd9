/*
 * Runs the app once against the stub server and prints a text snapshot of the home screen, without
 * asserting anything. Without the project property, the launcher runs and the intent it starts is
 * reused. With the property, the home screen opens directly with that id as a string extra. The
 * print step reads visibility states to tell the loading, advert and game areas apart, then walks
 * both menus and the grid.
 */
package com.selrotia.war3video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the stand-in server with stubs/data.json, then the launcher under Robolectric (the host),
 * printing what the screen shows once the home screen has loaded. Run with: mvn -q test -Dtest=StartApp [-Dproject=9]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent intent;
		if (System.getProperty("project") == null) {
			Activity launcher = Robolectric.setupActivity(LauncherActivity.class);
			// getNextStartedActivity returns the intent the launcher fired, or null if the
			// launcher started nothing.
			intent = shadowOf(launcher).getNextStartedActivity();
		} else {
			intent = new Intent().putExtra("project_id", System.getProperty("project"));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// At least one grid cell is taken as the sign that the home screen has loaded; a project
		// with no videos never passes, and waitFor fails after its round limit.
		StubServer.waitFor(() -> ((GridView) main.findViewById(R.id.videos_gv)).getCount() > 0);
		print(main);
		StubServer.stop();
	}

	static void print(MainActivity main) {
		StringBuilder out = new StringBuilder("\n== screen ==\nloading page: ");
		TextView loading = main.findViewById(R.id.loading_tv);
		// There are three cases. If the loading layout is hidden, loading is over and the text
		// holds its last value. If the layout and the text are both visible, loading is still
		// going. If the layout is visible but the text is hidden, the activity intro fills the
		// layout.
		out.append(main.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE ? "closed at " + loading.getText()
				: loading.getVisibility() == View.VISIBLE ? "loading " + loading.getText() : "activity intro shown");
		out.append("; advert page: ").append(main.findViewById(R.id.av_layout).getVisibility() == View.VISIBLE
				? "shown, " + ((Button) main.findViewById(R.id.skip_button)).getText() : "closed");
		Button game = main.findViewById(R.id.download_game_btn);
		if (game.getVisibility() == View.VISIBLE) {
			out.append("; game button: ").append(game.getText());
		}
		out.append("\nprimary menu:");
		ViewGroup primary = main.findViewById(R.id.vidio_previous_menu);
		for (int i = 0; i < primary.getChildCount(); i++) {
			ViewGroup group = (ViewGroup) primary.getChildAt(i);
			// Each primary entry is a group whose child 1 is the button; the badge text is added
			// as a count only while the badge is visible.
			TextView badge = group.findViewById(R.id.new_textview);
			out.append("  [").append(((Button) group.getChildAt(1)).getText())
					.append(badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + " new)" : "").append(']');
		}
		out.append("\nsecondary menu:");
		ViewGroup second = main.findViewById(R.id.vidio_second_menu);
		for (int i = 0; i < second.getChildCount(); i++) {
			out.append("  [").append(((Button) second.getChildAt(i)).getText()).append(']');
		}
		out.append("\ngrid:");
		GridView grid = main.findViewById(R.id.videos_gv);
		TextView noVideos = main.findViewById(R.id.no_videos);
		// The empty-grid text is added only while it is shown; cells are then listed from the
		// adapter, independent of what is scrolled into view.
		if (noVideos.getVisibility() == View.VISIBLE) {
			out.append(' ').append(noVideos.getText());
		}
		for (int i = 0; i < grid.getCount(); i++) {
			// A null convertView makes the adapter inflate a new item view for every position.
			View item = grid.getAdapter().getView(i, null, grid);
			out.append("  [").append(((TextView) item.findViewById(R.id.video_name)).getText()).append(']');
		}
		System.out.println(out);
	}
}
