/*
 * Keeps each forum module's session cookie and token in the app-private "forum" preferences file,
 * under keys suffixed with the module id, so modules with different ids keep separate sessions.
 */
package com.wellaren.service.forum;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.ForumModule;

/**
 * The stored session (cookie and session token) of each forum module.
 */
public class ForumPreferences {
	private final SharedPreferences preferences;

	public ForumPreferences(Context context) {
		preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getCookie(ForumModule module) {
		return preferences.getString("cookie_" + module.id, null);
	}

	public String getSessionToken(ForumModule module) {
		return preferences.getString("session_token_" + module.id, null);
	}

	// null removes the stored value
	public void setCookie(ForumModule module, String cookie) {
		// putString with null removes the key. apply writes to disk in the background, but reads
		// through this object see the change at once.
		preferences.edit().putString("cookie_" + module.id, cookie).apply();
	}

	public void setSessionToken(ForumModule module, String sessionToken) {
		preferences.edit().putString("session_token_" + module.id, sessionToken).apply();
	}
}
