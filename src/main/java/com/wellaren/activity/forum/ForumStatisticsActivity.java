/*
 * Hosts the statistics fragment for one forum module. It colours the action bar from the theme,
 * then hands the intent's module id to a new fragment placed in the window's content view.
 */
package com.wellaren.activity.forum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.statistics.ForumStatisticsFragment;

/**
 * Shows the statistics of the forum module given by the intent's ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext applicationContext = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(applicationContext.configManager.theme.ActionBarBgColor)));
		// Only on a fresh start, because after recreation the fragment manager restores the
		// fragment with its arguments, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
