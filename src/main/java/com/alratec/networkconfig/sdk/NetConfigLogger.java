/*
 * Logs the network-config module's messages under one tag, gated by a debug flag that starts off
 * and is set by updateDebuggableFlag. The *2file methods also append a timestamped line to
 * netconfig.log in a directory on external storage.
 */
package com.alratec.networkconfig.sdk;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the network-config module. Nothing is logged unless debugging is on; the *2file variants
 * also append the line to a log file on external storage.
 */
public class NetConfigLogger {
    private static final String TAG = "NetConfig";
    /**
     * Volatile, so a change made on one thread is seen by loggers on other threads without
     * locking.
     */
    private static volatile boolean isDebug = false;

    private NetConfigLogger() {
    }

    public static void updateDebuggableFlag(boolean debuggable) {
        isDebug = debuggable;
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void d2file(String msg) {
        d(msg);
        write2File(msg);
    }

    public static void e2file(String msg) {
        e(msg);
        write2File(msg);
    }

    /**
     * Synchronized so that lines from concurrent callers do not interleave in the file.
     */
    private static synchronized void write2File(String msg) {
        if (!isDebug)
            return;
        File dir = new File(Environment.getExternalStorageDirectory(), "octopus2_dir");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            // Creates the directory on first use; when it already exists, mkdirs just returns
            // false.
            dir.mkdirs();
            // Opened in append mode and closed after each line; a write failure is only logged to
            // logcat.
            FileWriter writer = new FileWriter(new File(dir, "netconfig.log"), true);
            try {
                writer.write(time + "--" + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "write2File: " + e);
        }
    }
}
