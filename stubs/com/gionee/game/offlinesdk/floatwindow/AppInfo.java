package com.gionee.game.offlinesdk.floatwindow;

/** Stand-in for the Gionee offline game SDK: the app keys given to GamePlatform.init. */
public class AppInfo {

	public String apiKey;
	public String privateKey;

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
