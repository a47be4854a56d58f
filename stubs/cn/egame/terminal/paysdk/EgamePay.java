package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Egame (China Telecom) pay SDK: init only records state; every pay is closed by
 * the user (payCancel) and every month query answers "not subscribed", posted to the main thread.
 */
public class EgamePay {

	/** Set by init. */
	public static boolean initialized = false;

	public static void init(Activity activity) {
		initialized = true;
	}

	public static void pay(Activity activity, String code, EgamePayListener listener) {
		cancel(code, listener);
	}

	public static void payWithPayNo(Activity activity, String code, EgamePayListener listener) {
		cancel(code, listener);
	}

	public static void paySign(Activity activity, String code, EgamePayListener listener) {
		cancel(code, listener);
	}

	/** Answers state 1: the user has no monthly order. */
	public static void queryUserMonthlyOrderStatus(Activity activity, final Map params,
			final EgameQueryOrderInterface callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.callBack(params, 1);
			}
		});
	}

	private static void cancel(String code, final EgamePayListener listener) {
		final Map result = new HashMap();
		result.put("toolsAlias", code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.payCancel(result);
			}
		});
	}
}
