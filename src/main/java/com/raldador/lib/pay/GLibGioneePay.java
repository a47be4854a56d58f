/*
 * Pays through the Gionee offline SDK. The constructor reads the API key, private key and pay
 * method from string resources, then initialises GamePlatform with GLib.glibApp. pay posts a
 * runnable that, when online, builds an OrderInfo from GLibConf's fee name and amount, picks a pay
 * method and hands GioneePayCallback to the SDK. The callback maps onSuccess to 1 and onFail to 0.
 */
package com.raldador.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.raldador.lib.GLib;
import com.raldador.lib.conf.GLibConf;
import com.raldador.lib.util.CommUtils;
import com.raldador.lib.util.StringUtil;
import com.gionee.game.offlinesdk.floatwindow.AppInfo;
import com.gionee.game.offlinesdk.floatwindow.GamePlatform;
import com.gionee.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.gionee.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.gionee.game.offlinesdk.floatwindow.pay.PayGameCallback;

public class GLibGioneePay implements GLibPay {

	Activity activity;
	private Handler handler;

	/**
	 * Static, so each constructed instance overwrites them; initSDK reads them right after
	 * initConfig sets them.
	 */
	private static String apiKey = "";
	private static String privateKey = "";
	static String  payMethod = "";
	
	public GLibGioneePay(Activity activity) {
		this.activity = activity;
		this.handler = new Handler();
		initConfig();
		initSDK();
	}
	
	private void initConfig() {
		apiKey = activity.getString(CommUtils.getResString(activity.getPackageName(), "glib_gionee_api_key"));
		privateKey =  activity.getString(CommUtils.getResString(activity.getPackageName(), "glib_gionee_private_key"));
		payMethod =  activity.getString(CommUtils.getResString(activity.getPackageName(), "glib_gionee_pay_method"));
	}
	
	private void initSDK() {
		
		AppInfo info = new AppInfo();
		info.setApiKey(apiKey);
		info.setPrivateKey(privateKey);
		
		GamePlatform.init(GLib.glibApp, info);
	}

	@Override
	public void check() {

	}

	@Override
	public int getOper() {
		return 0;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void pay(final int feeIndex, final GLibPayCallback a5PayCallback) {
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Network state 0 shows a toast and reports 0 without calling the SDK.
				if(GLib.getNetworkState() != 0){
					OrderInfo orderInfo = new OrderInfo();
					// The order number comes from StringUtil.getCpOrder for this fee index.
					orderInfo.setCpOrderNum(StringUtil.getCpOrder(feeIndex));
					orderInfo.setSubject(GLibConf.getInstance().getFeeName(feeIndex));
					// The configured amount is parsed and divided by 100; for example "600"
					// becomes 6.0, sent as "6.0" for both total and deal price. A non-numeric
					// amount throws out of run.
					float fee = Float.parseFloat(GLibConf.getInstance().getFeeMoney(feeIndex))/100;
					orderInfo.setTotalFee(String.valueOf(fee));
					orderInfo.setDealPrice(String.valueOf(fee));
					// spPayType 0 always gives method 0. Otherwise payMethod "0" gives 0, "wechat"
					// gives 2, and any other value gives 1.
					if (GLib.spPayType==0) {
						orderInfo.setPayMethod(0);
					}else {
						if (payMethod.equals("0")) {
							orderInfo.setPayMethod(0);
						}else {
							if (payMethod.equals("wechat")) {
								orderInfo.setPayMethod(2);
							}else {
								orderInfo.setPayMethod(1);
							}
						}
					}
					GamePlayByTradeData.getInstance().pay(activity, orderInfo, new GioneePayCallback(a5PayCallback, feeIndex));
				}else{
					Toast.makeText(activity, "请联网后支付", Toast.LENGTH_SHORT).show();
					a5PayCallback.onPayResult(0, feeIndex);
				}
				
			}});
	}

	@Override
	public GLibPayInfo getA5PayInfo(int index) {
		return null;
	}

	/**
	 * Bridges SDK results to GLibPayCallback; the error code and description are logged only.
	 */
	class GioneePayCallback implements PayGameCallback{

		private GLibPayCallback a5PayCallback;
		private int feeIndex;
		
		public GioneePayCallback(GLibPayCallback a5PayCallback, int feeIndex) {
			this.a5PayCallback = a5PayCallback;
			this.feeIndex = feeIndex;
		}
		
		@Override
		public void onFail(String errCode, String errDescription) {
			
			a5PayCallback.onPayResult(0, feeIndex);
			Log.e("GLibGioneePay", "pay fail:{ errCode = "+errCode+",errDescription = "+errDescription+"}");
		}

		@Override
		public void onSuccess() {
			
			a5PayCallback.onPayResult(1, feeIndex);
			Log.e("GLibGioneePay", "pay success");
		}
		
	}

}
