/*
 * Looks up the SDK's Android resources by entry name instead of through a generated R class, so the
 * SDK works inside any host package: every id comes from Resources.getIdentifier with the host's
 * package name, and S returns the string resource of that name. hasContext tells whether a context
 * can still be used (not null, and not an Activity that is finishing).
 */
package com.ixtano.util.common;

import android.app.Activity;
import android.content.Context;

/**
 * 按名称获取资源的工具类
 */
public class SOCommonUtil {

    /** 按名称取字符串资源 */
    public static String S(Context context, String name) {
        return context.getString(getRes(context, name, "string"));
    }

    public static int getRes4Lay(Context context, String name) {
        return getRes(context, name, "layout");
    }

    public static int getRes4Id(Context context, String name) {
        return getRes(context, name, "id");
    }

    public static int getRes4Dra(Context context, String name) {
        return getRes(context, name, "drawable");
    }

    public static int getRes4Mip(Context context, String name) {
        return getRes(context, name, "mipmap");
    }

    public static int getRes4Sty(Context context, String name) {
        return getRes(context, name, "style");
    }

    public static int getRes4Col(Context context, String name) {
        return getRes(context, name, "color");
    }

    /** context 是否可用：非空，且不是正在结束的 Activity */
    public static boolean hasContext(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
