package com.lenovo.linkapp;

import static org.junit.Assert.assertTrue;

import standin.phone.Phone;

/** The first start: the privacy statement agreed, then the phone's number signed in in one tap. */
public final class SignIn {
    private SignIn() {
    }

    /** Agrees to the privacy statement and taps one-tap sign-in from the profile tab. */
    public static void agreeAndSignIn(Phone phone) {
        assertTrue(phone.waitFor("tv_agree", 3000));
        phone.tap("tv_agree");
        phone.tap("profile_layout");
        phone.tap("\"Sign in\"");
        phone.tap("\"One-tap sign in\"");
    }

    /** Signs in; each device with a firmware update is offered once: not now. */
    public static void oneTap(Phone phone) {
        agreeAndSignIn(phone);
        assertTrue(phone.waitFor("count_down", 15000));
        while (phone.shows("count_down")) {
            phone.tap("tv_cancel");
        }
    }
}
