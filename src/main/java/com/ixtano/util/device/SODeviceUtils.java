/*
 * Reads the device and app facts into a new SODeviceEntity: Build fields, ANDROID_ID, screen size
 * "WxH" in pixels, the active network type, the host app's version and package. IMEI, phone number
 * and MAC address need permissions that newer Android versions refuse (a SecurityException), so each
 * of them becomes "" when it cannot be read; location is not collected and stays "". The kid is the
 * ANDROID_ID, or a random UUID when there is none; HCUtils.getKid persists the first one it sees.
 */
package com.ixtano.util.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 采集设备信息
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
@SuppressWarnings("deprecation")
public class SODeviceUtils {

    public static SODeviceEntity acquireDeviceInfo(Activity activity) {
        SODeviceEntity entity = new SODeviceEntity();
        entity.setManufacturer(Build.MANUFACTURER);
        entity.setModel(Build.MODEL);
        entity.setSerial(Build.SERIAL);
        entity.setOSVersionCode(String.valueOf(Build.VERSION.SDK_INT));
        entity.setOSVersionName(Build.VERSION.RELEASE);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        entity.setScreen(dm.widthPixels + "x" + dm.heightPixels);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        entity.setAndroidID(androidId);
        entity.setKid(TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId);
        entity.setNetwork(getNetwork(activity));
        entity.setLocation("");

        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        entity.setImei1("");
        entity.setImei2("");
        entity.setPhone("");
        entity.setMacAddress("");
        try {
            entity.setImei1(tm.getDeviceId());
        } catch (Exception e) {
            // 无权限时留空
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                entity.setImei2(tm.getDeviceId(1));
            }
        } catch (Exception e) {
            // 无权限时留空
        }
        try {
            entity.setPhone(tm.getLine1Number());
        } catch (Exception e) {
            // 无权限时留空
        }
        try {
            WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            entity.setMacAddress(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            // 无权限时留空
        }

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            entity.setVersionCode(String.valueOf(info.versionCode));
            entity.setVersionName(info.versionName);
            entity.setPackageName(info.packageName);
        } catch (Exception e) {
            entity.setPackageName(activity.getPackageName());
        }
        return entity;
    }

    /** 当前联网方式：wifi、移动网络子类型名（如 LTE），无网络时为 "" */
    private static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
    }
}
