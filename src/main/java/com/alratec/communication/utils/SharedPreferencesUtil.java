package com.alratec.communication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SDK's stored values. Values are serialized, then encrypted with SecurityTool (whose key is kept
 * here unencrypted, through the *NoEncryption methods).
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "communication_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a serializable value (null removes the key). A value that can't be serialized is only
     * logged and the key keeps its old value.
     */
    public static void saveObject(Context context, String key, Object value) {
        if (value == null) {
            clearByKey(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            String text = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            prefs(context).edit().putString(key, SecurityTool.getInstance().encrypt(text)).apply();
        } catch (Exception e) {
            Logger.e("saveObject " + key + " failed: " + e);
        }
    }

    /**
     * The value saved under the key, or null when there is none or it can't be read back.
     */
    public static Object readObject(Context context, String key) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(SecurityTool.getInstance().decrypt(stored), Base64.NO_WRAP);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("readObject " + key + " failed: " + e);
            return null;
        }
    }

    public static void clearByKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void put(Context context, String key, Object value) {
        saveObject(context, key, value);
    }

    public static void put(String key, Object value) {
        put(SecurityTool.getContext(), key, value);
    }

    /**
     * The stored text of the key, or null.
     */
    public static String get(String key) {
        Object value = readObject(SecurityTool.getContext(), key);
        return value == null ? null : value.toString();
    }

    /**
     * A flag that is true until it is first stored as false.
     */
    public static boolean getBoolean(Context context, String key) {
        Object value = readObject(context, key);
        return !(value instanceof Boolean) || (Boolean) value;
    }

    public static void putStringNoEncryption(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringNoEncryption(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
