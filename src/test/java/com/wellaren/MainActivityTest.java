/*
 * Checks MainActivity's start-up: the settings read from assets, the drawer listing the module,
 * the account fragment given module 1, and the sign-in result that makes the account screen reload
 * and show the stored member.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.indian.geography.material.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.forum.statistics.ForumAccountFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class MainActivityTest extends ForumTestBase {
	@Test
	public void startReadsSettingsAndOpensDrawerAndAccountScreen() {
		// These values come from settings.json, which is read when the application starts, before
		// any activity.
		assertEquals("LIGHT", app.configManager.theme.PrimaryBgColor);
		assertEquals("#3F51B5", app.configManager.theme.ActionBarBgColor);
		MainActivity activity = startMain();
		assertEquals("Forum", ((ListView) activity.findViewById(R.id.drawer_list)).getItemAtPosition(0));
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(ForumAccountFragment.class, fragment.getClass());
		assertEquals(1L, fragment.getArguments().getLong("ARG_MODULE_ID"));
		assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
	}

	@Test
	public void refreshNavigationDrawerShowsModulesAsTheyAreNow() {
		signIn();
		MainActivity activity = startMain();
		// Called again after the load so the title includes the user the load found.
		activity.refreshNavigationDrawer();
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		assertEquals("Forum (Asha)", drawer.getItemAtPosition(0));
		// Clearing the user directly and refreshing drops the name suffix.
		module.user = null;
		activity.refreshNavigationDrawer();
		assertEquals("Forum", drawer.getItemAtPosition(0));
	}

	@Test
	public void signInResultReloadsAccountScreen() {
		MainActivity activity = startMain();
		tapRow(activity.findViewById(R.id.card_account), "Sign in");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ForumSignInActivity.class.getName(), started.intent.getComponent().getClassName());
		// 3 is the sign-in request code, which MainActivity forwards to the fragment as 111.
		assertEquals(3, started.requestCode);
		// The session is stored before the result arrives, as the sign-in screen would store it,
		// so the reload finds the member.
		signIn();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		runTasks();
		assertEquals("Asha", texts(activity.findViewById(R.id.card_account)).get(0));
	}
}
