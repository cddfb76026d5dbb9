package com.lenovo.linkapp;

import static org.junit.Assert.assertTrue;

import com.lenovo.linkapp.activity.DeviceAddReminderActivity;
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
 * Adding a device from the devices tab: the type list, the consent screen, the plugin check and
 * the H5 wizard, whose calls go through the app's JsInterface into SoftAP provisioning of a new hub
 * (stubs/hub) beside the home Wi-Fi (a wrong Wi-Fi password first, which the hub refuses), or into
 * SmartConfig, a UPnP search on the LAN and the binding of the hub found.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        System.setProperty("hub", "stubs/hub/hub.json");
        phone.start(new File("stubs/cloud/home.json"));
        SignIn.oneTap(phone);
        assertTrue(phone.waitFor("\"Desk lamp\"", 15000));
    }

    @After
    public void switchOff() throws Exception {
        System.clearProperty("hub");
        phone.close();
    }

    @Test
    public void addsTheHubBySoftApAfterAWrongPassword() throws Exception {
        openTheWizard();
        phone.run("page getWifiList onList");
        assertTrue(page("\"SSID\":\"Lnv_A1B2C3D4E5F7\"", 10000));
        phone.run("page startAutoFindDeviceBySoftAp {\"ssid\":\"Home\",\"password\":\"wrong\",\"hotPointPre\":\"Lnv\",\"softApTimeout\":8000} onStep");
        assertTrue(page("{\"event\":\"softApTimeout\"}", 20000));
        phone.run("page stopAutoFindDevice");
        phone.run("page startAutoFindDeviceBySoftAp {\"ssid\":\"Home\",\"password\":\"home-pass-1\",\"hotPointPre\":\"Lnv\"} onStep");
        assertTrue(page("\"event\":\"createGadgetSuccess\"", 40000));
        closeTheWizard();
    }

    @Test
    public void addsTheHubBySmartConfigFindsItByUpnpAndBindsIt() throws Exception {
        openTheWizard();
        phone.run("page startSmartConfig Home home-pass-1 30 onHeard");
        assertTrue(page("\"event\":\"find\"", 30000));
        phone.run("page stopSmartConfig");
        phone.run("page startUpnpFind onFound");
        assertTrue(page("\"mac\":\"A1B2C3D4E5F7\"", 10000));
        phone.run("page stopUpnpFind");
        phone.run("page bindHub A1B2C3D4E5F7 - Plug onBound");
        assertTrue(page("\"code\":0", 15000));
        assertTrue(page("\"hub_name\":\"Plug\"", 1000)); // the name given, not the hardware's
        closeTheWizard();
    }

    private void openTheWizard() throws Exception {
        phone.tap("add_icon");
        phone.tap("menu_add_device");
        phone.waitFor(1000);
        phone.tap("tv_add_device_name#2");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof DeviceAddReminderActivity, 10000));
        phone.tap("data_checkLayout");
        phone.tap("location_checkLayout");
        phone.tap("tv_next");
        assertTrue(phone.activity() instanceof WebMainURLActivity);
        assertTrue(phone.run("page").contains("200002/add.html"));
    }

    /** The wizard ends: back on the devices tab, the new plug shows. */
    private void closeTheWizard() throws Exception {
        phone.run("page finishAddDevice");
        phone.waitFor(1000);
        phone.tap("iv_title_left");
        assertTrue(phone.activity() instanceof HomePageActivity);
        assertTrue(phone.waitFor("\"Smart Plug\"", 10000));
    }

    /** Whether the wizard's page got back what is wanted within ms. */
    private boolean page(String wanted, long ms) {
        return phone.waitFor(() -> {
            try {
                return phone.run("page").contains(wanted);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, ms);
    }
}
