/*
 * Wraps android.util.Log under the tag "Netwk", prefixing each message with the caller's file,
 * method and line taken from a stack trace. Each message is also mirrored into a daily log file
 * written on a background worker. All output is gated by isDebug, which updateDebuggableFlag also
 * forwards to NetConfigLogger. The level methods log and pass the raw message to write2File, which
 * adds a timestamp and the captured caller; the *2file variants build that line themselves. The
 * long-log helpers split text into LOG_MAXLENGTH-sized pieces.
 */
package com.alratec.communication.utils;

import android.util.Log;

import com.alratec.communication.service.AsyncWorker;
import com.alratec.networkconfig.sdk.NetConfigLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    private static final String TAG = "Netwk";
    /**
     * Piece size in characters used by printLongLog and longLogD.
     */
    private static int LOG_MAXLENGTH = 3600;
    static boolean isDebug = true;
    /**
     * The caller's file, method and line live in shared static fields; the logging methods that
     * capture them are synchronized so concurrent calls do not overwrite each other's values.
     */
    static String className;
    static String methodName;
    static int lineNumber;
    public static final String LogTag="==========##===&&=============";

    private Logger() {
    }

    public static boolean isDebuggable() {
        return isDebug;
    }

    public static void updateDebuggableFlag(boolean switchLog) {
        isDebug = switchLog;
        NetConfigLogger.updateDebuggableFlag(isDebug);
    }

    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(methodName);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append("]");
        buffer.append(log);

        return buffer.toString();
    }

    /**
     * Index 0 is the logging method that created the Throwable and index 1 is its caller. The
     * trace must therefore be created directly inside the public logging method; one more helper
     * frame would record the wrong caller.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static synchronized void e(String msg) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());

        Log.e(TAG, className + "--" + createLog(msg));
        // write2File reads className and the other fields while this synchronized call still holds
        // them, so the file line names the same caller as the logcat line.
        write2File(msg);
    }

    public static synchronized void i(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.i(TAG, className + "--" + createLog(msg));
        write2File(msg);
    }

    public static synchronized void d(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.d(TAG, className + "--" + createLog(msg));
        write2File(msg);
    }

    public static synchronized void v(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.v(TAG, className + "--" + createLog(msg));
        write2File(msg);
    }

    public static synchronized void w(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.w(TAG, className + "--" + createLog(msg));
        write2File(msg);
    }

    public static synchronized void wtf(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.wtf(TAG, className + "--" + createLog(msg));
        write2File(msg);
    }

    /**
     * async. writes to log file in real time, you should use sparingly!
     *
     * @param msg
     */
    public static synchronized void i2file(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.i(TAG, className + "--" + createLog(msg));
        // The pattern has two spaces between date and time, and a new formatter is built on every
        // call.
        String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(new Date());
        saveLog2File(time + "--" + className + "--" + createLog(msg));
    }

    /**
     * async. writes to log file in real time, you should use sparingly!
     *
     * @param msg
     */
    public static synchronized void d2file(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.d(TAG, className + "--" + createLog(msg));
        String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(new Date());
        saveLog2File(time + "--" + className + "--" + createLog(msg));
    }

    /**
     * async. writes to log file in real time, you should use sparingly!
     *
     * @param msg
     */
    public static synchronized void e2file(String msg) {
        if (!isDebuggable())
            return;

        getMethodNames(new Throwable().getStackTrace());

        Log.e(TAG, className + "--" + createLog(msg));
        String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(new Date());
        saveLog2File(time + "--" + className + "--" + createLog(msg));
    }


    /**
     * just write to log file in debug mode.
     *
     * @param msg
     */
    public static void write2File(String msg) {
        if (!isDebuggable())
            return;

        String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA).format(new Date());
        saveLog2File(time + "--" + className + "--" + createLog(msg));
    }

    /**
     * Writes one file per day named octopus_comm_<date>_.log under Constants.LOG_FILE_PATH,
     * reopened in append mode for each message. mkdir creates only the last directory, and
     * failures to create or write are dropped silently.
     */
    private static void writeLog2File(String message) {
        File fileDir = new File(Constants.LOG_FILE_PATH);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyMMdd");
        Date theDate = new Date(System.currentTimeMillis());
        String logFileName = Constants.LOG_FILE_PATH + "/octopus_comm_" + simpleDateFormat.format(theDate) + "_.log";
        File logFile = new File(logFileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
            }
        }

        //BufferedWriter for performance, true to set append to file flag
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, true))) {
            bw.append(message);
            bw.newLine();
        } catch (IOException e) {
        }
    }


    /**
     * save log to file in background
     *
     * @param message
     */
    private static void saveLog2File(final String message) {
        // The full line is built on the calling thread before this runs, so the background write
        // carries that call's timestamp and caller.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                writeLog2File(message);
            }
        };
        AsyncWorker.getInstance().postInMultiThreadPool(command);
    }

    /**
     * Logs through e(), so pieces appear at error level, are written to file and record
     * printLongLog as their caller. Example, length 8000: 0–3600 is tagged tag+"0", 3600–7200 is
     * tagged tag+"1", and 7200–8000 gets the plain tag. After 100 pieces the loop ends, so text
     * past 360000 characters is not logged.
     */
    public static void printLongLog(String tag, String msg) {
        int max_str_length = LOG_MAXLENGTH;
        int index = 0;
        int count = 0;
        int length = msg.length();
        while (count <100) {
            // index is the start of the unlogged rest and max_str_length its would-be end. When
            // the total length fits under that end, the rest is logged as the final piece.
            if (length <= max_str_length) {
                e(tag + msg.substring(index, length));
                return;
            }
            e(tag + count + msg.substring(index, max_str_length));
            count++;
            index = max_str_length;
            max_str_length += LOG_MAXLENGTH;
        }
    }

    /**
     * No piece limit. Example: 8000 characters log as 3600, 3600 and 800. An empty msg still logs
     * the tag and arrow once.
     */
    public static void longLogD(String tag, String msg) {
        while (msg.length() > LOG_MAXLENGTH) {
            String logContent = msg.substring(0, LOG_MAXLENGTH);
            msg = msg.substring(LOG_MAXLENGTH);
            d(tag+"------>"+logContent);
        }
        d(tag+"------>"+msg);
    }
}
