package com.huawei.android.hms.agent.common.handler;

/** Stand-in for the Huawei HMS agent SDK: result of HMSAgent.connect. */
public interface ConnectHandler {

	void onConnect(int rst);
}
