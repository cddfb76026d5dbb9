package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.CommanderCloudTest;
import com.alratec.communication.sdk.ConstantDef;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.activity.WebMainURLActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.phone.Phone;

/**
 * The hub on the LAN: a hub set up before (stubs/hub), on the home Wi-Fi the phone is on and bound
 * to the signed-in user's home; the app finds it and connects to it directly, a switch on its plug's
 * device page goes to the hub, and the hub's push changes the plug's card.
 */
@RunWith(RobolectricTestRunner.class)
public class HubOnTheLanTest {
    private final Phone phone = new Phone();
    private final CommanderCloudTest.Available direct = new CommanderCloudTest.Available(ConstantDef.NETWORK_TYPE.DIRECT_CONN);

    @Before
    public void switchOn() throws Exception {
        System.setProperty("hub", "stubs/hub/hub.json");
        System.setProperty("hub.setup", "true");
        phone.start(new File("stubs/cloud/home.json"));
        Commander.addListener(direct);
        SignIn.oneTap(phone);
        assertTrue(phone.waitFor("\"Desk lamp\"", 15000));
    }

    @After
    public void switchOff() throws Exception {
        System.clearProperty("hub");
        System.clearProperty("hub.setup");
        phone.close();
    }

    @Test
    public void theDevicePageSwitchGoesToTheHubAndItsPushChangesTheCard() throws Exception {
        // signed in, the app looks for its hubs on the LAN and connects to the one that answers,
        // which lists its gadgets
        assertTrue(phone.waitFor(() -> direct.seen, 30000));
        assertEquals("Off", DevicesTabTest.status(phone, "Smart Plug"));
        DevicesTabTest.card(phone, "Smart Plug").findViewById(R.id.iv_detail).performClick();
        assertTrue(phone.waitFor(() -> phone.activity() instanceof WebMainURLActivity, 10000));
        phone.run("page gadgetControl plug-7 0x00030000 [\"1\"]");
        assertTrue(phone.waitFor(() -> !phone.hub().received.isEmpty(), 10000));
        assertTrue(phone.hub().received.get(0).contains("\"gadget_id\":\"plug-7\""));
        phone.run("page closePage");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity && "On".equals(
                DevicesTabTest.status(phone, "Smart Plug")), 10000));
    }
}
