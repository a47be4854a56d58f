package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Huawei HMS agent SDK: init/connect/float window only keep state, login signs
 * in a guest, every pay is unfinished (-1005) and its order is kept unpaid; an order query finds
 * the order by merchant id and request id. Results are posted to the main thread.
 */
public class HMSAgent {

	public static boolean initialized = false;
	public static boolean connected = false;
	public static boolean floatWindowShown = false;

	public static void init(Activity activity) {
		initialized = true;
	}

	public static void connect(Activity activity, final ConnectHandler handler) {
		connected = true;
		post(new Runnable() {
			@Override
			public void run() {
				handler.onConnect(0);
			}
		});
	}

	public static void checkUpdate(Activity activity) {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class Game {

		/** Signs in the guest player, authenticated (isAuth 1) and signed with GameLoginSignUtil. */
		public static void login(final LoginHandler handler, int forceLogin) {
			String ts = String.valueOf(System.currentTimeMillis());
			String playerId = "guest";
			final GameUserData user = new GameUserData(1, ts, playerId,
					GameLoginSignUtil.calculateSign(1, ts, playerId));
			post(new Runnable() {
				@Override
				public void run() {
					handler.onResult(0, user);
				}
			});
		}

		public static void showFloatWindow(Activity activity) {
			floatWindowShown = true;
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindowShown = false;
		}
	}

	public static class Pay {

		/** Status of each new order: "1", not paid. Only tests set "0". */
		public static String newOrderStatus = "1";

		private static final Map<String, String> orders = new HashMap<String, String>();

		/** Keeps the order, then answers -1005: the pay did not complete. */
		public static void pay(PayReq req, final PayHandler handler) {
			orders.put(req.merchantId + "/" + req.requestId, newOrderStatus);
			post(new Runnable() {
				@Override
				public void run() {
					handler.onResult(-1005, null);
				}
			});
		}

		/**
		 * Answers 0 and the signed order if it is paid, 30005 and the signed order if not, and -1 with
		 * no order if there is no such order.
		 */
		public static void getOrderDetail(OrderRequest req, final GetOrderHandler handler) {
			final String status = orders.get(req.merchantId + "/" + req.requestId);
			post(new Runnable() {
				@Override
				public void run() {
					if (status == null) {
						handler.onResult(-1, null);
					} else {
						handler.onResult("0".equals(status) ? 0 : 30005,
								PaySignUtil.serverSigned(new OrderResult(status)));
					}
				}
			});
		}
	}
}
