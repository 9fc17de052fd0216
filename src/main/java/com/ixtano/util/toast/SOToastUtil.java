/*
 * Shows a short (toastShow) or long (toastShowLong) Toast with the given text; call on the main thread.
 */
package com.ixtano.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class SOToastUtil {

    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastShowLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
