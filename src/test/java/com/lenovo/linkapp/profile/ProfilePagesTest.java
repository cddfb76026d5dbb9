/*
 * Drives the profile tab's pages in one long test. The time zone is set to Europe/London before
 * the phone starts and restored after it closes. The url helper reads the address last loaded into
 * a WebView of whatever activity is in front. Banners, feedback, support, help and about are
 * reached by tapping view ids or visible texts, with back steps between them.
 */
package com.lenovo.linkapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.SignIn;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.notification.NotificationDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.TimeZone;

import standin.phone.Phone;

/**
 * The profile tab's pages: the first start's privacy page (by the phone's time zone), the banner
 * carousel, feedback (empty, too long, sent and kept by the cloud), support with its tips, help and
 * about. Web pages load no remote site here: each shows the address loaded into its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    private final Phone phone = new Phone();
    /**
     * Holds the JVM's previous default zone so that switchOff can put it back.
     */
    private TimeZone zone;

    @Before
    public void switchOn() throws Exception {
        zone = TimeZone.getDefault();
        // TimeZone.setDefault is JVM-wide, so without the reset in switchOff later tests in the
        // same JVM would also run in London.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        phone.start(new File("stubs/cloud/profile.json"));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
        TimeZone.setDefault(zone);
    }

    @Test
    public void bannersFeedbackAndInformationPages() throws Exception {
        assertTrue(phone.waitFor("tv_agree", 3000));
        // Tapped before agreeing; it opens the privacy page in a WebView.
        phone.tap("dialog_content2");
        assertEquals("https://www.vendor.example/gb/en/privacy/", url(R.id.mWebView));
        phone.back();
        SignIn.oneTap(phone);

        phone.tap("profile_layout");
        // the banners come when the profile shows again
        phone.tap("ll_setting");
        phone.back();
        // Waits until the pager holds two page views, one per banner the cloud data supplies.
        assertTrue(phone.waitFor(() -> ((ViewPager) phone.activity().findViewById(R.id.banner_pagerView)).getChildCount() == 2, 3000));
        phone.tap("banner_pagerView");
        assertTrue(phone.activity() instanceof NotificationDetailActivity);
        assertTrue(phone.shows("\"Smart Bulb\""));
        assertEquals("https://shop.example/smart-bulb", url(R.id.webview_notification));
        phone.back();
        phone.tap("profile_layout");
        // the carousel turns every 3 s
        phone.waitFor(3500);
        // After 3.5 s the carousel has turned once, so the same tap now opens the second banner.
        phone.tap("banner_pagerView");
        assertTrue(phone.shows("\"Smart Plug\""));
        phone.back();
        // the banner's close icon hides the banner (once the banners came again on return)
        phone.tap("profile_layout");
        ViewPager pager = (ViewPager) phone.activity().findViewById(R.id.banner_pagerView);
        PagerAdapter pages = pager.getAdapter();
        // A new adapter signals that the banners were reloaded; the result is ignored, so the
        // close icon is tapped even after a timeout.
        phone.waitFor(() -> pager.getAdapter() != pages, 3000);
        phone.tap("close_icon");
        assertFalse(phone.shows("banner_layout"));

        phone.tap("profile_layout");
        phone.tap("feedback");
        // run returns the driver's text report, toasts included; sending with an empty description
        // only toasts.
        assertTrue(phone.run("tap btn_send").contains("toast \"Please describe the problem\""));
        // 21 copies of 10 characters make 210, and the field keeps 200, so input is capped at 200.
        phone.type("feedback_description", String.join("", Collections.nCopies(21, "0123456789")));
        assertEquals(200, ((EditText) phone.activity().findViewById(R.id.feedback_description)).length());
        phone.type("feedback_description", "The Hall lamp does not update");
        phone.tap("btn_send");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity, 5000));
        assertTrue(phone.run("screen").contains("toast \"Feedback sent\""));
        // The cloud files feedback under the signed-in number and holds only the last text, so the
        // 200 characters typed earlier were replaced.
        assertEquals(Collections.singletonList("The Hall lamp does not update"), phone.cloud().feedback(Phone.NUMBER));

        phone.tap("rl_support");
        phone.tap("customer_care");
        assertEquals("https://support.example", url(R.id.mWebView));
        phone.back();
        phone.tap("tip_view");
        phone.tap("\"Move a device to a room\"");
        assertTrue(phone.shows("tips_detail_introduce"));
        phone.back();
        phone.back();
        // Three backs leave the tip detail, the tip list and support, in that order.
        phone.back();
        phone.tap("rl_help");
        phone.tap("\"FAQ\"");
        assertEquals("https://app.example/help/android/faq.html", url(R.id.mWebView));
        phone.back();
        phone.back();
        phone.tap("rl_ablout_link_app");
        assertTrue(phone.shows("\"Version 1.0.0\""));
        phone.tap("rl_about_privacy_statement");
        assertEquals("https://server1.example/agreement/privacy_statement.html", url(R.id.mWebView));
    }

    /**
     * Looks the WebView up by id in the front activity and returns the address it last loaded.
     */
    private String url(int webView) {
        return ((WebView) phone.activity().findViewById(webView)).getUrl();
    }
}
