package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

/** Stand-in for the Huawei HMS agent SDK: result of HMSAgent.Game.login. */
public interface LoginHandler {

	void onResult(int rst, GameUserData userData);

	void onChange();
}
