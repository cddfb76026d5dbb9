/*
 * Checks how ProtocolParser turns server replies into integer codes. parseResult is called
 * directly on parsed JSON. The two parseResponse methods are given raw strings and must pass the
 * code to a WebSocketCmdCallBack; parseResponseHasResult must also pass a value taken from data.
 */
package com.alratec.communication.utils;

import static org.junit.Assert.assertEquals;

import com.alratec.communication.sdk.WebSocketCmdCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolParserTest {

    /**
     * Wraps the string in a JSONObject so that each case below fits on one line.
     */
    private static int parse(String json) throws Exception {
        return ProtocolParser.parseResult(new JSONObject(json));
    }

    @Test
    public void serverResultsBecomeTheSdkCodes() throws Exception {
        // An "ok" result maps to 0 without reading data.
        assertEquals(0, parse("{\"result\":\"ok\"}"));
        // a protocol code, a basic (HTTP-like) code, and one the SDK doesn't know, which passes as is
        assertEquals(114, parse("{\"result\":\"error\",\"data\":{\"code\":\"40035\"}}"));
        assertEquals(102, parse("{\"result\":\"error\",\"data\":{\"code\":\"401\"}}"));
        assertEquals(12345, parse("{\"result\":\"error\",\"data\":{\"code\":\"12345\"}}"));
        // A reply with no result field at all yields -1.
        assertEquals(-1, parse("{\"data\":{}}"));
    }

    @Test
    public void responsesReachTheCallbackWithTheirCode() {
        // Single-slot arrays let the anonymous callbacks store what they receive, since captured
        // locals must be effectively final. The asserts after both calls rely on the callbacks
        // running before the parse methods return.
        final int[] got = new int[2];
        final Object[] data = new Object[1];
        ProtocolParser.parseResponseNoResult("{\"result\":\"error\",\"data\":{\"code\":\"41007\"}}",
                new WebSocketCmdCallBack<Object>() {
                    public void onResponse(int code, Object o) {
                        got[0] = code;
                    }
                });
        ProtocolParser.parseResponseHasResult("{\"result\":\"ok\",\"data\":{\"function_key\":\"0x10000001\"}}",
                new WebSocketCmdCallBack<Object>() {
                    public void onResponse(int code, Object o) {
                        got[1] = code;
                        data[0] = o;
                    }
                });
        assertEquals(108, got[0]);
        assertEquals(0, got[1]);
        // For parseResponseHasResult, the object handed to the callback is the function_key string
        // from data, not the whole data object.
        assertEquals("0x10000001", data[0]);
    }
}
