/*
 * Builds a signed order for the IAppPay SDK, starts its payment screen and reports the outcome to
 * a GLibPayCallback. The constructor reads app id, keys, per-fee ware ids and orientation from
 * resources and calls IAppPay.init, so the SDK is ready as soon as the object exists. pay checks
 * the network, then runs GLibLovoTask, which builds the signed order data in the background and,
 * on the UI thread, passes it to IAppPay.startPay with a LenovoPayCallback that maps the SDK
 * result code to 1, 2 or 0.
 */
package com.raldador.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.raldador.lib.GLib;
import com.raldador.lib.conf.GLibConf;
import com.raldador.lib.util.CommUtils;
import com.raldador.lib.util.StringUtil;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;

import java.text.DecimalFormat;

/**
 * Lenovo pay
 */
public class GLibLovoPay implements GLibPay {

	private Handler handler; // Handler
	/**
	 * Static, so a newer instance replaces the activity used by every instance and task.
	 */
	private static Activity activity; // Activity
	private static String appId = "";// AppId
	private static String appKey = ""; // AppKey
	private static String privateKey = ""; // PrivateKey
	private static String publicKey = ""; // PublicKey
	/**
	 * Indexed by fee index; must have an entry for every fee index passed to pay.
	 */
	private static String[] payId = null; // PayId
	/**
	 * Stays 0 unless the orientation resource is "portrait", which gives 1; passed to
	 * IAppPay.init.
	 */
	private int screenType = 0; // ScreenType

	/**
	 * init
	 * 
	 * @param instance
	 *            : activity
	 **/
	public GLibLovoPay(Activity instance) {
		this.activity = instance;
		this.handler = new Handler();
		info();

		// Runs after info() so the SDK gets the loaded appId and screenType.
		IAppPay.init(this.activity, screenType, appId);
		Log.e("GLibLOVO", "init end");
	}

	/**
	 * get PayConfig
	 */
	private void info() {
		appId = this.activity.getString(CommUtils.getResString(this.activity
				.getPackageName(), "glib_lenovo_id")); // AppId
		appKey = this.activity.getString(CommUtils.getResString(this.activity
				.getPackageName(), "glib_lenovo_ky")); // AppKey
		privateKey = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(), "glib_lenovo_pk")); // PrivateKey
		publicKey = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(), "glib_lenovo_pbk")); // PublicKey
		payId = this.activity.getResources().getStringArray(
				CommUtils.getResArray(this.activity.getPackageName(),
						"glib_wares_id")); // PayId
		screenType = this.activity.getString(
				CommUtils.getResString(this.activity.getPackageName(),
						"glib_game_info_screen_orientation")).equals(
				"portrait") ? 1 : 0;
	}

	@Override
	public void pay(int feeIndex, GLibPayCallback payCallback) {
		// A network state of 0 means offline: a toast is shown and the callback gets 0 without
		// contacting the SDK.
		if (GLib.getNetworkState() != 0) {
			new GLibLovoTask(feeIndex, payCallback).execute();
		} else {
			Toast.makeText(this.activity, "网络未连接", Toast.LENGTH_SHORT).show();
			payCallback.onPayResult(0, feeIndex);
		}

	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getOper() {
		return 0;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * LenovoPay thread
	 */
	private class GLibLovoTask extends AsyncTask<Void, Void, String> {

		private int feeIndex;
		private GLibPayCallback a5PayCallback;

		public GLibLovoTask(int fIndex, GLibPayCallback payCallback) {
			this.feeIndex = fIndex;
			a5PayCallback = payCallback;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {

			IAppPayOrderUtils iapppayOrderUtils = new IAppPayOrderUtils();
			String cporderid = StringUtil.getCpOrder(feeIndex);
			String appuserid = GLib.a5UserRecord.getUserId();
			// A fee index beyond payId throws ArrayIndexOutOfBoundsException, and a non-numeric
			// entry throws NumberFormatException, inside the background task.
			int waresid = Integer.parseInt(payId[feeIndex]);
			String waresname = GLibConf.getInstance().getFeeName(feeIndex);

			float priceFt = Float.parseFloat(GLibConf.getInstance().getFeeMoney(
					feeIndex));
			DecimalFormat df = new DecimalFormat("#0.00");
			// Converts cents to units with two decimals: "600" gives "6.00", then the float 6.0.
			String priceFormat = df.format(priceFt / 100);
			float price = Float.parseFloat(priceFormat);
			iapppayOrderUtils.setAppid(appId);
			iapppayOrderUtils.setCporderid(cporderid);
			iapppayOrderUtils.setWaresid(waresid);
			iapppayOrderUtils.setAppuserid(appuserid);
			iapppayOrderUtils.setPrice(price);
			iapppayOrderUtils.setWaresname(waresname);

			// The returned transaction data is signed with privateKey and passed unchanged to
			// startPay.
			return iapppayOrderUtils.getTransdata(privateKey);
		}

		@Override
		protected void onPostExecute(final String result) {
			// Started on the UI thread because the pay screen needs the activity.
			IAppPay.startPay(activity, result, new LenovoPayCallback(
					a5PayCallback, feeIndex));
		}
	}

	/**
	 * Forwards the pay result to the game callback
	 */
	private class LenovoPayCallback implements IPayResultCallback {

		public GLibPayCallback a5PayCallback;
		public int feeIndex;

		public LenovoPayCallback(GLibPayCallback payCallback, int index) {
			a5PayCallback = payCallback;
			feeIndex = index;
		}

		/**
		 * Mapping: 0 with a verified signature gives 1, 2 gives 2, and 3 or any other code gives
		 * 0.
		 */
		@Override
		public void onPayResult(int resultCode, String signvalue, String resultInfo) {
			// 支付成功 resultCode = 0
			switch (resultCode) {
			case 0:
				// When the signature check fails, no result is passed to the callback.
				if (IAppPayOrderUtils.checkPayResult(signvalue, publicKey)) {
					a5PayCallback.onPayResult(1, feeIndex);
				}
				break;
			case 2:// 支付取消
				a5PayCallback.onPayResult(2, feeIndex);
				break;
			case 3:// 支付失败
				a5PayCallback.onPayResult(0, feeIndex);
				break;
			default:
				a5PayCallback.onPayResult(0, feeIndex);
				break;
			}
		}
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public GLibPayInfo getA5PayInfo(int feeIndex) {
		return null;
	}

	@Override
	public void check() {

	}

}
