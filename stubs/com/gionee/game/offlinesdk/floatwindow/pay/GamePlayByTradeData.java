package com.gionee.game.offlinesdk.floatwindow.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Gionee offline game SDK: every pay fails (onFail), posted to the main thread. */
public class GamePlayByTradeData {

	private static final GamePlayByTradeData INSTANCE = new GamePlayByTradeData();

	public static GamePlayByTradeData getInstance() {
		return INSTANCE;
	}

	public void pay(Activity activity, final OrderInfo order, final PayGameCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFail("-1", "pay cancelled: " + order.cpOrderNum);
			}
		});
	}
}
