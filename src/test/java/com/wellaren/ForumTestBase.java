/*
 * Sets up each test with the real application under Robolectric, a local forum server started from
 * stubs/forum-data.json, and module 1 pointed at that server. Background tasks go to a paused
 * executor, so tests decide when loads run. Helpers sign in by storing a session, start
 * MainActivity and run everything until idle, change server flags, and read or tap card rows.
 */
package com.wellaren;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.indian.geography.material.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The real app under Robolectric, its forum module pointed at the forum server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
	protected ForumServer server;
	protected ApplicationContext app;
	protected ForumModule module;
	/**
	 * Paused: submitted tasks wait until runAll runs them, and runAll returns how many ran.
	 */
	protected final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		// Port 0 asks for any free port, and url() then gives the address to use.
		server = new ForumServer(new File("stubs/forum-data.json"), 0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		module = app.forumCache.getModule(1);
		module.serverUrl = server.url();
		// Set before any activity starts, so every AsyncTask it queues is held here.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	// Runs the background tasks and the main looper until both are idle
	protected void runTasks() {
		// Loops because idling the main thread can queue tasks, and finished tasks post their
		// results back to it; the loop stops after a pass that runs none.
		do
			shadowOf(getMainLooper()).idle();
		while (executor.runAll() > 0);
	}

	// Stores the session of the data file's member Asha, as the sign-in screen would
	protected void signIn() {
		app.forumPreferences.setCookie(module, "forum_session=a51");
		app.forumPreferences.setSessionToken(module, "t-a51");
	}

	protected MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		return activity;
	}

	protected void setFlag(String name, String value) throws Exception {
		server.data.getJSONObject("flags").put(name, value);
	}

	// The visible, non-empty texts in a view, top to bottom
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/**
	 * Each child of the card is one row, and only a row whose row_label matches the text exactly
	 * is clicked; if none matches, the test fails.
	 */
	protected static void tapRow(View card, String label) {
		ViewGroup rows = (ViewGroup) card;
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView rowLabel = (TextView) rows.getChildAt(i).findViewById(R.id.row_label);
			if (rowLabel != null && label.contentEquals(rowLabel.getText())) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("No row " + label);
	}
}
