/*
 * An org.json JSONObject with lenient string reads: getStringDef gives "" for a missing key and
 * gives nested objects and arrays as their JSON text, so they can be handed on to fastjson or to
 * another HCJSONObject. getCompareStringDef reads a value only when a flag key holds the expected
 * value.
 */
package com.ixtano.hc.u;

import org.json.JSONException;
import org.json.JSONObject;

public class HCJSONObject extends JSONObject {

    public HCJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * 取字符串, 不存在时返回""
     */
    public String getStringDef(String key) {
        return optString(key, "");
    }

    /**
     * flagKey的值等于expected时返回valueKey的值, 否则返回""
     */
    public String getCompareStringDef(String flagKey, String valueKey, String expected) {
        if (expected.equals(getStringDef(flagKey))) {
            return getStringDef(valueKey);
        }
        return "";
    }
}
