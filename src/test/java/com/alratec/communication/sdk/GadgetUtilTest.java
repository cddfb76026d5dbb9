/*
 * Checks that GadgetUtil.actionNameByGadgetType takes its names from a GadgetType filled by
 * fromString. It covers a listed value, a value missing from the list, a range action and an
 * unknown action id.
 */
package com.alratec.communication.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alratec.communication.sdk.message.GadgetType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GadgetUtilTest {

    /**
     * Power (0x0001) lists the values 0 and 1, with Off and On at the same positions in
     * value_description. Brightness (0x0002) is a range from 0 to 100 and has no
     * value_description.
     */
    private static final String BULB = "{\"gadget_type_id\":\"200001\",\"ifttt_action\":true,\"ifttt_attr\":true,"
            + "\"class_ids\":\"0x0001\",\"hub_res_url\":\"\",\"client_res_url\":\"\",\"name\":\"Bulb\","
            + "\"vendor\":\"v\",\"connect_type\":\"wifi\",\"class_desc\":\"light\",\"depshub\":\"0\","
            + "\"discovery_type\":\"softap\",\"locale\":\"en\",\"display\":\"1\",\"description\":{"
            + "\"attributes\":[],\"actions\":["
            + "{\"action_id\":\"0x0001\",\"description\":\"Power\",\"ifttt_action\":true,\"push_msg_flag\":false,"
            + "\"values\":{\"value_type\":1,\"isRange\":false,\"value\":[[\"0\",\"1\"]],\"value_description\":[[\"Off\",\"On\"]]}},"
            + "{\"action_id\":\"0x0002\",\"description\":\"Brightness\",\"ifttt_action\":true,\"push_msg_flag\":false,"
            + "\"values\":{\"value_type\":2,\"isRange\":true,\"value\":[[\"0\",\"100\"]]}}]}}";

    @Test
    public void actionNamesComeFromTheGadgetType() throws Exception {
        GadgetType type = new GadgetType();
        type.fromString(new JSONObject(BULB), "GadgetType");

        // Value 1 is at index 1 of Power's value list, so its name is On, the entry at index 1 of
        // value_description; value 0 maps to Off in the same way.
        assertEquals("On", GadgetUtil.actionNameByGadgetType(type, "0x0001", "1"));
        assertEquals("Off", GadgetUtil.actionNameByGadgetType(type, "0x0001", "0"));
        // a value out of the list falls back to the action's own description; a range adds the value
        assertEquals("Power", GadgetUtil.actionNameByGadgetType(type, "0x0001", "7"));
        assertEquals("Brightness:40", GadgetUtil.actionNameByGadgetType(type, "0x0002", "40"));
        // No action has the id 0x0009, so the result is null rather than a fallback name.
        assertNull(GadgetUtil.actionNameByGadgetType(type, "0x0009", "1"));
    }
}
