/*
 * Reads and writes single values in the private preferences file "linkapp", choosing the storage
 * type from the runtime class of the value or default. Strings, and any other object after Gson
 * turns it into JSON, are stored encrypted by SecurityTool and decrypted on read. Numbers and
 * booleans are stored as plain typed values. put and get do the work, while the other methods add
 * logging, a per-user key suffix, or use the application context.
 */
package com.lenovo.linkapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lenovo.linkapp.base.BaseApplication;
import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityTool;

/**
 * 存储单个键值对到XML,根据类cls获取类实例
 */
public class SharedPreferencesUtils {


    /**
     * _设置参数
     *
     * @param context
     * @param key
     * @param object
     */
    public static void setParam(Context context, String key, Object object) {
        Logger.d("abcdefg---setParam--->key= " + key + ";object= " + object);
        put(context, key, object);
    }

    /**
     * _获取参数
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // Reads the value twice, once for the log line and once for the result.
        Logger.d("abcdefg---getParam--->key= " + key + ";object= " + get(context, key, defaultObject));
        return get(context, key, defaultObject);
    }

    /**
     * 设置Long型参数
     *
     * @param key
     * @param value
     */
    public static void putLong(String key, long value) {
        // Uses the same file as put and get, so a value written here can be read by get with a
        // Long default, and vice versa.
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences("linkapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取Long型参数
     *
     * @param key
     * @param value
     */
    public static long getLong(String key, long value) {
        SharedPreferences preferences = BaseApplication.getApplication().getSharedPreferences("linkapp", Context.MODE_PRIVATE);
        return preferences.getLong(key, value);
    }


    public static void put(Context context, String key, Object object) {

        SharedPreferences.Editor editor = context.getSharedPreferences("linkapp", Context.MODE_PRIVATE).edit();
        // The object must be non-null, since its runtime class picks the branch.
        String simpleName = object.getClass().getSimpleName();
        switch (simpleName) {
            case "String":
                editor.putString(key, SecurityTool.getInstance().encrypt(((String) object)));
                break;
            case "Integer":
            case "int":
                editor.putInt(key, Integer.parseInt(object.toString()));
                break;
            case "Boolean":
            case "boolean":
                editor.putBoolean(key, Boolean.parseBoolean(object.toString()));
                break;
            case "Float":
            case "float":
                editor.putFloat(key, Float.parseFloat(object.toString()));
                break;
            case "Long":
            case "long":
                editor.putLong(key, Long.parseLong(object.toString()));
                break;

            default:
                // Any other type becomes Gson JSON, encrypted like a plain string. get can rebuild
                // it only when given a default of the same class.
                Gson gson = new Gson();
                String json = gson.toJson(object);
                editor.putString(key, SecurityTool.getInstance().encrypt(json));
                break;
        }

        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate get sees the new value.
        editor.apply();
    }


    public static void putUserSetting(Context context, String key, Object object) {
        String userName = CommunicationEngine.getInstance().getUserId();
        userName = TextUtils.isEmpty(userName) ? "" : userName;
        // A null or empty user id leaves the key unchanged. For example, "agree" with user "u1"
        // becomes "agreeu1", and with no user it stays "agree".
        key = key + userName;
        Logger.d("showAgreement--set--key-->" + key);
        put(context, key, object);
    }

    public static <T> T getUserSetting(Context context, String key, T def) {
        String userName = CommunicationEngine.getInstance().getUserId();
        userName = TextUtils.isEmpty(userName) ? "" : userName;
        key = key + userName;
        Logger.d("showAgreement--get--key-->" + key);
        return get(context, key, def);
    }

    public static <T> T get(Context context, String key, T def) {

        // def is required because its class selects how to read and decode the value; a null
        // context returns null instead.
        if (def == null) {
            throw new IllegalArgumentException("def is null!");
        }

        if (context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences("linkapp", Context.MODE_PRIVATE);
        String simpleName = def.getClass().getSimpleName();

        switch (simpleName) {
            case "String":
                // A missing string key returns def as is, without decryption, while a stored value
                // that fails to decrypt yields an empty string.
                if (!sp.contains(key)) return def;
                try {
                    return (T) SecurityTool.getInstance().decrypt(sp.getString(key, (String) def));
                } catch (Exception e) {
                    Logger.e(e.toString());
                    return (T) "";
                }
            case "Integer":
            case "int":
                // The default's class must match the stored type; reading a key stored as another
                // type makes SharedPreferences throw ClassCastException.
                return (T) Integer.valueOf(sp.getInt(key, (Integer) def));
            case "Long":
            case "long":
                return (T) Long.valueOf(sp.getLong(key, (Long) def));
            case "Float":
            case "float":
                return (T) Float.valueOf(sp.getFloat(key, (Float) def));
            case "Boolean":
            case "boolean":
                return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) def));
            default:
                try {
                    String json = sp.getString(key, "");
                    json = SecurityTool.getInstance().decrypt(json);
                    // An empty decrypted value gives null rather than def, and so does any decrypt
                    // or parse failure below.
                    if (TextUtils.isEmpty(json)) return null;
                    Gson gson = new Gson();
                    return (T) gson.fromJson(json, def.getClass());
                } catch (Exception e) {
                    return null;
                }
        }
    }
}
