package com.raldador.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the GLib server, which cannot be had here: a small HTTP server on this machine
 * that stores what the game sends (records per user, best scores, unlocked achievements,
 * emigrated values, challenge scores) and answers from it as {"info": value} or {"error": text}.
 * Its black/white list and open challenge are given when it starts. Stored values are keyed
 * "userId/name".
 */
public class LocalGLibServer implements HttpHandler {

	public final Map<String, JSONObject> records = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, Long> scores = new ConcurrentHashMap<String, Long>();
	public final Set<String> achievements = ConcurrentHashMap.newKeySet();
	public final Map<String, Integer> emigrated = new ConcurrentHashMap<String, Integer>();
	public final Map<String, Long> challengeScores = new ConcurrentHashMap<String, Long>();

	private final String blackWhite;
	private final String openChallenge;
	private final HttpServer server;

	/**
	 * blackWhite: the fee indexes without a close button, e.g. "1,2"; openChallenge: the open
	 * challenge's id, or null for none.
	 */
	public LocalGLibServer(int port, String blackWhite, String openChallenge) throws Exception {
		this.blackWhite = blackWhite;
		this.openChallenge = openChallenge;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			Map<String, String> form = readForm(exchange.getRequestBody());
			JSONObject answer = new JSONObject();
			String error = answer(form, answer);
			if (error != null) {
				answer.put("error", error);
			}
			byte[] body = answer.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	/**
	 * Fills answer's info and returns null, or returns the error.
	 */
	private String answer(Map<String, String> form, JSONObject answer) throws Exception {
		String cmd = String.valueOf(form.get("cmd"));
		String user = form.get("userId");
		String info = "ok";
		if (cmd.equals("glib_cm_no_dialog")) {
			info = blackWhite;
		} else if (cmd.equals("submit_score")) {
			keepLarger(scores, user + "/" + form.get("scoreType"), Long.parseLong(form.get("score")));
		} else if (cmd.equals("open_achievement")) {
			achievements.add(user + "/" + form.get("achievementId"));
		} else if (cmd.equals("report_emigrated")) {
			String key = user + "/" + form.get("emigratedId");
			int value = Integer.parseInt(form.get("value"));
			Integer old = emigrated.get(key);
			emigrated.put(key, Boolean.parseBoolean(form.get("overwrite")) || old == null ? value : Math.max(old, value));
		} else if (cmd.equals("upload_data")) {
			JSONObject data = new JSONObject(form.get("data"));
			JSONObject record = records.containsKey(user) ? records.get(user) : new JSONObject();
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				record.put(key, data.get(key));
			}
			records.put(user, record);
		} else if (cmd.equals("download_data")) {
			if (!records.containsKey(user)) {
				return "no data for user " + user;
			}
			info = records.get(user).toString();
		} else if (cmd.equals("get_challenge")) {
			if (openChallenge == null) {
				return "no open challenge";
			}
			info = openChallenge;
		} else if (cmd.equals("submit_challenge_score")) {
			keepLarger(challengeScores, form.get("challengeId") + "/" + user, Long.parseLong(form.get("score")));
		} else {
			return "unknown command " + cmd;
		}
		answer.put("info", info);
		return null;
	}

	private static void keepLarger(Map<String, Long> map, String key, long value) {
		Long old = map.get(key);
		map.put(key, old == null ? value : Math.max(old, value));
	}

	private static Map<String, String> readForm(InputStream in) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
