/*
 * Drives the app from a fresh start on the phone driver and checks two things. First, push
 * payloads handed to its messaging service are posted as notifications, and tapping one opens the
 * right screen. Second, the first cloud sign-in sets the static flag that marks the push token for
 * the server. Setup only accepts the terms, so the push test runs signed out and the token test
 * signs in on its own.
 */
package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;

import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.notification.NotificationDetailActivity;
import com.lenovo.linkapp.util.ConfigInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.phone.Phone;

/**
 * Push messages the phone delivers to the app's messaging service, and the push token made at the
 * first cloud login, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
        // Every other screen is unreachable until the terms prompt is accepted, so both tests need
        // this tap first.
        assertTrue(phone.waitFor("tv_agree", 3000));
        phone.tap("tv_agree");
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheHomeOrItsLink() throws Exception {
        // An openApp of "true" with no URL opens the home page, while "false" with a URL opens the
        // notification detail page loading that URL.
        phone.push("{\"pinpoint.openApp\":\"true\",\"pinpoint.notification.title\":\"Welcome\","
                + "\"pinpoint.notification.body\":\"Your home is ready\"}");
        tapNotification("Welcome");
        assertTrue(phone.activity() instanceof HomePageActivity);
        phone.push("{\"pinpoint.openApp\":\"false\",\"pinpoint.notification.title\":\"Spring sale\","
                + "\"pinpoint.notification.body\":\"Plugs for less\",\"pinpoint.url\":\"https://accounts.example/sale\"}");
        tapNotification("Spring sale");
        assertTrue(phone.activity() instanceof NotificationDetailActivity);
        assertTrue(phone.shows("\"Spring sale\""));
        assertEquals("https://accounts.example/sale", webView().getUrl());
        // a message with no link: its page opens with its title and loads nothing
        phone.back();
        // This payload has neither openApp nor a URL, yet it still opens the detail page, and its
        // web view is left without a URL.
        phone.push("{\"pinpoint.notification.title\":\"Tip\",\"pinpoint.notification.body\":\"Group your lamps\"}");
        tapNotification("Tip");
        assertTrue(phone.shows("\"Tip\""));
        assertNull(webView().getUrl());
    }

    @Test
    public void theTokenMadeAtTheFirstLoginIsFlaggedForTheServer() {
        // The flag is static and can still be set from an earlier test in the same process, so
        // clearing it means only this sign-in can set it.
        ConfigInfo.SEND_FCMID_TO_SERVER = false;
        phone.tap("profile_layout");
        phone.tap("\"Sign in\"");
        phone.tap("\"One-tap sign in\"");
        assertTrue(phone.waitFor("\"Desk lamp\"", 10000));
        assertTrue(phone.waitFor(() -> ConfigInfo.SEND_FCMID_TO_SERVER, 3000));
    }

    /** Taps the notification with that title once the messaging service has posted it. */
    private void tapNotification(String title) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the shadow manager for up to 3000 ms. String.valueOf turns a missing title into
        // "null" rather than throwing, so a notification without a title simply never matches.
        assertTrue(phone.waitFor(() -> shadowOf(manager).getAllNotifications().stream().anyMatch(
                n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))), 3000));
        // The driver taps by title only once the wait above has proved the notification exists.
        phone.notification(title);
    }

    private WebView webView() {
        return (WebView) phone.activity().findViewById(R.id.webview_notification);
    }
}
