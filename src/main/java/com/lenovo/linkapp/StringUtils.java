package com.lenovo.linkapp;

/**
 * Small string checks.
 */
public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * True for an 11-digit mobile number starting with 1, e.g. "13812345678".
     */
    public static boolean checkMobileNumber(String number) {
        return number != null && number.matches("^1[0-9]{10}$");
    }
}
