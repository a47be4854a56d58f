package com.anzhi.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the channel's login SDK, which cannot be had here. After init, every login signs in
 * a new guest; before init, a login fails. The answer comes later on the main thread, as a login
 * dialog's would.
 */
public class AnzhiLogin {

	public interface LoginListener {
		/**
		 * info: the user id on success, else the error.
		 */
		public void onLogin(boolean success, String info);
	}

	public static Context initContext = null;

	public static void init(Context context) {
		initContext = context;
	}

	public static void login(Activity activity, final LoginListener listener) {
		final boolean ready = initContext != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ready) {
					listener.onLogin(true, "guest-" + UUID.randomUUID().toString().substring(0, 8));
				} else {
					listener.onLogin(false, "login SDK not initialised");
				}
			}
		});
	}
}
