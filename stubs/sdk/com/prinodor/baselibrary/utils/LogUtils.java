/*
 * Stand-in for the host framework's log helper (the host framework is not available).
 */
package com.prinodor.baselibrary.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
