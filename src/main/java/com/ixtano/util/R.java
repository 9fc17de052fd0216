package com.ixtano.util;

/**
 * Java R 类
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131099735;

        private string() {
        }
    }
}
