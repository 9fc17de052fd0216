/*
 * Converts density-independent pixels to pixels with the screen density of the given context,
 * rounding to the nearest pixel.
 */
package com.ixtano.util.device;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class SODensityUtil {

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
