/*
 * Stand-in for the Tencent YSDK wake-up result (the real SDK is not on Maven Central).
 * flag 3301, 3302 or 3303 tells how a launch from another app relates to the local account.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
