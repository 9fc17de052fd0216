/*
 * Holds the callback types of SOHttpConnection: SOCommonCallBack, whose methods all run on the main
 * thread (onFinished last, after whichever outcome), and CodeErrorException, which reports an HTTP
 * status other than 200 together with the server's status message.
 */
package com.ixtano.util.http;

/**
 * 网络请求回调
 */
public class SOCallBack {

    public interface SOCommonCallBack<T> {
        /** 请求成功（HTTP 200），result 为响应正文 */
        void onSuccess(T result);

        /** 网络错误 */
        void onHttpError(Throwable ex, boolean isOnCallback);

        /** HTTP 状态码不是 200 */
        void onCodeError(CodeErrorException ex);

        /** 每次请求结束后调用 */
        void onFinished();
    }

    public static class CodeErrorException extends Exception {
        private final int code;

        public CodeErrorException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "CodeErrorException: " + code + " " + getMessage();
        }
    }
}
