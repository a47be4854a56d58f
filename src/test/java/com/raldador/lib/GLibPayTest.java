/*
 * Checks the pay answers the native game gets from GLibCpp, with the SIM operator, the network
 * state and GLib.payList set per test to pick the route a pay takes through the stub SDKs. Every
 * stub pay posts its answer to the main looper, so calls() runs that work and returns the native
 * calls ShadowGLibCpp recorded, each written as the result and then the fee index.
 */
package com.raldador.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.jalsavex.lib.cpp.GLibCpp;
import com.jalsavex.lib.cpp.GameTestBase;
import com.jalsavex.lib.cpp.ShadowGLibCpp;
import com.raldador.lib.entity.GLibMonthData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GLibPayTest extends GameTestBase {

	private static Object service(String name) {
		return RuntimeEnvironment.getApplication().getSystemService(name);
	}

	private static void sim(String oper) {
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSimOperator(oper);
	}

	/**
	 * Runs posted and background work until the native game got a call, then gives all it got.
	 */
	private String calls() throws InterruptedException {
		// If nothing arrives within the 5 s of waitUntil, this gives "[]" and the caller's
		// assertion fails.
		waitUntil(new Check() {
			@Override
			public boolean ok() {
				return !ShadowGLibCpp.calls.isEmpty();
			}
		});
		// One more idle runs any work the first answer posted, so a second answer would show up in
		// the list and break the exact match.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowGLibCpp.calls.toString();
	}

	private String payCoinPack() throws InterruptedException {
		GLibCpp.pay(1);
		return calls();
	}

	@Test
	public void payInfoAndPayUiSettings() {
		assertEquals("{\"result\":true,\"info\":\"Coin Pack 6.00\"}", GLibCpp.getA5PayInfo(1));
		assertEquals("", GLibCpp.getA5PayInfo(3));
		assertEquals("", GLibCpp.getA5PayInfo(-1));
		assertTrue(GLibCpp.canRemindBeforePay());
		assertEquals("The fee is charged to your phone bill.", GLibCpp.getSmsPrompt());
		assertTrue(GLibCpp.isNeedsDrawPayUi());
		assertFalse(GLibCpp.isPayUiNeedsConfirm());
		assertFalse(GLibCpp.needsSaveActiveInfoToServer());
	}

	@Test
	public void telecomCancelGoesToGionee() throws Exception {
		sim("46003");
		// The Egame stub answers every pay with payCancel and the Gionee stub answers every pay
		// with onFail, so a single answer with result 0 is expected.
		assertEquals("[onPayResult(0, 1)]", payCoinPack());
	}

	@Test
	public void unicomCancelGoesToGionee() throws Exception {
		sim("46001");
		assertEquals("[onPayResult(0, 1)]", payCoinPack());
	}

	@Test
	public void mobilePaysWithGionee() throws Exception {
		sim("46000");
		assertEquals("[onPayResult(0, 1)]", payCoinPack());
	}

	@Test
	public void huaweiFirstFindsOrderUnpaid() throws Exception {
		// Dropping the first three entries makes the fourth the first route tried, and the HMS
		// stub answers -1005 and keeps the order unpaid.
		GLib.payList.subList(0, 3).clear();
		assertEquals("[onPayResult(0, 1)]", payCoinPack());
	}

	@Test
	public void huaweiQueryFindsPaidOrderWhosePayAnswerIsLost() throws Exception {
		GLib.payList.subList(0, 3).clear();
		// New HMS stub orders are now stored as paid, so its order query answers 0 although the
		// pay answered -1005, and result 1 is expected.
		HMSAgent.Pay.newOrderStatus = "0";
		try {
			assertEquals("[onPayResult(1, 1)]", payCoinPack());
		} finally {
			HMSAgent.Pay.newOrderStatus = "1";
		}
	}

	@Test
	public void lenovoFirstIsCancelled() throws Exception {
		GLib.payList.subList(0, 4).clear();
		assertEquals("[onPayResult(2, 1)]", payCoinPack());
	}

	@Test
	public void ysdkFirstIsCancelled() throws Exception {
		GLib.payList.subList(0, 5).clear();
		assertEquals("[onPayResult(2, 1)]", payCoinPack());
	}

	@Test
	public void noNetworkFailsAtOnce() throws Exception {
		// A null active network means no connection, so the pay must answer at once and show this
		// toast.
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("[onPayResult(0, 1)]", payCoinPack());
		assertEquals("请联网后支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelWithNoBackendLeftIsCancel() throws Exception {
		sim("46003");
		// Keeps only the first entry, so after the Egame cancel no route is left and the answer is
		// 2.
		GLib.payList.subList(1, GLib.payList.size()).clear();
		assertEquals("[onPayResult(2, 1)]", payCoinPack());
	}

	@Test
	public void telecomMonthPayCancelGoesToGionee() throws Exception {
		sim("46003");
		GLibCpp.monthPay(2);
		assertEquals("[onPayResult(0, 2)]", calls());
	}

	@Test
	public void unicomMonthPayFailsByCommand() throws Exception {
		sim("46001");
		// without Gionee a secondPay would answer 2
		GLib.payList.subList(2, GLib.payList.size()).clear();
		GLibCpp.monthPay(2);
		assertEquals("[onPayResult(0, 2)]", calls());
	}

	@Test
	public void telecomMonthQueryNotSubscribed() throws Exception {
		sim("46003");
		GLibCpp.monthPayQuery(0);
		// The Egame stub answers every monthly query with state 1, which reaches the game as code
		// 4 for fee index 0.
		assertEquals("[onMonthPayQuery(4, 0)]", calls());
	}

	@Test
	public void unicomMonthQueryNotSilentUser() throws Exception {
		sim("46001");
		GLibCpp.monthPayQuery(0);
		assertEquals("[onMonthPayQuery(0, 0)]", calls());
	}

	@Test
	public void monthGiftRecordsFollowServerDate() throws Exception {
		// Starts the local server so getBlackWhite can fetch the network date that the month
		// records are kept against, and the loop below waits until that date is set.
		startServer("", null);
		GLibCpp.getBlackWhite();
		assertTrue(waitUntil(new Check() {
			@Override
			public boolean ok() {
				return GLibMonthData.getInstance().getNetWorkDateString().length() > 0;
			}
		}));
		GLibCpp.saveBuyData(0);
		GLibCpp.monthPayQuery(0);
		assertTrue(waitFor("onMonthPayQuery(2, 0)"));
		GLibCpp.saveGiveData("2026-01-01", 0);
		GLibCpp.monthPayQuery(0);
		assertTrue(waitFor("onMonthPayQuery(3, 0)"));
		// The exact list also proves that no other call came in between the two queries.
		assertEquals("[onMonthPayQuery(2, 0), onMonthPayQuery(3, 0)]", ShadowGLibCpp.calls.toString());
	}
}
