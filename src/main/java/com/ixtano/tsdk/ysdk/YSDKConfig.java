/*
 * Holds the YSDK backend endpoint paths, exchange rate and module code that YSDK.init writes into
 * the app model's hosts in third-SDK mode.
 */
package com.ixtano.tsdk.ysdk;

public class YSDKConfig {
    // 发送支付成功信息
    public static final String SEND_PAY_SUCCESS = "ysdk/notify_pay_succ";
    // 发送第三方 UID
    public static final String SEND_THIRD_UID = "ysdk/login";
    // 发送支付渠道
    public static final String PAYWAY = "ysdk/new_pay";
    // 激活
    public static final String ACTIVATE = "ysdk/activate";
    // 汇率
    public static final String EXCHANGERATE = "1";
    // SDK 模块编码
    public static final String SDK_MODULE_CODE = "22";
}
