/*
 * The util rules that the SDK's server calls and saved accounts rest on: the server envelope, the encoded request parameters and
 * the saved-accounts file's encrypt/decrypt pair.
 */
package com.ixtano.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void envelopeGivesMessageDataAndCodeOrThrowsTheServerMessage() throws Exception {
        // A code 0 envelope gives msg, data as text and code as text, in that order.
        assertArrayEquals(new String[]{"ok", "{\"a\":1}", "0"}, SOJsonMapper.fromJson("{\"code\":0,\"msg\":\"ok\",\"data\":{\"a\":1}}"));
        // Null data becomes an empty string.
        assertEquals("", SOJsonMapper.fromJson("{\"code\":0,\"msg\":\"ok\",\"data\":null}")[1]);
        // Empty input gives an empty array, not an exception.
        assertEquals(0, SOJsonMapper.fromJson("").length);
        try {
            // Code 1004 throws, carrying the server's msg as the message.
            SOJsonMapper.fromJson("{\"code\":1004,\"msg\":\"密码错误\",\"data\":null}");
            fail();
        } catch (SOServertReturnErrorException e) {
            assertEquals("密码错误", e.getMessage());
        }
    }

    @Test
    public void paramsAreUrlEncodedWithNullsEmpty() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "张 三&x=1");
        // Form encoding in UTF-8: the space becomes +, and & and = are escaped so the value cannot
        // add a parameter; 张 is E5 BC A0.
        assertEquals("name=%E5%BC%A0+%E4%B8%89%26x%3D1", new SORequestParams("http://h/", map).getParamsStr());
        map.clear();
        map.put("imei", null);
        // A null value gives an empty one after the equals sign.
        assertEquals("imei=", new SORequestParams("http://h/", map).getParamsStr());
    }

    @Test
    public void encryptDecryptRoundTrip() {
        String json = "[{\"username\":\"玩家01\",\"password\":\"p@ss\"}]";
        assertEquals(json, SOFileUtil.decrypt(SOFileUtil.encrypt(json)));
        // The encrypted text must not show the password as plain text.
        assertEquals(false, SOFileUtil.encrypt(json).contains("p@ss"));
    }
}
