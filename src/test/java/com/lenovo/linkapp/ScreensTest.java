/*
 * Opens every activity the app's manifest declares under Robolectric, one after another, and fails
 * with that activity's name as soon as one of them throws while being built. Intents come from a
 * map keyed by fully qualified class name for the screens that read extras; every other screen
 * gets an empty intent. Through the runner's Config, the shadow class replaces the GIF library's
 * handle for the whole test, so screens holding GIF views can inflate.
 */
package com.lenovo.linkapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.utils.SecurityIntentBuilder;
import com.lenovo.linkapp.util.ConfigInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/** Every screen of the manifest opens with its layout, given the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.ShadowGifInfoHandle.class)
public class ScreensTest {

    /**
     * Stands in for the GIF library's native decoder, which has no build for this host: data that
     * is not a GIF fails to open as the decoder fails it, so GifImageView shows it as a plain image.
     */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {
        /**
         * Left empty so that loading the handle class runs none of its own static setup.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Reads the first three bytes at the given offset: if they spell GIF it throws
         * UnsupportedOperationException, so a real GIF fails loudly; anything else, including a
         * stream shorter than three bytes, fails with the library's not-a-GIF error. GifImageView
         * then treats that data as a plain image.
         */
        @Implementation
        protected static long openFd(FileDescriptor fd, long offset) throws Exception {
            // The stream is not closed, because closing a FileInputStream built on a
            // FileDescriptor closes the descriptor the caller passed in.
            FileInputStream in = new FileInputStream(fd);
            // Moves the descriptor's shared position, so the read starts where the caller's data
            // begins, not at the file's start.
            in.getChannel().position(offset);
            byte[] head = new byte[3];
            if (in.read(head) == 3 && "GIF".equals(new String(head, "US-ASCII"))) {
                throw new UnsupportedOperationException("no GIF decoder on this host");
            }
            // getDeclaredConstructor with setAccessible lets the test build the library's
            // exception even if that constructor is not public.
            Constructor<GifIOException> error = GifIOException.class.getDeclaredConstructor(int.class, String.class);
            error.setAccessible(true);
            // Uses the library's own error code, so callers see the same failure a decoder would
            // report for non-GIF data.
            throw error.newInstance(GifError.NOT_GIF_FILE.getErrorCode(), null);
        }
    }

    @Test
    public void everyScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One share message with a single gadget, parsed from JSON and handed to the accept screen
        // under the key it reads.
        ShareGadgetMessage share = new ShareGadgetMessage();
        share.fromString(new JSONObject("{\"msgid\":\"m1\",\"username\":\"u\",\"status\":\"0\","
                + "\"gadget_list\":[{\"gadget_type_id\":\"102\",\"gadget_id\":\"g1\"}]}"), "ShareGadgetMessage");
        // Keys must equal ActivityInfo.name exactly; a misspelt key silently falls back to an
        // empty intent.
        Map<String, Intent> extras = new HashMap<>();
        extras.put("com.lenovo.linkapp.activity.AcceptDeviceActivity", new SecurityIntentBuilder()
                .put("shareItemMessage", share).build());
        extras.put("com.lenovo.linkapp.activity.DeviceAddReminderActivity", new Intent()
                .putExtra(ConfigInfo.GADGET_TYPE_ID, "102").putExtra(ConfigInfo.GADGET_CLASS_ID, "0x0001")
                .putExtra(ConfigInfo.GADGET_NAME, "Bulb"));
        extras.put("com.lenovo.linkapp.activity.WebMainURLActivity", new Intent()
                .putExtra("URL", "file:///android_asset/index.html").putExtra("gadget_id", "g1"));
        extras.put("com.lenovo.linkapp.notification.NotificationDetailActivity", new Intent()
                .putExtra("linkUrl", "https://127.0.0.1/").putExtra("title", "News"));
        // These four account screens all read the same current_account extra.
        for (String screen : new String[]{"FindPasswordActivity", "SetSafemailOrBindPhoneNumActivity",
                "UpdateAccountNameActivityStepSecond", "UpdateAccountNameActivityStepThird"}) {
            extras.put("com.lenovo.lsf.lenovoid.ui." + screen, new Intent().putExtra("current_account", "u@mail.example"));
        }
        extras.put("com.lenovo.lsf.lenovoid.ui.FindPasswordConfirmActivity", new Intent()
                .putExtra("findpwdAccount", "u@mail.example"));

        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = extras.containsKey(info.name) ? extras.get(info.name) : new Intent();
            try {
                // setup() drives the activity through create, start and resume; a missing class or
                // a non-Activity entry also throws here.
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
            } catch (Throwable e) {
                // Catching Throwable turns errors as well as exceptions into a failure naming the
                // screen; the loop stops at the first one.
                throw new AssertionError(info.name + " does not open", e);
            }
        }
    }
}
