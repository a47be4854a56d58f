package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent YSDK: a finished login (no data is read by the callers). */
public class UserLoginRet {
}
