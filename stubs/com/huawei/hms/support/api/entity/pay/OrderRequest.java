package com.huawei.hms.support.api.entity.pay;

/** Stand-in for the Huawei HMS SDK: an order query request. */
public class OrderRequest {

	public String merchantId;
	public String requestId;
	public String keyType;
	public String time;
	public String sign;
}
