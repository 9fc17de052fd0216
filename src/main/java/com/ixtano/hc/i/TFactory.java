/*
 * Makes the channel SDK object that HC forwards to: a new instance of the named class through its
 * public no-arg constructor, or null when the class is not on the class path or cannot be made.
 */
package com.ixtano.hc.i;

/**
 * 渠道SDK实例工厂
 */
public class TFactory {

    public static Object getClass(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
