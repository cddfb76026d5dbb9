/*
 * Readers for org.json values that catch failures instead of throwing. The two value getters
 * return null for a missing key, a null object or a failed read, and array2String copies a JSON
 * array into a String array.
 */
package com.lenovo.plugin.smarthome;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static String getStringValue(JSONObject jo, String name) {
        String ret = null;
        try {
            if (jo.has(name)) {
                ret = jo.getString(name);
            }
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }

    public static Integer getIntegerValueIfExits(JSONObject jo, String name) {
        Integer res = null;
        try {
            if (jo.has(name)) {
                res = jo.getInt(name);
            }
        } catch (Exception e) {
            return res;
        }
        return res;

    }

    /**
     * Both null and empty arrays give null. If reading an element throws, the partly filled array
     * comes back with its later slots still null.
     */
    public static String[] array2String(JSONArray array) {
        String[] str = new String[]{};

        if (array == null) {
            return null;
        }
        try {
            if (array.length() < 1) {
                return null;
            }
            str = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                str[i] = array.getString(i);
            }
        } catch (Exception e) {
            return str;
        }

        return str;
    }
}
