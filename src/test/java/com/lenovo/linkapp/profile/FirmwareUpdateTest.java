package com.lenovo.linkapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.lenovo.linkapp.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import standin.phone.Phone;

/**
 * Firmware updates from Settings against the cloud stand-in's hub (stubs/cloud/profile.json): the
 * devices with an update and their versions, one updated (the success dialog, the new version in
 * the cloud), then all: a faulty one reports its failure (the failure dialog) and one that drops
 * off while installing is reported failed by the 1-minute timer.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("stubs/cloud/profile.json"));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void updatesOneThenAllWithTheirFailures() {
        SignIn.oneTap(phone);
        nextMinute();
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        phone.tap("settings_firmware_updates");
        assertTrue(phone.waitFor("\"Porch lamp\"", 3000));
        phone.tap("\"Desk lamp\"");
        assertTrue(phone.shows("\"1.0.0\"") && phone.shows("\"1.1.0\""));
        phone.back();
        phone.tap("\"Update\"");
        phone.tap("tv_remove");
        assertTrue(phone.shows("\"Downloading\""));
        assertTrue(phone.waitFor("tv_ok", 5000));
        assertTrue(phone.shows("\"Desk lamp\""));
        assertEquals("1.1.0", phone.cloud().attribute("bulb-1", "0x10000001"));
        phone.tap("tv_ok");

        phone.back();
        phone.tap("settings_firmware_updates");
        assertTrue(phone.waitFor("\"Porch lamp\"", 3000));
        assertFalse(phone.shows("\"Desk lamp\""));
        phone.tap("tv_update_all");
        assertTrue(phone.waitFor("tv_try_again", 5000));
        assertTrue(phone.shows("\"Hall lamp\""));
        assertEquals("2", phone.cloud().attribute("bulb-2", "0x1000000a"));
        phone.tap("tv_cancel");
        // the Porch lamp went off the network while installing: no result, until the minute is up
        phone.waitFor(1000);
        assertFalse(phone.shows("tv_try_again"));
        nextMinute();
        assertTrue(phone.shows("tv_try_again"));
        assertTrue(phone.shows("\"Porch lamp\""));
    }

    /** The phone lies idle until its clock reaches the next minute (the system's time tick). */
    private void nextMinute() {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(60000 - SystemClock.elapsedRealtime() % 60000));
        phone.settle();
    }
}
