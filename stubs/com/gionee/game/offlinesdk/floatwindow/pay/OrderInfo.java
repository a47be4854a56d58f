/*
 * Holds one order's values in public fields; each setter only stores its argument.
 */
package com.gionee.game.offlinesdk.floatwindow.pay;

/** Stand-in for the Gionee offline game SDK: one order handed to GamePlayByTradeData.pay. */
public class OrderInfo {

	public String cpOrderNum;
	public String subject;
	public String totalFee;
	public String dealPrice;
	public int payMethod;

	public void setCpOrderNum(String cpOrderNum) {
		this.cpOrderNum = cpOrderNum;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public void setDealPrice(String dealPrice) {
		this.dealPrice = dealPrice;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}
}
