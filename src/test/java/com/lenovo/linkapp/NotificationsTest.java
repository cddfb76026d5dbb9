package com.lenovo.linkapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;

import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.lenovo.linkapp.util.LinkageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import standin.phone.Phone;

/**
 * The notification centre (store, share and event tabs, which nothing in the app opens: reached as
 * the system would), its settings, and the in-app notifications of device and rule events the
 * cloud pushes, from the app's start signed in with the phone's number.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
        SignIn.agreeAndSignIn(phone);
        assertTrue(phone.waitFor("\"Desk lamp\"", 10000));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void storeAndEventListsComeFromTheCloudAndTheirItemsAreDeleted() {
        phone.tap("\"Desk lamp\"");
        assertTrue(phone.waitFor(() -> posted("Desk lamp", "Power:On"), 3000));
        phone.open("Notification");
        assertTrue(phone.waitFor("\"Smart Plug: 20% off this week\"", 3000));
        phone.tap("btn_delete");
        assertTrue(phone.waitFor("\"No notifications\"", 3000));
        phone.tap("notification_events_layout");
        assertTrue(phone.waitFor("event_title", 3000));
        assertTrue(phone.shows("\"Desk lamp\""));
        phone.tap("btn_delete");
        phone.tap("\"Delete\"");
        assertTrue(phone.waitFor("\"No notifications\"", 3000));
        // the cloud keeps neither: the tabs stay empty when the centre opens again
        phone.back();
        phone.open("Notification");
        assertTrue(phone.waitFor("\"No notifications\"", 3000));
        phone.tap("notification_events_layout");
        assertTrue(phone.waitFor("\"No notifications\"", 3000));
    }

    @Test
    public void deviceAndRuleEventsArePostedToThePhonesNotificationList() {
        phone.tap("\"Desk lamp\"");
        assertTrue(phone.waitFor(() -> posted("Desk lamp", "Power:On"), 3000));
        // a manual rule made earlier that turns the plug off and notifies this phone, run from the
        // automation tab; a device's notification replaces the one before it
        LinkageHelper rules = new LinkageHelper();
        Commander.linkageAdd(new LinkageInfo.Builder().ruleName("Evening").icon("ic_scene_party").valid(true)
                .conditions(new LinkageCondition[]{rules.setHandJob()})
                .actions(new LinkageAction[]{rules.setExecuteGadgetAction("0x00030000", "0x0003", "plug-1", new String[]{"0"}),
                        rules.setNotifyApp("")}).build(), null);
        phone.tap("automation_layout");
        assertTrue(phone.waitFor("\"Evening\"", 5000));
        phone.tap("bt_run");
        assertTrue(phone.waitFor(() -> posted("设备联动", "Evening"), 3000));
        assertTrue(posted("Kettle plug", "Socket:Off"));
    }

    @Test
    public void settingsTurnDeviceEventNotificationsOffAtTheCloud() {
        phone.open("Notification");
        phone.tap("iv_settings");
        assertTrue(phone.waitFor(() -> deviceSwitch().isSelected(), 3000));
        phone.tap("device_notification_switch_button");
        assertFalse(deviceSwitch().isSelected());
        phone.back();
        phone.back();
        // the lamp turns on (nothing shows Off any more), and no notification comes
        phone.tap("\"Desk lamp\"");
        assertTrue(phone.waitFor(() -> !phone.shows("\"Off\""), 3000));
        phone.waitFor(500);
        assertFalse(posted("Desk lamp", "Power:On"));
        // the cloud kept the choice: the settings show it when they open again
        phone.open("NotificationSettings");
        phone.waitFor(1000);
        assertFalse(deviceSwitch().isSelected());
        assertTrue(phone.activity().findViewById(R.id.store_switch_button).isSelected());
    }

    private ImageView deviceSwitch() {
        return (ImageView) phone.activity().findViewById(R.id.device_notification_switch_button);
    }

    private static boolean posted(String title, String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        for (Notification n : all) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }
}
