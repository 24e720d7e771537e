package com.wellaren.entity.forum;

import org.json.JSONObject;

/**
 * A forum module: its settings, and what was loaded from its forum server.
 */
public class ForumModule {
	public long id;
	public String title;
	public String serverUrl;
	public boolean peopleHidden;
	// The forum's data (title, threads), loaded by ForumCache.refreshModule
	public JSONObject data;
	public Config config;
	// The signed-in user, null when signed out
	public User user;

	/**
	 * The forum's flags, "1" or "0" as the server sends them.
	 */
	public static class Config {
		public String peopleEnabled;
		public String signUpEnabled;
		public String guestSearchEnabled;
		public String privateMessageEnabled;
		public String conversationEnabled;
	}

	public static class User {
		public String userId;
		public String userName;
		public String avatarUrl;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchAllowed() {
		return config != null && "1".equals(config.guestSearchEnabled);
	}

	public boolean isPrivateMessageEnabled() {
		return config != null && "1".equals(config.privateMessageEnabled);
	}

	public boolean isConversationEnabled() {
		return config != null && "1".equals(config.conversationEnabled);
	}

	public boolean isPeopleHidden() {
		return peopleHidden;
	}
}
