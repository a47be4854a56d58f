package com.tencent.ysdk.module.user;

/** Stand-in for the Tencent YSDK: a relation query result (no data is read by the callers). */
public class UserRelationRet {
}
