/*
 * Holds a share message's text, which is sent as a plain-text share.
 */
package com.raldador.lib.sns;

public class GLibSnsMsg {

	private String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
