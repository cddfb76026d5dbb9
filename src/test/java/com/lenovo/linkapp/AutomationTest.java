/*
 * Drives the automation tab through text commands run on a Phone (taps, typing, waits) and checks
 * both what the screen shows and the rules the cloud holds for the phone's number. Each test
 * starts signed in on the automation list. Helpers chain commands (does), poll the replies for a
 * toast (says, saved) and read stored rules (rule, first). The timer tests move the JVM's default
 * time zone and the system 12/24-hour setting so that the picker's time crosses a day or lands at
 * noon, and they restore the zone in finally.
 */
package com.lenovo.linkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import standin.phone.Phone;

/**
 * Automation jobs from the launcher activity on the phone driver, signed in, against the cloud
 * stand-in with a home of the product's own bulbs and plug (stubs/cloud/home-automation.json; the
 * porch light is offline): create rules with their conditions and actions, list, run, turn on and
 * off, edit, rename, remove, other scenes and the recommended ones.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own Phone and
     * a fresh copy of the home.
     */
    private final Phone phone = new Phone();

    @Before
    public void switchOn() throws Exception {
        phone.start(new File("stubs/cloud/home-automation.json"));
        SignIn.agreeAndSignIn(phone);
        // The device list must load first; the tab switch below depends on the home screen being
        // up.
        assertTrue(phone.waitFor("\"Desk lamp\"", 15000));
        phone.tap("automation_layout");
        // The screen text waited on holds view ids as well as quoted texts, so waiting for
        // add_scene confirms the automation tab is showing.
        assertTrue(phone.waitFor("add_scene", 5000));
    }

    @After
    public void switchOff() throws Exception {
        phone.close();
    }

    @Test
    public void createsAManualRuleAndRunsItNow() {
        does("tap add_scene", "tap ll_add_conditions", "tap \"Tap to run\"");
        assertFalse(clickable("tv_title_right")); // no action yet
        does("tap ll_add_result", "tap \"Desk lamp\"", "tap \"Turn on\"", "tap ll_add_result", "tap \"Delay\"",
                "tap tv_ok_delay", "tap \"10 MM 0 SS\"", "tap ll_add_result", "tap \"Send a notification to this phone\"");
        // a delay under a minute: 0 min 30 s can be confirmed
        does("tap ll_add_result", "tap \"Delay\"", "type numberpicker_input 0", "type numberpicker_input#2 30",
                "type numberpicker_input 0");
        // The confirm button only becomes clickable once the typed values form a valid delay.
        assertTrue(clickable("tv_ok_delay"));
        does("tap tv_ok_delay");
        assertTrue(phone.shows("\"0 MM 30 SS\""));
        assertTrue(clickable("tv_title_right"));
        assertTrue(saved("Evening", "tap tv_title_right", "tap tv_agree", "type et_scene_name Evening", "tap ic_scene_party", "tap tv_save"));
        JsonObject rule = rule(0);
        assertEquals("4", rule.get("icon").getAsString());
        assertTrue(rule.get("push_msg_flag").getAsBoolean());
        // The "Tap to run" condition is stored as a general condition with this code.
        assertEquals("0x10001", first(rule, "conditions").get("general").getAsString());
        JsonArray actions = rule.getAsJsonArray("actions");
        assertEquals("bulb-1", actions.get(0).getAsJsonObject().get("gadget_id").getAsString());
        assertEquals("[10,0]", actions.get(1).getAsJsonObject().get("delay").toString());
        assertEquals("5", actions.get(2).getAsJsonObject().get("action_type").getAsString());
        assertEquals("[0,30]", actions.get(3).getAsJsonObject().get("delay").toString());
        // Running a manual rule should execute its actions in the cloud; the device tab is then
        // checked for the lamp's new state.
        assertTrue(says("Scene ran", "tap bt_run"));
        phone.tap("device_layout");
        // (?s) lets .* span the screen's lines, so the status row that follows the Desk lamp row
        // must read On.
        assertTrue(phone.waitFor(() -> phone.screen().matches("(?s).*\"Desk lamp\"\\s+tv_status TextView \"On\".*"), 5000));
    }

    @Test
    public void savesATimerRuleWithItsDaysInUtc() {
        // The default zone is JVM-wide, so it is saved here and put back in finally to keep it
        // from leaking into later tests.
        TimeZone zone = TimeZone.getDefault();
        // twelve hours from UTC, on the side where the timer's time (now) falls on another day there
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // With UTC at 05:00, GMT-12:00 makes it 17:00 local on the day before, so the UTC day is
        // the local day plus one. With UTC at 15:00, GMT+12:00 makes it 03:00 local on the next
        // day, so the UTC day is the local day minus one.
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "GMT-12:00" : "GMT+12:00"));
        // a 24-hour clock: the picker's 12-hour wheels read the hours 0 and 12 as 1 and 13
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        try {
            // The timer's own repeat is set to Weekdays; the rule's active period is then set to
            // custom days.
            does("tap add_scene", "tap ll_add_conditions", "tap \"Timer\"", "tap ll_repeat_set_time",
                    "tap \"Weekdays\"", "tap save", "tap tv_ok_set_time", "tap tv_time_period_add_scene", "tap custom_layout");
            assertFalse(clickable("tv_title_right")); // no day checked
            // Checks Monday and Sunday for the rule period, which local numbering stores as 1 and
            // 7.
            does("tap rl_monday_custorm", "tap rl_sunday_custorm", "tap tv_title_right", "tap ll_add_result",
                    "tap \"Desk lamp\"", "tap \"Turn off\"", "tap tv_title_right", "tap tv_agree");
            assertTrue(saved("Scene 1", "tap tv_save"));
            JsonObject timer = first(rule(0), "conditions").getAsJsonObject("timer");
            String[] utc = timer.get("time").getAsString().split(":");
            // Turns the stored UTC HH:mm back into local minutes since midnight using the zone's
            // raw offset in minutes. For example, "05:00" in GMT-12:00 gives 300 - 720 = -420,
            // which is below 0, so shift is 1. "15:00" in GMT+12:00 gives 900 + 720 = 1620, which
            // is 1440 or more, so shift is -1.
            int local = Integer.parseInt(utc[0]) * 60 + Integer.parseInt(utc[1]) + TimeZone.getDefault().getRawOffset() / 60000;
            int shift = local >= 1440 ? -1 : local < 0 ? 1 : 0;
            // Both the rule's week and the timer's week must be moved by the same day shift as the
            // time itself.
            assertEquals(days(shift, 1, 7), rule(0).get("week").toString());
            assertEquals(days(shift, 1, 2, 3, 4, 5), timer.get("week").toString());
            SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
            hhmm.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The picker starts at the current minute, which may tick over before this check, so
            // either the current or the previous UTC minute is accepted.
            assertTrue(Arrays.asList(hhmm.format(new Date()), hhmm.format(new Date(System.currentTimeMillis() - 60000)))
                    .contains(timer.get("time").getAsString()));
            phone.tap("\"Scene 1\"");
            // The detail screen shows the days in local terms, Sunday first.
            assertTrue(phone.shows("\"Sun,Mon\""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void savesANoonTimerOnATwelveHourClock() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is 12:30 PM now (the timer picker starts at now), on a 12-hour clock
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // 750 is 12:30 in minutes. The offset is 12:30 minus the current UTC minute, folded into
        // [-720, 720). For example, UTC 20:10 gives 750 - 1210 = -460, and floorMod(260, 1440) -
        // 720 = -460, which is GMT-07:40. UTC 01:00 gives 690, which is GMT+11:30.
        int offset = Math.floorMod(750 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        // Builds a custom zone id such as GMT-07:40; the sign and the zero-padded hours and
        // minutes are taken from the absolute value.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)));
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        try {
            does("tap add_scene", "tap ll_add_conditions", "tap \"Timer\"", "tap tv_ok_set_time", "tap ll_add_result",
                    "tap \"Desk lamp\"", "tap \"Turn off\"", "tap tv_title_right", "tap tv_agree");
            assertTrue(saved("Scene 1", "tap tv_save"));
            SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
            hhmm.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat local = new SimpleDateFormat("HH:mm");
            // Parses the stored time as UTC and formats it in the new default zone. This checks
            // that 12:30 PM on the 12-hour wheels was saved as 12:30 and not as 00:30.
            String time = local.format(hhmm.parse(first(rule(0), "conditions").getAsJsonObject("timer").get("time").getAsString()));
            assertTrue(time, Arrays.asList("12:30", "12:31").contains(time));
        } catch (ParseException e) {
            throw new AssertionError(e);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void turnsAnAutoRuleOffAndOn() {
        // The Porch light in this home is offline, so running this rule must be refused with the
        // offline toast, and the rule stays valid.
        createAutoRule("Night", "tap \"Porch light\"", "tap \"Turn off\"");
        assertTrue(says("A device in this scene is offline", "tap bt_run"));
        assertTrue(rule(0).get("valid").getAsBoolean());
        assertTrue(says("Scene removed", "tap \"Night\"", "tap iv_title_right", "tap menu_remove_scene", "tap tv_agree"));
        createAutoRule("Night", "tap \"Kettle plug\"", "tap \"Turn off\"");
        // On an automatic rule, bt_run turns the rule off and on; the cloud's valid flag follows
        // each tap.
        assertTrue(says("Turned off", "tap bt_run"));
        assertFalse(rule(0).get("valid").getAsBoolean());
        assertTrue(says("Turned on", "tap bt_run"));
        assertTrue(rule(0).get("valid").getAsBoolean());
        // a rule with no device among its actions has no offline device
        assertTrue(says("Scene removed", "tap \"Night\"", "tap iv_title_right", "tap menu_remove_scene", "tap tv_agree"));
        createAutoRule("Alert", "tap \"Send a notification to this phone\"");
        // A rule whose only action is a notification can still be turned off.
        assertTrue(says("Turned off", "tap bt_run"));
    }

    @Test
    public void editsRenamesAndRemovesARule() {
        createAutoRule("Night", "tap \"Kettle plug\"", "tap \"Turn off\"");
        // Opening the rule and tapping its condition row lets the condition change to Turn off.
        // One lamp action is then added beside the kettle action.
        does("tap \"Night\"", "tap \"Hall light\"", "tap \"Turn off\"", "tap ll_add_result", "tap \"Desk lamp\"",
                "tap \"Turn on\"");
        // Saving an edit goes straight through tv_title_right, with no name dialog.
        assertTrue(saved("Night", "tap tv_title_right"));
        // Turning the condition to Turn off stores its value as ["0"].
        assertEquals("[\"0\"]", first(rule(0), "conditions").get("value").toString());
        assertEquals(2, rule(0).getAsJsonArray("actions").size());
        assertEquals("0", rule(0).get("icon").getAsString()); // the icon it was saved with
        // The name typed is blank, so the dialog stays open and asks for a name.
        does("tap \"Night\"", "tap iv_title_right", "tap menu_rename_scene", "type et_scene_name  ", "tap tv_save");
        assertTrue(phone.shows("\"Please enter a scene name\""));
        assertTrue(says("Scene saved", "type et_scene_name Late night", "tap ic_scene_party", "tap tv_save"));
        assertEquals("Late night", rule(0).get("rule_name").getAsString());
        assertTrue(phone.shows("\"Late night\""));
        // an edit on the same screen keeps the icon just given
        assertTrue(saved("Late night", "tap \"Kettle plug\"", "tap \"Turn on\"", "tap tv_title_right"));
        assertEquals("4", rule(0).get("icon").getAsString());
        assertTrue(says("Scene removed", "tap \"Late night\"", "tap iv_title_right", "tap menu_remove_scene", "tap tv_agree"));
        // Only the cloud's rule list counts here, so an empty list proves the removal reached the
        // cloud and did not only change the screen.
        assertEquals(0, phone.cloud().rules(Phone.NUMBER).size());
        assertTrue(phone.shows("\"No scenes yet. Tap + to add one.\""));
    }

    @Test
    public void runsAnotherSceneAndOffersTheRecommendedOnes() {
        does("tap add_scene", "tap ll_add_conditions", "tap \"Tap to run\"", "tap ll_add_result", "tap \"Desk lamp\"",
                "tap \"Turn on\"", "tap tv_title_right", "tap tv_agree");
        assertTrue(saved("Evening", "type et_scene_name Evening", "tap tv_save"));
        // "Turn on a scene" lists automatic scenes, and the recommended ones are included.
        does("tap add_scene", "tap ll_add_conditions", "tap \"Tap to run\"", "tap ll_add_result", "tap \"Turn on a scene\"");
        assertTrue(phone.waitFor("\"Sleep time\"", 5000)); // recommended, automatic
        does("back", "tap \"Run a scene\"");
        assertTrue(phone.waitFor("\"Leave home\"", 5000)); // recommended, manual
        // Picks the saved manual rule Evening as the first action and a kettle action as the
        // second.
        does("tap \"Evening\"", "tap ll_add_result", "tap \"Kettle plug\"", "tap \"Turn off\"", "tap tv_title_right");
        assertTrue(saved("Scene 1", "tap tv_save"));
        // A scene action points to the other rule by its rule_id. rule(0) is Evening because it
        // was saved first.
        assertEquals(rule(0).get("rule_id"), rule(1).getAsJsonArray("actions").get(0).getAsJsonObject().get("id"));
        // Running Scene 1 must run Evening too, so afterwards the lamp is On and the kettle is
        // Off.
        assertTrue(says("Scene ran", "tap \"Scene 1\"", "tap ll_run_automamtionscene"));
        does("back", "tap device_layout");
        assertTrue(phone.waitFor(() -> phone.screen().matches(
                "(?s).*\"Desk lamp\"\\s+tv_status TextView \"On\".*\"Kettle plug\"\\s+tv_status TextView \"Off\".*"), 5000));
    }

    /** If the hall light is turned on, the action (the taps that pick it): saved under name. */
    private void createAutoRule(String name, String... action) {
        // The condition is always "Hall light turned on". Later tests tap "Hall light" to edit
        // this same condition.
        does("tap add_scene", "tap ll_add_conditions", "tap \"Hall light\"", "tap \"Turn on\"", "tap ll_add_result");
        does(action);
        does("tap tv_title_right");
        // The agreement dialog is tapped through only when it shows, so the helper works whether
        // or not it appears.
        if (phone.shows("tv_agree")) {
            phone.tap("tv_agree");
        }
        assertTrue(saved(name, "type et_scene_name " + name, "tap tv_save"));
    }

    /** Runs the script commands; what the phone said in answer. */
    private String does(String... commands) {
        // Joins every command's reply, so callers can search all of them together.
        StringBuilder said = new StringBuilder();
        try {
            for (String command : commands) {
                said.append(phone.run(command));
            }
        } catch (Exception e) {
            // Checked exceptions from the script become test failures, so tests need no throws
            // clause.
            throw new AssertionError(e);
        }
        return said.toString();
    }

    /** Runs the commands, then lets the app run until the phone says text (a toast), at most 5 s. */
    private boolean says(String text, String... commands) {
        String said = does(commands);
        // Up to 50 waits of 100 ms each. Every reply is appended, so a toast found in any earlier
        // reply still counts.
        for (int i = 0; i < 50 && !said.contains(text); i++) {
            said += does("wait 100");
        }
        return said.contains(text);
    }

    /** Runs the commands that save a rule; whether it was saved and the list shows it. */
    private boolean saved(String name, String... commands) {
        // The list is only waited on once the save toast has been seen.
        return says("Scene saved", commands) && phone.waitFor("\"" + name + "\"", 5000);
    }

    /**
     * Resolves the id name to a resource id in the current activity's package; the view must exist
     * on that screen.
     */
    private boolean clickable(String id) {
        return phone.activity().findViewById(phone.activity().getResources()
                .getIdentifier(id, "id", phone.activity().getPackageName())).isClickable();
    }

    /**
     * Reads the rules the cloud holds for the phone's number, in the cloud's list order, not what
     * the app shows.
     */
    private JsonObject rule(int index) {
        return phone.cloud().rules(Phone.NUMBER).get(index).getAsJsonObject();
    }

    /** The local days as UTC days shift away, sorted, as JSON. */
    private static String days(int shift, int... local) {
        // Days run from 1 to 7, Monday to Sunday. Adding 6 instead of subtracting 1 keeps the
        // operand of % non-negative, because Java's % keeps a negative sign. For example, shift -1
        // on day 1 gives (1 - 1 + 6) % 7 + 1 = 7, and shift 1 on day 7 gives 14 % 7 + 1 = 1.
        for (int i = 0; i < local.length; i++) {
            local[i] = (local[i] + shift + 6) % 7 + 1;
        }
        Arrays.sort(local);
        // Spaces are removed so the text matches Gson's compact toString, as in "[1,7]".
        return Arrays.toString(local).replace(" ", "");
    }

    /**
     * Returns the first element of an array field, such as a rule's first condition.
     */
    private static JsonObject first(JsonObject rule, String name) {
        return rule.getAsJsonArray(name).get(0).getAsJsonObject();
    }
}
