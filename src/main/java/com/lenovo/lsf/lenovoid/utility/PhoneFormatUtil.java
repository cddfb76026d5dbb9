package com.lenovo.lsf.lenovoid.utility;

import java.util.regex.Pattern;

/**
 * Input checks of the account screens.
 */
public final class PhoneFormatUtil {
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern EMAIL = Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * 8 to 20 characters with no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8 && password.length() <= 20 && !password.contains(" ");
    }

    /**
     * SMS codes are 4 to 6 digits.
     */
    public static boolean isValidCaptcha(String code) {
        return code != null && code.matches("^[0-9]{4,6}$");
    }
}
