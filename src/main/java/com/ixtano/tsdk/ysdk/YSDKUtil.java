/*
 * Reads two meta-data entries, numbers or text, from the application's manifest and keeps them as
 * strings in static fields shared across the process (empty when an entry is missing). loadConfig
 * must run first, because it also stores the Application that the getters use as the Toast
 * context. The getters return the stored value and show a long self-check toast when it is empty.
 */
package com.ixtano.tsdk.ysdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 腾讯效验映射配置
 */
class YSDKUtil {

    private static String mUserActionSetID;//用户动作集合ID
    private static String mAppSecretKey;//appSecretKey
    private static Application mApplication;

    /**
     * 从AndroidManifest的meta-data加载配置
     */
    public static void loadConfig(Application application) {
        mApplication = application;

        // Any exception, such as a null metaData bundle when no meta-data is declared, is caught
        // and printed; the fields keep their earlier values, which are null on a first call.
        try {
            ApplicationInfo pkgInfo = mApplication.getPackageManager()
                    .getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
            // get reads the entry as it is stored and the concatenation turns it into its string,
            // so 1234 becomes "1234" and a text key stays as it is.
            Object userActionSetID = pkgInfo.metaData.get("hc_ysdk_useractionsetid");
            mUserActionSetID = userActionSetID == null ? "" : "" + userActionSetID;
            if (TextUtils.isEmpty(mUserActionSetID))
                Toast.makeText(mApplication, "自检:此信息在未配置AndroidManifest[hc_ysdk_useractionsetid]时提示", Toast.LENGTH_LONG).show();

            Object appSecretKey = pkgInfo.metaData.get("hc_ysdk_appsecretkey");
            mAppSecretKey = appSecretKey == null ? "" : "" + appSecretKey;
            if (TextUtils.isEmpty(mAppSecretKey))
                Toast.makeText(mApplication, "自检:此信息在未配置AndroidManifest[hc_ysdk_appsecretkey]时提示", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户动作集合ID
     */
    public static String getUserActionSetID() {
        // The toast is only a warning; the value is returned even when it is empty or null.
        if (TextUtils.isEmpty(mUserActionSetID))
            Toast.makeText(mApplication, "自检:[ysdk_useractionsetid]为空", Toast.LENGTH_LONG).show();
        return mUserActionSetID;
    }

    /**
     * 获取AppSecretKey
     */
    public static String getAppSecretKey() {
        if (TextUtils.isEmpty(mAppSecretKey))
            Toast.makeText(mApplication, "自检:[ysdk_appsecretkey]为空", Toast.LENGTH_LONG).show();
        return mAppSecretKey;
    }
}
