/*
 * Stand-in for the Tencent YSDK entry point (the real sign-in and billing service is not on Maven
 * Central and is not rebuilt here). login signs a user in on the chosen platform with an open id
 * that stays the same per platform for the life of the process, fresh tokens, and tells the
 * registered UserListener (flag 0) on the main thread. getLoginRecord fills the record: ret 0 and
 * flag 0 while signed in, ret 1 and flag 3100 (not logged in) otherwise; logout clears it.
 * recharge never charges: it answers through the PayListener on the main thread with ret 0 and
 * payState 1 (cancelled), or ret 1 and flag 3100 when nobody is signed in. No wake-up account is
 * ever pending (nothing launches the game from another app), so switchUser returns false. The
 * lifecycle calls only log.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKStandIn";

    private static UserListener sUserListener;
    private static BuglyListener sBuglyListener;
    /** 每个平台在本进程内固定的 open id */
    private static final Map<ePlatform, String> sOpenIds = new HashMap<ePlatform, String>();
    /** 当前登录记录, 未登录时为 null */
    private static UserLoginRet sRecord;

    public static synchronized void login(ePlatform platform) {
        String openId = sOpenIds.get(platform);
        if (openId == null) {
            openId = newId().toUpperCase();
            sOpenIds.put(platform, openId);
        }
        UserLoginRet record = new UserLoginRet();
        record.ret = 0;
        record.flag = 0;
        record.platform = platform.ordinal();
        record.open_id = openId;
        record.pf = "standin_" + platform.name().toLowerCase();
        record.pf_key = newId();
        record.access_token = newId();
        record.pay_token = newId();
        sRecord = record;
        Log.d(TAG, "login " + platform + " open_id " + openId);
        final UserListener listener = sUserListener;
        final UserLoginRet notice = new UserLoginRet();
        getLoginRecord(notice);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnLoginNotify(notice);
                }
            });
        }
    }

    public static synchronized int getLoginRecord(UserLoginRet ret) {
        UserLoginRet record = sRecord;
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = ePlatform.None.ordinal();
            ret.open_id = null;
            ret.pf = null;
            ret.pf_key = null;
            ret.access_token = null;
            ret.pay_token = null;
        } else {
            ret.ret = record.ret;
            ret.flag = record.flag;
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
            ret.access_token = record.access_token;
            ret.pay_token = record.pay_token;
        }
        return ret.flag;
    }

    public static synchronized void logout() {
        Log.d(TAG, "logout");
        sRecord = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        Log.d(TAG, "recharge zone " + zoneId + " value " + saveValue + " (never paid)");
        final PayRet payRet = new PayRet();
        synchronized (YSDKApi.class) {
            if (sRecord == null) {
                payRet.ret = 1;
                payRet.flag = 3100;
            } else {
                payRet.ret = 0;
                payRet.flag = 0;
                payRet.payState = 1;
                payRet.realSaveNum = 0;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(payRet);
            }
        });
    }

    public static boolean switchUser(boolean useWakeupAccount) {
        Log.d(TAG, "switchUser " + useWakeupAccount + ": no wake-up account pending");
        return false;
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        sBuglyListener = listener;
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
    }

    public static void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent " + intent);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
