package com.huawei.hms.support.api.entity.pay;

/** Stand-in for the Huawei HMS SDK: a pay request. */
public class PayReq {

	public String productName;
	public String productDesc;
	public String amount;
	public String merchantId;
	public String applicationID;
	public String requestId;
	public String country;
	public String currency;
	public int sdkChannel;
	public String urlVer;
	public String merchantName;
	public String serviceCatalog;
	public String sign;
}
