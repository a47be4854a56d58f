package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent YSDK: a wake-up by another app (no data is read by the callers). */
public class WakeupRet {
}
