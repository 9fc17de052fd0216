/*
 * At application start, initialises GDTAction with the action set ID and secret key that YSDKUtil
 * loads, and skips this when either value is empty.
 */
package com.ixtano.tsdk.ysdk;

import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.ixtano.hc.a.HCApplication;

/**
 * 在应用启动时初始化 GDTAction
 */
public class YSDKApplication extends HCApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        YSDKUtil.loadConfig(this);

        if (!TextUtils.isEmpty(YSDKUtil.getUserActionSetID()) && !TextUtils.isEmpty(YSDKUtil.getAppSecretKey()))
            GDTAction.init(this, YSDKUtil.getUserActionSetID(), YSDKUtil.getAppSecretKey());
    }
}
