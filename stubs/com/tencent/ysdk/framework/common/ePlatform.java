package com.tencent.ysdk.framework.common;

/** Stand-in for the Tencent YSDK: the login platforms. */
public enum ePlatform {
	Guest
}
