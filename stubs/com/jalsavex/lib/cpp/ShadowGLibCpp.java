package com.jalsavex.lib.cpp;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game, which this project does not rebuild: a Robolectric shadow of
 * GLibCpp's native methods. init() succeeds; every callback prints one line with its arguments
 * and keeps it in calls, in order, for the tests and the example to read.
 */
@Implements(GLibCpp.class)
public class ShadowGLibCpp {

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void keep(String call) {
		System.out.println("native " + call);
		calls.add(call);
	}

	@Implementation
	protected static boolean init() {
		return true;
	}

	@Implementation
	protected static void onSDKLogin(int lv, String info) {
		keep("onSDKLogin(" + lv + ", " + info + ")");
	}

	@Implementation
	protected static void onChallenge() {
		keep("onChallenge()");
	}

	@Implementation
	protected static void onDownloadDataFailed(String desc) {
		keep("onDownloadDataFailed(" + desc + ")");
	}

	@Implementation
	protected static void onDownloadDataSuccess(String result) {
		keep("onDownloadDataSuccess(" + result + ")");
	}

	@Implementation
	protected static void onGiftCodeResult(String code, int msg) {
		keep("onGiftCodeResult(" + code + ", " + msg + ")");
	}

	@Implementation
	protected static void onMonthPayQuery(int resultCode, int feeIndex) {
		keep("onMonthPayQuery(" + resultCode + ", " + feeIndex + ")");
	}

	@Implementation
	protected static void onPayResult(int result, int feeIndex) {
		keep("onPayResult(" + result + ", " + feeIndex + ")");
	}
}
