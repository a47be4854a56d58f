/*
 * Connects a game to the HMSAgent game and pay services, logs the player in and runs signed
 * purchases, reporting each result to a GLibPayCallback as 1 (paid) or 0 (not paid). The
 * constructor loads ids, keys and orientation from string resources, and onCreate starts the SDK
 * and a login. pay either starts PayTask at once or, when no verified login exists yet, stores the
 * request in payLogin, loginCallback and loginFeeIndex and logs in first; the login handler
 * resumes or fails that request. PayTask signs the order off the UI thread and hands it to
 * HMSAgent.Pay, whose PayCallback accepts a verified result or falls back to orderQuery.
 */
package com.raldador.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.raldador.lib.GLib;
import com.raldador.lib.conf.GLibConf;
import com.raldador.lib.util.CommUtils;
import com.raldador.lib.util.StringUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Huawei pay
 */
public class GLibHuaWeiPay implements GLibPay {

	/**
	 * The fields are static, so constructing another instance replaces the activity and
	 * configuration that every instance uses.
	 */
	static Activity activity; // Activity
	static String appId = ""; // Appid
	static String cpId = ""; // CP
	private static String payId = ""; // Pay Id
	static String buoyPrivateKey = ""; // PrivateKey
	static String loginPublicKey = ""; // PublicKey
	private static String payPrivateKey = ""; // PrivateKey
	private static String payPublicKey = ""; // PublicKey
	private static String companyName = ""; // CompanyName
	/**
	 * Read by initConfig but not passed into any request below.
	 */
	private static int payori = 2; // 1 portrait, 2 otherwise

	/**
	 * Holds only the most recent order number: PayTask overwrites it and orderQuery reads it, so a
	 * query made after a newer order has started checks the newer order.
	 */
	private static String requestId = ""; // OrderNo

	/**
	 * True while a pay request waits for login; the login handler clears it before resuming or
	 * failing that request, so the request is handled once.
	 */
	static boolean payLogin = false; // login pay
	static boolean isLogin = false; // login status

	/**
	 * Saved by pay for the request that waits on login; a later waiting request replaces both
	 * values.
	 */
	GLibPayCallback loginCallback; // EntryCallback
	int loginFeeIndex; // EntryIndex
	
	/**
	 * init
	 * 
	 * @param instance
	 *            : activity
	 */
	public GLibHuaWeiPay(Activity instance) {
		// Assigns the static field, so the new activity is also seen by the anonymous handlers.
		this.activity = instance;
		initConfig();
	}

