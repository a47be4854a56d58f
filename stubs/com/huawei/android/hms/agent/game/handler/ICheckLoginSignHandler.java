package com.huawei.android.hms.agent.game.handler;

/** Stand-in for the Huawei HMS agent SDK: result of GameLoginSignUtil.checkLoginSign. */
public interface ICheckLoginSignHandler {

	void onCheckResult(String code, String resultDesc, boolean checkSuccess);
}
