/*
 * Pins the name rules of InputCharCheckUtil that the tests show. isUnRule flags names holding a
 * mark such as #, a space or an emoji, containsEmoji spots a surrogate-pair emoji, stringFilter
 * strips characters it does not keep, and isEmptyStartOrEnd catches a leading or trailing space.
 */
package com.lenovo.linkapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the rename-device and add/edit-room dialogs check names by. */
@RunWith(RobolectricTestRunner.class)
public class InputCharCheckUtilTest {

    @Test
    public void onlyLettersAndDigitsAreARuleName() {
        assertFalse(InputCharCheckUtil.isUnRule("Kitchen2"));
        // An empty name passes isUnRule, so this check alone does not reject a blank name.
        assertFalse(InputCharCheckUtil.isUnRule(""));
        assertTrue(InputCharCheckUtil.isUnRule("#hall"));
        // a single mark inside the name, after the first character
        assertTrue(InputCharCheckUtil.isUnRule("Bed room"));
        assertTrue(InputCharCheckUtil.isUnRule("Hall\uD83D\uDE00"));
        assertTrue(InputCharCheckUtil.containsEmoji("a\uD83D\uDE00"));
        assertFalse(InputCharCheckUtil.containsEmoji("Caf\u00e9 1"));
    }

    @Test
    public void filterKeepsLettersDigitsAndSpaces() {
        assertEquals("Living room 2", InputCharCheckUtil.stringFilter("Living room 2"));
        assertEquals("ab", InputCharCheckUtil.stringFilter("a#b "));
        assertEquals("Caf", InputCharCheckUtil.stringFilter("Caf\u00e9"));
        assertTrue(InputCharCheckUtil.isEmptyStartOrEnd(" a"));
        assertTrue(InputCharCheckUtil.isEmptyStartOrEnd("a "));
        assertFalse(InputCharCheckUtil.isEmptyStartOrEnd("a b"));
        // Null gives false rather than an exception.
        assertFalse(InputCharCheckUtil.isEmptyStartOrEnd(null));
    }
}
