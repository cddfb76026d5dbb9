/*
 * Exercises app parts that work without a screen of their own while the app runs signed in against
 * a home with a desk lamp. Broadcasts, the bound bridge service and the system task list are
 * driven by hand through Robolectric shadows. Results are read back from the notification list,
 * the SDK's login state, saved files and the cloud's records for the phone's number. Tapping the
 * desk lamp produces the notification and history event that the checks look for.
 */
package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alratec.communication.sdk.Commander;
import com.google.gson.JsonArray;
import com.lenovo.linkapp.activity.AddRoomActivity;
import com.lenovo.linkapp.service.HubMonitorService;
import com.lenovo.linkapp.utils.CrashHandler;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.lenovo.plugin.smarthome.aidl.ICommander;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.lenovo.plugin.smarthome.aidl.httpcallback.HistoryMessageSummaryArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.RoomInfoArrayCallback;
import com.lenovo.plugin.smarthome.aidl.httpcallback.RoomInfoCallback;
import com.linchaolong.android.imagepicker.TopActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import standin.phone.Phone;

/**
 * The app's parts that run without a screen of their own, from the app's start signed in with the
 * phone's number: the uninstall receiver, the crash handler, the commander bridge plugin apps bind,
 * and the image picker's watch on the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPartsTest {
    private final Phone phone = new Phone();
    /**
     * Set in switchOn after the phone starts, and shared by the helpers below.
     */
    private Application app;

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
        app = RuntimeEnvironment.getApplication();
        SignIn.agreeAndSignIn(phone);
        // Every test relies on the home list having loaded before it begins.
        assertTrue(phone.waitFor("\"Desk lamp\"", 10000));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void removingTheCompanionAppSignsTheSdkOut() {
        phone.tap("\"Desk lamp\"");
        assertTrue(phone.waitFor(this::lampNotified, 3000));
        // another package goes: nothing happens
        removed("com.example.weather");
        // After an unrelated package is removed, the login state stays at 0 and the notification
        // stays.
        assertEquals(0, Commander.checkLoginState());
        assertTrue(lampNotified());
        removed("com.example.octopus");
        // Only this package's removal moves the login state from 0 to -5 and clears the lamp's
        // notification.
        assertEquals(-5, Commander.checkLoginState());
        assertFalse(lampNotified());
    }

    /**
     * The system tells the manifest's receivers a package went (delivered here by hand:
     * Robolectric registers the receiver's filter without its "package" data scheme).
     */
    private void removed(String packageName) {
        // The package name travels in the intent's data as "package:<name>", the form in which the
        // receiver gets it.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName));
        // Every receiver registered for this action is called directly, on the test's thread.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(removed)) {
            receiver.onReceive(app, removed);
        }
        // Gives any work the receivers started time to finish before the caller checks state.
        phone.waitFor(500);
    }

    @Test
    public void aCrashIsSavedAndUploaded() throws Exception {
        // the phone's storage is there (Robolectric's starts unmounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the home screen made again, as a push message's notification opens it: the handler is set up twice
        phone.open("HomePageActivity");
        // The exception is uncaught, so it reaches the default handler. That handler runs on the
        // dying thread, so join returns only after it has run.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        // The upload happens asynchronously, so the test waits up to 3 s for the cloud to record a
        // log.
        assertTrue(phone.waitFor(() -> !phone.cloud().appLogs(Phone.NUMBER).isEmpty(), 3000));
        // The extra wait gives a second upload time to arrive, so the count of 1 below shows that
        // setting the handler up twice still sends the crash once.
        phone.waitFor(500);
        assertEquals(1, phone.cloud().appLogs(Phone.NUMBER).size());
        // The uploaded log carries the exception message in the handler's own format.
        assertTrue(phone.cloud().appLogs(Phone.NUMBER).get(0).contains("==boom-time-"));
        // LOG_PATH is a private static field, read by reflection so the test looks in the same
        // folder the handler writes to.
        Field path = CrashHandler.class.getDeclaredField("LOG_PATH");
        path.setAccessible(true);
        File[] saved = new File((String) path.get(null)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: boom"));
    }

    @Test
    public void aPluginAppBindsTheHubMonitorServiceForTheCommander() throws Exception {
        phone.tap("\"Desk lamp\"");
        assertTrue(phone.waitFor(this::lampNotified, 3000));
        // the system finds the service by the plugin app's action and hands it the binder
        Intent bind = new Intent("com.lenovo.plugin.smarthome.aidl.ICommander").setPackage(app.getPackageName());
        // The manifest must map the bridge's action, within the app's own package, to
        // HubMonitorService.
        assertEquals(HubMonitorService.class.getName(), app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        ServiceController<HubMonitorService> service = Robolectric.buildService(HubMonitorService.class, bind).create();
        // In the same process, asInterface returns the local stub, so commander calls go straight
        // to the service without parceling.
        ICommander commander = ICommander.Stub.asInterface(service.get().onBind(bind));
        // 0 here reflects the sign-in made in switchOn.
        assertEquals(0, commander.checkLoginState());
        HistoryMessageSummary[][] events = new HistoryMessageSummary[1][];
        // The callback fills a one-slot holder; the wait below covers a reply that arrives on
        // another thread.
        commander.historySummaryList(0, new HistoryMessageSummaryArrayCallback.Stub() {
            @Override
            public void onResponse(HistoryMessageSummary[] result, int statusCode) {
                events[0] = result;
            }
        });
        assertTrue(phone.waitFor(() -> events[0] != null, 3000));
        // The newest history entry comes from the lamp tap at the start of the test.
        assertEquals("Desk lamp", events[0][0].getSourceName());
        // Destroys the service built above, since the test created it by hand.
        service.destroy();
    }

    @Test
    public void aPluginAppAddsAndRenamesARoomThroughTheBridge() throws Exception {
        Intent bind = new Intent("com.lenovo.plugin.smarthome.aidl.ICommander").setPackage(app.getPackageName());
        ServiceController<HubMonitorService> service = Robolectric.buildService(HubMonitorService.class, bind).create();
        ICommander commander = ICommander.Stub.asInterface(service.get().onBind(bind));
        // The home and hub ids are taken from the first home and the first gadget the bridge
        // reports.
        String home = commander.homeGetAll()[0].getId();
        String hub = commander.gadgetGetAll()[0].getHubID();
        RoomInfo[] added = new RoomInfo[1];
        commander.roomAdd(hub, home, "Kitchen", new RoomInfoCallback.Stub() {
            @Override
            public void onResponse(RoomInfo result, int statusCode) {
                added[0] = result;
            }
        });
        assertTrue(phone.waitFor(() -> added[0] != null, 3000));
        // Starts at -1 so that only a real status of 0 ends the wait.
        int[] renamed = {-1};
        commander.modifyRoom(home, hub, added[0].getId(), "Pantry", new RoomInfoArrayCallback.Stub() {
            @Override
            public void onResponse(RoomInfo[] result, int statusCode) {
                renamed[0] = statusCode;
            }
        });
        assertTrue(phone.waitFor(() -> renamed[0] == 0, 3000));
        // Exactly one room, now named Pantry, shows that the rename changed the room in place
        // rather than adding one.
        JsonArray rooms = phone.cloud().roomsOf(Phone.NUMBER);
        assertEquals(1, rooms.size());
        assertEquals("Pantry", rooms.get(0).getAsJsonObject().get("room_name").getAsString());
        service.destroy();
    }

    @Test
    public void whilePickingAnImageTopActivityServiceSpotsTheGallery() {
        // the phone's gallery app, and the task list the system keeps
        ResolveInfo gallery = new ResolveInfo();
        // A gallery that answers ACTION_PICK for images is registered, so the picker has an app to
        // launch.
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.GalleryActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        phone.tap("device_layout");
        phone.tap("add_icon");
        phone.tap("menu_add_room");
        // Puts AddRoomActivity at the top of the task list before the gallery is chosen, as the
        // system would show it.
        top(new ComponentName(app, AddRoomActivity.class));
        phone.tap("room_wallpaper_from_gallery_choose_layout");
        // Launching the gallery leaves none of the app's activities in front.
        assertTrue(phone.activity() == null);
        top(new ComponentName(gallery.activityInfo.packageName, gallery.activityInfo.name));
        // The watch reads the task list set just above and must report the gallery activity within
        // 3 s.
        assertTrue(phone.waitFor(() -> gallery.activityInfo.name.equals(TopActivityUtil.getInstance().getTargetTopActivityName()), 3000));
        phone.back();
        assertTrue(phone.activity() instanceof AddRoomActivity);
    }

    /** Whether the phone's notification list holds the desk lamp's event (the cloud recorded it). */
    private boolean lampNotified() {
        // String.valueOf turns a missing title into "null", which never equals "Desk lamp".
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().stream().anyMatch(
                n -> "Desk lamp".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))));
    }

    private void top(ComponentName component) {
        // Replaces the ActivityManager's running tasks with a single task whose top is the given
        // component.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
