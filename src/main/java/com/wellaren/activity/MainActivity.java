package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ForumModule;
import com.wellaren.forum.statistics.ForumAccountFragment;
import com.indian.geography.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a navigation drawer listing the modules, and the forum module's account screen.
 */
public class MainActivity extends AppCompatActivity {
	private ApplicationContext applicationContext;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		applicationContext = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(applicationContext.configManager.theme.ActionBarBgColor)));
		drawerList = (ListView) findViewById(R.id.drawer_list);
		refreshNavigationDrawer();

		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", applicationContext.configManager.modules.get(0).id);
			ForumAccountFragment fragment = new ForumAccountFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
		}
	}

	// Lists each module's title, with the signed-in user's name where there is one
	public void refreshNavigationDrawer() {
		List<String> titles = new ArrayList<String>();
		for (ForumModule module : applicationContext.configManager.modules) {
			titles.add(module.isSignedIn() ? module.title + " (" + module.user.userName + ")" : module.title);
		}
		drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign in (3) and sign up (7) are started by the account screen from this activity. Request
		// code 111 makes it reload.
		if (requestCode == 3 || requestCode == 7) {
			refreshNavigationDrawer();
			getSupportFragmentManager().findFragmentById(R.id.content).onActivityResult(111, resultCode, data);
		}
	}
}
