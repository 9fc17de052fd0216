/*
 * Stand-in for the Tencent YSDK sign-in platform enum (the real SDK is not on Maven Central).
 * The ordinal is the platform code that UserLoginRet.platform carries: None 0, QQ 1, WX 2.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX;

    /** 把平台编号转成枚举, 未知编号给 None */
    public static ePlatform getEnum(int value) {
        ePlatform[] all = values();
        return value >= 0 && value < all.length ? all[value] : None;
    }
}
