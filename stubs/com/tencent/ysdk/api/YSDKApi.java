package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for the Tencent YSDK: lifecycle calls are only recorded, login signs in a guest and
 * every purchase is cancelled by the user (flag 4001). Notifications are posted to the main
 * thread.
 */
public class YSDKApi {

	/** Name of the last lifecycle call, e.g. "onResume"; null before any. */
	public static String lastLifecycle = null;

	private static UserListener userListener = null;
	private static BuglyListener buglyListener = null;

	public static void onCreate(Activity activity) {
		lastLifecycle = "onCreate";
	}

	public static void onResume(Activity activity) {
		lastLifecycle = "onResume";
	}

	public static void onPause(Activity activity) {
		lastLifecycle = "onPause";
	}

	public static void onStop(Activity activity) {
		lastLifecycle = "onStop";
	}

	public static void onDestroy(Activity activity) {
		lastLifecycle = "onDestroy";
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		lastLifecycle = "onActivityResult";
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		buglyListener = listener;
	}

	/** Notifies the user listener set at call time (if any) that the guest is signed in. */
	public static void login(ePlatform platform) {
		final UserListener listener = userListener;
		if (listener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.OnLoginNotify(new UserLoginRet());
				}
			});
		}
	}

	public static void buyGoods(String zoneId, PayItem item, String midasAppKey, byte[] appResData,
			String ysdkExt, String midasExt, final PayListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				PayRet ret = new PayRet();
				ret.ret = 1;
				ret.flag = 4001;
				listener.OnPayNotify(ret);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
