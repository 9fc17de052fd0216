/*
 * Stand-in for the host framework's helpers (the host framework is not available): reads one
 * entry of the application's manifest meta-data as text, whatever type the manifest stored it as.
 */
package com.prinodor.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {
    /** 读取 application 的 meta-data, 没有时返回 null */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle == null) {
                return null;
            }
            Object v = bundle.get(key);
            return v == null ? null : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
