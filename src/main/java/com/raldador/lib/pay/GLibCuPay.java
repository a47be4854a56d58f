/*
 * Wraps the Utils payment SDK for one-off payments, monthly payments and a monthly-status query.
 * The Activity constructor stores the activity in a static, loads feeCodes and initialises the
 * SDK. pay posts a Utils.pay call whose outcome CuCallback maps. cuMonthPay and cuMonthQuery send
 * JSON custom commands whose replies CommandResultListener parses. A query sets the static
 * lockCuMonthQuery and starts a 50 s CuQueryTimeoutTask; whichever of the reply and the timer
 * first sees the flag set clears it and reports, and the other then does nothing.
 */
package com.raldador.lib.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.raldador.lib.GLib;
import com.raldador.lib.entity.GLibMonthData;
import com.raldador.lib.util.CommUtils;
import com.unicom.dcLoader.Utils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 联通计费
 */
public class GLibCuPay implements GLibPay {
	
	/**
	 * Static, so each Activity constructor call replaces the activity used by every instance.
	 */
	private static Activity activity;
	private Handler handler;
	static String[] feeCodes = null;
	/**
	 * Read and cleared both by CommandResultListener and by CuQueryTimeoutTask on the Timer
	 * thread, hence volatile.
	 */
	static volatile boolean lockCuMonthQuery = false;
	private ProgressDialog pd=null;
	
	private static GLibCuPay instance = null;

	public GLibCuPay() {
	}

	public GLibCuPay(Activity activity) {
		GLibCuPay.activity = activity;
		this.handler = new Handler();
		init();
	}

	public static GLibCuPay getInstance() {
		if (instance == null) {
			instance = new GLibCuPay();
		}
		return instance;
	}
	
	/**
	 * Returns null when the resource lookup gives an id of 0 or less, instead of calling
	 * getString.
	 */
	private String getString(String name) {
		int id = CommUtils.getResString(activity.getPackageName(), name);
		return id > 0 ? activity.getString(id) : null;
	}

