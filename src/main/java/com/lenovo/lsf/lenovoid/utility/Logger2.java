/*
 * Thin wrapper over android.util.Log. Every call is skipped while the static enabled flag is
 * false, and logging starts switched on.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

public class Logger2 {

    static final String TAG = "w";

    public static boolean enabled = true;
    static boolean initialized = false;

    Logger2() {
    }

    // Passing true turns logging off.
    public static void setEnabled(boolean enabled) {
        Logger2.enabled = !enabled;
    }

    /**
     * debug and error log under the tag lenovoID. The other methods take their tag from the
     * caller.
     */
    public static void debug(String s) {
    	if(enabled) {
        	logDebug("lenovoID", s);
    	}
    }

    public static void logDebug(String tag, String msg) {
    	if(enabled) {
            Log.d(tag, msg);
    	}
    }

    /**
     * The message is followed by a newline and the full trace from formatStackTrace.
     */
    public static void debugWithThrowable(String tag, String msg,
                                          Throwable throwable) {
    	if(enabled) {
        	logDebug(tag, msg + "\n" + formatStackTrace(throwable));
    	}
    }

    public static void logInfo(String tag, String msg) {
    	if(enabled) {
    		Log.i(tag, msg);
    	}
    }

    public static void logWarn(String tag, String msg) {
    	if(enabled) {
    		Log.w(tag, msg);
    	}
    }

    public static void error(String s) {
        if(enabled) {
        	logError("lenovoID", s);
    	}
    }

    public static void logError(String tag, String msg) {
    	if(enabled) {
    		Log.e(tag, msg);
    	}
    }

    public static void errorWithThrowable(String tag, String msg,
                                          Throwable throwable) {
    	if(enabled) {
    		logError(tag, msg + "\n" + formatStackTrace(throwable));
    	}
    }

    /**
     * Builds a trace like printStackTrace, but as a string. For each throwable in the cause chain
     * it writes the toString line, then one tab-indented "at" line per frame, following getCause
     * until it returns null.
     */
    private static String formatStackTrace(Throwable e) {
        StringBuffer sb = new StringBuffer();
        while (e != null) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            sb.append(e.toString());
            sb.append("\n");
            for (int i = 0; i < stackTrace.length; i++) {
                sb.append("\tat ");
                sb.append(stackTrace[i].toString());
                sb.append("\n");
            }
            e = e.getCause();
        }
        return sb.toString();
    }
}
