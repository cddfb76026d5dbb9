package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;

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
 * Sign-in jobs from the launcher activity on the phone driver: the account SDK's login screen,
 * the cloud login and the devices tab; silent re-login at the next start; sign-out; renewal of a
 * session the cloud lets expire.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String ACCOUNT = "ann@example.com";
    private final Phone phone = new Phone();
    private Application app;

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
        app = RuntimeEnvironment.getApplication();
        // an account made earlier elsewhere
        assertEquals(0, AccountApi.sendVerifyCode(app, ACCOUNT, 1, "+44", null, null, null));
        assertEquals(0, AccountApi.register(app, ACCOUNT, "secret1", AccountServer.lastCode(ACCOUNT), null, "+44"));
        assertTrue(phone.waitFor("tv_agree", 3000));
        phone.tap("tv_agree");
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void signsInFromTheProfileAndShowsTheHome() {
        signIn();
        assertTrue(phone.shows("\"Kettle plug\""));
        phone.tap("profile_layout");
        assertTrue(phone.shows("\"" + ACCOUNT + "\""));
    }

    @Test
    public void signsInSilentlyAtTheNextStart() {
        phone.cloud().setSidTtl(1);
        signIn();
        // the app may renew a session that ends while it runs, so wait for a moment without one
        assertTrue(phone.waitFor(() -> !phone.cloud().inSession(ACCOUNT), 10000));
        phone.cloud().setSidTtl(3600);
        phone.restart();
        assertTrue(phone.waitFor(() -> phone.cloud().inSession(ACCOUNT), 10000));
        assertTrue(phone.waitFor("\"Desk lamp\"", 10000));
        assertTrue(phone.activity() instanceof HomePageActivity);
    }

    @Test
    public void signsOutFromSettingsAndStaysOut() {
        signIn();
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        phone.tap("tv_sign_out");
        phone.waitFor(1000);
        assertTrue(phone.activity() instanceof HomePageActivity);
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
        assertTrue(phone.shows("\"Sign in\""));
        phone.tap("device_layout");
        assertFalse(phone.shows("\"Desk lamp\""));
        phone.restart();
        phone.waitFor(3000);
        assertFalse(phone.shows("\"Desk lamp\""));
        phone.tap("profile_layout");
        assertTrue(phone.shows("\"Sign in\""));
    }

    @Test
    public void renewsASessionTheCloudLetsExpire() {
        phone.cloud().setSidTtl(10);
        signIn();
        phone.waitFor(11000);
        assertTrue(phone.waitFor(() -> phone.cloud().inSession(ACCOUNT), 40000));
    }

    /** Signs in from the profile tab with the account's e-mail and password, until the devices show. */
    private void signIn() {
        phone.tap("profile_layout");
        phone.tap("\"Sign in\"");
        assertTrue(phone.activity() instanceof PsLoginActivity);
        phone.tap("tv_otherlogin");
        phone.tap("other_login_email");
        phone.type("at_account", ACCOUNT);
        phone.type("et_password", "secret1");
        phone.tap("b_login");
        assertTrue(phone.waitFor("\"Desk lamp\"", 15000));
    }
}
