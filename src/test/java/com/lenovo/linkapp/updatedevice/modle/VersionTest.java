package com.lenovo.linkapp.updatedevice.modle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    /** The OTA prompt offers an update only when the latest version compares above the current one. */
    @Test
    public void partsCompareAsNumbers() {
        assertTrue(new Version("1.2.10").compareTo(new Version("1.2.9")) > 0);
        assertTrue(new Version("1.2.9").compareTo(new Version("1.2.10")) < 0);
        assertTrue(new Version("v1.3").compareTo(new Version("1.2.99")) > 0);
        assertTrue(new Version("1.2.1").compareTo(new Version("1.2")) > 0);
        // a missing part is 0, letters are ignored, and no text is version 0
        assertEquals(0, new Version("1.2").compareTo(new Version("1.2.0")));
        assertEquals(new Version("1.2"), new Version("V1.2.0"));
        assertEquals(new Version("1.2").hashCode(), new Version("1.2.0").hashCode());
        assertEquals(0, new Version(null).compareTo(new Version("0")));
        assertEquals(0, new Version("").compareTo(new Version("0.0")));
    }
}
