package com.raldador.lib.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldador.lib.GLib;

/**
 * GLib's own values, kept in the shared preferences of GLib.glibApp.
 */
public class GLibPrefsDataManager {

	private static GLibPrefsDataManager instance = null;

	public static synchronized GLibPrefsDataManager getInstance() {
		if (instance == null) {
			instance = new GLibPrefsDataManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return GLib.glibApp.getSharedPreferences("glib", Context.MODE_PRIVATE);
	}

	/**
	 * "" when the value is unset.
	 */
	public String getStrData(String key) {
		return prefs().getString(key, "");
	}

	public void setStrData(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
