/*
 * Writes to android.util.Log when the SDK's debug switch is on (setDebug) or when the caller's own
 * flag asks for it; otherwise it stays silent.
 */
package com.ixtano.util.log;

import android.util.Log;

/**
 * 日志工具类
 */
public class SOLogUtil {

    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void e(String tag, String msg, boolean show) {
        if (isDebug || show) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg, boolean show) {
        if (isDebug || show) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg, boolean show) {
        if (isDebug || show) {
            Log.i(tag, msg);
        }
    }
}
