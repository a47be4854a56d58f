/*
 * Static hub between the native game and Android. onCreate must run first: it stores the activity
 * and the application, and every settings read, prefs read and server request goes through them.
 * It also makes the user id and builds payList from glib_pay_list by reflection. Pay calls pick
 * the first backend whose operator mask matches the SIM, and secondPay moves on to the next
 * backend after a cancel. Settings getters read GLibConf strings, where a missing setting is "".
 * Community calls each post one ServerTask to the GLib server off the UI thread and report back on
 * it, and the open challenge is kept in shared static state.
 */
package com.raldador.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.anzhi.sdk.AnzhiLogin;
import com.jalsavex.lib.cpp.GLibCpp;
import com.raldador.lib.community.GLibAchievementData;
import com.raldador.lib.community.GLibChallengeDelegate;
import com.raldador.lib.community.GLibChallengeScoreData;
import com.raldador.lib.community.GLibGameScoreData;
import com.raldador.lib.conf.GLibConf;
import com.raldador.lib.data.GLibPrefsDataManager;
import com.raldador.lib.entity.GLibMonthData;
import com.raldador.lib.menu.GLibCmd;
import com.raldador.lib.net.GLibServer;
import com.raldador.lib.pay.GLibCtPay;
import com.raldador.lib.pay.GLibCuPay;
import com.raldador.lib.pay.GLibMonthQueryCallback;
import com.raldador.lib.pay.GLibPayCallback;
import com.raldador.lib.pay.GLibPayInfo;
import com.raldador.lib.sns.GLibSnsCallback;
import com.raldador.lib.sns.GLibSnsMsg;
import com.raldador.lib.userrecord.GLibUserRecordCB;
import com.raldador.lib.userrecord.GLibUserRecordData;
import com.raldador.lib.util.BlackWhiteResult;
import com.raldador.lib.util.BlackWhiteTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game library: settings, pay backends, menus, community, share and login for the game.
 * GLibCpp forwards the native game's calls here.
 */
public class GLib {

	/**
	 * Read by GLibConf and GLibPrefsDataManager on every lookup, so both throw a
	 * NullPointerException until onCreate has set it.
	 */
	public static Application glibApp = null;
	public static boolean glibSimulatePay = false;
	/**
	 * Parsed once in onCreate. A missing or non-numeric glib_sp_pay_type makes onCreate throw
	 * NumberFormatException, because a missing setting reads as "".
	 */
	public static int spPayType = 0;
	/**
	 * Its id is posted as userId with every GLib server request.
	 */
	public static A5UserRecord a5UserRecord = null;

	/**
	 * Used to start share and menu activities, to finish the game and as the activity handed to
	 * the login SDK.
	 */
	private static Activity glibActivity = null;
	/**
	 * The configured pay backends, in the order of glib_pay_list.
	 */
	static List<com.raldador.lib.pay.GLibPay> payList = new ArrayList<com.raldador.lib.pay.GLibPay>();

	/**
	 * glibApp is set before anything else because getInt and A5UserRecord both read through it. A
	 * backend is logged and left out if its class is missing, it lacks a public (Activity)
	 * constructor, or it throws in its own onCreate, so payList can be shorter than glib_pay_list.
	 */
	public static void onCreate(Activity activity) {
		glibActivity = activity;
		glibApp = activity.getApplication();
		spPayType = getInt("glib_sp_pay_type");
		a5UserRecord = new A5UserRecord();
		// Cleared so that a second onCreate does not keep the earlier backends beside the new
		// ones.
		payList.clear();
		for (String name : GLibConf.getInstance().getArray("glib_pay_list")) {
			try {
				com.raldador.lib.pay.GLibPay pay = (com.raldador.lib.pay.GLibPay) Class.forName(name)
						.getConstructor(Activity.class).newInstance(activity);
				// pay.onCreate runs before the add, so a backend whose onCreate throws never gets
				// any later lifecycle call.
				pay.onCreate();
				payList.add(pay);
			} catch (Exception e) {
				Log.e("GLib", "pay backend " + name + " not created", e);
			}
		}
	}

	/**
	 * Each lifecycle call here and below goes to every created backend, in payList order.
	 */
	public static void onStart() {
		for (com.raldador.lib.pay.GLibPay pay : payList) {
			pay.onStart();
		}
	}

	public static void onResume() {
		for (com.raldador.lib.pay.GLibPay pay : payList) {
			pay.onResume();
		}
	}

	public static void onPause() {
		for (com.raldador.lib.pay.GLibPay pay : payList) {
			pay.onPause();
		}
	}

