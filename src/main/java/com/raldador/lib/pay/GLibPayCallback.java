package com.raldador.lib.pay;

public interface GLibPayCallback {

	/**
	 * result: 0 failed, 1 paid, 2 cancelled, 6 month package bought.
	 */
	public void onPayResult(int result, int feeIndex);
}
