package com.raldador.lib.conf;

import android.content.res.Resources;

import com.raldador.lib.GLib;
import com.raldador.lib.util.CommUtils;

/**
 * The game's GLib settings, read from the string resources of GLib.glibApp.
 */
public class GLibConf {

	private static GLibConf instance = null;

	public static synchronized GLibConf getInstance() {
		if (instance == null) {
			instance = new GLibConf();
		}
		return instance;
	}

	/**
	 * "" when the setting is missing.
	 */
	public String getString(String name) {
		int id = CommUtils.getResString(GLib.glibApp.getPackageName(), name);
		return id > 0 ? GLib.glibApp.getString(id) : "";
	}

	public String[] getArray(String name) {
		Resources res = GLib.glibApp.getResources();
		return res.getStringArray(CommUtils.getResArray(GLib.glibApp.getPackageName(), name));
	}

	/**
	 * null outside the fee table.
	 */
	public String getFeeName(int feeIndex) {
		return getFee("glib_fee_names", feeIndex);
	}

	/**
	 * The fee in cents, as text; null outside the fee table.
	 */
	public String getFeeMoney(int feeIndex) {
		return getFee("glib_fee_money", feeIndex);
	}

	private String getFee(String name, int feeIndex) {
		String[] fees = getArray(name);
		return feeIndex >= 0 && feeIndex < fees.length ? fees[feeIndex] : null;
	}
}
