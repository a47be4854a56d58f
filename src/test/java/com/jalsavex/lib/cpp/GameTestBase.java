package com.jalsavex.lib.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.raldador.runningman3.uc.GameActivity;
import com.raldador.runningman3.uc.R;
import com.raldador.server.LocalGLibServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does; the native game's calls are read from ShadowGLibCpp.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected ActivityController<GameActivity> controller;
	protected LocalGLibServer server;

	@Before
	public void startGame() {
		ShadowGLibCpp.calls.clear();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Starts the GLib server stand-in on the configured port.
	 */
	protected LocalGLibServer startServer(String blackWhite, String openChallenge) throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.glib_server_url);
		server = new LocalGLibServer(Uri.parse(url).getPort(), blackWhite, openChallenge);
		return server;
	}

	protected interface Check {
		boolean ok();
	}

	/**
	 * Runs posted and background work until the check holds, or 5 s have passed.
	 */
	protected boolean waitUntil(Check check) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.ok()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Waits until the native game got the call.
	 */
	protected boolean waitFor(final String call) throws InterruptedException {
		return waitUntil(new Check() {
			public boolean ok() {
				return ShadowGLibCpp.calls.contains(call);
			}
		});
	}

	/**
	 * Waits for a native call starting with prefix and returns it, or null.
	 */
	protected String waitForCall(final String prefix) throws InterruptedException {
		final String[] found = new String[1];
		waitUntil(new Check() {
			public boolean ok() {
				for (String call : ShadowGLibCpp.calls.toArray(new String[0])) {
					if (call.startsWith(prefix)) {
						found[0] = call;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
