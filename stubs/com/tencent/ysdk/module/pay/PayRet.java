package com.tencent.ysdk.module.pay;

/** Stand-in for the Tencent YSDK: a pay result (ret 0 = call done, then payState 0 = paid). */
public class PayRet {

	public int ret;
	public int flag;
	public int payState;
}
