package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.linkapp.activity.AcceptDeviceActivity;
import com.lenovo.lsf.lenovoid.server.AccountApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.account.AccountServer;
import standin.phone.Phone;

/**
 * A share from another account: the home's owner (the phone's number, signed in first) stands by
 * an invitation to ann@example.com (the home file's share_to); ann signs in on the same phone,
 * accepts it in the notification centre and sees the devices under Settings, shared devices; the
 * owner invites her from the devices tab's edit mode as well.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private static final String ANN = "ann@example.com";
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
        Application app = RuntimeEnvironment.getApplication();
        // ann's account, made earlier elsewhere
        assertEquals(0, AccountApi.sendVerifyCode(app, ANN, 1, "+44", null, null, null));
        assertEquals(0, AccountApi.register(app, ANN, "secret1", AccountServer.lastCode(ANN), null, "+44"));
        // the owner signs in once and out again
        SignIn.agreeAndSignIn(phone);
        assertTrue(phone.waitFor("\"Desk lamp\"", 10000));
        signOut();
        annSignsIn();
    }

    private void signOut() {
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        phone.tap("tv_sign_out");
        phone.waitFor(1000);
    }

    private void annSignsIn() {
        phone.tap("\"Sign in\"");
        phone.tap("tv_otherlogin");
        phone.tap("other_login_email");
        phone.type("at_account", ANN);
        phone.type("et_password", "secret1");
        phone.tap("b_login");
        assertTrue(phone.waitFor(() -> phone.cloud().inSession(ANN), 10000));
        assertTrue(phone.waitFor("profile_layout", 3000));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void anInvitationIsAcceptedAndItsDevicesAreSharedWithMe() {
        // nothing shared yet
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        phone.tap("settings_share_device");
        assertTrue(phone.waitFor("\"No shared devices\"", 3000));
        phone.back();
        phone.back();
        phone.open("Notification");
        phone.tap("notification_share_layout");
        assertTrue(phone.waitFor("\"13800138000 shared devices with you\"", 3000));
        phone.tap("accept_select");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AcceptDeviceActivity, 3000));
        phone.back();
        assertTrue(phone.shows("\"Accepted\""));
        phone.back();
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        phone.tap("settings_share_device");
        assertTrue(phone.waitFor("\"Kettle plug\"", 3000));
        assertTrue(phone.shows("\"Desk lamp\""));
        assertTrue(phone.shows("\"Shared by 13800138000\""));
        phone.back();
        phone.back();
        // the message itself is deleted after asking
        phone.open("Notification");
        phone.tap("notification_share_layout");
        assertTrue(phone.waitFor("btn_delete", 3000));
        phone.tap("btn_delete");
        phone.tap("\"Delete\"");
        assertTrue(phone.waitFor("\"No shared devices\"", 3000));
        assertFalse(phone.shows("accept_select"));
    }

    @Test
    public void theOwnerSharesADeviceFromTheDevicesTabsEditMode() {
        // ann stands invited once already (share_to); the owner invites her to the Kettle plug
        signOut();
        phone.tap("\"Sign in\"");
        phone.tap("\"One-tap sign in\"");
        assertTrue(phone.waitFor("\"Kettle plug\"", 10000));
        phone.hold("\"Kettle plug\"");
        phone.tap("ll_editor_share");
        phone.type("et_hint", "ann");
        phone.tap("tv_share_confirm");
        assertTrue(phone.shows("\"Cannot find this account\""));
        phone.type("et_hint", ANN);
        phone.tap("tv_share_confirm");
        assertTrue(phone.waitFor("profile_layout", 5000));
        assertEquals("You shared devices with ann@example.com", DevicesTabTest.toast());
        signOut();
        annSignsIn();
        phone.open("Notification");
        phone.tap("notification_share_layout");
        assertTrue(phone.waitFor("\"13800138000 shared devices with you\"#2", 3000));
    }
}
