/*
 * Stand-in for the host framework's result callback (the host framework is not available).
 */
package com.prinodor.baselibrary.interfaces;

public interface LWCallBackListener {
    void onSuccess(String result);

    void onFailure(int code, String msg);
}
