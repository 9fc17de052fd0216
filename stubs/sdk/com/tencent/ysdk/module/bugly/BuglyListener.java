/*
 * Stand-in for the Tencent YSDK crash-report listener (the real SDK is not on Maven Central).
 * Nothing in the stand-in reports crashes; it only keeps the listener.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
