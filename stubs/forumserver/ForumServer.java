// Stand-in for the forum server that the forum module talks to: a small HTTP server on this machine,
// answering from a forum's data (stubs/forum-data.json): members, threads with posts, guests online,
// sessions and the forum's flags. Written for this project.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

public class ForumServer {
	// The forum's data as read from the data file; sign-out removes sessions from it
	public final JSONObject data;
	private final HttpServer server;

	// port 0: a free port
	public ForumServer(File dataFile, int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject answer = answer(exchange.getRequestURI().getPath(), session(exchange));
			byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (JSONException ex) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	// The session whose cookie and token both match the request's, or -1
	private int session(HttpExchange exchange) throws JSONException {
		JSONArray sessions = data.optJSONArray("sessions");
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String token = exchange.getRequestHeaders().getFirst("X-Session-Token");
		for (int i = 0; sessions != null && i < sessions.length(); i++) {
			JSONObject session = sessions.getJSONObject(i);
			if (session.getString("cookie").equals(cookie) && session.getString("token").equals(token))
				return i;
		}
		return -1;
	}

	private JSONObject answer(String path, int session) throws JSONException {
		JSONObject flags = data.getJSONObject("flags");
		JSONArray threads = data.optJSONArray("threads");
		switch (path) {
		case "/forum":
			JSONObject forum = new JSONObject().put("title", data.getString("title"));
			for (int i = 0; threads != null && i < threads.length(); i++) {
				JSONObject thread = threads.getJSONObject(i);
				forum.append("threads", new JSONObject().put("id", thread.get("id")).put("title", thread.get("title"))
						.put("posts", thread.getJSONArray("posts").length()));
			}
			return forum;
		case "/config":
			return flags;
		case "/user":
			return session < 0 ? new JSONObject() : new JSONObject().put("user", member(memberOf(session)));
		case "/signout":
			if (session >= 0)
				data.getJSONArray("sessions").remove(session);
			return new JSONObject().put("success", session >= 0);
		case "/statistics":
			if (!"1".equals(flags.optString("statisticsEnabled")))
				return new JSONObject().put("success", false).put("message", "Statistics are switched off on this forum.");
			return new JSONObject().put("success", true).put("statistics", statistics(threads));
		default:
			return null;
		}
	}

	// Each count from the data; a count whose data the file does not hold is left out
	private JSONObject statistics(JSONArray threads) throws JSONException {
		JSONObject counts = new JSONObject();
		JSONArray members = data.optJSONArray("members");
		JSONArray sessions = data.optJSONArray("sessions");
		if (threads != null) {
			Set<String> authors = new HashSet<String>();
			int posts = 0;
			for (int i = 0; i < threads.length(); i++) {
				JSONArray threadPosts = threads.getJSONObject(i).getJSONArray("posts");
				posts += threadPosts.length();
				for (int j = 0; j < threadPosts.length(); j++)
					authors.add(threadPosts.getJSONObject(j).getString("author"));
			}
			counts.put("totalThreads", threads.length()).put("totalPosts", posts);
			if (members != null) {
				int active = 0;
				for (int i = 0; i < members.length(); i++)
					active += authors.contains(members.getJSONObject(i).getString("id")) ? 1 : 0;
				counts.put("activeMembers", active);
			}
		}
		if (members != null)
			counts.put("totalMembers", members.length());
		if (sessions != null) {
			Set<String> online = new HashSet<String>();
			for (int i = 0; i < sessions.length(); i++)
				online.add(sessions.getJSONObject(i).getString("member"));
			counts.put("totalOnline", online.size() + data.optLong("guestsOnline"));
		}
		if (data.has("guestsOnline"))
			counts.put("guestOnline", data.getLong("guestsOnline"));
		return counts;
	}

	private String memberOf(int session) throws JSONException {
		return data.getJSONArray("sessions").getJSONObject(session).getString("member");
	}

	private JSONObject member(String id) throws JSONException {
		JSONArray members = data.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("id").equals(id))
				return members.getJSONObject(i);
		}
		return null;
	}
}
