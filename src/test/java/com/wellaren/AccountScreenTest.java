/*
 * Drives the forum account screen inside MainActivity against the local forum server. It covers
 * loading with its progress view, which cards and rows appear for signed-in and signed-out users
 * under each server flag, the theme's layouts and icon colours, the screens each row starts,
 * sign-out, search, refresh and the reload on request code 111. Tests change server flags or the
 * stored session first, then start the activity and run the paused tasks with runTasks before they
 * check views.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.indian.geography.material.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.forum.statistics.ForumAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

public class AccountScreenTest extends ForumTestBase {
	/**
	 * The visible texts of one card, header first, then its rows from top to bottom.
	 */
	private List<String> card(MainActivity activity, int id) {
		return texts(activity.findViewById(id));
	}

	/**
	 * Takes the next activity started through the application and checks its class and that it
	 * carries module id 1, the module the setup points at the server.
	 */
	private Intent nextStarted(Class<?> activity) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	@Test
	public void loadShowsProgressThenBothCards() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Only setup() has run and the tasks are still paused, so the progress view shows and the
		// account card stays hidden until runTasks.
		View progress = activity.findViewById(R.id.progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
		runTasks();
		// The flags came from the server's /config reply during the load.
		assertEquals("1", module.config.signUpEnabled);
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void loadKeepsConfigAndSessionTheModuleOrCacheAlreadyHas() {
		// An empty config set before loading: if the load keeps it, signUpEnabled stays null and
		// the card has no Sign up row.
		module.config = new ForumModule.Config();
		// The cache's old session is expected to win over the one signIn stores, so the server
		// knows no user and the card is the signed-out one.
		app.forumCache.restoreSession("forum_session=old", "t-old");
		signIn();
		assertEquals(Arrays.asList("Account", "Sign in"), card(startMain(), R.id.card_account));
	}

	@Test
	public void themeSelectsDarkLayoutOnlyForExactlyDark() {
		// Only the exact text "DARK" picks the dark background and title colour; "Dark" below gets
		// the light background, so the match is case-sensitive.
		app.configManager.theme.PrimaryBgColor = "DARK";
		MainActivity activity = startMain();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(app.getResources().getColor(R.color.theme_dark_bg), ((ColorDrawable) fragment.getView().getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.theme_dark_title),
				((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor());
		app.configManager.theme.PrimaryBgColor = "Dark";
		fragment = startMain().getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(app.getResources().getColor(R.color.theme_light_bg), ((ColorDrawable) fragment.getView().getBackground()).getColor());
	}

	@Test
	public void signedOutAccountCardOffersSignUpOnlyWhenEnabled() throws Exception {
		// With sign-up off, the signed-out card lists only its header and Sign in.
		setFlag("signUpEnabled", "0");
		assertEquals(Arrays.asList("Account", "Sign in"), card(startMain(), R.id.card_account));
	}

	@Test
	public void unreachableServerLeavesCardsHidden() {
		// Stopping the server before the start makes every request fail. The test expects the
		// progress view gone and both cards hidden, not a half-filled screen.
		server.stop();
		MainActivity activity = startMain();
		assertEquals(View.GONE, activity.findViewById(R.id.card_account).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_forum).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void signedInAccountCardShowsUserAndRowsInOrder() {
		signIn();
		MainActivity activity = startMain();
		// The header shows the member's name, followed by the rows in this fixed order.
		assertEquals(Arrays.asList("Asha", "Messages", "Conversations", "Profile", "Sign out"), card(activity, R.id.card_account));
		// Under the light theme the test expects the light default avatar drawable.
		SimpleDraweeView avatar = (SimpleDraweeView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
		// The image library decodes nothing on this host: the avatar is told by the image it asks for
		assertTrue(((PipelineDraweeController) avatar.getController()).isSameImageRequest(Fresco.newDraweeControllerBuilder()
				.setImageRequest(ImageRequest.fromUri(UriUtil.getUriForResourceId(R.drawable.default_avatar_light))).build()));
	}

	@Test
	public void signedInAccountCardLeavesOutDisabledMessagesAndConversations() throws Exception {
		// Flags set on the server data before the start reach the app through the /config reply.
		setFlag("privateMessageEnabled", "0");
		setFlag("conversationEnabled", "0");
		signIn();
		assertEquals(Arrays.asList("Asha", "Profile", "Sign out"), card(startMain(), R.id.card_account));
	}

	@Test
	public void peopleRowFollowsFlagSignInAndHiddenSetting() throws Exception {
		// Signed out with peopleEnabled "0", the People row is left out.
		setFlag("peopleEnabled", "0");
		assertEquals(Arrays.asList("Forum", "Statistics"), card(startMain(), R.id.card_forum));
		signIn();
		// Signed in, People shows even though the server still sends peopleEnabled "0"; config is
		// cleared so the load starts without one.
		module.config = null;
		assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(startMain(), R.id.card_forum));
		// The peopleHidden setting hides People even for a signed-in user.
		module.peopleHidden = true;
		assertEquals(Arrays.asList("Forum", "Statistics"), card(startMain(), R.id.card_forum));
	}

	@Test
	public void accountRowsOpenTheirScreens() {
		signIn();
		View card = startMain().findViewById(R.id.card_account);
		tapRow(card, "Messages");
		nextStarted(ForumMessageActivity.class);
		tapRow(card, "Conversations");
		nextStarted(ForumConversationActivity.class);
		tapRow(card, "Profile");
		Intent profile = nextStarted(ForumProfileActivity.class);
		// Besides the module id, Profile carries the user's name and id as extras.
		assertEquals("Asha", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void signUpRowStartsSignUpForResultThatReloads() {
		// Signed out, with sign-up enabled in the data file, so the card has a Sign up row.
		MainActivity activity = startMain();
		tapRow(activity.findViewById(R.id.card_account), "Sign up");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// 7 is the sign-up request code, which MainActivity passes on to the fragment as 111.
		assertEquals(7, started.requestCode);
		assertEquals(ForumSignUpActivity.class.getName(), started.intent.getComponent().getClassName());
		// The result reaches the account screen, which reloads
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		// runAll returns how many tasks it ran; exactly one means the result queued a single
		// reload.
		assertEquals(1, executor.runAll());
	}

	@Test
	public void signOutAsksThenEndsTheSessionEverywhere() throws Exception {
		signIn();
		MainActivity activity = startMain();
		// Refreshed so the drawer shows the signed-in title, which is checked against the plain
		// title after sign-out.
		activity.refreshNavigationDrawer();
		tapRow(activity.findViewById(R.id.card_account), "Sign out");
		// Negative button: nothing changes, the user stays and the server keeps its one session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runTasks();
		assertNotNull(module.user);
		assertEquals(1, server.data.getJSONArray("sessions").length());

		tapRow(activity.findViewById(R.id.card_account), "Sign out");
		// Positive button: the user, the stored cookie and token, the drawer title, the server's
		// session and the cache's session are all cleared.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		assertNull(module.user);
		assertNull(app.forumPreferences.getCookie(module));
		assertNull(app.forumPreferences.getSessionToken(module));
		assertEquals("Forum", ((ListView) activity.findViewById(R.id.drawer_list)).getItemAtPosition(0));
		assertEquals(0, server.data.getJSONArray("sessions").length());
		assertFalse(app.forumCache.hasSession());
		assertNull(app.forumCache.cookie);
	}

	@Test
	public void signOutInAnotherHostActivityEndsTheSession() throws Exception {
		signIn();
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		// The account fragment is added to ForumStatisticsActivity as its host, to check that
		// sign-out works outside MainActivity too.
		ForumStatisticsActivity host = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		Bundle arguments = new Bundle();
		arguments.putLong("ARG_MODULE_ID", 1);
		ForumAccountFragment fragment = new ForumAccountFragment();
		fragment.setArguments(arguments);
		// commitNow adds the fragment at once, so its load is queued before runTasks.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		runTasks();
		tapRow(host.findViewById(R.id.card_account), "Sign out");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runTasks();
		assertNull(module.user);
		assertEquals(0, server.data.getJSONArray("sessions").length());
	}

	@Test
	public void forumRowsOpenTheirScreens() {
		View card = startMain().findViewById(R.id.card_forum);
		tapRow(card, "Statistics");
		nextStarted(ForumStatisticsActivity.class);
		tapRow(card, "People");
		nextStarted(ForumPeopleActivity.class);
	}

	@Test
	public void refreshReloadsButIsIgnoredWhileALoadRuns() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The start-up load is still queued, so this refresh adds nothing and runAll runs only
		// that one task.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, executor.runAll());
		runTasks();
		// With the load finished, a refresh queues exactly one new task.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(1, executor.runAll());
	}

	private Menu menu(MainActivity activity) {
		// Invalidating and then idling rebuilds the options menu for the current sign-in state and
		// theme.
		activity.invalidateOptionsMenu();
		runTasks();
		return shadowOf(activity).getOptionsMenu();
	}

	@Test
	public void searchShowsWhenSignedInWithIconsByActionBarContrast() {
		// Signed out, with the data file's flags, the search item is hidden.
		Menu menu = menu(startMain());
		assertFalse(menu.findItem(R.id.menu_search).isVisible());
		signIn();
		menu = menu(startMain());
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		// The default bar colour #3F51B5 has perceived brightness (63*299 + 81*587 + 181*114)/1000
		// = 87, under 128, so the icons are white.
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
		// For #FFEB3B the same formula gives (255*299 + 235*587 + 59*114)/1000 = 220, so the icons
		// turn black.
		app.configManager.theme.ActionBarBgColor = "#FFEB3B";
		menu = menu(startMain());
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
	}

	@Test
	public void searchSubmitOpensSearchAndCollapses() throws Exception {
		// With guest search on, a signed-out user gets the search item.
		setFlag("guestSearchEnabled", "1");
		Menu menu = menu(startMain());
		menu.findItem(R.id.menu_search).expandActionView();
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("rivers", true);
		assertEquals("rivers", nextStarted(ForumSearchActivity.class).getStringExtra("ARG_SEARCH_QUERY"));
		assertFalse(menu.findItem(R.id.menu_search).isActionViewExpanded());
	}

	@Test
	public void activityResult111Reloads() {
		MainActivity activity = startMain();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
		// An unrelated request code starts no task.
		fragment.onActivityResult(5, 0, null);
		assertEquals(0, executor.runAll());
		signIn();
		// 111 reloads, and the reload picks up the session stored by signIn, so the header shows
		// the member's name.
		fragment.onActivityResult(111, 0, null);
		runTasks();
		assertEquals("Asha", card(activity, R.id.card_account).get(0));
	}
}
