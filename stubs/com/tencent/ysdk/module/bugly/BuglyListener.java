package com.tencent.ysdk.module.bugly;

/** Stand-in for the Tencent YSDK: extra data for crash reports. */
public interface BuglyListener {

	byte[] OnCrashExtDataNotify();

	String OnCrashExtMessageNotify();
}
