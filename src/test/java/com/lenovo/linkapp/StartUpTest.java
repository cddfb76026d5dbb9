/*
 * Starts the app through the phone driver from a cloud data file and follows one first-run path.
 * It checks that the background services and the communication engine are up, and that the splash
 * screen hands over to the home page. It then checks that cancelling the privacy statement closes
 * the app, and that backing out of the splash keeps the home page from opening. Once the statement
 * is agreed, each tab button shows its own page and hides the one before. Each test gets a fresh
 * Phone, started before and closed after.
 */
package com.lenovo.linkapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;

import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.service.CommunicationMonitor;
import com.alratec.communication.service.NetworkService;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.phone.Phone;

/**
 * The app's start from its launcher activity on the phone driver: BaseApplication's services, the
 * splash screen, the first-run privacy statement and the three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void startsWithThePrivacyStatementThenTheTabs() {
        // Each running() call builds a fresh list from the activity manager.
        assertTrue(running().contains(NetworkService.class.getName()));
        assertTrue(running().contains(CommunicationMonitor.class.getName()));
        assertTrue(CommunicationEngine.getInstance().isInitialized());
        assertTrue(phone.activity() instanceof SplashActivity);
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity, 3000));
        // first run: cancelling the privacy statement closes the app; the next start asks again
        phone.tap("tv_cancel");
        // A null activity means no screen is left in front, so the app has closed.
        assertNull(phone.activity());
        // back on the splash screen within its second: the home page does not open later
        phone.launch();
        phone.back();
        // Waits past the splash's second; the activity stays null, so no delayed start of the home
        // page fired.
        phone.waitFor(2000);
        assertNull(phone.activity());
        phone.launch();
        assertTrue(phone.waitFor("tv_agree", 3000));
        phone.tap("tv_agree");
        // Agreeing must dismiss the statement before the tabs can be tapped.
        assertFalse(phone.shows("tv_agree"));
        phone.tap("profile_layout");
        assertTrue(phone.shows("ll_setting"));
        phone.tap("automation_layout");
        assertTrue(phone.shows("add_scene"));
        assertFalse(phone.shows("ll_setting"));
        phone.tap("device_layout");
        assertTrue(phone.shows("all_devices"));
        assertFalse(phone.shows("add_scene"));
    }

    /**
     * Collects the class names of running services; getRunningServices(100) returns at most 100
     * entries, so a service beyond that cap would not be listed.
     */
    private List<String> running() {
        List<String> names = new ArrayList<String>();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(100)) {
            names.add(info.service.getClassName());
        }
        return names;
    }
}
