/*
 * Runs a server request on a background thread via AsyncTask: doInBackground sets the GLibServer
 * instance's key to "info" and sends the glib_cm_no_dialog request, with a BlackWhiteResult to
 * receive the reply.
 */
package com.raldador.lib.util;

import android.os.AsyncTask;

import com.raldador.lib.net.GLibServer;

public class BlackWhiteTask extends AsyncTask<Void, Void, Void> {

	public void blackOrWhite() {
	}

	@Override
	protected Void doInBackground(Void... params) {
		BlackWhiteResult result = new BlackWhiteResult();
		GLibServer server = GLibServer.getInstance();
		server.setKey("info");
		server.requestCmNoDialog("glib_cm_no_dialog", result);
		return null;
	}

}
