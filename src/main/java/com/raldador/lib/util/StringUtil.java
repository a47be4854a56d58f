package com.raldador.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class StringUtil {

	private static final AtomicInteger sequence = new AtomicInteger();

	/**
	 * An order number made of the time, the fee index and a running number, so that two orders
	 * made in the same millisecond still differ.
	 */
	public static String getCpOrder(int feeIndex) {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		return time + String.format("%02d%04d", feeIndex, sequence.incrementAndGet() % 10000);
	}
}