	/**
	 * get PayConfig
	 */
	private void initConfig() {
		// appId
		appId = this.activity.getString(CommUtils.getResString(this.activity
				.getPackageName(), "glib_huawei_appid"));
		// cpId
		cpId = this.activity.getString(CommUtils.getResString(this.activity
				.getPackageName(), "glib_huawei_cp"));
		// buoyPrivateKey
		buoyPrivateKey = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(), "glib_huawei_buyo"));
		// check login
		loginPublicKey = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(), "glib_huawei_login"));
		// sign
		payPrivateKey = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(), "glib_huawei_pay"));
		// check sign
		payPublicKey = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(), "glib_huawei_public"));
		// companyName
		companyName = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(),
				"glib_game_info_proxy_company_name"));
		// payId
		payId = this.activity.getString(
				CommUtils.getResString(this.activity.getPackageName(), "glib_huawei_code"));
		// Any value other than "portrait" yields 2.
		payori = this.activity.getString(CommUtils.getResString(
				this.activity.getPackageName(),
				"glib_game_info_screen_orientation")).equals("portrait") ? 1
				: 2;
	}

	/**
	 * initialization SDK
	 */
	private void initSDK() {
		// init
		HMSAgent.init(this.activity);
		// The connect result is only logged; login below is started without waiting for it.
		HMSAgent.connect(this.activity, new ConnectHandler() {

			@Override
			public void onConnect(int rst) {
				Log.e("GLibHuaWeiPay", "connect " + rst);
			}
		});
		HMSAgent.checkUpdate(this.activity);
		this.login();
	}

	/**
	 * Callback login
	 */
	LoginHandler loginHandler = new LoginHandler() {

		// The account changed, so the old login is dropped and a fresh login is started.
		@Override
		public void onChange() {
			isLogin = false;
			login();
		}

		// Only rst == 0 with user data whose getIsAuth() is 1 goes on to signature checking; an
		// authenticated-by-other-value result takes neither branch and leaves isLogin and any
		// waiting pay untouched.
		@Override
		public void onResult(int rst, GameUserData userData) {
			Log.e("GLibHuaWeiPay", "result login = " + rst);
			if (rst == 0 && userData != null) {
				if (userData.getIsAuth() == 1) {
					HMSAgent.Game.showFloatWindow(activity);
					String purchaseAppId = appId + userData.getTs()
							+ userData.getPlayerId();
					Log.e("GLibHuaWeiPay", "login isAuth = 1, playerSsign = "
							+ userData.getGameAuthSign());
					// The login counts only when this signature check passes; isLogin is set
					// inside the check callback, not here.
					GameLoginSignUtil.checkLoginSign(appId, cpId,
							buoyPrivateKey, loginPublicKey, userData,
							new ICheckLoginSignHandler() {

								@Override
								public void onCheckResult(String code,
										String resultDesc, boolean checkSuccess) {
									Log.e("GLibHuaWeiPay", "code :" + code
											+ ",resultDesc : " + resultDesc
											+ ",isCheckSucees : " + checkSuccess);
									if (checkSuccess) {
										isLogin = true;
										// Resumes the pay call that triggered this login; isLogin
										// is already true, so pay now starts PayTask instead of
										// looping back to login.
										if (payLogin) {
											payLogin = false;
											pay(loginFeeIndex, loginCallback);
										}
										Log.e("GLibHuaWeiPay", "login success");
									} else {
										isLogin = false;
										if (payLogin) {
											payLogin = false;
											loginCallback.onPayResult(0,
													loginFeeIndex);
										}
										Log.e("GLibHuaWeiPay", "login fail");
									}
								}
							});
				}
			} else {
				// Failed or empty login: a waiting pay request is reported as 0 so its caller is
				// not left without an answer.
				isLogin = false;
				if (payLogin) {
					payLogin = false;
					loginCallback.onPayResult(0, loginFeeIndex);
				}
				Log.e("GLibHuaWeiPay", "1");
			}
		}
	};

	/**
	 * 登录
	 */
	final void login() {
		Log.e("GLibHuaWeiPay", "0");
		// The result arrives later in loginHandler.onResult.
		HMSAgent.Game.login(loginHandler, 1);
		Log.e("GLibHuaWeiPay", "0-end");
	}

	/**
	 * 支付
	 */
	@Override
	public void pay(int payIndex, GLibPayCallback callback) {
		// A network state of 0 means offline: the user sees a toast and the callback gets 0 at
		// once.
		if (GLib.getNetworkState() != 0) {
			if (isLogin) {
				new PayTask(callback, payIndex).execute();
			} else {
				// 未登录时先登录，登录成功后再继续支付
				payLogin = true;
				// These values are read back by the login handler once the signature check
				// finishes.
				loginCallback = callback;
				loginFeeIndex = payIndex;
				login();
			}
		} else {
			Toast.makeText(this.activity, "请联网后支付", Toast.LENGTH_SHORT).show();
			callback.onPayResult(0, payIndex);
		}
	}

	/**
	 * 支付任务
	 */
	private class PayTask extends AsyncTask<Void, Void, PayReq> {

		private GLibPayCallback a5PayCallback;
		private int feeIndex;

		/**
		 * 构造方法
		 * 
		 * @param payCallback
		 *            :GLibPayCallback for success or fail
		 * @param index
		 *            :feeIndex for callback
		 */
		public PayTask(GLibPayCallback payCallback, int index) {
			this.a5PayCallback = payCallback;
			this.feeIndex = index;
		}

		protected void onPreExecute() {
			
		}

		protected PayReq doInBackground(Void... params) {
			Log.e("GLibHuaWeiPay", "1");
			// 构造支付请求对象
			requestId = StringUtil.getCpOrder(feeIndex);
			String productName = GLibConf.getInstance().getFeeName(feeIndex);
			String productDesc = GLibConf.getInstance().getFeeName(feeIndex);
			String price = GLibConf.getInstance().getFeeMoney(feeIndex);

			// The configured fee is in cents; for example "600" becomes 600 / 100 = 6.0, formatted
			// as "6.00"; "5" gives "0.05". A non-numeric fee throws NumberFormatException in the
			// background task.
			float priceFt = Float.parseFloat(price);
			DecimalFormat df = new DecimalFormat("#0.00");
			String priceFormat = df.format(priceFt / 100);
			PayReq payReq = new PayReq();
			payReq.productName = productName;
			payReq.productDesc = productDesc;
			payReq.amount = priceFormat;
			payReq.merchantId = payId;
			payReq.applicationID = appId;
			payReq.requestId = requestId;
			payReq.country = "CN";
			payReq.currency = "CNY";
			payReq.sdkChannel = 3;
			payReq.urlVer = "2";
			payReq.merchantName = companyName;
			payReq.serviceCatalog = "X6";
			// 对payReq中的参数进行签名，Signature使用公私钥机制
			payReq.sign = PaySignUtil.calculateSignString(payReq, payPrivateKey);
			return payReq;
		}

		protected void onPostExecute(PayReq payReq) {
			// Runs on the UI thread, as the SDK pay screen needs an activity.
			HMSAgent.Pay.pay(payReq, new PayCallback(this.a5PayCallback,
					this.feeIndex));
		}

	}

	/**
	 * 支付回调
	 */
	private class PayCallback implements PayHandler {

		private GLibPayCallback a5PayCallback;
		private int feeIndex;

		public PayCallback(GLibPayCallback payCallback, int index) {
			this.a5PayCallback = payCallback;
			this.feeIndex = index;
		}

		/**
		 * Outcomes: rst 0 with a verified signature reports 1; rst 0 with a bad signature, and
		 * codes -1005, 30002 or 30005, defer to orderQuery; every other code reports 0.
		 */
		@Override
		public void onResult(int rst, PayResultInfo payResultInfo) {
			// 返回码为0时，返回支付数据到PayResultInfo中，请游戏确保对返回数据进行校验
			if (rst == 0 && payResultInfo != null) {
				// 使用华为分配的支付公钥payPublicKey进行签名验证
				if (PaySignUtil.checkSign(payResultInfo, payPublicKey)) {
					a5PayCallback.onPayResult(1, feeIndex);
				} else {
					// 验签失败，为了确保交易的安全性，建议游戏调用订单查询对该笔交易进行再次确认
					orderQuery(a5PayCallback, feeIndex);
					Log.e("GLibHuaWeiPay", "payCall sign error");
				}
			} else if (rst == -1005 || rst == 30002 || rst == 30005) {
				// 因支付结果回调|支付中断|支付失败，为了确保交易的安全性，建议游戏调用订单查询对该笔交易进行再次确认
				orderQuery(a5PayCallback, feeIndex);
			} else {
				// 其他支付结果建议游戏再次调用支付接口
				a5PayCallback.onPayResult(0, feeIndex);
			}
		}
	}

	/**
	 * 订单查询
	 * 
	 * @param callback
	 * @param feeIndex
	 */
	private void orderQuery(final GLibPayCallback callback, final int feeIndex) {
		// orderRequest：订单查询请求信息对象
		OrderRequest orderRequest = new OrderRequest();
		// Signed with the same private key as the order, and the reply is verified with
		// payPublicKey.
		orderRequest.merchantId = payId;
		// requestId 为原支付请求对象的requestId 参数
		orderRequest.requestId = requestId;
		// The time field takes the current epoch milliseconds.
		orderRequest.keyType = "1";
		// time 参数取当前时间的毫秒数
		orderRequest.time = String.valueOf(System.currentTimeMillis());
		orderRequest.sign = PaySignUtil.calculateSignString(orderRequest,
				payPrivateKey);
		// 进行订单查询
		HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {

			// Success needs all three: a non-null result, order status "0" or rst 0, and a valid
			// signature; a missing result or a bad signature reports 0.
			@Override
			public void onResult(int rst, OrderResult orderResult) {
				// 返回码orderStatus值为0或查询返回码为0，且使用支付公钥payPublicKey验签通过时，认为订单支付成功
				if (orderResult != null
						&& ("0".equals(orderResult.getOrderStatus()) || rst == 0)
						&& PaySignUtil.checkSign(orderResult, payPublicKey)) {
					callback.onPayResult(1, feeIndex);
				} else {
					callback.onPayResult(0, feeIndex);
				}
			}
		});
	}

	/**
	 * Starts the SDK and a login; pay before onCreate finds isLogin false and triggers login
	 * itself.
	 */
	@Override
	public void onCreate() {
		// 初始化SDK
		initSDK();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getOper() {
		return 0;
	}

	/**
	 * Hides the float window while paused; onResume shows it again.
	 */
	@Override
	public void onPause() {
		// 游戏暂停时隐藏浮标
		HMSAgent.Game.hideFloatWindow(this.activity);
	}

	@Override
	public void onResume() {
		// 游戏恢复时显示浮标
		HMSAgent.Game.showFloatWindow(this.activity);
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

	/**
	 * Builds the canonical string for signing: keys sorted ascending, the "sign" key and null
	 * values skipped, pairs joined with "&". For example {b="2", a="1", sign="x"} gives "a=1&b=2";
	 * an empty map gives "".
	 */
	public String getSignData(Map map) {
		StringBuffer content = new StringBuffer();

		// 按照key做排序
		List keys = new ArrayList(map.keySet());
		Collections.sort(keys);

		for (int i = 0; i < keys.size(); i++) {
			// Keys and values must be Strings, or the casts throw ClassCastException.
			String key = (String) keys.get(i);
			if ("sign".equals(key)) {
				continue;
			}
			String value = (String) map.get(key);
			if (value == null) {
				continue;
			}
			// The "&" goes before each pair except the first one appended.
			content.append((content.length() == 0 ? "" : "&") + key + "=" + value);

		}
		return content.toString();
	}
}
