package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent YSDK: user notifications. */
public interface UserListener {

	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(UserRelationRet ret);
}
