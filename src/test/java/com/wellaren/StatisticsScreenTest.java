/*
 * Robolectric tests of the forum statistics screen for module 1, run against the server whose data
 * the base class exposes as server. Each test changes that data, the forum's flags or the theme,
 * opens the activity and lets the background load finish. It then checks the texts shown in order,
 * the toasts or the refresh icon. Tests that read grouped numbers set the US locale first, so
 * groups are split by commas.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.indian.geography.material.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

public class StatisticsScreenTest extends ForumTestBase {
	/**
	 * The activity that open() last built; assertShown reads its views.
	 */
	private ForumStatisticsActivity activity;

	private ForumStatisticsActivity open() {
		activity = Robolectric.buildActivity(ForumStatisticsActivity.class, new Intent().putExtra("ARG_MODULE_ID", 1L)).setup().get();
		return activity;
	}

	private void assertShown(String... texts) {
		// Runs pending work so that the comparison sees the screen after the load, with its
		// progress bar gone.
		runTasks();
		assertEquals(Arrays.asList(texts), texts(activity.findViewById(android.R.id.content)));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void loadShowsEachCountGroupedInOrder() throws Exception {
		Locale.setDefault(Locale.US);
		server.data.put("guestsOnline", 1234567);
		assertEquals(View.VISIBLE, open().findViewById(R.id.progress).getVisibility());
		// Online counts each member that has a session once, then adds the guests. 1,234,568 minus
		// 1,234,567 leaves 1, so the data file's sessions name one member.
		assertShown("Statistics", "Threads", "2", "Posts", "3", "Members", "3", "Active members", "2", "Online", "1,234,568",
				"Guests online", "1,234,567");
		// The load also leaves the forum's title in the module's stored data.
		assertEquals("Geography Forum", module.data.getString("title"));
	}

	@Test
	public void darkThemeSelectsDarkLayout() {
		app.configManager.theme.PrimaryBgColor = "DARK";
		open();
		runTasks();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(app.getResources().getColor(R.color.theme_dark_bg), ((ColorDrawable) fragment.getView().getBackground()).getColor());
	}

	@Test
	public void countsTheServerLeavesOutGetNoRow() throws Exception {
		server.data.remove("guestsOnline");
		server.data.remove("sessions");
		server.data.remove("members");
		open();
		// With members and sessions removed, the server sends only the thread and post counts, so
		// only those two rows remain.
		assertShown("Statistics", "Threads", "2", "Posts", "3");
		server.data.remove("threads");
		// Without threads, the server's counts are empty, and a refresh then shows the empty view.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertShown("No statistics");
	}

	@Test
	public void unsuccessfulAnswerShowsEmptyViewAndMessage() throws Exception {
		setFlag("statisticsEnabled", "0");
		open();
		assertShown("No statistics");
		// A statisticsEnabled other than "1" makes the server answer success false with this
		// message, which the screen shows as a toast.
		assertEquals("Statistics are switched off on this forum.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerShowsEmptyView() {
		server.stop();
		open();
		assertShown("No statistics");
		// A stopped server gives no answer at all, so the empty view shows without any toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void tappingARowShowsItsFullValueCutOver20Characters() throws Exception {
		Locale.setDefault(Locale.US);
		server.data.put("guestsOnline", 12345678901234567L);
		open();
		runTasks();
		// The card's texts are the header, then a label and a value for each of six rows, so
		// indices 11 and 12 are the guests row. Its grouped value has 22 characters and shows cut
		// short, ending in "...".
		assertEquals(Arrays.asList("Guests online", "12,345,678,901,234,..."),
				texts(activity.findViewById(R.id.card_statistics_stats)).subList(11, 13));
		tapRow(activity.findViewById(R.id.card_statistics_stats), "Guests online");
		assertEquals("12,345,678,901,234,567", ShadowToast.getTextOfLatestToast());
		tapRow(activity.findViewById(R.id.card_statistics_stats), "Threads");
		assertEquals("2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAndResult111ReloadWithIconByContrast() {
		open();
		assertEquals(R.drawable.ic_refresh_white_24dp,
				shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// Each refresh queues exactly one task on the executor.
		assertEquals(1, executor.runAll());
		runTasks();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, executor.runAll());
		runTasks();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Result code 111 reloads as well, as one more task.
		fragment.onActivityResult(111, 0, null);
		assertEquals(1, executor.runAll());
		// A white action bar takes the black refresh icon; the default theme gave the white one.
		app.configManager.theme.ActionBarBgColor = "#FFFFFF";
		assertEquals(R.drawable.ic_refresh_black_24dp,
				shadowOf(shadowOf(open()).getOptionsMenu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
	}
}
