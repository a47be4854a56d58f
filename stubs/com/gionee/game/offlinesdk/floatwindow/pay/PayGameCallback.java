package com.gionee.game.offlinesdk.floatwindow.pay;

/** Stand-in for the Gionee offline game SDK: result of one pay. */
public interface PayGameCallback {

	void onFail(String errCode, String errDescription);

	void onSuccess();
}