	public static void onStop() {
		for (com.raldador.lib.pay.GLibPay pay : payList) {
			pay.onStop();
		}
	}

	public static void onDestroy() {
		for (com.raldador.lib.pay.GLibPay pay : payList) {
			pay.onDestroy();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (com.raldador.lib.pay.GLibPay pay : payList) {
			pay.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Posted as gameId with every server request; "" when the setting is missing.
	 */
	public static String GetGameId() {
		return getString("glib_game_id");
	}

	/**
	 * 0 when no network is connected, else 1.
	 */
	public static int getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) glibApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}

	private static String getString(String name) {
		return GLibConf.getInstance().getString(name);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing setting
	 * reads as false.
	 */
	private static boolean getFlag(String name) {
		return Boolean.parseBoolean(getString(name));
	}

	/**
	 * Throws NumberFormatException for a missing setting, since it reads as "".
	 */
	private static int getInt(String name) {
		return Integer.parseInt(getString(name));
	}

	/**
	 * The SIM operator's bits: China Mobile 0xFF, China Unicom 0xFF00, China Telecom 0xFF0000,
	 * none 0.
	 */
	private static int getSimOper() {
		// getSimOperator gives an empty string when no SIM operator is available; that matches no
		// set and yields 0. Each operator gets its own byte, so a backend can OR several masks
		// together to serve more than one operator.
		TelephonyManager tm = (TelephonyManager) glibApp.getSystemService(Context.TELEPHONY_SERVICE);
		String oper = tm.getSimOperator();
		if ("46000".equals(oper) || "46002".equals(oper) || "46007".equals(oper)) {
			return 0xFF;
		} else if ("46001".equals(oper) || "46006".equals(oper)) {
			return 0xFF00;
		} else if ("46003".equals(oper) || "46005".equals(oper) || "46011".equals(oper)) {
			return 0xFF0000;
		}
		return 0;
	}

	/**
	 * The first usable backend after position from: one that serves any operator or the SIM's.
	 */
	private static com.raldador.lib.pay.GLibPay nextPay(int from) {
		// Example: payList holds A (0xFF00), B (0) and C (0xFF), and the SIM mask is 0xFF.
		// nextPay(-1) skips A and returns B, and nextPay(1) returns C. With no SIM the mask is 0,
		// so only backends whose getOper() is 0 qualify.
		int oper = getSimOper();
		for (int i = from + 1; i < payList.size(); i++) {
			com.raldador.lib.pay.GLibPay pay = payList.get(i);
			if (pay.getOper() == 0 || (pay.getOper() & oper) != 0) {
				return pay;
			}
		}
		return null;
	}

	private static com.raldador.lib.pay.GLibPay getCurrentPay() {
		// The SIM is read again on every call, so the current backend follows the SIM in use and
		// is not fixed at start.
		return nextPay(-1);
	}

	/**
	 * A random id made on the first start and kept in prefs.
	 */
	public static class A5UserRecord {
		/**
		 * Once saved it stays the same across starts: 32 hex digits, which is the 36-character
		 * UUID text without its four dashes.
		 */
		private String userId;

		A5UserRecord() {
			GLibPrefsDataManager prefs = GLibPrefsDataManager.getInstance();
			userId = prefs.getStrData("a5_user_id");
			if (userId.length() == 0) {
				userId = UUID.randomUUID().toString().replace("-", "");
				prefs.setStrData("a5_user_id", userId);
			}
		}

		public String getUserId() {
			return userId;
		}
	}

	/**
	 * Shares its simple name with the pay interface, so inside GLib the interface is always
	 * written with its package.
	 */
	public static class GLibPay {

		public static void pay(int feeIndex, GLibPayCallback callback) {
			getCurrentPay().pay(feeIndex, callback);
		}

		/**
		 * After a cancel, the next usable backend pays the fee; with none left the pay is
		 * cancelled (2).
		 */
		public static void secondPay(int feeIndex, GLibPayCallback callback) {
			// The search starts just after the current backend: if that backend sits at index 1,
			// index 2 onward is tried. With no current backend, indexOf gives -1, nextPay(-1)
			// finds none again, and the pay is reported as cancelled.
			com.raldador.lib.pay.GLibPay next = nextPay(payList.indexOf(getCurrentPay()));
			if (next != null) {
				next.pay(feeIndex, callback);
			} else {
				callback.onPayResult(2, feeIndex);
			}
		}

		/**
		 * GLibCtPay and GLibCuPay have their own month package flow; any other backend charges the
		 * fee as an ordinary pay.
		 */
		public static void monthPay(int feeIndex, GLibPayCallback callback) {
			com.raldador.lib.pay.GLibPay current = getCurrentPay();
			if (current instanceof GLibCtPay) {
				((GLibCtPay) current).ctMonthPay(feeIndex, callback);
			} else if (current instanceof GLibCuPay) {
				((GLibCuPay) current).cuMonthPay(feeIndex, callback);
			} else {
				current.pay(feeIndex, callback);
			}
		}

		public static void monthPayQuery(String serverDate, int feeIndex, GLibMonthQueryCallback callback) {
			com.raldador.lib.pay.GLibPay current = getCurrentPay();
			if (current instanceof GLibCtPay) {
				((GLibCtPay) current).ctMonthPayQuery(serverDate, feeIndex, callback);
			} else if (current instanceof GLibCuPay) {
				((GLibCuPay) current).cuMonthQuery(feeIndex, callback);
			} else {
				// Other backends are answered from the local records in prefs. serverDate must be
				// yyyy-MM-dd, or the answer is 4.
				GLibMonthData.getInstance().monthDataQuery(serverDate, feeIndex, callback);
			}
		}

		/**
		 * The backend's info; else the fee's name and price in yuan; null outside the fee table.
		 */
		public static GLibPayInfo getA5PayInfo(int feeIndex) {
			GLibPayInfo info = getCurrentPay().getA5PayInfo(feeIndex);
			String name = GLibConf.getInstance().getFeeName(feeIndex);
			// A backend's own info wins, even for an index outside the fee table.
			if (info != null || name == null) {
				return info;
			}
			// glib_fee_money holds cents, so 600 gives "6.00" and 5 gives "0.05". Text that is not
			// a number makes Float.parseFloat throw NumberFormatException.
			float money = Float.parseFloat(GLibConf.getInstance().getFeeMoney(feeIndex));
			return new GLibPayInfo(true, name + " " + new DecimalFormat("#0.00").format(money / 100));
		}

		public static boolean canRemindBeforePay() {
			return getFlag("glib_pay_can_remind");
		}

		public static String getSmsPrompt() {
			return getString("glib_pay_sms_prompt");
		}

		public static boolean isNeedsDrawPayUi() {
			return getFlag("glib_pay_needs_draw_ui");
		}

		public static boolean isPayUiNeedsConfirm() {
			return getFlag("glib_pay_ui_needs_confirm");
		}

		public static boolean needsSaveActiveInfoToServer() {
			return getFlag("glib_pay_save_active_info");
		}
	}

	public static class GLibMenu {

		public static com.raldador.lib.menu.GLibMenu getCommunityMenu() {
			return getMenu("glib_menu_community_res", "glib_menu_community_url");
		}

		public static com.raldador.lib.menu.GLibMenu getMoreGamesMenu() {
			return getMenu("glib_menu_more_games_res", "glib_menu_more_games_url");
		}

		public static com.raldador.lib.menu.GLibMenu getRecommendMenu() {
			return getMenu("glib_menu_recommend_res", "glib_menu_recommend_url");
		}

		/**
		 * null when the menu has no image path; its command opens the menu's URL.
		 */
		private static com.raldador.lib.menu.GLibMenu getMenu(String resName, String urlName) {
			// A missing setting and an empty one both hide the menu, since getString gives "" for
			// both.
			String resPath = getString(resName);
			if (resPath.length() == 0) {
				return null;
			}
			// Read when the menu is made. The command later opens this URL with whatever app
			// handles ACTION_VIEW for it.
			final String url = getString(urlName);
			return new com.raldador.lib.menu.GLibMenu(resPath, new GLibCmd() {
				@Override
				public void action() {
					glibActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			});
		}

		public static void exitGame() {
			glibActivity.finish();
		}

		public static boolean isBackToMainMenuNeedsConfirm() {
			return getFlag("glib_menu_back_needs_confirm");
		}

		public static boolean isStartGameNeedsMusic() {
			return getFlag("glib_menu_start_needs_music");
		}

		public static int getPayType() {
			return getInt("glib_pay_type");
		}
	}

	public static class GLibAbout {

		public static boolean canDrawDesignTeam() {
			return getFlag("glib_game_info_can_draw_design_team");
		}

		public static String getProxyCompanyName() {
			return getString("glib_game_info_proxy_company_name");
		}

		public static String getGameName() {
			return getString("glib_game_info_game_name");
		}

		public static String getCompanyName() {
			return getString("glib_game_info_company_name");
		}

		public static String getDisClainmer() {
			return getString("glib_game_info_disclaimer");
		}

		public static String getGameType() {
			return getString("glib_game_info_game_type");
		}

		/**
		 * Taken from the installed package's version name, not from the settings; "" if the
		 * package cannot be found.
		 */
		public static String getGameVersionName() {
			try {
				return glibApp.getPackageManager().getPackageInfo(glibApp.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				return "";
			}
		}

		public static String getServiceCallNumber() {
			return getString("glib_game_info_service_call_number");
		}

		public static String getServiceMail() {
			return getString("glib_game_info_service_mail");
		}
	}

	public static class GLibHelp {

		public static String getNetworkFlowDesc() {
			return getString("glib_help_network_flow_desc");
		}
	}

	public static class GLibUp {

		public static void blackWhite() {
			// Returns at once. Until an answer is stored, getCloseButton keeps the previous list,
			// which starts empty.
			new BlackWhiteTask().execute();
		}

		/**
		 * false only for a fee the last black/white answer listed.
		 */
		public static boolean getCloseButton(int feeIndex) {
			// An empty list means every fee has a close button, and a failed query keeps the last
			// list stored.
			return BlackWhiteResult.hasCloseButton(feeIndex);
		}
	}

	public static class GLibSns {

		/**
		 * The app of a share type: 1 Weibo, 2 Tencent Weibo, 4 WeChat.
		 */
		private static String getSnsPackage(int type) {
			// Any other type, such as 3, has no app and so always fails with "app not installed".
			switch (type) {
			case 1:
				return "com.sina.weibo";
			case 2:
				return "com.tencent.WBlog";
			case 4:
				return "com.tencent.mm";
			default:
				return null;
			}
		}

		/**
		 * A null package, from an unknown share type, counts as not installed without asking the
		 * package manager.
		 */
		private static boolean isInstalled(String pkg) {
			try {
				return pkg != null && glibApp.getPackageManager().getPackageInfo(pkg, 0) != null;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/**
		 * Only checks that the app is installed, and calls the callback before returning.
		 */
		public static void auth(int type, GLibSnsCallback callback) {
			if (isInstalled(getSnsPackage(type))) {
				callback.onSuccess(type);
			} else {
				callback.onFail(type, "app not installed");
			}
		}

		public static void send(GLibSnsMsg msg, int type, GLibSnsCallback callback) {
			String pkg = getSnsPackage(type);
			// A null message is refused before the app check is made.
			if (msg == null) {
				callback.onFail(type, "no message");
			} else if (!isInstalled(pkg)) {
				callback.onFail(type, "app not installed");
			} else {
				// A plain-text send bound to that one app. onSuccess means the app was started,
				// not that anything was posted.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, msg.getText());
				intent.setPackage(pkg);
				glibActivity.startActivity(intent);
				callback.onSuccess(type);
			}
		}
	}

	public static class LoginSet {

		/**
		 * Holds the result of the last login answer, so a failed login after a good one turns it
		 * back to false.
		 */
		private static boolean login = false;

		public static void commonInitLogin() {
			// Must run before anzhiLogin; without it the login answers with an error, as
			// GLibCppCommunityTest checks.
			AnzhiLogin.init(glibApp);
		}

		/**
		 * The answer goes to the native game as 1 and the user id, or 0 and the error.
		 */
		public static void anzhiLogin() {
			AnzhiLogin.login(glibActivity, new AnzhiLogin.LoginListener() {
				@Override
				public void onLogin(boolean success, String info) {
					// Set before the native game is told, so isLogin already matches the answer by
					// the time onSDKLogin is handled.
					login = success;
					GLibCpp.onSDKLogin(success ? 1 : 0, info);
				}
			});
		}

		public static boolean isLogin() {
			return login;
		}
	}

	/**
	 * One GLib server request, run off the UI thread; its answer comes back on it.
	 */
	private static class ServerTask extends AsyncTask<Void, Void, Void> implements GLibServer.Callback {
		private String cmd;
		/**
		 * A LinkedHashMap keeps the parameters in the order given, which is also the order they
		 * are posted in.
		 */
		private Map<String, String> params = new LinkedHashMap<String, String>();
		/**
		 * Written by the server callback on the background thread and read in onPostExecute;
		 * AsyncTask makes writes from doInBackground visible there.
		 */
		private String value = null;
		private String error = null;

		/**
		 * params: names and values in turn.
		 */
		ServerTask(String cmd, String... params) {
			// A trailing name without a value is dropped: ("a", "1", "b") gives only a=1.
			this.cmd = cmd;
			for (int i = 0; i + 1 < params.length; i += 2) {
				this.params.put(params[i], params[i + 1]);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			GLibServer server = GLibServer.getInstance();
			// The server client is a shared singleton whose key persists between requests, so each
			// task sets the key it reads.
			server.setKey("info");
			// Runs synchronously and calls onResult or onError on this background thread before it
			// returns.
			server.requestCmNoDialog(cmd, params, this);
			return null;
		}

		@Override
		public void onResult(String value) {
			this.value = value;
		}

		@Override
		public void onError(String desc) {
			this.error = desc;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so subclasses' onAnswer and onFailed also run there.
			if (error == null) {
				onAnswer(value);
			} else {
				onFailed(error);
			}
		}

		/**
		 * Subclasses override this and onFailed to get the answer. By default a success is ignored
		 * and a failure is only logged.
		 */
		void onAnswer(String value) {
		}

		void onFailed(String desc) {
			Log.e("GLib", cmd + ": " + desc);
		}
	}

	public static class GLibCommunity {

		/**
		 * Static and shared by every challenge call. challengeId is set from the server's answer
		 * on the UI thread and stays until clearChallengeState or a new answer.
		 */
		private static GLibChallengeDelegate challengeDelegate = null;
		private static String challengeId = null;

		public static boolean needsChallengeSystem() {
			return getFlag("glib_community_challenge");
		}

		public static boolean needsSubmitScoreOnExit() {
			return getFlag("glib_community_submit_score_on_exit");
		}

		public static boolean needsAchievementSystem() {
			return getFlag("glib_community_achievement");
		}

		public static void submitScore(GLibGameScoreData data) {
			// The score is posted as decimal text.
			new ServerTask("submit_score", "scoreType", data.getScoreType(), "score",
					String.valueOf(data.getScore())).execute();
		}

		public static void openAchievement(GLibAchievementData data) {
			new ServerTask("open_achievement", "achievementId", data.getAchievementId()).execute();
		}

		public static void reportEmigrated(String emigratedId, int emigratedValue, boolean isOverwrite) {
			// overwrite is posted as the text "true" or "false".
			new ServerTask("report_emigrated", "emigratedId", emigratedId, "value", String.valueOf(emigratedValue),
					"overwrite", String.valueOf(isOverwrite)).execute();
		}

		/**
		 * The record is stored under a5UserRecord's id.
		 */
		public static void uploadData(GLibUserRecordData record) {
			// The record's map is posted as the text of one JSON object under data; the server
			// files it under the userId that GLibServer adds.
			new ServerTask("upload_data", "data", new JSONObject(record.getData()).toString()).execute();
		}

		public static void downloadData(final GLibUserRecordCB callback, String userId) {
			// This userId replaces the one GLibServer puts in every request, because putAll
			// overwrites the same key. So the record of any user can be asked for.
			new ServerTask("download_data", "userId", userId) {
				@Override
				void onAnswer(String value) {
					GLibUserRecordData record = new GLibUserRecordData();
					try {
						// The answer must be a JSON object; each member becomes one entry, and an
						// empty object gives an empty record.
						JSONObject json = new JSONObject(value);
						for (Iterator<String> keys = json.keys(); keys.hasNext();) {
							String key = keys.next();
							record.addData(key, json.getString(key));
						}
					} catch (JSONException e) {
						// A malformed answer reports onError and returns, so onFinished is not
						// called as well.
						callback.onError(e.toString());
						return;
					}
					callback.onFinished(record);
				}

				@Override
				void onFailed(String desc) {
					callback.onError(desc);
				}
			}.execute();
		}

		/**
		 * Asks the server for an open challenge; when there is one it becomes the current
		 * challenge and the delegate is told.
		 */
		public static void setChallengeDelegate(GLibChallengeDelegate delegate) {
			// Stored before the request so that onAnswer can reach it. An answer without an info
			// value fails the task, so the delegate is not told and challengeId keeps its old
			// value.
			challengeDelegate = delegate;
			new ServerTask("get_challenge") {
				@Override
				void onAnswer(String value) {
					challengeId = value;
					challengeDelegate.challenge();
				}
			}.execute();
		}

		public static void submitChallengeScore(GLibChallengeScoreData data) {
			// Scores are dropped while no challenge is open: after clearChallengeState, a score of
			// 1000 is not sent.
			if (challengeId != null) {
				new ServerTask("submit_challenge_score", "challengeId", challengeId, "score",
						String.valueOf(data.getScore())).execute();
			}
		}

		public static void clearChallengeState() {
			challengeId = null;
		}
	}
}
