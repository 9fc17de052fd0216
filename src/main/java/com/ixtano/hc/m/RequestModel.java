/*
 * One entry of BSDK's queued POST requests: the URL, its parameters, a tag naming the kind of
 * request, the creation time that the retry back-off is measured from, and the number of sends so
 * far. The request thread and the UI thread both use it, so count is volatile.
 */
package com.ixtano.hc.m;

import java.util.HashMap;

/**
 * 排队请求信息
 */
public class RequestModel {

    private final String url;
    private final HashMap<String, String> params;
    private final String tag;
    private final long timestamp;
    private volatile int count;

    public RequestModel(String url, HashMap<String, String> params, String tag, long timestamp, int count) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.timestamp = timestamp;
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
