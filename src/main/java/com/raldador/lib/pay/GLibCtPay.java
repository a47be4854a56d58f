/*
 * Wraps the EgamePay SDK for one-off payments, monthly payments and a monthly-order query. pay and
 * ctMonthPay post work to the handler made by the Activity constructor. They pick the SDK call
 * from GLib.glibSimulatePay and GLib.spPayType, and CtCallback turns SDK outcomes into
 * GLibPayCallback results. ctMonthPayQuery sets the static lockMonthQuery, fills the shared static
 * payParams and starts both the SDK query and a 30 s timer. Whichever of CTMonthPayQueryCall and
 * the timer first sees the flag set clears it and reports, and the other then does nothing.
 */
package com.raldador.lib.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.paysdk.EgameQueryOrderInterface;

import com.raldador.lib.GLib;
import com.raldador.lib.data.GLibPrefsDataManager;
import com.raldador.lib.entity.GLibMonthData;
import com.raldador.lib.util.CommUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GLibCtPay implements GLibPay{

	Activity activity;
	private Handler handler;
	/**
	 * Loaded by initConfig from the "glib_sms_ct_codes" array resource; every feeIndex passed in
	 * indexes this array, so an index past its length throws.
	 */
	static String[] feeCodes = null;
	/**
	 * Shared by cancelCTMonth and ctMonthPayQuery, which overwrite the same keys, so the last
	 * caller's entries are what the SDK query receives.
	 */
	static HashMap payParams = new HashMap();

	private static GLibCtPay instance = null;
	/**
	 * Static, so EgamePay.init runs once per process even when several instances are built with an
	 * Activity.
	 */
	private static boolean init_flag = false;
	/**
	 * Written on the SDK callback thread and on the Timer thread, hence volatile.
	 */
	static volatile boolean lockMonthQuery = false;

	/**
	 * An instance built here, as getInstance does, has no activity, handler or feeCodes of its
	 * own, so pay and the month calls need the Activity constructor to have run.
	 */
	public GLibCtPay() {
	}

	public GLibCtPay(Activity activity) {
		Log.i("GLib", "CT Pay SDK created");
		this.activity = activity;
		// The Handler binds to the constructing thread's Looper, and pay and ctMonthPay run their
		// SDK calls there.
		this.handler = new Handler();
		initConfig();
		if(!init_flag){
			EgamePay.init(activity);
			init_flag=true;
		}
	}
	
	public static GLibCtPay getInstance() {
		if(instance==null){
			instance = new GLibCtPay();
		}
        return instance;
    }
	
	private void initConfig() {
		feeCodes = activity.getResources().getStringArray(CommUtils.getResArray(activity.getPackageName(), "glib_sms_ct_codes"));
	}

	@Override
	public void check() {

	}

	@Override
	public int getOper() {
		return 0xFF0000;
	}

	@Override
	public String getName() {
		return "电信";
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
		// The SDK call is posted, so pay returns before any result and the callback fires later.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!GLib.glibSimulatePay) {
					// spPayType 0 uses EgamePay.pay; any other value uses payWithPayNo with the
					// same fee code.
					if (GLib.spPayType==0) {
						EgamePay.pay(activity, feeCodes[feeIndex], new CtCallback(feeIndex, a5PayCallback));
					} else {
						// 二次计费支付
						EgamePay.payWithPayNo(activity, feeCodes[feeIndex], new CtCallback(feeIndex, a5PayCallback));
					}
				} else {
					// Simulated pay reports 1 at once without touching the SDK.
					a5PayCallback.onPayResult(1, feeIndex);
				}
			}
		});
	}

	@Override
	public GLibPayInfo getA5PayInfo(int feeIndex) {
		return null;
	}
	
	/**
	 * Maps SDK outcomes: cancel goes to secondPay, failure reports 0, success reports 1, or 6 when
	 * built as a month call.
	 */
	class CtCallback implements EgamePayListener{
		private GLibPayCallback a5PayCallback;
		private boolean isMonthCall = false;
		private int feeIndex;

		public CtCallback(int feeIndex, GLibPayCallback a5PayCallback){
			this.feeIndex = feeIndex;
			this.a5PayCallback = a5PayCallback;
		}

		public CtCallback(int feeIndex, GLibPayCallback a5PayCallback, boolean isMonthCall){
			this.feeIndex = feeIndex;
			this.a5PayCallback = a5PayCallback;
			this.isMonthCall = isMonthCall;
		}
		@Override
		public void payCancel(Map params) {
			Log.e("Pay_CT" ,params.get("toolsAlias") + "支付取消");
			// A cancel is not reported here; GLib.GLibPay.secondPay decides what the callback
			// finally receives.
			GLib.GLibPay.secondPay(feeIndex, a5PayCallback);
		}

		@Override
		public void payFailed(Map params, int errorCode) {
			Log.e("Pay_CT" ,params.get("toolsAlias") + "支付失败：错误代码："+errorCode);
			a5PayCallback.onPayResult(0, feeIndex);
		}

		@Override
		public void paySuccess(Map params) {
			Log.e("Pay_CT" ,params.get("toolsAlias") + "支付成功");
			if (!isMonthCall) {
				a5PayCallback.onPayResult(1, feeIndex);
			}else {
				// The flag is cleared, so a second paySuccess on the same object would report 1.
				isMonthCall=false;
				a5PayCallback.onPayResult(6, feeIndex);
			}
		}
	}
	
	/**
	 * Only fills payParams with a "cancel" event and the saved ct_month_order parameters; a later
	 * ctMonthPayQuery overwrites these keys.
	 */
	public void cancelCTMonth(int feeIndex){
    	String cpParams = GLibPrefsDataManager.getInstance().getStrData("ct_month_order");
    	payParams.put("toolsAlias", feeCodes[feeIndex]);
		payParams.put("userId", "");
		payParams.put("cpParams", cpParams);
		payParams.put("monthlyEvent", "cancel");
    }
    
    public void ctMonthPay(int feeIndex,GLibPayCallback a5PayCallback){
		 handler.post(new MonthPayRunnable(feeIndex, a5PayCallback));
    }
    
    private class CTMonthPayQueryCall implements EgameQueryOrderInterface{
    	private String queryServerTime;
	    private int myFeeIndex;
	    private GLibMonthQueryCallback queryCallback;
	    
	    public CTMonthPayQueryCall(String queryServerTime, int myFeeIndex, GLibMonthQueryCallback queryCallback) {
	    	this.myFeeIndex = myFeeIndex;
	    	this.queryCallback = queryCallback;
	    	this.queryServerTime = queryServerTime;
		}
		@Override
		public void callBack(Map params, int state) {
			// An answer after the timeout has reported -1 is dropped.
			if (!lockMonthQuery) {
				return;
			}
			// State 0 hands on to GLibMonthData with the server time; any other state reports 4.
			switch (state) {
			case 0:
				// The flag is cleared before reporting so the 30 s timer finds it false and stays
				// silent.
				lockMonthQuery=false;
				// pdDismiss goes through queryHandler so the dialog is dismissed on that handler's
				// thread, whatever thread the SDK calls back on.
				pdDismiss();
				GLibMonthData.getInstance().monthDataQuery(queryServerTime, myFeeIndex, queryCallback);
				break;

			default:
				lockMonthQuery=false;
				pdDismiss();
				queryCallback.monthQueryResult(4, myFeeIndex);
				break;
			}
			
		}
    	
    }
    
    ProgressDialog pd=null;
	/**
	 * Created when the instance is, so it binds to the constructing thread; message 0 dismisses pd
	 * if set.
	 */
	Handler queryHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(pd!=null){
					pd.dismiss();
				}
				break;

			default:
				break;
			}
		}
    	
    };
    
    private void pdDismiss() {
    	Message m = new Message();
		m.what=0;
		queryHandler.sendMessage(m);
	}
    
	/**
	 * Each query starts its own Timer thread, which ends after 30 s. Then it reports -1 and clears
	 * lockMonthQuery unless a query result has cleared it. The callback then runs on the Timer thread.
	 */
	private void queryTimeOut(final int feeIndex, final GLibMonthQueryCallback callback) {
		// A fresh Timer, and so a fresh thread, is made for each query.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (lockMonthQuery) {
					lockMonthQuery = false;
					callback.monthQueryResult(-1, feeIndex);
				}
				// The Timer is cancelled after its one run so its thread ends.
				timer.cancel();

			}
		}, 30000);
	}
	
	public void ctMonthPayQuery(String queryServerTime, int feeIndex,final GLibMonthQueryCallback a5MonthQueryCallback){
		// Network state 0 skips the query and only shows a toast; the callback gets no result.
		if(GLib.getNetworkState() != 0){
			// Set before the SDK call so that a fast answer is not dropped by the lock check in
			// callBack. For example, an answer at 5 s clears it, and at 30 s the timer sees false
			// and only cancels itself.
			lockMonthQuery = true;
	    	String cpParams = GLibPrefsDataManager.getInstance().getStrData("ct_month_order");
	    	payParams.put("toolsAlias", feeCodes[feeIndex]);
			payParams.put("cpParams", cpParams);
			payParams.put("userId", "");
			payParams.put("monthlyEvent", "query");
			
			CTMonthPayQueryCall call = new CTMonthPayQueryCall(queryServerTime, feeIndex, a5MonthQueryCallback);
			EgamePay.queryUserMonthlyOrderStatus(activity, payParams, call);
			queryTimeOut(feeIndex, a5MonthQueryCallback);
		}else {
			Toast.makeText(activity, "请联网后查询", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Both SDK paths build CtCallback with isMonthCall true, so a success reports 6 rather than 1.
	 */
	private class MonthPayRunnable implements Runnable{
		
		private GLibPayCallback a5PayCallback;
		private int feeIndex;
		
		public MonthPayRunnable (int feeIndex, GLibPayCallback a5PayCallback) {
			this.feeIndex = feeIndex;
			this.a5PayCallback = a5PayCallback;
		}
		@Override
		public void run() {
			if (!GLib.glibSimulatePay) {
				//免签约支付
				if (GLib.spPayType==0) {
					EgamePay.pay(activity, feeCodes[feeIndex], new CtCallback(feeIndex, a5PayCallback, true));
				}else {
					//签约一次性支付
					EgamePay.paySign(activity, feeCodes[feeIndex], new CtCallback(feeIndex, a5PayCallback, true));
				}
				
			}else {
				// Simulated month pay reports 6 directly.
				a5PayCallback.onPayResult(6, feeIndex);
			}
		}
		
	}

}
