package com.huawei.hms.support.api.pay;

/** Stand-in for the Huawei HMS SDK: the data of a finished pay (never delivered by the stand-in). */
public class PayResultInfo {
}
