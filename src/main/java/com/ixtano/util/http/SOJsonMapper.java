/*
 * Reads the server's envelope {"code":0,"msg":"...","data":...}. fromJson returns
 * {msg, data as JSON text ("" when missing or null), code as text}; a blank body gives an empty array;
 * a non-zero code throws SOServertReturnErrorException with the server's msg; malformed JSON throws
 * the parser's JSONException.
 */
package com.ixtano.util.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端响应解析
 */
public class SOJsonMapper {

    public static String[] fromJson(String json) throws JSONException, SOServertReturnErrorException {
        if (json == null || json.trim().length() == 0) {
            return new String[0];
        }
        JSONObject object = new JSONObject(json);
        int code = object.getInt("code");
        String msg = object.optString("msg", "");
        if (code != 0) {
            throw new SOServertReturnErrorException(msg);
        }
        String data = object.isNull("data") ? "" : object.get("data").toString();
        return new String[]{msg, data, String.valueOf(code)};
    }
}
