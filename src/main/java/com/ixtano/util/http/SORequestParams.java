/*
 * A request URL with its parameters. getParamsStr gives the parameters as one form-encoded string
 * "k1=v1&k2=v2" (UTF-8 URL encoding, a null value sent as empty), used both as a GET query string and
 * as a POST body.
 */
package com.ixtano.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class SORequestParams {

    private final String url;
    private final HashMap<String, String> params;

    public SORequestParams(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    /** 参数串 k1=v1&k2=v2，UTF-8 URL 编码 */
    public String getParamsStr() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
