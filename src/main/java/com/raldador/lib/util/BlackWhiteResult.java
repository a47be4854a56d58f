package com.raldador.lib.util;

import android.util.Log;

import com.raldador.lib.net.GLibServer;

import java.util.HashSet;
import java.util.Set;

/**
 * The server's black/white answer: the comma-separated fee indexes whose pay UI has no close
 * button. The last answer is kept for every later check.
 */
public class BlackWhiteResult implements GLibServer.Callback {

	private static volatile Set<Integer> noCloseButton = new HashSet<Integer>();

	public static boolean hasCloseButton(int feeIndex) {
		return !noCloseButton.contains(feeIndex);
	}

	@Override
	public void onResult(String value) {
		Set<Integer> listed = new HashSet<Integer>();
		for (String index : value.split(",")) {
			if (index.trim().length() > 0) {
				listed.add(Integer.parseInt(index.trim()));
			}
		}
		noCloseButton = listed;
	}

	@Override
	public void onError(String desc) {
		Log.e("GLib", "black/white list: " + desc);
	}
}
