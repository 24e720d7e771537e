package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.wellaren.service.forum.ForumCache;
import com.wellaren.service.forum.ForumPreferences;

/**
 * The application: holds the settings, the forum cache and the forum preferences.
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumCache forumCache;
	public ForumPreferences forumPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image views of the cards need the image library set up before they are inflated
		Fresco.initialize(this);
		configManager = new ConfigManager(this);
		forumCache = new ForumCache(configManager.modules);
		forumPreferences = new ForumPreferences(this);
	}
}
