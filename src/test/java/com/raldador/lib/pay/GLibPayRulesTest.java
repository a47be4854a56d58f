/*
 * Calls the month record store and single pay callbacks directly and collects every answer as text
 * in results, so one assertion checks both their order and their values.
 */
package com.raldador.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalsavex.lib.cpp.GameTestBase;
import com.raldador.lib.entity.GLibMonthData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GLibPayRulesTest extends GameTestBase {

	private final List<String> results = new ArrayList<String>();

	private final GLibPayCallback pay = new GLibPayCallback() {
		@Override
		public void onPayResult(int result, int feeIndex) {
			results.add("pay " + result + ", " + feeIndex);
		}
	};

	@Test
	public void monthDataAgeAndPaidAnswers() {
		GLibMonthQueryCallback query = new GLibMonthQueryCallback() {
			@Override
			public void monthQueryResult(int resultCode, int feeIndex) {
				results.add("query " + resultCode + ", " + feeIndex);
			}
		};
		GLibMonthData.getInstance().saveBuyData("2026-03-01", 0);
		GLibMonthData.getInstance().saveBuyData("2026-03-02", 1);
		// The record for index 0 is 30 days older than the query date and answers 0, the one for
		// index 1 is 29 days older and answers 2, and an empty date answers 4.
		GLibMonthData.getInstance().monthDataQuery("2026-03-31", 0, query);
		GLibMonthData.getInstance().monthDataQuery("2026-03-31", 1, query);
		GLibMonthData.getInstance().monthDataQuery("", 1, query);

		Map<String, String> answer = new HashMap<String, String>();
		answer.put("toolsAlias", "CT002");
		GLibCtPay ct = new GLibCtPay();
		ct.new CtCallback(1, pay).paySuccess(answer);
		// The third argument turns the same success into result 6 for fee index 2.
		ct.new CtCallback(2, pay, true).paySuccess(answer);
		new GLibCuPay().new CuCallback(1, pay).PayResult("CU002", 1, 0, "");
		new GLibGioneePay(controller.get()).new GioneePayCallback(pay, 1).onSuccess();

		// No looper is idled before this, so each callback above must reach pay directly.
		assertEquals("[query 0, 0, query 2, 1, query 4, 1, pay 1, 1, pay 6, 2, pay 1, 1, pay 1, 1]", results.toString());
	}

	@Test
	public void huaweiFailedLoginEndsTheDeferredPay() throws Exception {
		GLibHuaWeiPay huawei = new GLibHuaWeiPay(controller.get());
		GLibHuaWeiPay.isLogin = false;
		huawei.pay(1, pay);
		// The SDK reports a failed login before the login that pay started succeeds.
		huawei.loginHandler.onResult(1, null);
		// Waits the full 5 s while idling, so the posted answer of the login that pay started also
		// runs, and no second pay answer may follow the failure.
		assertFalse(waitUntil(new Check() {
			@Override
			public boolean ok() {
				return results.size() > 1;
			}
		}));
		assertEquals("[pay 0, 1]", results.toString());
	}
}
