package com.wellaren.context;

import android.content.Context;

import com.wellaren.entity.forum.ForumModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the app's settings (assets/settings.json): the theme and the forum modules.
 */
public class ConfigManager {
	public Theme theme = new Theme();
	public List<ForumModule> modules = new ArrayList<ForumModule>();

	public static class Theme {
		// "DARK" selects the dark layouts, any other value the light ones.
		public String PrimaryBgColor;
		// "#RRGGBB", the colour the menu icons' contrast is computed against.
		public String ActionBarBgColor;
	}

	public ConfigManager(Context context) {
		try (InputStream in = context.getAssets().open("settings.json")) {
			JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			JSONObject themeJson = settings.getJSONObject("theme");
			theme.PrimaryBgColor = themeJson.getString("PrimaryBgColor");
			theme.ActionBarBgColor = themeJson.getString("ActionBarBgColor");
			JSONArray modulesJson = settings.getJSONArray("modules");
			for (int i = 0; i < modulesJson.length(); i++) {
				JSONObject moduleJson = modulesJson.getJSONObject(i);
				ForumModule module = new ForumModule();
				module.id = moduleJson.getLong("id");
				module.title = moduleJson.getString("title");
				module.serverUrl = moduleJson.getString("serverUrl");
				module.peopleHidden = moduleJson.optBoolean("peopleHidden");
				modules.add(module);
			}
		} catch (Exception ex) {
			// The app cannot run without its settings.
			throw new IllegalStateException("Cannot read settings.json", ex);
		}
	}
}
