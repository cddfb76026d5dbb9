package com.lenovo.linkapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.lenovo.linkapp.ClearCache;
import com.lenovo.linkapp.LanguageData;
import com.lenovo.linkapp.R;
import com.lenovo.linkapp.SignIn;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.utils.AWSAppLevelOptOutProvider;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.phone.Phone;

import static standin.Https.str;

/**
 * Settings from the profile tab: the push switch (kept for AWS, and by its push service's endpoint), the firmware auto-update switch (kept by the cloud), the language
 * (kept and shown), the cache (its size shown, emptied; an empty one only closes the dialog) and
 * help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String REALM = "YOUR_LENOVOID_REALM";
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
    public void settingsKeepTheirChoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.oneTap(phone);
        // what the app cached so far (on the phone, the banners' images)
        Files.write(new File(app.getCacheDir(), "cached").toPath(), new byte[4096]);
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        assertTrue(phone.shows("\"Clear cache (4KB)\""));

        // the push service's endpoint for this phone: its push token and the user's id since sign-in
        String token = FirebaseInstanceId.getInstance().getToken();
        String userId = LenovoIDApi.getUserId(app, LenovoIDApi.getStData(app, REALM), REALM).getUserId();
        assertTrue(phone.waitFor(() -> endpointSays(token, "NONE", userId), 3000));
        // the push switch: opted out of AWS's pushes, then in again
        phone.tap("notification_btn");
        assertTrue(new AWSAppLevelOptOutProvider(app).isOptedOut());
        assertTrue(phone.waitFor(() -> endpointSays(token, "ALL", userId), 3000));
        phone.tap("notification_btn");
        assertFalse(new AWSAppLevelOptOutProvider(app).isOptedOut());
        assertTrue(phone.waitFor(() -> endpointSays(token, "NONE", userId), 3000));

        phone.tap("setting_auto_update");
        assertTrue(phone.waitFor(() -> "false".equals(phone.cloud().profile(Phone.NUMBER, "ota_auto_update_flag")), 3000));

        phone.tap("settings_language");
        assertTrue(phone.shows("settings_language_item_choose"));
        phone.tap("\"English\"");
        phone.tap("tv_save");
        assertEquals("en", LanguageData.getLanguageLocal(app));
        assertEquals("English", LanguageData.getLanguageCountry(app));
        assertTrue(phone.shows("\"English\""));

        phone.tap("settings_clear_cache");
        phone.tap("\"CLEAR NOW\"");
        assertTrue(phone.shows("\"Clearing the cache\""));
        assertTrue(phone.waitFor("\"Cache cleared\"", 3000));
        assertTrue(cacheSize(app).startsWith("0"));
        // an empty cache: the dialog only closes
        phone.tap("settings_clear_cache");
        phone.tap("\"CLEAR NOW\"");
        assertFalse(phone.shows("\"Clearing the cache\""));

        phone.tap("settings_help");
        assertEquals("https://app.example/help/index.html", ((WebView) phone.activity().findViewById(R.id.mWebView)).getUrl());
        phone.back();
        phone.back(); // no second Settings left behind by the language screen
        assertTrue(phone.activity() instanceof HomePageActivity);
    }

    /** Whether the push service keeps an endpoint at address token with that opt-out and user id. */
    private boolean endpointSays(String token, String optOut, String userId) {
        JsonObject endpoint = phone.aws().endpoint(token);
        return endpoint != null && optOut.equals(str(endpoint, "OptOut")) && userId.equals(str(endpoint.getAsJsonObject("User"), "UserId"));
    }

    private static String cacheSize(Application app) {
        try {
            return ClearCache.getTotalCacheSize(app);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
