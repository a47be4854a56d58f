package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

/**
 * Stand-in for the IAppPay SDK: init only keeps its parameters; every pay is cancelled by the
 * user, posted to the main thread.
 */
public class IAppPay {

	/** The parameters of the last init (appId null before). */
	public static String appId = null;
	public static int screenType = 0;

	public static void init(Activity activity, int screenType, String appId) {
		IAppPay.screenType = screenType;
		IAppPay.appId = appId;
	}

	public static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(2, null, "cancelled");
			}
		});
	}
}
