/*
 * Stand-in for the Tencent YSDK pay result (the real SDK is not on Maven Central).
 * ret 0 means the request completed and payState tells the outcome; otherwise flag holds the error.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState
                + ", realSaveNum=" + realSaveNum + "}";
    }
}
