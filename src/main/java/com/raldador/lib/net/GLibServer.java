package com.raldador.lib.net;

import com.raldador.lib.GLib;
import com.raldador.lib.conf.GLibConf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The GLib server's client. Requests are synchronous and show no dialog, so callers run them off
 * the UI thread. Each request posts the command, the game id, the user id and its parameters to
 * the configured glib_server_url and hands the answer's value under the key to the callback.
 */
public class GLibServer {

	public interface Callback {
		public void onResult(String value);

		public void onError(String desc);
	}

	private static GLibServer instance = null;
	private String key = "info";
	private volatile long lastDate = 0;

	public static synchronized GLibServer getInstance() {
		if (instance == null) {
			instance = new GLibServer();
		}
		return instance;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The Date header of the last answer in milliseconds, or 0 before any answer.
	 */
	public long getLastDate() {
		return lastDate;
	}

	public void requestCmNoDialog(String cmd, Callback callback) {
		requestCmNoDialog(cmd, new LinkedHashMap<String, String>(), callback);
	}

	public void requestCmNoDialog(String cmd, Map<String, String> params, Callback callback) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("cmd", cmd);
		form.put("gameId", GLib.GetGameId());
		form.put("userId", GLib.a5UserRecord.getUserId());
		form.putAll(params);
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : form.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			URL url = new URL(GLibConf.getInstance().getString("glib_server_url"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				callback.onError("HTTP " + conn.getResponseCode());
				return;
			}
			long date = conn.getHeaderFieldDate("Date", 0);
			if (date != 0) {
				lastDate = date;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			if (json.has(key)) {
				callback.onResult(json.getString(key));
			} else {
				callback.onError(json.optString("error", "no " + key + " in answer"));
			}
		} catch (Exception e) {
			callback.onError(e.toString());
		}
	}
}
