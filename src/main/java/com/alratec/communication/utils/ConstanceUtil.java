/*
 * Holds a process-wide user id and a cache file name constant.
 */
package com.alratec.communication.utils;

public class ConstanceUtil {
    private static String userId = "";

    public static final String CACHE_FILE_NAME = "linkapp";


    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId1) {
        userId = userId1;
    }


    public static final String getCommonSpKey() {
        // For user id "u1" this gives "u1-"; the id is read at each call, so later setUserId calls
        // apply.
        return getUserId() + "-";
    }
}
