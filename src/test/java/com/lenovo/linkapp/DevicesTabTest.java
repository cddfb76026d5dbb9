package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.activity.WebMainURLActivity;
import com.lenovo.linkapp.helper.EditorState;
import com.lenovo.linkapp.util.ConfigInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.phone.Phone;

/**
 * The devices tab's jobs from the app's start on the phone driver, signed in with the phone's
 * number, against the cloud stand-in's home of stubs/cloud/home-devices.json: two
 * lamps with older firmware (the Porch light's update fails), an offline lamp, a plug, and a plug
 * that another account shares.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest {
    private final Phone phone = new Phone();

    @Before
    public void signIn() throws Exception {
        // the devices tab's edit mode is static and outlives an earlier test (a phone's process
        // starts without it)
        EditorState.newInstance().setEditState(false);
        phone.start(new File("stubs/cloud/home-devices.json"));
        SignIn.agreeAndSignIn(phone);
        assertTrue(phone.waitFor("\"Desk lamp\"", 15000));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void showsTheRoomsAndDevicesAndFollowsThePushes() {
        notNow();
        assertEquals("Off", status(phone, "Desk lamp"));
        assertEquals("On", status(phone, "Kettle plug"));
        assertEquals("Offline", status(phone, "Attic lamp"));
        assertEquals(View.VISIBLE, card(phone, "Hall plug").findViewById(R.id.iv_share).getVisibility());
        // a room made on another phone comes with a pull
        phone.cloud().addRoom(Phone.NUMBER, "Kitchen");
        phone.waitFor(300);
        assertFalse(phone.shows("\"Kitchen\""));
        pull();
        assertTrue(phone.waitFor("\"Kitchen\"", 5000));
        tap("\"Kitchen\"");
        assertTrue(phone.shows("\"No devices\""));
        tap("all_devices_ic");
        // what the hardware and other phones do comes by the WebSocket
        phone.cloud().report("plug-1", "0x00030000", "0");
        assertTrue(phone.waitFor(() -> "Off".equals(status(phone, "Kettle plug")), 5000));
        phone.cloud().setOnline("bulb-1", false);
        assertTrue(phone.waitFor(() -> "Offline".equals(status(phone, "Desk lamp")), 5000));
        phone.cloud().rename("plug-1", "Tea kettle");
        assertTrue(phone.waitFor("\"Tea kettle\"", 5000));
        phone.cloud().join("hub-1", "{\"gadget_id\":\"plug-2\",\"gadget_type_id\":\"200002\",\"gadget_name\":\"Fan plug\"}");
        assertTrue(phone.waitFor("\"Fan plug\"", 5000));
    }

    @Test
    public void togglesADeviceAndAGroup() throws Exception {
        notNow();
        tap("\"Desk lamp\"");
        assertTrue(phone.waitFor(() -> "On".equals(status(phone, "Desk lamp")), 5000));
        assertEquals("1", attribute("bulb-1", "0x00020000"));
        tap("\"Attic lamp\"");
        assertEquals("The device is offline", toast());
        // a group of two from the group page (one alone can't be grouped); its script calls the bridge
        hold("\"Desk lamp\"");
        assertFalse(enabled(R.id.ll_editor_group));
        tap("\"Kettle plug\"");
        tap("ll_editor_group");
        assertTrue(url().endsWith("/103/createGroupInformation.html"));
        assertEquals("[\"bulb-1\",\"plug-1\"]", page("getGadgetIds"));
        assertEquals("0", page("createGroup Lights [\"bulb-1\",\"plug-1\"] 1 created"));
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity, 5000));
        tap("tv_done");
        assertTrue(phone.waitFor("\"Lights\"", 5000));
        assertNull(card(phone, "Desk lamp"));
        assertEquals("On", status(phone, "Lights"));
        tap("\"Lights\"");
        assertTrue(phone.waitFor(() -> "Off".equals(status(phone, "Lights")), 5000));
        assertEquals("0", attribute("bulb-1", "0x00020000"));
        assertEquals("0", attribute("plug-1", "0x00030000"));
    }

    @Test
    public void renamesMovesAndTurnsARoomOnAndOff() {
        notNow();
        hold("\"Desk lamp\"");
        tap("ll_editor_rename");
        rename("", "Please enter a name");
        rename("Kettle plug", "This name already exists");
        rename("The lamp on my writing desk", "A name can have at most 20 characters");
        rename("Reading lamp", null);
        assertTrue(phone.waitFor("\"Reading lamp\"", 5000));
        assertEquals("Reading lamp", gadget("bulb-1").get("gadget_name").getAsString());
        // the plug into a room made from the move dialog
        hold("\"Kettle plug\"");
        tap("ll_editor_move");
        tap("\"New room\"");
        phone.type("add_room_name", "Kitchen");
        tap("save");
        assertTrue(phone.waitFor("show_controlView", 5000));
        assertTrue(phone.waitFor(() -> card(phone, "Kettle plug") != null && card(phone, "Reading lamp") == null, 5000));
        String kitchen = room("plug-1");
        assertEquals("", room("bulb-1"));
        // all on (everything is on already) and all off there
        tap("\"Turn all on\"");
        assertEquals("No device can be turned on", toast());
        tap("\"Turn all off\"");
        assertTrue(phone.waitFor(() -> "0".equals(attribute("plug-1", "0x00030000")), 5000));
        // the lamp into the room by the dialog, then out of it again (a cancel first)
        tap("all_devices_ic");
        hold("\"Reading lamp\"");
        tap("ll_editor_move");
        assertFalse(enabled(R.id.tvOk));
        tap("\"Kitchen\"");
        tap("tvOk");
        assertTrue(phone.waitFor(() -> kitchen.equals(room("bulb-1")), 5000));
        tap("\"Kitchen\"");
        assertTrue(phone.waitFor(() -> card(phone, "Reading lamp") != null, 5000));
        hold("\"Reading lamp\"");
        tap("ll_editor_delete");
        tap("tv_cancel");
        tap("ll_editor_delete");
        tap("tv_remove");
        assertTrue(phone.waitFor(() -> card(phone, "Reading lamp") == null, 5000));
        assertFalse(kitchen.equals(room("bulb-1")));
    }

    @Test
    public void deletesOwnAndSharedDevices() {
        notNow();
        // shared by another account: no sharing on; deleting leaves it
        hold("\"Hall plug\"");
        assertFalse(enabled(R.id.ll_editor_share));
        tap("ll_editor_delete");
        tap("tv_remove");
        assertTrue(phone.waitFor(() -> card(phone, "Hall plug") == null, 5000));
        assertNull(gadget("plug-3"));
        // an own device (a cancel first) goes with its hub, and the hub's other lamp with it
        hold("\"Porch light\"");
        assertTrue(enabled(R.id.ll_editor_share));
        tap("ll_editor_delete");
        tap("tv_cancel");
        assertTrue(gadget("bulb-2") != null);
        tap("ll_editor_delete");
        tap("tv_remove");
        assertTrue(phone.waitFor(() -> card(phone, "Porch light") == null && card(phone, "Attic lamp") == null, 5000));
        assertEquals("Device deleted", toast());
        assertNull(gadget("bulb-2"));
        assertNull(gadget("bulb-3"));
        assertTrue(card(phone, "Desk lamp") != null);
    }

    @Test
    public void opensTheDetailPageFromItsPlugin() throws Exception {
        notNow();
        card(phone, "Desk lamp").findViewById(R.id.iv_detail).performClick();
        // the first tap may open nothing (the app deletes the old plugin folder on a worker that may
        // run after the new one is unzipped); the finger taps again
        if (!phone.waitFor(() -> phone.activity() instanceof WebMainURLActivity, 10000)) {
            card(phone, "Desk lamp").findViewById(R.id.iv_detail).performClick();
        }
        assertTrue(phone.waitFor(() -> phone.activity() instanceof WebMainURLActivity, 10000));
        assertTrue(url().endsWith("/Link_H5plugin/200001/index.html?gadget_id=bulb-1"));
        assertTrue(new File(ConfigInfo.H5_PLUG_FILEPATH, "200001/index.html").exists());
        assertEquals("bulb-1", page("getGadgetId"));
        assertTrue(page("getGadgetInfo bulb-1").contains("\"gadget_name\":\"Desk lamp\""));
        assertEquals("true", page("isGadgetOnline bulb-1"));
        assertEquals("[\"0\"]", page("getGadgetAttrValue bulb-1 0x00020000"));
        assertEquals("0", page("gadgetControl bulb-1 0x00020000 [\"1\"]"));
        assertTrue(phone.waitFor(() -> "1".equals(attribute("bulb-1", "0x00020000")), 5000));
        phone.run("page closePage");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity, 5000));
        assertTrue(phone.waitFor(() -> "On".equals(status(phone, "Desk lamp")), 5000));
        // the plug's type has no plugin: nothing opens
        card(phone, "Kettle plug").findViewById(R.id.iv_detail).performClick();
        phone.waitFor(2000);
        assertTrue(phone.activity() instanceof HomePageActivity);
    }

    @Test
    public void offersNewerFirmwareAndShowsHowTheUpdateWent() {
        assertTrue(phone.waitFor("count_down", 10000));
        assertTrue(phone.shows("\"Desk lamp\""));
        tap("tv_confirm");
        assertTrue(phone.shows("\"Porch light\""));
        tap("tv_confirm");
        // the Attic lamp is offline: not offered
        assertFalse(phone.shows("count_down"));
        assertTrue(phone.waitFor("tv_ok", 10000));
        assertTrue(phone.shows("\"Desk lamp\""));
        tap("tv_ok");
        assertTrue(phone.waitFor("tv_try_again", 5000));
        assertTrue(phone.shows("\"Porch light\""));
        tap("tv_cancel");
        assertEquals("1.1.0", attribute("bulb-1", "0x10000001"));
        assertEquals("1.0.0", attribute("bulb-2", "0x10000001"));
    }

    /** The finger taps the view once the screen shows it (a loading dialog may be over it a moment). */
    private void tap(String target) {
        assertTrue(target, phone.waitFor(target, 5000));
        phone.tap(target);
    }

    private void hold(String target) {
        assertTrue(target, phone.waitFor(target, 5000));
        phone.hold(target);
    }

    /**
     * The firmware prompts after sign-in: not now. They come only when the cloud's firmware answer
     * finds the devices already loaded, which a slow machine may miss; offersNewerFirmware checks them.
     */
    private void notNow() {
        for (int i = 0; i < 2 && phone.waitFor("count_down", 10000); i++) {
            tap("tv_cancel");
        }
    }

    private void rename(String name, String tip) {
        phone.type("device_name", name);
        tap("tv_rename");
        assertTrue(tip == null ? !phone.shows("renameTip") : phone.shows("\"" + tip + "\""));
    }

    /** The text of the app's last toast. */
    static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tv_automation_scene_run_toast)).getText().toString();
    }

    /** The card of the device or group with that name on the devices tab, or null. */
    /** The devices tab's card of the device with that name, null when none shows. */
    static View card(Phone phone, String name) {
        RecyclerView list = phone.activity().findViewById(R.id.rv_devices_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.tv_device_name)).getText().toString())) {
                return card;
            }
        }
        return null;
    }

    /** What that device's card says of it (On, Off, Offline), null when none shows. */
    static String status(Phone phone, String name) {
        View card = card(phone, name);
        return card == null ? null : ((TextView) card.findViewById(R.id.tv_status)).getText().toString();
    }

    private boolean enabled(int id) {
        View view = phone.activity().findViewById(id);
        return (view != null ? view : ShadowDialog.getLatestDialog().findViewById(id)).isEnabled();
    }

    /** The finger pulls the device list down and lets go. */
    private void pull() {
        View list = phone.activity().findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        phone.settle();
    }

    private String url() {
        return ((WebView) phone.activity().findViewById(R.id.webview)).getUrl();
    }

    /** What the open page's script does (the driver's page command); what the call returned. */
    private String page(String call) throws Exception {
        String said = phone.run("page " + call).trim();
        return said.substring(said.lastIndexOf("returned ") + "returned ".length());
    }

    private JsonObject gadget(String id) {
        return phone.cloud().gadgetOf(Phone.NUMBER, id);
    }

    private String room(String id) {
        return gadget(id).get("room_id").getAsString();
    }

    private String attribute(String id, String attributeId) {
        for (JsonElement a : gadget(id).getAsJsonArray("attributes")) {
            if (attributeId.equals(a.getAsJsonObject().get("attribute_id").getAsString())) {
                return a.getAsJsonObject().getAsJsonArray("value").get(0).getAsString();
            }
        }
        return null;
    }
}
