package com.tencent.ysdk.module.pay;

/** Stand-in for the Tencent YSDK: result of buyGoods. */
public interface PayListener {

	void OnPayNotify(PayRet ret);
}