	private void init() {
		String pkgName = activity.getPackageName();
		feeCodes = activity.getResources().getStringArray(CommUtils.getResArray(pkgName, "glib_sms_cu_codes"));		
		// This listener ignores results; each pay passes its own CuCallback.
		Utils.getInstances().initPayContext(activity, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String payCode, int flag, int flag2, String error) {
				
			}
		});
		Log.e("GLib", "CUPay INIT   " + Utils.getInstances().isInit());

	}

	@Override
	public void check() {
		
	}

	@Override
	public int getOper() {
		return 0xFF00;
	}

	@Override
	public String getName() {
		return "联通";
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
				// When the SDK is not initialised, the callback gets 0 and a toast shows, with no
				// SDK call.
				if (!Utils.getInstances().isInit()) {
					a5PayCallback.onPayResult(0, feeIndex);
					Toast.makeText(activity, "无可用支付", Toast.LENGTH_SHORT).show();
				}else if (!GLib.glibSimulatePay) {
					Utils.getInstances().pay(activity, feeCodes[feeIndex], new CuCallback(feeIndex, a5PayCallback));
				} else {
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
	 * Unlike pay, this runs on the caller's thread. Any exception while building or sending the
	 * command reports 0.
	 */
	public void cuMonthPay(final int feeIndex, final GLibPayCallback a5PayCallback){
		
		if (!Utils.getInstances().isInit()) {
			a5PayCallback.onPayResult(0, feeIndex);
			Toast.makeText(activity, "无可用支付", Toast.LENGTH_SHORT).show();
		}else{
			try {
				if(GLib.getNetworkState() != 0){
					JSONObject obj = new JSONObject();
					obj.put("command", feeCodes[feeIndex]);
					Utils.getInstances().customCommand(activity, obj.toString(), new CommandResultListener(feeIndex, a5PayCallback, false));
				}else {
					a5PayCallback.onPayResult(0, feeIndex);
					Toast.makeText(activity, "请联网后支付", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				a5PayCallback.onPayResult(0, feeIndex);
				Log.e("UnionMothErr", "------moth");
			}

			
		}
    }
	
	public void cuMonthQuery(final int feeIndex,final GLibMonthQueryCallback queryCallback){
		if(Utils.getInstances().isInit()){
			try {
				if(GLib.getNetworkState() != 0){
					
					// Set before the command is sent so the reply's lock check accepts it.
					lockCuMonthQuery=true;
					JSONObject obj = new JSONObject();
					obj.put("command", "check_silentuser");
					Utils.getInstances().customCommand(activity, obj.toString(), new CommandResultListener(feeIndex, queryCallback, true));
					queryTimeOut(feeIndex, queryCallback);
				}else {
					//查询失败弹出提示框
					queryCallback.monthQueryResult(0, feeIndex);
					Toast.makeText(activity, "请联网后查询", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("UnionMothErr", "-----moth query");
			}
		}
		
	}
	
	private void queryTimeOut(int feeIndex, GLibMonthQueryCallback callback) {
		// Each query gets its own Timer; the subclass runs the timeout check and then cancels the
		// Timer so its thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new CuQueryTimeoutTask(this, callback, feeIndex) {
			@Override
			public void run() {
				super.run();
				timer.cancel();
			}
		}, 50000);
	}
	
	/**
	 * This overload goes straight to GLibMonthData, with no lock, timer or network check.
	 */
	public void cuMonthQuery(String queryServerTime, int feeIndex, GLibMonthQueryCallback queryCallback){
		GLibMonthData.getInstance().monthDataQuery(queryServerTime, feeIndex, queryCallback);
	}

	/**
	 * The pay constructor leaves queryCallback null and the query one leaves a5PayCallback null;
	 * queryCall picks the branch that uses the set one.
	 */
	private class CommandResultListener implements Utils.UnipayCommandResultListener{
		
		private GLibPayCallback a5PayCallback;
		private int myFeeIndex;
		private GLibMonthQueryCallback queryCallback;
		private boolean queryCall=false;
		
		public CommandResultListener(int feeIndex, GLibPayCallback a5PayCallback, boolean queryCall){
			this.myFeeIndex = feeIndex;
			this.a5PayCallback = a5PayCallback;
			this.queryCall = queryCall;
		}
		public CommandResultListener(int feeIndex, GLibMonthQueryCallback callback, boolean queryCall){
			this.myFeeIndex = feeIndex;
			this.queryCallback = callback;
			this.queryCall = queryCall;
		}

		@Override
		public void CommandResult(String result) {
			try {
				// Pay replies read "result" and query replies read "resultCode", both as strings
				// parsed to int. For example, {"result":"1"} reports 6, "2" reports 0, and any
				// other value goes to secondPay.
				JSONObject cmdRet = new JSONObject(result);
				if(!queryCall){
					
					int cmdStatus = Integer.parseInt(cmdRet.getString("result"));
					switch (cmdStatus) {
					case 1:
						Log.e("GLibCuPay", "-------payResult 6");
						a5PayCallback.onPayResult(6, myFeeIndex);
						break;
					case 2:
						Log.e("GLibCuPay", "-------payResult 0");
						a5PayCallback.onPayResult(0, myFeeIndex);
						break;
					default:
						GLib.GLibPay.secondPay(myFeeIndex, a5PayCallback);
						break;
					}
					
				}else if (lockCuMonthQuery) {
					// An answer after the timeout has reported -1 is dropped.
					int cmdStatus = Integer.parseInt(cmdRet.getString("resultCode"));
					switch (cmdStatus) {
					case 1:
						// Cleared before reporting so the timeout task later finds it false.
						lockCuMonthQuery=false;
						queryCallback.monthQueryResult(2, myFeeIndex);
						break;
					default:
						lockCuMonthQuery=false;
						queryCallback.monthQueryResult(0, myFeeIndex);
						break;
					}
					
				}
				
			} catch (Exception e) {
				// A bad or missing field ends here with only a log; no callback is made and the
				// lock is left as it was.
				Log.e("UnionMothErr", "command call error");
			}
		}
		
	}
	
	class CuCallback implements Utils.UnipayPayResultListener {

		private GLibPayCallback a5PayCallback;
		private int feeIndex;
		
		public CuCallback(int feeIndex, GLibPayCallback a5PayCallback){
			this.feeIndex = feeIndex;
			this.a5PayCallback = a5PayCallback;
		}
		@Override
		public void PayResult(String payCode, int flag, int flag2, String error) {
			
			Log.e("GLibCU_CALL" ,"paycode = " + payCode + ",flag = " + flag +",flag2 = " + flag2 +",error = " + error);
			// Only flag decides the outcome; flag2 and error are logged only.
			switch (flag) {
			//支付成功
			case 1: a5PayCallback.onPayResult(1, feeIndex);
				break;
				
			//支付失败,可以尝试继续撞库计费
			case 2: a5PayCallback.onPayResult(0, feeIndex);
				break;
				
			//支付取消，需要尝试撞库计费
			case 3: GLib.GLibPay.secondPay(feeIndex, a5PayCallback);
				break;
				
			default:
				//支付结果为空值的情况，这里需要开发者根据自身业务，做出相应处理，比如报警或重新支付等。
				GLib.GLibPay.secondPay(feeIndex, a5PayCallback);
				break;
			}
			
		}
		
	}

}
