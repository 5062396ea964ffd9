/*
 * Shared Robolectric setup and helpers for the app tests. Each test starts StubServer and, after
 * it ends, waits for the app's download threads to finish before stopping the server. The helpers
 * start MainActivity with a project id, wait on conditions, read texts from the grid and menus,
 * fire focus listeners as a D-pad would, and read toasts and started intents from Robolectric
 * shadows.
 */
package com.selrotia.war3video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.BeanList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Each test starts with the stand-in data and an empty BeanList (a process-wide cache in the app). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	/** Lets the test's downloads end first: the main looper and UpdateApk's handler outlive the test, so a late answer would reach the next one. */
	@After
	public void stopServer() throws Exception {
		// The wait is capped at 500 × 20 ms, about 10 seconds, so a stuck thread cannot hang the
		// whole run.
		for (int i = 0; i < 500 && downloading(); i++) {
			Thread.sleep(20);
		}
		StubServer.stop();
	}

	private static boolean downloading() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Download work runs in anonymous Thread subclasses declared inside the download
				// classes, such as ColumnDownload$1, so any live frame under this package means a
				// download is still running.
				if (frame.getClassName().startsWith("com.selrotia.jplayercore.download.")) {
					return true;
				}
			}
		}
		return false;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		StubServer.waitFor(condition);
	}

	/** A fresh start of MainActivity as the launcher opens it (BeanList is the process's cache). */
	static MainActivity buildMain(String projectId) {
		// Clearing these cached lists makes MainActivity fetch the home page and subscriptions
		// again instead of reusing an earlier test's data.
		BeanList.getBeanList().getHomePageBeans().clear();
		BeanList.getBeanList().getSubscribeListSummaries().clear();
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("project_id", projectId)).setup().get();
	}

	/** buildMain, once the home page and the first column are shown. */
	static MainActivity startMain(String projectId) throws Exception {
		MainActivity main = buildMain(projectId);
		waitFor(() -> grid(main).getCount() > 0);
		return main;
	}

	static GridView grid(android.app.Activity activity) {
		return activity.findViewById(R.id.videos_gv);
	}

	static List<String> gridNames(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each item view is built through the adapter with no convertView, so items that are
			// not laid out on screen can still be read.
			names.add(text(grid.getAdapter().getView(i, null, grid), R.id.video_name));
		}
		return names;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static List<String> buttonTexts(MainActivity main, int layoutId) {
		List<String> texts = new ArrayList<String>();
		ViewGroup layout = main.findViewById(layoutId);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// A menu child is either the Button itself or a group whose second child is the
			// Button, as in the primary menu where it sits beside new_textview.
			texts.add(((Button) (child instanceof Button ? child : ((ViewGroup) child).getChildAt(1))).getText().toString());
		}
		return texts;
	}

	/** What a D-pad move onto the view does: its focus listener runs. */
	static void focus(View view) {
		// The listener is called directly, so this works only on views that set an
		// OnFocusChangeListener, and real focus never moves.
		view.getOnFocusChangeListener().onFocusChange(view, true);
	}

	static View primaryButton(MainActivity main, int index) {
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.vidio_previous_menu)).getChildAt(index)).getChildAt(1);
	}

	static View secondaryButton(MainActivity main, int index) {
		return ((ViewGroup) main.findViewById(R.id.vidio_second_menu)).getChildAt(index);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent nextStarted(android.app.Activity activity) {
		// Each call removes the intent it returns from Robolectric's queue, so two calls in a row
		// return two different starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String storage() {
		return RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
	}
}
