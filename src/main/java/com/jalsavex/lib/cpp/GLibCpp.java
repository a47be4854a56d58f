/*
 * Exposes the GLib library to native game code as a flat set of static methods, and its native
 * declarations carry results from GLib callbacks back to that code. onCreate must run first: it
 * starts GLib, creates the shared Handler on the calling thread, and calls native init, throwing
 * if that returns false. The community, more-games and recommend menu actions, pay, monthPay and
 * monthPayQuery post their work to that Handler, so it runs on onCreate's thread whichever thread
 * called them. Most other methods forward straight to GLib. Asynchronous results arrive in GLib
 * callback objects, which pass them on to native onPayResult, onMonthPayQuery, onChallenge,
 * onDownloadDataSuccess or onDownloadDataFailed.
 */
package com.jalsavex.lib.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.raldador.lib.GLib;
import com.raldador.lib.community.GLibAchievementData;
import com.raldador.lib.community.GLibChallengeDelegate;
import com.raldador.lib.community.GLibChallengeScoreData;
import com.raldador.lib.community.GLibGameScoreData;
import com.raldador.lib.entity.GLibMonthData;
import com.raldador.lib.menu.GLibMenu;
import com.raldador.lib.pay.GLibMonthQueryCallback;
import com.raldador.lib.pay.GLibPayCallback;
import com.raldador.lib.pay.GLibPayInfo;
import com.raldador.lib.sns.GLibSnsCallback;
import com.raldador.lib.sns.GLibSnsMsg;
import com.raldador.lib.sns.GLibWeChatMsg;
import com.raldador.lib.sns.GLibWeiboMsg;
import com.raldador.lib.userrecord.GLibUserRecordCB;
import com.raldador.lib.userrecord.GLibUserRecordData;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GLibCpp {
	/**
	 * Null until onCreate runs; every method that posts work dereferences it, so calling one of
	 * them earlier throws NullPointerException.
	 */
	private static Handler mHandler = null;
	public static void onCreate(Activity activity) throws Exception {
		com.raldador.lib.GLib.onCreate(activity);
		// The no-argument Handler binds to the calling thread's Looper and throws if that thread
		// has none, so onCreate must run on a thread with a Looper.
		mHandler = new Handler();
		
		// A false result from native init aborts creation with a checked Exception, after GLib has
		// already been started.
		if (!init()) {
			throw new Exception("GLibCpp Init Error!");
		}
	}

	public static void onPause() {
		com.raldador.lib.GLib.onPause();
	}

	public static void onResume() {
		com.raldador.lib.GLib.onResume();
	}

	public static void onDestroy() {
		com.raldador.lib.GLib.onDestroy();
	}

	public static void onStart() {
		com.raldador.lib.GLib.onStart();
	}

	public static void onStop() {
		com.raldador.lib.GLib.onStop();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		com.raldador.lib.GLib.onActivityResult(requestCode, resultCode, data);
	}

	public static String menuCommunityMenu() {
		GLibMenu menu = GLib.GLibMenu.getCommunityMenu();
		// An absent menu yields an empty string rather than null.
		return menu != null ? menu.getResPath() : "";
	}

	public static void menuCommunityMenuAction() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The menu is looked up again when the runnable runs, so a menu that is gone by
				// then is skipped instead of acted on.
				GLibMenu menu = GLib.GLibMenu.getCommunityMenu();
				if (menu != null) {
					menu.getCmd().action();
				}
			}
		});
	}

	public static String menuMoreGame() {
		GLibMenu menu = GLib.GLibMenu.getMoreGamesMenu();
		return menu != null ? menu.getResPath() : "";
	}

	public static void menuMoreGameAction() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GLibMenu menu = GLib.GLibMenu.getMoreGamesMenu();
				if (menu != null) {
					menu.getCmd().action();
				}
			}
		});
	}

	public static String menuRecommend() {
		GLibMenu menu = GLib.GLibMenu.getRecommendMenu();
		return menu != null ? menu.getResPath() : "";
	}

	public static void menuRecommendAction() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GLibMenu menu = GLib.GLibMenu.getRecommendMenu();
				if (menu != null) {
					menu.getCmd().action();
				}
			}
		});
	}

	public static void menuExitAction() {
		com.raldador.lib.GLib.GLibMenu.exitGame();
	}

	public static boolean menuIsBackToMainMenuNeedsConfirm() {
		return com.raldador.lib.GLib.GLibMenu.isBackToMainMenuNeedsConfirm();
	}

	public static boolean menuIsStartGameNeedsMusic() {
		return com.raldador.lib.GLib.GLibMenu.isStartGameNeedsMusic();
	}

	public static int getPayType() {
		return com.raldador.lib.GLib.GLibMenu.getPayType();
	}
	public static int SIMType() {
		// Reads GLib's static spPayType field directly, so it reports whatever value the field
		// holds at the moment of the call.
		return com.raldador.lib.GLib.spPayType;
	}

	public static void getBlackWhite() {
		com.raldador.lib.GLib.GLibUp.blackWhite();
	}

	public static boolean aboutCanDrawDesignTeam() {
		return com.raldador.lib.GLib.GLibAbout.canDrawDesignTeam();
	}

	/**
	 * Returns the same value as aboutProxyCompanyName, since both read getProxyCompanyName.
	 */
	public static String aboutPublisherName() {
		return com.raldador.lib.GLib.GLibAbout.getProxyCompanyName();
	}

	public static String aboutGameName() {
		return com.raldador.lib.GLib.GLibAbout.getGameName();
	}

	public static String aboutCompanyName() {
		return com.raldador.lib.GLib.GLibAbout.getCompanyName();
	}

	public static String aboutDisClainmer() {
		return com.raldador.lib.GLib.GLibAbout.getDisClainmer();
	}

	public static String aboutGameType() {
		return com.raldador.lib.GLib.GLibAbout.getGameType();
	}

	public static String aboutGameVersionName() {
		return com.raldador.lib.GLib.GLibAbout.getGameVersionName();
	}

	public static String aboutServiceCallNumber() {
		return com.raldador.lib.GLib.GLibAbout.getServiceCallNumber();
	}

	public static String aboutServiceMail() {
		return com.raldador.lib.GLib.GLibAbout.getServiceMail();
	}

	public static String aboutProxyCompanyName() {
		return com.raldador.lib.GLib.GLibAbout.getProxyCompanyName();
	}

	public static String helpNetworkFlowDesc() {
		return com.raldador.lib.GLib.GLibHelp.getNetworkFlowDesc();
	}

	public static boolean needsChallengeSystem() {
		return GLib.GLibCommunity.needsChallengeSystem();
	}

	public static void setChallengeDelegate() {
		// The delegate forwards each challenge request from GLib to native onChallenge, and every
		// call to this method builds a new delegate.
		GLibChallengeDelegate delegate = new GLibChallengeDelegate() {
			@Override
			public void challenge() {
				onChallenge();
			}
		};
		GLib.GLibCommunity.setChallengeDelegate(delegate);
	}

	public static void submitChallengeScore(long score) {
		GLibChallengeScoreData scoreData = new GLibChallengeScoreData(score);
		GLib.GLibCommunity.submitChallengeScore(scoreData);
	}

	public static void clearChallengeState() {
		GLib.GLibCommunity.clearChallengeState();
	}

	public static boolean needsSubmitScoreOnExit() {
		return GLib.GLibCommunity.needsSubmitScoreOnExit();
	}

	public static void submitScore(String scoreType, long score) {
		// A null score type falls back to "0" before the score object is built; for example,
		// submitScore(null, 500) submits type "0" with score 500.
		if (scoreType == null) {
			scoreType = "0";
		}
		GLibGameScoreData data = new GLibGameScoreData(scoreType, score);
		GLib.GLibCommunity.submitScore(data);
	}

	public static void openAchievement(String achievementId) {
		GLibAchievementData data = new GLibAchievementData(achievementId);
		GLib.GLibCommunity.openAchievement(data);
	}

	public static boolean needsAchievementSystem() {
		return GLib.GLibCommunity.needsAchievementSystem();
	}

	public static void reportEmigrated(String emigratedId, int emigratedValue, boolean isOverwrite) {
		GLib.GLibCommunity.reportEmigrated(emigratedId, emigratedValue, isOverwrite);
	}
	
	@SuppressWarnings("unchecked")
	public static void uploadData(TreeMap tmap) {
		// Unchecked cast of the raw map: a key that is not a String throws ClassCastException in
		// the for-each below. TreeMap iteration adds the entries in ascending key order.
		TreeMap<String, String>map = (TreeMap<String, String>) tmap;
		GLibUserRecordData userRecord = new GLibUserRecordData();
		for(String key : map.keySet()){
			userRecord.addData(key, map.get(key));
		}
		GLib.GLibCommunity.uploadData(userRecord);
	}
	
	public static void downloadData(String userId) {
		GLibUserRecordCB cb = new GLibUserRecordCB() {
			// Held on the callback instance, and each downloadData call creates a new callback, so
			// it starts null for every request.
			JSONObject json = null;
			@Override
			public void onFinished(GLibUserRecordData data) {
				// read the record's Map field reflectively and return it as JSON
				for (Field field : GLibUserRecordData.class.getDeclaredFields()) {
					Object iObj = null;
					// The check compares the declared type's exact name, so a field declared as
					// HashMap or another Map subtype is skipped. The break below means only the
					// first java.util.Map field is used.
					if (!field.getType().getName().equals("java.util.Map")) {
						continue;
					}
					// Needed because the field may be private. A failed read is ignored and leaves
					// iObj null.
					field.setAccessible(true);
					try {
						iObj = field.get(data);
					} catch (Exception e) {
					}
					Map<?, ?> value = (Map<?, ?>) iObj;
					json = new JSONObject(value);
					break;
				}
				// When no Map field is found, native code receives "{}" rather than nothing.
				if (json == null) {
					json = new JSONObject();
				}
				onDownloadDataSuccess(json.toString());
			}

			@Override
			public void onError(String desc) {
				onDownloadDataFailed(desc);
			}
		};
		GLib.GLibCommunity.downloadData(cb , userId);
	}
	
	public static void authorize(int msgType){
		// Both callback methods are empty, so the outcome of the authorization is not passed back
		// to native code.
		GLib.GLibSns.auth(msgType, new GLibSnsCallback(){
			@Override
			public void onSuccess(int type) {
			}
			
			@Override
			public void onFail(int type, String errorMsg) {
			}
		});
	}
	
	public static void sendShareMessage(String text,int type){
		GLibSnsMsg msg = null;
		// Types 1 and 2 build a Weibo message and type 4 builds a WeChat message. For any other
		// type, msg stays null and null is passed to send.
		switch(type){
		case 1:
		case 2:
			msg = new GLibWeiboMsg();
			msg.setText(text);
			break;
		case 4:
			msg = new GLibWeChatMsg();
			msg.setText(text);
			break;
		default:
			break;
		}
		// As in authorize, the empty callback drops the result of the send.
		GLib.GLibSns.send(msg, type, new GLibSnsCallback(){
			@Override
			public void onSuccess(int type) {
			}
			
			@Override
			public void onFail(int type, String errorMsg) {
			}
		});
	}
	
	public static boolean canRemindBeforePay() {
		return com.raldador.lib.GLib.GLibPay.canRemindBeforePay();
	}
	
	public static String getA5PayInfo(int feeIndex) {
		GLibPayInfo info = com.raldador.lib.GLib.GLibPay.getA5PayInfo(feeIndex);
		// Missing info gives an empty string rather than JSON, so native callers have to check for
		// "" before parsing.
		if (info == null) {
			return "";
		}
		JSONObject json = new JSONObject();
		// Produces, for example, {"result":false,"info":"text"}. A JSONException is swallowed, so
		// the string may hold only the fields put before it.
		try {
			json.put("result", info.isSuccess());
			json.put("info", info.getInfo());
		} catch(JSONException e) {
			//do nothing
		}
		return json.toString();
	}

	public static String getSmsPrompt() {
		return com.raldador.lib.GLib.GLibPay.getSmsPrompt();
	}

	public static boolean isNeedsDrawPayUi() {
		return com.raldador.lib.GLib.GLibPay.isNeedsDrawPayUi();
	}

	public static boolean isPayUiNeedsConfirm() {
		return com.raldador.lib.GLib.GLibPay.isPayUiNeedsConfirm();
	}

	public static boolean needsSaveActiveInfoToServer() {
		return com.raldador.lib.GLib.GLibPay.needsSaveActiveInfoToServer();
	}
	public static void monthPay(final int feeIndex) {
		Log.e("Cocos2dx runningman3", "monthPay index "+feeIndex);
		// Posted to the Handler so the GLib payment flow starts on onCreate's thread. The native
		// result uses the fee index that the callback reports, which shadows the captured
		// feeIndex.
		mHandler.post(new Runnable(){
			public void run(){
				GLib.GLibPay.monthPay(feeIndex, new GLibPayCallback(){
					@Override
					public void onPayResult(int result, int feeIndex) {
						Log.e("Cocos2dx runningman3", "monthPay result" + result + "feeIndex = "+feeIndex );
						GLibCpp.onPayResult(result, feeIndex);
					}
					
				});	
			}
			
		});
			
	}
	public static void monthPayQuery(final int feeIndex){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The query is keyed by GLibMonthData's network date string, which is read when
				// the runnable runs, not when monthPayQuery is called.
				GLib.GLibPay.monthPayQuery(GLibMonthData.getInstance().getNetWorkDateString(), feeIndex, new GLibMonthQueryCallback() {
					
					@Override
					public void monthQueryResult(int resultCode,int payId) {
						Log.i("包月ID："+payId, "包月查询返回值："+resultCode);
						// payId is passed into the native method's feeIndex parameter.
						onMonthPayQuery(resultCode,payId);
					}
				});
			}
		});
	
	}
	public static void saveBuyData(int value){
		
		Log.e("包月礼包服务器时间 购买时间", GLibMonthData.getInstance().getNetWorkDateString());
		// The buy time stored is always GLibMonthData's network date string; the caller supplies
		// only the value.
		GLibMonthData.getInstance().saveBuyData(GLibMonthData.getInstance().getNetWorkDateString(),value);
		
	}
	public static void saveGiveData(String date,int value){
		
		Log.e("包月礼包服务器时间 领取时间", GLibMonthData.getInstance().getNetWorkDateString());
		// The network date goes in as the first argument and the caller's date as the third, so
		// both dates reach saveGiveData.
		GLibMonthData.getInstance().saveGiveData(GLibMonthData.getInstance().getNetWorkDateString(),value,date);
		
	}
	public static void logToAndroid(int value){
        Log.e("Cocos2dx runningman3", "---------------"+value);
	}

	public static void pay(final int feeIndex) {
		// Uses the same Handler hand-off as monthPay, but through the one-off pay flow; the result
		// goes to native onPayResult.
		mHandler.post(new Runnable(){
					public void run(){
						GLib.GLibPay.pay(feeIndex, new GLibPayCallback() {
					
					@Override
					public void onPayResult(int result, int feeIndex) {
						GLibCpp.onPayResult(result, feeIndex);
					}
				});
			}		
						
		});

	}
	
	
	public static String getGameId() {
		return GLib.GetGameId();
	}

	public static void sdkLogin() {
		GLib.LoginSet.anzhiLogin();
	}
	public static void initSDKLogin() {
		GLib.LoginSet.commonInitLogin();
	}

	public static boolean getHasSDKLogin() {
		return GLib.LoginSet.isLogin();
	}

	public static boolean getControllCloseButton(int feeIndex) {
		return GLib.GLibUp.getCloseButton(feeIndex);
	}

	/**
	 * Native entry points: onCreate calls init, and the callbacks above call onChallenge,
	 * onDownloadDataFailed and onDownloadDataSuccess.
	 */
	private static native boolean init();
	public static native void onSDKLogin(int lv, String info);
	private static native void onChallenge();
	private static native void onDownloadDataFailed(String desc);
	private static native void onDownloadDataSuccess(String result);
	public static native void onGiftCodeResult(String Code, int msg);
	/**
	 * pay, monthPay and monthPayQuery route their results through these two methods.
	 */
	static native void  onMonthPayQuery(int resultCode,int feeIndex);
	static native void onPayResult(int result, int feeIndex);
	
}
