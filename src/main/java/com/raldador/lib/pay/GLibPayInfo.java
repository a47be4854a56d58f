/*
 * A backend's pay description for a fee, or GLib's fallback of the fee's name and price, flagged
 * as a success.
 */
package com.raldador.lib.pay;

public class GLibPayInfo {

	private boolean success;
	private String info;

	public GLibPayInfo(boolean success, String info) {
		this.success = success;
		this.info = info;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getInfo() {
		return info;
	}
}
