/*
 * Drives room jobs from the devices tab and checks each result both on screen and in the cloud's
 * stored rooms for the phone's number. The addRoom and manageRooms helpers reach the add and
 * manage screens through the add icon's menu. refused types a name, saves and expects the screen's
 * message. rooms and name read the stored list by index, so the checks follow the cloud's order.
 * Assertions such as rooms().get(0) and the room counts assume the account starts with no rooms.
 */
package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lenovo.linkapp.activity.AcceptDeviceActivity;
import com.lenovo.linkapp.activity.EditRoomActivity;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.activity.ManageRoomActivity;
import com.lenovo.linkapp.util.RoomWallpaperUtil;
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
 * Rooms jobs from the devices tab on the phone driver, signed in with the phone's number: add a
 * room, manage the rooms (reorder, delete), edit a room, the all-devices settings, and a shared
 * device accepted into a room; each also with a name the screen refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Serves as both the gallery and the camera wallpaper. A saved custom wallpaper is then
     * checked by its file length being above 0.
     */
    private static final File PHOTO = new File("stubs/phone/photo.png");
    private final Phone phone = new Phone();

    @Before
    public void signIn() throws Exception {
        phone.start(new File("src/test/resources/cloud/home.json"));
        SignIn.agreeAndSignIn(phone);
        // Switches to the devices tab so that add_icon, which every test starts from, is on
        // screen.
        assertTrue(phone.waitFor("device_layout", 15000));
        phone.tap("device_layout");
        assertTrue(phone.waitFor("\"Desk lamp\"", 15000));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void addsARoomWithIconWallpaperAndDevices() throws Exception {
        phone.tap("add_icon");
        phone.tap("menu_add_room");
        // Three refusals in turn: a name of only spaces, the taken "All devices", and a name with
        // an underscore. Each leaves the add screen open, so the next typing goes into the same
        // field.
        refused("add_room_name", "  ", "Please enter a room name");
        refused("add_room_name", "All devices", "This name already exists");
        refused("add_room_name", "Kids_room", "The name contains characters that are not allowed");
        phone.type("add_room_name", "Study");
        // the arrow by the room icon opens the icon chooser too
        phone.tap("add_room_icon_next");
        assertTrue(phone.shows("icon_selector"));
        phone.tap("tv_cancel");
        phone.tap("my_rooms_icon_layout");
        // The icon tapped as room_icon#3 is stored as "2", and room_icon#5 in the edit test as
        // "4", so the stored icon is one below the driver's index.
        phone.tap("room_icon#3");
        phone.tap("tv_confirm");
        phone.tap("room_wallpaper_from_gallery_choose_layout");
        phone.pick(PHOTO);
        phone.tap("edit_device_layout");
        phone.tap("\"Desk lamp\"");
        phone.tap("tv_title_right");
        phone.tap("save");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity, 5000));
        assertTrue(phone.shows("room_list_item_text"));
        assertTrue(phone.shows("\"Desk lamp\""));
        assertFalse(phone.shows("\"Kettle plug\""));
        // The list started empty, so index 0 is the new room. Only the ticked lamp is listed in
        // its gadgets, and the plug stays out.
        JsonObject room = rooms().get(0).getAsJsonObject();
        assertEquals("Study", room.get("room_name").getAsString());
        assertEquals("2", room.get("icon").getAsString());
        assertEquals("[\"bulb-1\"]", room.get("gadgets").toString());
        String id = room.get("room_id").getAsString();
        assertTrue(new File(RoomWallpaperUtil.getCustomWallpaper(id)).length() > 0);
        // The gallery choice is read back as position 0 for this room's id.
        assertEquals(0, RoomWallpaperUtil.getWallpaperPosition(id));
    }

    @Test
    public void reordersByDragAndDeletesBySwipe() {
        addRoom("Study", null);
        addRoom("Kitchen", null);
        manageRooms();
        // The cloud's order is polled through name(0). The on-screen order is then checked by
        // comparing where each name first appears in the screen text.
        phone.drag("\"Kitchen\"", "\"Study\"");
        assertTrue(phone.waitFor(() -> "Kitchen".equals(name(0)), 3000));
        assertTrue(phone.screen().indexOf("Kitchen") < phone.screen().indexOf("Study"));
        phone.swipe("\"Study\"", "left");
        phone.touch("swipe_right#2");
        // The confirm dialog names the room, which proves the swipe picked Study and not Kitchen.
        assertTrue(phone.shows("\"Remove Study?\""));
        phone.tap("tv_remove");
        assertTrue(phone.waitFor(() -> phone.shows("\"Kitchen\"") && !phone.shows("\"Study\""), 3000));
        assertEquals(1, rooms().size());
        // Tapping a row of the manage list opens that room's edit screen with its name.
        phone.tap("\"Kitchen\"");
        assertTrue(phone.activity() instanceof EditRoomActivity);
        assertTrue(phone.shows("\"Kitchen\""));
    }

    @Test
    public void editsARoomAndRemovesIt() throws Exception {
        addRoom("Study", "Desk lamp");
        manageRooms();
        phone.tap("\"Study\"");
        // A "!" is refused on the edit screen just as the underscore is on the add screen.
        refused("room_name", "Den!", "The name contains characters that are not allowed");
        phone.type("room_name", "Den");
        phone.tap("room_icon_layout");
        phone.tap("room_icon#5");
        phone.tap("tv_confirm");
        phone.tap("room_wallpaper_from_camera_choose_layout");
        phone.waitFor(500);
        phone.pick(PHOTO);
        phone.tap("edit_device_layout");
        phone.tap("\"Kettle plug\"");
        phone.tap("tv_title_right");
        // the lamp leaves the room: to the user's own id, as the code moves it
        phone.swipe("\"Desk lamp\"", "left");
        phone.touch("swipe_right");
        // The lamp disappears from the edit screen at once, but the cloud only sees the change on
        // save.
        assertFalse(phone.shows("\"Desk lamp\""));
        phone.tap("save");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof ManageRoomActivity, 5000));
        assertTrue(phone.shows("\"Den\""));
        // The count is 1 because the plug was added and the lamp swiped out in the same edit.
        assertTrue(phone.shows("\"1 device\""));
        JsonObject room = rooms().get(0).getAsJsonObject();
        assertEquals("Den", room.get("room_name").getAsString());
        assertEquals("4", room.get("icon").getAsString());
        assertEquals("[\"plug-1\"]", room.get("gadgets").toString());
        assertTrue(new File(RoomWallpaperUtil.getCustomWallpaper(room.get("room_id").getAsString())).length() > 0);
        // a device swiped out before the device editor opens and closes with OK still leaves the room
        phone.tap("\"Den\"");
        phone.swipe("\"Kettle plug\"", "left");
        phone.touch("swipe_right");
        phone.tap("edit_device_layout");
        phone.tap("tv_title_right");
        phone.tap("save");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof ManageRoomActivity, 5000));
        // Both devices are now out, so the stored gadgets array is empty rather than missing.
        assertEquals("[]", rooms().get(0).getAsJsonObject().get("gadgets").toString());
        phone.tap("\"Den\"");
        phone.tap("remove_room_txt");
        phone.tap("tv_remove");
        // Removing the room returns to the manage list. Both the list's all-devices row and the
        // room's absence are waited for, because the activity alone appears before the list
        // refreshes.
        assertTrue(phone.waitFor(() -> phone.activity() instanceof ManageRoomActivity && phone.shows("manage_devices_layout")
                && !phone.shows("\"Den\""), 5000));
        assertEquals(0, rooms().size());
        // the one room list: back from it is the home again
        phone.back();
        assertTrue(phone.activity() instanceof HomePageActivity);
    }

    @Test
    public void setsTheAllDevicesWallpaperAndTakesADeviceOutOfItsRoom() {
        addRoom("Study", "Desk lamp");
        manageRooms();
        phone.tap("manage_devices_layout");
        assertTrue(phone.shows("\"Kettle plug\""));
        // The wallpaper tapped as baground_img#3 is read back as position 2 under the all-devices
        // id.
        phone.tap("baground_img#3");
        phone.swipe("\"Desk lamp\"", "left");
        phone.touch("swipe_right");
        assertTrue(phone.waitFor(() -> phone.shows("\"Kettle plug\"") && !phone.shows("\"Desk lamp\""), 3000));
        // Unlike the room editor, this swipe reaches the cloud before save is tapped.
        assertEquals(0, rooms().get(0).getAsJsonObject().getAsJsonArray("gadgets").size());
        phone.tap("save");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof ManageRoomActivity, 3000));
        assertEquals(2, RoomWallpaperUtil.getWallpaperPosition(RoomWallpaperUtil.ROOM_ID));
    }

    @Test
    public void acceptsASharedDeviceIntoARoomItCreates() throws Exception {
        // the home's owner (the phone's number, signed in above) stands by an invitation to ann
        // (the home file's share_to); ann signs in on this phone and accepts it
        String ann = "ann@example.com";
        // The second account is registered through the account API with the code the account
        // server last sent it, before the owner signs out.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, AccountApi.sendVerifyCode(app, ann, 1, "+44", null, null, null));
        assertEquals(0, AccountApi.register(app, ann, "secret1", AccountServer.lastCode(ann), null, "+44"));
        phone.tap("profile_layout");
        phone.tap("ll_setting");
        phone.tap("tv_sign_out");
        phone.waitFor(1000);
        phone.tap("\"Sign in\"");
        phone.tap("tv_otherlogin");
        phone.tap("other_login_email");
        phone.type("at_account", ann);
        phone.type("et_password", "secret1");
        phone.tap("b_login");
        // Success is judged by the cloud session for that account and not by any screen, so a slow
        // login only delays the wait.
        assertTrue(phone.waitFor(() -> phone.cloud().inSession(ann), 10000));
        phone.open("Notification");
        phone.tap("notification_share_layout");
        // The share tab loads the invitation from the cloud, hence the longer wait.
        assertTrue(phone.waitFor("accept_select", 10000));
        phone.tap("accept_select");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof AcceptDeviceActivity, 3000));
        assertTrue(phone.shows("\"Living room\""));
        // a new room from "+": no name, then "Study", then "Study" again
        phone.tap("\"+\"");
        phone.tap("tvConfirm");
        assertTrue(phone.shows("\"Please enter a room name\""));
        phone.type("etRoomName", "Study");
        phone.tap("tvConfirm");
        // The first "Study" is created at the cloud straight from the dialog, before the device is
        // accepted.
        assertTrue(phone.waitFor(() -> phone.cloud().roomsOf(ann).size() == 1, 3000));
        assertTrue(phone.waitFor("\"+\"", 3000));
        phone.tap("\"+\"");
        phone.type("etRoomName", "Study");
        phone.tap("tvConfirm");
        // The duplicate is checked against the room just made, and cancelling closes the dialog
        // without adding a second room.
        assertTrue(phone.shows("\"This name already exists\""));
        phone.tap("tvCancel");
        phone.tap("add_share_device");
        assertTrue(phone.waitFor(() -> !(phone.activity() instanceof AcceptDeviceActivity), 3000));
        JsonObject room = phone.cloud().roomsOf(ann).get(0).getAsJsonObject();
        assertEquals("Study", room.get("room_name").getAsString());
        // Accepting puts the shared lamp into the only room of this account.
        assertEquals("[\"bulb-1\"]", room.get("gadgets").toString());
    }

    /** Types a name the screen refuses and saves: its message shows. */
    private void refused(String field, String name, String message) {
        phone.type(field, name);
        phone.tap("save");
        // This is checked without waiting, so the message must be on screen as soon as save
        // returns.
        assertTrue(phone.shows("\"" + message + "\""));
    }

    /**
     * With a null device no devices are ticked, and the room is saved empty. Up to 5000 ms is
     * allowed for the return home.
     */
    private void addRoom(String name, String device) {
        phone.tap("add_icon");
        phone.tap("menu_add_room");
        phone.type("add_room_name", name);
        if (device != null) {
            phone.tap("edit_device_layout");
            phone.tap("\"" + device + "\"");
            phone.tap("tv_title_right");
        }
        phone.tap("save");
        assertTrue(phone.waitFor(() -> phone.activity() instanceof HomePageActivity, 5000));
    }

    private void manageRooms() {
        phone.tap("add_icon");
        phone.tap("menu_manage_rooms");
        // This is asserted without waiting, so the menu item must open the manage screen
        // immediately.
        assertTrue(phone.activity() instanceof ManageRoomActivity);
    }

    private JsonArray rooms() {
        return phone.cloud().roomsOf(Phone.NUMBER);
    }

    private String name(int i) {
        JsonArray rooms = rooms();
        // Returns null while the list is shorter than i + 1, so polling before the cloud holds the
        // rooms keeps waiting instead of throwing.
        return rooms.size() > i ? rooms.get(i).getAsJsonObject().get("room_name").getAsString() : null;
    }
}
