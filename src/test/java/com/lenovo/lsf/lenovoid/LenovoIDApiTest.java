/*
 * Calls LenovoIDApi as the app does and walks its screens by hand in Robolectric. Activities the
 * SDK starts are read from the shadow application, built with open, and filled in with type and
 * tap, with phone.run after each step to let pending work finish. start launches the
 * AccountServer, registers the one account and logs it in directly to learn its user id, then
 * calls LenovoIDApi.init on a bare host activity; stop shuts the phone system and the server down.
 * signIn is the shared way to reach the online state that most tests need.
 */
package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.ui.PsLoginCommonActivity;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.account.AccountServer;
import standin.phone.PhoneSystem;

/**
 * The account SDK's jobs through LenovoIDApi and its screens, as the app calls them, against the
 * account server stand-in (which holds one registered account).
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoIDApiTest {
    /**
     * The realm passed to init and used for the STs the tests read back.
     */
    static final String REALM = "YOUR_LENOVOID_REALM";
    static final String ACCOUNT = "ann@example.com";
    private AccountServer accounts;
    private PhoneSystem phone;
    private Application app;
    private Activity host;
    /**
     * The id from the direct login in start, compared with what the SDK resolves from an ST.
     */
    private String userId;

    @Before
    public void start() throws Exception {
        accounts = AccountServer.launch();
        app = RuntimeEnvironment.getApplication();
        phone = new PhoneSystem(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, AccountApi.sendVerifyCode(app, ACCOUNT, 1, "+44", null, null, null));
        assertEquals(0, AccountApi.register(app, ACCOUNT, "secret1", AccountServer.lastCode(ACCOUNT), null, "+44"));
        // Logs in directly only to learn the user id; the SDK itself is still offline, as the
        // status test asserts first.
        userId = AccountApi.login(app, ACCOUNT, "secret1", 2).getUserId();
        LenovoIDApi.init(host, REALM, null);
    }

    @After
    public void stop() throws Exception {
        phone.shutdown();
        accounts.shutdown();
    }

    @Test
    public void passwordSignInThroughTheLoginScreenGivesAnSt() {
        String[] result = signIn("secret1");
        assertEquals("true", result[0]);
        // The ST handed to the listener equals the one the two-argument getStData returns without
        // any screen.
        assertEquals(result[1], LenovoIDApi.getStData(app, REALM));
    }

    @Test
    public void statusIsOnlineAfterSignInAndOfflineAfterLogout() {
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
        signIn("secret1");
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(app));
        // A one-element array lets the listener lambda record the finish, since logout completes
        // asynchronously.
        boolean[] loggedOut = {false};
        LenovoIDApi.setLogoutFinishListener(() -> loggedOut[0] = true);
        LenovoIDApi.setLogout(host);
        assertTrue(phone.waitFor(() -> loggedOut[0], 10000));
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
        // Logout also drops the stored ST.
        assertNull(LenovoIDApi.getStData(app, REALM));
    }

    @Test
    public void userIdAndNameBelongToTheSt() {
        signIn("secret1");
        // After sign-in, an ST for another realm is returned without screens, and it resolves to
        // the same user.
        String st = LenovoIDApi.getStData(app, "another realm");
        assertEquals(userId, LenovoIDApi.getUserId(app, st, "another realm").getUserId());
        assertEquals(ACCOUNT, LenovoIDApi.getUserName(app));
    }

    @Test
    public void wrongPasswordIsShownAsTheScreenMapsIt() {
        String[] result = {null};
        LenovoIDApi.getStData(host, REALM, (ok, st) -> result[0] = st, true);
        // Opens the sign-in screen the SDK started, then the password form reached from it.
        Activity form = open(passwordForm(open(shadowOf(app).getNextStartedActivity())));
        type(form, "at_account", ACCOUNT);
        type(form, "et_password", "secret2");
        tap(form, "b_login");
        TextView error = form.findViewById(id("tv_commonError"));
        assertTrue(phone.waitFor(() -> error.getVisibility() == View.VISIBLE, 10000));
        // The screen shows its own lenovouser_login_error2 text for the wrong password and stays
        // open.
        assertEquals(app.getString(ResourceUtil.getResourceId(app, "string", "lenovouser_login_error2")), error.getText().toString());
        assertFalse(form.isFinishing());
        // The listener is not called while the form is still open.
        assertNull(result[0]);
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
    }

    @Test
    public void ukiInfoHoldsTheNicknameAndPortrait() {
        signIn("secret1");
        String st = LenovoIDApi.getStData(app, REALM);
        // setNickName returns null when the change succeeds.
        assertNull(AccountApi.setNickName(app, REALM, st, "Ann"));
        assertNull(AccountApi.uploadPortrait(app, REALM, st, "src/main/res/drawable/all_device_ic.png").getError());
        UkiInfo[] uki = {null};
        LenovoIDApi.getUkiInfo(host, info -> uki[0] = info, REALM);
        assertTrue(phone.waitFor(() -> uki[0] != null, 10000));
        assertEquals("Ann", uki[0].getAlias());
        // The avatar comes back 48 pixels wide.
        assertEquals(48, uki[0].getAvatar().getWidth());
    }

    @Test
    public void accountPageShowsTheSignedInAccount() {
        signIn("secret1");
        LenovoIDApi.showAccountPage(host, REALM);
        Activity page = open(shadowOf(app).getNextStartedActivity());
        assertTrue(page instanceof AccountInfoActivity);
        // The page shows the signed-in account name in tv_account.
        assertEquals(ACCOUNT, ((TextView) page.findViewById(id("tv_account"))).getText().toString());
    }

    // ---- the user at the screens ----

    /**
     * Asks for an ST with the sign-in screen, as the app does offline, and signs in there with the
     * e-mail account and password: {"true"/"false", the ST or error} as the listener got them.
     */
    private String[] signIn(String password) {
        // Index 0 gets the listener's success flag as text, and index 1 gets the ST or the error.
        String[] result = new String[2];
        LenovoIDApi.getStData(host, REALM, (ok, st) -> {
            result[0] = String.valueOf(ok);
            result[1] = st;
        }, true);
        // getStData with true starts PsLoginActivity when signed out; the assert checks that this
        // happened.
        Activity login = open(shadowOf(app).getNextStartedActivity());
        assertTrue(login instanceof PsLoginActivity);
        Intent started = passwordForm(login);
        Activity form = open(started);
        type(form, "at_account", ACCOUNT);
        type(form, "et_password", password);
        tap(form, "b_login");
        // The form finishes when the sign-in succeeds; a wrong password would keep it open and
        // fail this wait.
        assertTrue(phone.waitFor(form::isFinishing, 10000));
        ShadowActivity shadow = shadowOf(form);
        // Robolectric does not deliver activity results on its own, so the form's result code and
        // intent are handed back to the sign-in screen here.
        shadowOf(login).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        // Runs the pending work, so the listener has been called before the result is checked.
        phone.run();
        assertNotNull(result[0]);
        return result;
    }

    /**
     * From the first sign-in screen (in one-tap mode) through "Other sign-in options" to the
     * e-mail and password form: the intent that starts the form.
     */
    private Intent passwordForm(Activity login) {
        // The other-options button opens a dialog, and its e-mail entry starts the password form
        // for a result.
        tap(login, "tv_otherlogin");
        ShadowDialog.getLatestDialog().findViewById(id("other_login_email")).performClick();
        phone.run();
        // Returns the intent rather than the activity, because signIn needs it to hand the result
        // back through receiveResult.
        Intent form = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(PsLoginCommonActivity.class.getName(), form.getComponent().getClassName());
        return form;
    }

    private Activity open(Intent intent) {
        try {
            // Builds and sets up the activity class named by the intent's component, passing the
            // intent so the screen sees its extras.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            phone.run();
            return activity;
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }

    private int id(String name) {
        // getIdentifier returns 0 when the name does not exist.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void type(Activity activity, String view, String text) {
        ((TextView) activity.findViewById(id(view))).setText(text);
    }

    private void tap(Activity activity, String view) {
        // performClick returns false when the view has no click listener, so the view name is the
        // failure message.
        assertTrue(view, activity.findViewById(id(view)).performClick());
        phone.run();
    }
}
