/*
 * Drives the account SDK's sign-in, registration, password, profile, binding and activation flows
 * end to end through the app's screens on the Phone driver, against an AccountServer that records
 * the captchas, codes and messages it issues. Each test starts after switchOn has launched the app
 * and accepted the agreement, and ends when switchOff closes the phone. The private helpers set up
 * the common steps: account registers a user directly through AccountApi, and otherSignIn and
 * signIn walk to the sign-in options. assertSignedIn waits for the home list and checks
 * LenovoIDApi's status and user name. Unquoted strings are view ids, and quoted strings are
 * on-screen text.
 */
package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.ui.AccountInfoActivity;
import com.lenovo.lsf.lenovoid.ui.ServiceProtocolActivity;
import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.account.AccountServer;
import standin.phone.Phone;

/**
 * The account SDK's jobs from the app's start on the phone driver, each through the SDK's own
 * screens as the app opens them, against the account stand-in; each once with a mistake the
 * screen itself reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static final String MAIL = "ann@example.com";
    /**
     * The mobile account name; the real-name test expects it masked as 138****0001.
     */
    static final String PHONE = "13800000001";
    /**
     * One driver per test instance, started in switchOn and closed in switchOff.
     */
    private final Phone phone = new Phone();
    private Application app;

    @Before
    public void switchOn() throws Exception {
        // Launches the app with the cloud data in home.json; assertSignedIn later waits for a
        // device named Kettle plug on the home list.
        phone.start(new File("src/test/resources/cloud/home.json"));
        app = RuntimeEnvironment.getApplication();
        // The agreement button must appear within 3 s and is tapped, so every test begins past it.
        assertTrue(phone.waitFor("tv_agree", 3000));
        phone.tap("tv_agree");
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void signsInWithAnSmsCodeAfterTheImageCode() {
        // Registers the number first, so the SMS sign-in finds an existing account.
        account(PHONE);
        otherSignIn("other_login_phone_authen_code");
        phone.type("at_account", PHONE);
        // A made-up image code, typed before the real captcha is known, so the first request for
        // an SMS code fails.
        phone.type("verifyCode", "00000");
        // all three fields filled, the phone cleared and typed again: the get-code button is back on
        phone.type("et_authen_code", "123456");
        phone.type("at_account", "");
        phone.type("at_account", PHONE);
        assertTrue(phone.activity().findViewById(id("id", "tv_get_sms_authen_code")).isEnabled());
        assertTrue(phone.waitFor(() -> AccountServer.lastCaptcha() != null, 5000));
        String shown = AccountServer.lastCaptcha();
        phone.tap("tv_get_sms_authen_code");
        // The wrong image code is reported with the error_uss_0140 text, and no SMS code is sent.
        assertTrue(phone.waitFor(text("error_uss_0140"), 5000));
        assertTrue(phone.waitFor(() -> !shown.equals(AccountServer.lastCaptcha()), 5000));
        // Types the captcha now on screen, which lets the next request through; only then does the
        // server hold an SMS code for the number.
        phone.type("verifyCode", AccountServer.lastCaptcha());
        phone.tap("tv_get_sms_authen_code");
        assertTrue(phone.waitFor(() -> AccountServer.lastCode(PHONE) != null, 5000));
        phone.type("et_authen_code", "@code");
        phone.tap("b_login");
        assertSignedIn(PHONE);
    }

    @Test
    public void signsInInOneTapByTheSmsThePhoneSendsThenSetsAPassword() {
        signInScreen();
        // The one-tap button signs in as Phone.NUMBER, the driver's own number, not as PHONE.
        phone.tap("b_login_button1");
        assertSignedIn(Phone.NUMBER);
        phone.tap("profile_layout");
        phone.tap("rl_signin");
        // After the one-tap sign-in, the same profile row leads to a form for setting a password.
        assertTrue(phone.waitFor("pw_password_edit", 5000));
        phone.type("pw_password_edit", "onekey123");
        phone.tap("\"Confirm\"");
        // Proves the password was stored at the server by logging in directly with it, polling for
        // up to 5 s because the change may land after the tap.
        assertTrue(phone.waitFor(() -> !AccountApi.login(app, Phone.NUMBER, "onekey123", 1).failed, 5000));
    }

    @Test
    public void registersByPhoneWithTheSmsCode() {
        signInScreen();
        phone.tap("tv_login_register");
        phone.type("et_phone", PHONE);
        phone.tap("btn_next");
        assertTrue(phone.waitFor("verify_code_etext", 5000));
        phone.tap("commit_btn");
        // Committing with no code is rejected at once on the screen, so shows is used without
        // waiting.
        assertTrue(phone.shows(text("error_empty_verycode")));
        phone.type("verify_code_etext", "@code");
        phone.type("et_set_pwd_newpwd", "secret123");
        phone.tap("commit_btn");
        // Completing registration leaves the new account signed in.
        assertSignedIn(PHONE);
    }

    @Test
    public void registersByMailWithTheImageCode() {
        // Opens the mail registration screen by class name instead of going through the menus.
        phone.open("com.lenovo.lsf.lenovoid.ui.RegistByEmailActivity");
        phone.type("et_email", MAIL);
        phone.type("et_password", "secret123");
        // The same wrong-captcha round as in the SMS sign-in, here on the mail form.
        phone.type("et_captcha", "00000");
        assertTrue(phone.waitFor(() -> AccountServer.lastCaptcha() != null, 5000));
        String shown = AccountServer.lastCaptcha();
        phone.tap("btn_regist");
        assertTrue(phone.waitFor(text("error_uss_0140"), 5000));
        assertTrue(phone.waitFor(() -> !shown.equals(AccountServer.lastCaptcha()), 5000));
        phone.type("et_captcha", AccountServer.lastCaptcha());
        phone.tap("btn_regist");
        assertTrue(phone.waitFor(text("regist_success_activate_mail"), 5000));
        phone.tap("\"OK\"");
        // After the success dialog the mail account is online with the mail address as its name,
        // before the mail is activated.
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(app));
        assertEquals(MAIL, LenovoIDApi.getUserName(app));
    }

    @Test
    public void findsAndResetsAPasswordThenIsSignedInWithIt() {
        account(MAIL);
        otherSignIn("other_login_email");
        phone.tap("b_findPW");
        // An address with no account is reported with string_no_account before any code is sent.
        phone.type("et_findpwd_account", "nobody@example.com");
        phone.tap("btn_findpwd_next");
        assertTrue(phone.waitFor(text("string_no_account"), 5000));
        phone.type("et_findpwd_account", MAIL);
        phone.waitFor(1000);
        phone.tap("btn_findpwd_next");
        assertTrue(phone.waitFor("tv_no_getverifycode", 5000));
        // The help text for a missing code opens on top of the form, and back returns to it.
        phone.tap("tv_no_getverifycode");
        assertTrue(phone.shows(text("no_getverifycode1")));
        phone.back();
        phone.type("et_findpwd_confirm_verify_code", "@code");
        phone.type("et_findpwd_confirm_new_password", "newsecret1");
        phone.tap("btn_findpwd_confirm_ok_and_login");
        assertSignedIn(MAIL);
        // The new password also works at the server, not only in the app's session.
        assertFalse(AccountApi.login(app, MAIL, "newsecret1", 2).failed);
    }

    @Test
    public void accountPageChangesThePasswordAndSignsOut() {
        account(MAIL);
        signIn(MAIL);
        accountPage();
        // The account page shows the signed-in address as plain text.
        assertTrue(phone.shows("\"" + MAIL + "\""));
        phone.tap("modify_password_state");
        phone.type("et_password", "wrong1");
        phone.tap("btn_next");
        // A wrong current password is rejected before the new-password form opens.
        assertTrue(phone.waitFor(text("string_wrong_password"), 5000));
        phone.type("et_password", "secret123");
        phone.tap("btn_next");
        assertTrue(phone.waitFor("et_new_password", 5000));
        phone.type("et_new_password", "newsecret2");
        phone.type("et_confirm_password", "newsecret2");
        phone.tap("btn_submit");
        // Submitting returns to the account page, and a direct login with the new password then
        // succeeds.
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AccountInfoActivity, 5000));
        assertFalse(AccountApi.login(app, MAIL, "newsecret2", 2).failed);
        // Signing out needs the OK in the confirmation dialog; afterwards the profile shows Sign
        // in and the status is offline.
        phone.tap("rl_account_setting_logout");
        phone.tap("\"OK\"");
        assertTrue(phone.waitFor("\"Sign in\"", 5000));
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
        phone.tap("device_layout"); // the app is signed out of the cloud too
        // waitFor returns false once the 3 s pass without the device, which shows that the home
        // list is empty.
        assertFalse(phone.waitFor("\"Kettle plug\"", 3000));
    }

    @Test
    public void personalInformationIsChangedAtTheServer() throws Exception {
        account(MAIL);
        signIn(MAIL);
        accountPage();
        phone.tap("account_logo");
        // A new account's profile shows Not set for its unset fields.
        assertTrue(phone.waitFor("\"Not set\"", 5000));
        phone.tap("rl_nickname");
        // Confirming an empty nickname raises the alias_not_null toast instead of saving.
        phone.tap("\"OK\"");
        assertEquals(app.getString(id("string", "alias_not_null")), ShadowToast.getTextOfLatestToast());
        phone.tap("rl_nickname");
        // The quoted empty text picks the dialog's empty input field.
        phone.type("\"\"", "Ann");
        phone.tap("\"OK\"");
        assertTrue(phone.waitFor("\"Ann\"", 5000));
        phone.tap("rl_gender");
        phone.tap("cb_female");
        assertTrue(phone.waitFor(text("account_profile_gender_female"), 5000));
        phone.tap("rl_birthday");
        // The birthday is accepted with the picker's initial value.
        phone.tap("\"OK\"");
        phone.waitFor(1000);
        phone.tap("rl_region");
        phone.type("\"\"", "Springfield");
        phone.tap("\"OK\"");
        // Waits for the loading bar to go, so the region has reached the server before the
        // portrait is picked.
        assertTrue(phone.waitFor(() -> !phone.shows("loading_bar_msg"), 5000));
        phone.tap("rl_portrait");
        // The driver hands this drawable file to the screen as the picked picture.
        phone.pick(new File("src/main/res/drawable/all_device_ic.png"));
        String st = LenovoIDApi.getStData(app, "realm.example");
        // Polls the server with an ST for realm.example until the portrait has a URL, which shows
        // that the upload finished.
        assertTrue(phone.waitFor(() -> AccountApi.getPortrait(app, "realm.example", st).getPortraitUrl() != null, 5000));
        assertTrue(phone.waitFor(() -> !phone.shows("loading_bar_msg"), 5000));
        phone.back();
        ImageView photo = phone.activity().findViewById(id("id", "account_logo"));
        // Back on the account page, the logo becomes a RoundedBitmapDrawable once the new portrait
        // is loaded.
        assertTrue(phone.waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDrawable, 5000));
        phone.tap("account_logo");
        // Reopening the profile shows the nickname, gender and region as read back.
        assertTrue(phone.waitFor("\"Springfield\"", 5000));
        assertTrue(phone.shows("\"Ann\""));
        assertTrue(phone.shows(text("account_profile_gender_female")));
    }

    @Test
    public void bindsAPhoneToTheAccount() {
        account(MAIL);
        signIn(MAIL);
        accountPage();
        // Waits for deputy_unset, because the row only acts once the linked account has been
        // loaded.
        assertTrue(phone.waitFor(text("deputy_unset"), 5000));   // the row acts once the linked account is known
        phone.tap("deputy_account_state");
        phone.type("et_set_phone_number", "123");
        phone.tap("btn_send_verify_message");
        // A three-digit number fails the pattern check on the screen, and no message is sent.
        assertTrue(phone.shows(text("string_account_pattern_is_wrong")));
        phone.type("et_set_phone_number", PHONE);
        phone.tap("btn_send_verify_message");
        assertTrue(phone.waitFor("et_code", 5000));
        phone.type("et_code", "@code");
        phone.tap("btn_bind");
        // Binding returns to the account page, which then lists the number.
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AccountInfoActivity && phone.shows("\"" + PHONE + "\""), 5000));
    }

    @Test
    public void changesTheAccountName() {
        account(MAIL);
        signIn(MAIL);
        accountPage();
        phone.tap("modify_account");
        phone.tap("next_btn");
        // Entering the current name as the new one hits string_username_has_exist.
        phone.type("new_account_etext", MAIL);
        phone.tap("next_btn");
        assertTrue(phone.waitFor(text("string_username_has_exist"), 5000));
        phone.type("new_account_etext", "bob@example.com");
        phone.tap("next_btn");
        assertTrue(phone.waitFor("verify_code_etext", 5000));
        phone.type("verify_code_etext", "@code");
        phone.tap("commit_btn");
        // After the code, the change still needs the account password.
        assertTrue(phone.waitFor("password_etext", 5000));
        phone.type("password_etext", "secret123");
        phone.tap("commit_btn");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AccountInfoActivity && phone.shows("\"bob@example.com\""), 5000));
        // The SDK's stored user name follows the change.
        assertEquals("bob@example.com", LenovoIDApi.getUserName(app));
    }

    @Test
    @Config(qualifiers = "en-rCN")
    public void checksTheRealNameByThePhoneInTheUsersName() {
        account(MAIL);
        signIn(MAIL);
        accountPage();
        assertTrue(phone.waitFor("rl_account_realname", 5000));
        phone.tap("rl_account_realname");
        phone.type("at_account", PHONE);
        phone.tap("tv_get_sms_authen_code");
        assertTrue(phone.waitFor(() -> AccountServer.lastCode(PHONE) != null, 5000));
        // A wrong six-digit code gives string_wrong_captcha, and the correct code then succeeds.
        phone.type("et_authen_code", "000000");
        phone.waitFor(1000);
        phone.tap("b_auth");
        assertTrue(phone.waitFor(text("string_wrong_captcha"), 5000));
        phone.type("et_authen_code", "@code");
        phone.waitFor(1000);
        phone.tap("b_auth");
        // The page shows the verified number masked.
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AccountInfoActivity && phone.shows("\"138****0001\""), 5000));
    }

    @Test
    public void activatesAMailAccountByTheLinkInTheMail() throws Exception {
        // Fetching a captcha image for key1 makes the server record that captcha, which register
        // then uses. The account is created without an SMS code and is not yet activated.
        assertNotNull(AccountApi.getCaptchaImage(app, "key1"));
        assertEquals(0, AccountApi.register(app, MAIL, "secret123", AccountServer.lastCaptcha(), "key1", "+86"));
        signIn(MAIL);
        accountPage();
        assertTrue(phone.waitFor("btn_activate", 5000));
        phone.tap("btn_activate");
        assertTrue(phone.waitFor(() -> AccountServer.lastMessage(MAIL) != null, 5000));
        String mail = AccountServer.lastMessage(MAIL);
        HttpURLConnection link = (HttpURLConnection) new URL(mail.substring(mail.indexOf("https://"))).openConnection();
        assertEquals(200, link.getResponseCode());
        phone.waitFor(1000);
        phone.tap("btn_resend");
        // Asking to resend after activation gives error_uss_0180; after OK the page no longer
        // offers activation.
        assertTrue(phone.waitFor(text("error_uss_0180"), 5000));
        phone.tap("\"OK\"");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AccountInfoActivity && !phone.shows("btn_activate"), 5000));
    }

    @Test
    public void signsInWithAThirdPartyAccountAndListsTheBoundOnes() {
        account(MAIL);
        otherSignIn("other_login_sina");
        // The third-party option leads to a form that ties it to an existing account.
        assertTrue(phone.waitFor("account_binging_edit_account", 5000));
        phone.type("account_binging_edit_account", MAIL);
        phone.type("account_binging_edit_password", "wrong1");
        phone.tap("account_binding_ok");
        // The error is a toast, so the latest toast text is compared with the SDK's
        // psauthen_error4 string.
        String error = app.getString(id("string", "psauthen_error4"));
        assertTrue(phone.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.type("account_binging_edit_password", "secret123");
        phone.waitFor(1000);
        phone.tap("account_binding_ok");
        assertSignedIn(MAIL);
        // Opens the account settings screen directly by class name.
        phone.open("com.lenovo.lsf.lenovoid.ui.AccountSettingActivity");
        phone.tap("rl_bind_qq");
        phone.tap("bindedthird_btn");
        // Tapping the bound entry asks for confirmation, and back cancels it.
        assertTrue(phone.waitFor(text("unbind_confirm"), 5000));
        phone.back();
        assertTrue(phone.waitFor(() -> !phone.shows(text("string_unbind")), 5000));
    }

    @Test
    public void showsTheServiceAgreementAndPrivacyPages() {
        signInScreen();
        // The links sit inside text views as ClickableSpans, so they are clicked through tapLink
        // rather than tapped.
        tapLink("tv_provicy", text("lenovouser_userinfo_privacy"));
        assertTrue(phone.activity() instanceof ServiceProtocolActivity);
        // The driver's screen text names the page address the agreement screen loads.
        assertTrue(phone.screen().contains("url https://accounts.example/staticid/en/privacy.html"));
        phone.back();
        phone.tap("tv_login_register");
        tapLink("tv_protocol", text("lenovouser_userinfo_protocol"));
        assertTrue(phone.screen().contains("url https://accounts.example/staticid/en/rule.html"));
    }

    // ---- the user ----

    /** An account that was made earlier elsewhere, with the password secret123. */
    private void account(String name) {
        // Requests a verification code, then registers with the code the server recorded for that
        // name; both calls return 0 on success.
        assertEquals(0, AccountApi.sendVerifyCode(app, name, 1, "+86", null, null, null));
        assertEquals(0, AccountApi.register(app, name, "secret123", AccountServer.lastCode(name), null, "+86"));
    }

    /**
     * Opens the profile tab and its sign-in row; when signed out this leads to the sign-in screen.
     */
    private void signInScreen() {
        phone.tap("profile_layout");
        phone.tap("rl_signin");
    }

    /** From the sign-in screen's other options to the one with that id. */
    private void otherSignIn(String option) {
        signInScreen();
        phone.tap("tv_otherlogin");
        phone.tap(option);
    }

    /** Signs in the account (made earlier) with its e-mail and password. */
    private void signIn(String name) {
        // Uses the e-mail option for both kinds of name, since the same field takes either.
        otherSignIn("other_login_email");
        phone.type("at_account", name);
        phone.type("et_password", "secret123");
        phone.tap("b_login");
        assertSignedIn(name);
    }

    private void assertSignedIn(String name) {
        // Waits up to 15 s for the home device list, then checks the SDK's status and name.
        assertTrue(phone.waitFor("\"Kettle plug\"", 15000));
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(app));
        assertEquals(name, LenovoIDApi.getUserName(app));
        // A firmware offer may appear after sign-in; it is dismissed only if shown, so later taps
        // reach the home screen.
        if (phone.shows("tv_cancel")) {
            phone.tap("tv_cancel");   // the firmware offer
        }
    }

    /**
     * When signed in, the same two taps as signInScreen open AccountInfoActivity instead.
     */
    private void accountPage() {
        phone.tap("profile_layout");
        phone.tap("rl_signin");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AccountInfoActivity, 5000));
    }

    /** Taps the link in the text view that reads as the quoted text. */
    private void tapLink(String view, String quoted) {
        TextView text = phone.activity().findViewById(id("id", view));
        Spanned spanned = (Spanned) text.getText();
        // Strips the surrounding quotes from the text() form, so the comparison is with the bare
        // link text.
        String wanted = quoted.substring(1, quoted.length() - 1);
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Each span whose trimmed text matches is clicked; if none matches, nothing happens
            // and the caller's next assert fails.
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equals(wanted)) {
                span.onClick(text);
            }
        }
        // Gives the opened screen 1.5 s to start.
        phone.waitFor(1500);
    }

    /** The SDK's string of that name, quoted as the driver finds a text. */
    private String text(String name) {
        return "\"" + app.getString(id("string", name)) + "\"";
    }

    private int id(String type, String name) {
        // ResourceUtil returns 0 for an unknown name. Mapping that to null makes assertNotNull
        // fail with the name as its message, at lookup rather than later as a null view.
        int id = ResourceUtil.getResourceId(app, type, name);
        assertNotNull(name, id == 0 ? null : id);
        return id;
    }
}
