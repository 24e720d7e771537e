/*
 * Fetches each forum module's page data, flags, signed-in user and statistics over HTTP, and
 * stores them on the ForumModule objects of the list passed in. Every public call first finds its
 * module by id, then goes through request, which adds the cookie and session token held here and
 * parses the whole reply body as one JSON object. Requests made before restoreSession go out
 * without the session headers.
 */
package com.wellaren.service.forum;

import com.wellaren.entity.forum.ForumModule;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.helper.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/**
 * The forum modules and what their forum servers answer, over HTTP. The session (cookie and session
 * token) is sent with each request when there is one.
 */
public class ForumCache {
	public String cookie;
	public String sessionToken;
	/**
	 * Holds the same list object the caller passed, not a copy, so modules changed here change for
	 * every holder of that list.
	 */
	private final List<ForumModule> modules;

	public ForumCache(List<ForumModule> modules) {
		this.modules = modules;
	}

	/**
	 * Searches in list order, so with duplicate ids the first module wins. An unknown id returns
	 * null, which the methods below dereference without a check, so callers must pass an id that
	 * exists.
	 */
	public ForumModule getModule(long moduleId) {
		for (ForumModule module : modules) {
			if (module.id == moduleId)
				return module;
		}
		return null;
	}

	public void refreshModule(long moduleId) throws IOException, JSONException {
		ForumModule module = getModule(moduleId);
		// Replaces the whole data object with the /forum reply; nothing is merged.
		module.data = request(module, "/forum", "GET");
	}

	public void loadConfig(long moduleId) throws IOException, JSONException {
		ForumModule module = getModule(moduleId);
		JSONObject json = request(module, "/config", "GET");
		ForumModule.Config config = new ForumModule.Config();
		// optString with a null fallback keeps a missing flag null, and ForumModule's checks read
		// null as off because they compare with "1".
		config.peopleEnabled = json.optString("peopleEnabled", null);
		config.signUpEnabled = json.optString("signUpEnabled", null);
		config.guestSearchEnabled = json.optString("guestSearchEnabled", null);
		config.privateMessageEnabled = json.optString("privateMessageEnabled", null);
		config.conversationEnabled = json.optString("conversationEnabled", null);
		module.config = config;
	}

	public boolean hasSession() {
		return cookie != null && sessionToken != null;
	}

	public void restoreSession(String cookie, String sessionToken) {
		this.cookie = cookie;
		this.sessionToken = sessionToken;
	}

	// Sets the module's user to the session's user, or to null when the server knows none
	public void loadUser(long moduleId) throws IOException, JSONException {
		ForumModule module = getModule(moduleId);
		// optJSONObject gives null when "user" is absent or is not an object, and the module is
		// then marked signed out.
		JSONObject json = request(module, "/user", "GET").optJSONObject("user");
		ForumModule.User user = null;
		if (json != null) {
			user = new ForumModule.User();
			user.userId = json.getString("id");
			user.userName = json.getString("name");
			user.avatarUrl = json.optString("avatarUrl", null);
		}
		module.user = user;
	}

	public ServiceResult<ForumStatistics> getForumStatistics(long moduleId) throws IOException, JSONException {
		JSONObject json = request(getModule(moduleId), "/statistics", "GET");
		ServiceResult<ForumStatistics> result = new ServiceResult<ForumStatistics>();
		// A missing "success" field reads as false.
		result.success = json.optBoolean("success");
		result.message = json.optString("message", null);
		// Without a "statistics" object, data stays null while success and message are still
		// filled in.
		JSONObject counts = json.optJSONObject("statistics");
		if (counts != null) {
			ForumStatistics statistics = new ForumStatistics();
			statistics.totalThreads = count(counts, "totalThreads");
			statistics.totalPosts = count(counts, "totalPosts");
			statistics.totalMembers = count(counts, "totalMembers");
			statistics.activeMembers = count(counts, "activeMembers");
			statistics.totalOnline = count(counts, "totalOnline");
			statistics.guestOnline = count(counts, "guestOnline");
			result.data = statistics;
		}
		return result;
	}

	// Ends the session at the server. Never throws: any failure answers false.
	public boolean signOut(long moduleId) {
		try {
			return request(getModule(moduleId), "/signout", "POST").optBoolean("success");
		} catch (Exception ex) {
			// The failure is only logged; the caller sees false whatever went wrong.
			ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * has() keeps an absent count null rather than 0, while a present value that cannot be read as
	 * a number throws JSONException.
	 */
	private static Long count(JSONObject counts, String name) throws JSONException {
		return counts.has(name) ? counts.getLong(name) : null;
	}

	private JSONObject request(ForumModule module, String path, String method) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(module.serverUrl + path).openConnection();
		try {
			connection.setRequestMethod(method);
			if (cookie != null)
				connection.setRequestProperty("Cookie", cookie);
			if (sessionToken != null)
				connection.setRequestProperty("X-Session-Token", sessionToken);
			// getInputStream throws IOException for an HTTP error status, so an error reply is
			// never parsed. The "\\A" delimiter makes next() return the whole body in one piece.
			try (InputStream in = connection.getInputStream()) {
				return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
		} finally {
			// Runs even when reading or parsing fails, so each connection is released.
			connection.disconnect();
		}
	}
}
