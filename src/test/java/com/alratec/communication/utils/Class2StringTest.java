/*
 * Checks Class2String's message builders by parsing their output with org.json. A hinder period is
 * written into a set_gadget_function message, and its data object is read back through
 * GadgetHinderInfo.fromString, so the keys written and the keys read must agree. The batch-remove
 * and FCM token builders are checked for the fields they emit.
 */
package com.alratec.communication.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alratec.communication.sdk.message.BatchRemoveRequest;
import com.alratec.communication.sdk.message.FcmRequest;
import com.alratec.communication.sdk.message.GadgetHinderInfo;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Class2StringTest {

    @Test
    public void hinderPeriodIsWrittenAndReadBack() throws Exception {
        GadgetHinderInfo info = new GadgetHinderInfo();
        info.setId("");
        info.setGadgetId("g1");
        info.setStartTime("22:00");
        info.setEndTime("07:00");
        info.setStatus(1);

        // The builder returns a string, so it is parsed here to reach fields by name; the period
        // sits two levels down, under request and then data.
        JSONObject msg = new JSONObject(Class2String.setGadgetHinder2String("7", info));
        assertEquals("set_gadget_function", msg.getString("msg_type"));
        JSONObject data = msg.getJSONObject("request").getJSONObject("data");
        // an empty id goes out as null, so that the server makes a new period
        assertTrue(data.isNull("id"));

        GadgetHinderInfo back = new GadgetHinderInfo();
        // Only the inner data object is handed to fromString, the same object the builder filled,
        // so any key renamed on one side alone fails the four checks below.
        back.fromString(data, "GadgetHinderInfo");
        assertEquals("g1", back.getGadgetId());
        assertEquals("22:00", back.getStartTime());
        assertEquals("07:00", back.getEndTime());
        assertEquals(1, back.getStatus());
    }

    @Test
    public void requestBodiesAreJson() throws Exception {
        JSONObject batch = new JSONObject(Class2String.makeBatchRemoveRequestString(
                Collections.singletonList(BatchRemoveRequest.getBatchRemoveRequest("hub1"))));
        // The request field is an array with one entry per BatchRemoveRequest, so the
        // single-element list puts the hub at index 0.
        JSONObject entry = batch.getJSONArray("request").getJSONObject(0);
        // The test never sets data_type; "hub" comes from the getBatchRemoveRequest factory.
        assertEquals("hub", entry.getString("data_type"));
        assertEquals("hub1", entry.getString("id"));

        FcmRequest fcm = new FcmRequest();
        fcm.setToken("t1");
        fcm.setMac("02:00:00:00:00:00");
        fcm.setOsVersion("15");
        JSONObject token = new JSONObject(Class2String.fcmRequestString(fcm));
        assertEquals("t1", token.getString("token"));
        // os_type is never set on the FcmRequest, so "android" must be supplied by the builder
        // itself.
        assertEquals("android", token.getString("os_type"));
    }
}
