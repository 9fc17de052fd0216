/*
 * Stand-in for the Tencent YSDK login record (the real SDK is not on Maven Central).
 * YSDKApi.getLoginRecord fills it. The two token fields exist only so the stand-in YSDKApi, in
 * another package, can fill what getAccessToken and getPayToken return.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int ret;
    public int flag;
    public String open_id;
    public String pf;
    public String pf_key;
    /** 平台编号, 即 ePlatform 的序号 */
    public int platform;
    public String access_token;
    public String pay_token;

    public UserLoginRet() {
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getPayToken() {
        return pay_token;
    }
}
