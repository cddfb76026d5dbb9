/*
 * Checks that TimeHelper formats an hour and minute by the phone's 12/24-hour setting, which
 * use24Hours writes before each group of asserts. It also checks that getTimeFromString parses an
 * "hh:mm" string into the same form.
 */
package com.lenovo.linkapp.utils;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Timer and time-period rules show their times through these, in the phone's 12/24-hour form. */
@RunWith(RobolectricTestRunner.class)
public class TimeHelperTest {

    /**
     * Writes Settings.System.TIME_12_24 through Robolectric's content resolver, which is the
     * setting these formatters follow.
     */
    private static void use24Hours(boolean on) {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.TIME_12_24, on ? "24" : "12");
    }

    @Test
    public void timesFollowTheClockForm() {
        use24Hours(false);
        assertEquals("12:00 AM", TimeHelper.getCurFormatTime(0, 0));
        assertEquals("11:59 AM", TimeHelper.getCurFormatTime(11, 59));
        assertEquals("12:05 PM", TimeHelper.getCurFormatTime(12, 5));
        assertEquals("01:30 PM", TimeHelper.getCurFormatTime(13, 30));
        // getCurrentFormatTime joins the time and AM/PM with a comma instead of a space.
        assertEquals("11:00,PM", TimeHelper.getCurrentFormatTime(23, 0));
        assertEquals("12:00,AM", TimeHelper.getCurrentFormatTime(0, 0));
        assertEquals("10:06 AM", TimeHelper.getTimeFromString("10:06"));
        // Missing minutes read as 00, and with no colon at all the result is empty.
        assertEquals("10:00 AM", TimeHelper.getTimeFromString("10:"));
        assertEquals("", TimeHelper.getTimeFromString("1006"));
        use24Hours(true);
        assertEquals("00:00", TimeHelper.getCurFormatTime(0, 0));
        assertEquals("13:30", TimeHelper.getCurFormatTime(13, 30));
        assertEquals("07:05", TimeHelper.getCurrentFormatTime(7, 5));
    }
}
