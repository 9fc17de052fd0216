/*
 * Sends one form-encoded request (GET with the parameters as query string, or POST with them as a
 * UTF-8 body) on a new background thread through HttpURLConnection with 8 s connect and read
 * timeouts. Every callback is delivered on the main thread: onSuccess with the UTF-8 body for HTTP
 * 200, onCodeError for any other status, onHttpError for a failed connection; onFinished follows each
 * of them.
 */
package com.ixtano.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtano.util.file.SOFileUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络请求
 */
public class SOHttpConnection {

    /**
     * Used for both the connect and the read timeout, in milliseconds; when either runs out,
     * HttpURLConnection throws, and the request ends in onHttpError.
     */
    private static final int TIMEOUT = 8000;

    public static void get(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
        String url = params.getUrl();
        url += (url.contains("?") ? "&" : "?") + params.getParamsStr();
        // A null body tells request to write nothing, so a GET never opens an output stream.
        request("GET", url, null, callBack);
    }

    public static void post(Context context, SORequestParams params, SOCallBack.SOCommonCallBack<String> callBack) {
        // The URL goes unchanged and the same encoded parameter string becomes the request body.
        request("POST", params.getUrl(), params.getParamsStr(), callBack);
    }

    private static void request(final String method, final String url, final String body,
                                final SOCallBack.SOCommonCallBack<String> callBack) {
        // Each call starts its own thread, so deliveries from overlapping calls can reach the main
        // thread in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // From here on, any exception, including a malformed URL, goes to the catch
                    // and so to onHttpError.
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    if (body != null) {
                        // setDoOutput must come before getOutputStream, which would otherwise
                        // refuse to give a stream.
                        conn.setDoOutput(true);
                        OutputStream os = conn.getOutputStream();
                        os.write(body.getBytes(StandardCharsets.UTF_8));
                        os.close();
                    }
                    // This sends the request and reads the status line; a refused connection or a
                    // timeout throws here.
                    int code = conn.getResponseCode();
                    // Only exactly 200 counts as success, so 201 or 204 go to onCodeError.
                    if (code == 200) {
                        // readStream closes the input stream itself; if reading the body fails,
                        // onSuccess is skipped and the error goes to onHttpError.
                        deliverSuccess(callBack, SOFileUtil.readStream(conn.getInputStream()));
                    } else {
                        deliverCodeError(callBack, new SOCallBack.CodeErrorException(code, conn.getResponseMessage()));
                    }
                } catch (Exception e) {
                    deliverHttpError(callBack, e);
                } finally {
                    if (conn != null) {
                        // This runs once the outcome has been posted, whether or not the callback
                        // has run yet, and the callbacks are never given the connection.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void deliverSuccess(final SOCallBack.SOCommonCallBack<String> callBack, final String result) {
        onMain(callBack, new Runnable() {
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }

    private static void deliverCodeError(final SOCallBack.SOCommonCallBack<String> callBack,
                                         final SOCallBack.CodeErrorException ex) {
        onMain(callBack, new Runnable() {
            public void run() {
                callBack.onCodeError(ex);
            }
        });
    }

    private static void deliverHttpError(final SOCallBack.SOCommonCallBack<String> callBack, final Throwable ex) {
        onMain(callBack, new Runnable() {
            public void run() {
                // isOnCallback is false on every path in this class.
                callBack.onHttpError(ex, false);
            }
        });
    }

    /** 在主线程执行 outcome，随后调用 onFinished */
    private static void onMain(final SOCallBack.SOCommonCallBack<String> callBack, final Runnable outcome) {
        // The worker thread never calls the callback itself; each outcome and its onFinished run
        // together in one main-looper message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    outcome.run();
                } finally {
                    // In finally, so onFinished still runs when the outcome callback throws; that
                    // exception then goes on up the main thread after onFinished.
                    callBack.onFinished();
                }
            }
        });
    }
}
