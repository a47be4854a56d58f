package com.tencent.ysdk.module.pay;

/** Stand-in for the Tencent YSDK: the goods of a buyGoods call. */
public class PayItem {

	public String id;
	public String name;
	public String desc;
	public int price;
	public int num;
}
