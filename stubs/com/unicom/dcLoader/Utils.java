package com.unicom.dcLoader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the Unicom pay SDK (dcLoader): initPayContext only records state; every pay is
 * cancelled and every custom command fails or reports "not a silent user", posted to the main
 * thread.
 */
public class Utils {

	/** Set by initPayContext; read by isInit. */
	public static boolean initialized = false;

	private static final Utils INSTANCE = new Utils();

	public interface UnipayPayResultListener {
		/** flag: 1 success, 2 failure, 3 cancel. */
		void PayResult(String payCode, int flag, int flag2, String error);
	}

	public interface UnipayCommandResultListener {
		void CommandResult(String json);
	}

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		initialized = true;
	}

	public boolean isInit() {
		return initialized;
	}

	public void pay(Activity activity, final String payCode, final UnipayPayResultListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.PayResult(payCode, 3, 0, "cancelled");
			}
		});
	}

	/** "check_silentuser" answers resultCode 0 (not subscribed); any other command fails (result 2). */
	public void customCommand(Activity activity, String param, final UnipayCommandResultListener listener) {
		String command = null;
		try {
			command = new JSONObject(param).optString("command");
		} catch (Exception e) {
			// not JSON: treated as an unknown command
		}
		final String answer = "check_silentuser".equals(command) ? "{\"resultCode\":\"0\"}" : "{\"result\":\"2\"}";
		post(new Runnable() {
			@Override
			public void run() {
				listener.CommandResult(answer);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
