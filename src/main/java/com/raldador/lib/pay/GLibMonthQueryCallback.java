/*
 * Receives one fee's month package result code, as worked out by a backend or by the local
 * records.
 */
package com.raldador.lib.pay;

public interface GLibMonthQueryCallback {

	public void monthQueryResult(int resultCode, int feeIndex);
}
