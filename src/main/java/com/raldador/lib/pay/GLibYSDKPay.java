/*
 * Implements GLibPay on top of YSDK. Construction reads an app key from a string resource, starts
 * YSDK, registers listeners and logs in as a guest. pay checks the network, builds a single-item
 * PayItem from GLibConf fee data and calls buyGoods with a YSDKPayCallback, which converts YSDK
 * results into GLibPayCallback codes. When a payment fails with flag 3100, the fee index and
 * callback are stored in fields and a new login starts; the login listener then repeats the
 * payment once the login notification arrives. The lifecycle methods forward to YSDKApi.
 */
package com.raldador.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.raldador.lib.GLib;
import com.raldador.lib.conf.GLibConf;
import com.raldador.lib.util.CommUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class GLibYSDKPay implements GLibPay {

	private final String ZONE_ID = "1";
	private final int ITEM_NUM = 1;
	private String midasAppKey = "";
	/**
	 * Pending-payment state for the re-login path. YSDKPayCallback sets it on flag 3100, and
	 * userListener consumes it at the next login notification.
	 */
	int loginItemIndex = 0;
	GLibPayCallback loginPayCallback = null;
	boolean payLogin = false;
	private Activity myActivity;

	public GLibYSDKPay(Activity myActivity) {
		this.myActivity = myActivity;
		// myActivity must already be set, because ysdkConfig reads the resource through it. pay
		// later passes the loaded key to buyGoods.
		ysdkConfig();
		Log.e("GLibYSDKPay", "init start");

		YSDKApi.onCreate(myActivity);
		// The listeners are registered before the guest login starts, so the login notification
		// has a listener to reach.
		YSDKApi.setBuglyListener(buglyListener);
		YSDKApi.setUserListener(userListener);
		ysdkCustomLogin();

		Log.e("GLibYSDKPay", "init end");
	}

	private void ysdkConfig() {
		midasAppKey = myActivity.getString(CommUtils.getResString(myActivity.getPackageName(), "glib_midas_ak"));
	}

	private void ysdkCustomLogin() {
		YSDKApi.login(ePlatform.Guest);
		Log.e("GLibYSDKPay", "login end");
	}

	/**
	 * Ties one purchase's fee index to its GLib callback, so YSDK's notification is reported for
	 * the right fee.
	 */
	private class YSDKPayCallback implements PayListener {

		private int myFeeIndex;

		private GLibPayCallback myA5PayCallback;

		public YSDKPayCallback(int feeIndex, GLibPayCallback callback) {
			myFeeIndex = feeIndex;
			myA5PayCallback = callback;
		}

		@Override
		public void OnPayNotify(PayRet ret) {
			// When ret is 0, payState 0 maps to result 1, payState 1 to result 2, and any other
			// state to 0.
			if (ret.ret == 0) {
				Log.e("GLibYSDK", "pay RET_SUCC = " + ret.payState);
				switch (ret.payState) {
				case 0:
					myA5PayCallback.onPayResult(1, myFeeIndex);
					break;
				case 1:
					myA5PayCallback.onPayResult(2, myFeeIndex);
					break;
				case 2:
					myA5PayCallback.onPayResult(0, myFeeIndex);
					break;
				default:
					myA5PayCallback.onPayResult(0, myFeeIndex);
					break;
				}
			} else {
				Log.e("GLibYSDK", "pay RET_ERROR = " + ret.flag);
				// On error, flag 4001 gives result 2, flag 3100 defers the result to a retried
				// payment, and every other flag gives result 0.
				switch (ret.flag) {
				case 4001:
					myA5PayCallback.onPayResult(2, myFeeIndex);
					break;
				case 4002:
					Log.e("GLibYSDK", "pay RET_ERROR = 4002");
					myA5PayCallback.onPayResult(0, myFeeIndex);
					break;
				case 3100:
					// log in again, then retry the pending payment
					payLogin = true;
					loginItemIndex = myFeeIndex;
					loginPayCallback = myA5PayCallback;
					ysdkCustomLogin();
					break;

				default:
					Log.e("GLibYSDK", "pay RET_ERROR other = " + ret.toString());
					myA5PayCallback.onPayResult(0, myFeeIndex);
					break;
				}
			}
		}

	}

	UserListener userListener = new UserListener() {
		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			Log.e("GLibYSDKPay", "OnWakeupNotify");
		}

		@Override
		public void OnRelationNotify(UserRelationRet ret) {
			Log.e("GLibYSDKPay", "OnRelationNotify");
		}

		@Override
		public void OnLoginNotify(UserLoginRet ret) {
			// The flag is cleared before pay runs, so this login replays the stored payment only
			// once. The replay happens whatever the login result in ret, and a login with no
			// pending payment only logs.
			if (payLogin) {
				payLogin = false;
				pay(loginItemIndex, loginPayCallback);
			}
			Log.e("GLibYSDKPay", "OnLoginNotify");
		}
	};

	BuglyListener buglyListener = new BuglyListener() {

		@Override
		public byte[] OnCrashExtDataNotify() {
			return null;
		}

		@Override
		public String OnCrashExtMessageNotify() {
			return null;
		}

	};

	@Override
	public void onStart() {
		YSDKApi.onStop(myActivity);
	}

	@Override
	public void onResume() {
		YSDKApi.onResume(myActivity);
	}

	@Override
	public void onPause() {
		YSDKApi.onPause(myActivity);
	}

	@Override
	public void onStop() {
		YSDKApi.onStop(myActivity);
	}

	@Override
	public void onDestroy() {
		YSDKApi.onDestroy(myActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getOper() {
		return 0;
	}

	@Override
	public GLibPayInfo getA5PayInfo(int feeIndex) {
		return null;
	}

	@Override
	public void check() {
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void pay(int feeIndex, GLibPayCallback callback) {

		// A network state of 0 skips YSDK entirely: the caller gets result 0 at once and a short
		// toast is shown.
		if(GLib.getNetworkState()!=0){

			Log.e("GLibYSDK", "pay start");

			String payName = GLibConf.getInstance().getFeeName(feeIndex);
			// The configured fee is parsed as an integer and divided by 10 using integer division.
			// For example, "600" gives a price of 60 and "5" gives 0; a non-numeric fee throws
			// NumberFormatException.
			int totalPrice = Integer.parseInt(GLibConf.getInstance().getFeeMoney(feeIndex)) / 10;

			PayItem item = new PayItem();
			// The fee index doubles as the item id, and the fee name serves as both the name and
			// the description.
			item.id = String.valueOf(feeIndex);
			item.name = payName;
			item.desc = payName;
			item.price = totalPrice;
			item.num = ITEM_NUM;

			// Each call gets a new YSDKPayCallback, which keeps every purchase's fee index and
			// callback separate.
			YSDKApi.buyGoods(ZONE_ID, item, midasAppKey, null, "ysdkExt", "midasExt", new YSDKPayCallback(feeIndex, callback));

			Log.e("GLibYSDK", "pay end");
		}else {
			callback.onPayResult(0, feeIndex);
			Toast.makeText(myActivity,   "请联网后支付", Toast.LENGTH_SHORT).show();
		}

	}



	@Override
	public void onCreate() {
	}

}
