package com.huawei.hms.support.api.pay;

/** Stand-in for the Huawei HMS SDK: the answer of an order query ("0" = paid), signed by the server. */
public class OrderResult {

	public String orderStatus;
	public String sign;

	public OrderResult(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
}
