/*
 * Stand-in for the Tencent YSDK pay listener (the real SDK is not on Maven Central).
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
