package com.raldador.lib.pay;

import android.util.Log;

import java.util.TimerTask;

/**
 * Reports -1 and clears lockCuMonthQuery only if it is still set when it fires. It runs on the
 * Timer thread.
 */
class CuQueryTimeoutTask extends TimerTask {

	private final GLibMonthQueryCallback monthQueryCallback;
	private final int feeIndex;

	final GLibCuPay pay;

	CuQueryTimeoutTask(GLibCuPay pay, GLibMonthQueryCallback callback, int feeIndex) {
		this.pay = pay;
		this.monthQueryCallback = callback;
		this.feeIndex = feeIndex;
	}

	@Override
	public void run() {
		if (GLibCuPay.lockCuMonthQuery) {
			GLibCuPay.lockCuMonthQuery = false;
			monthQueryCallback.monthQueryResult(-1, feeIndex);
			Log.e("GLibCuPay", "-------cuMonthQuery timeout");
		}
	}
}
