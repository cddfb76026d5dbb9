/*
 * Installs a process-wide uncaught-exception handler that, on a crash, writes a timestamped report
 * with app and device details to a folder on external storage. It then passes the exception to the
 * handler that was installed before it, or kills the process if there was none. init() must run
 * first, because it records the previous handler and the application context that dumpPhoneInfo
 * later needs.
 */
package com.lenovo.linkapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.alratec.communication.sdk.Commander;
import com.alratec.communication.utils.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Default uncaught exception handler that dumps crash info to external storage
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final boolean DEBUG = true;

    private static final String FILE_NAME = "crash";
    private static final String FILE_NAME_SUFFIX = ".txt";
    /**
     * Resolved once when the class loads, from the external storage root; dumpExceptionToSDCard
     * creates the folder on demand.
     */
    private static final String LOG_PATH = Environment.getExternalStorageDirectory().getPath() + "/linkapp/crash_log/";

    private static CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    private Context mContext;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context ctx) {
        // Made again (a second home screen), it must not take itself for the previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Keeps the application context rather than the caller's, so the handler does not hold a
        // screen in memory for the life of the process.
        mContext = ctx.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e("---------------------------" + ex.getMessage());
        try {
            dumpExceptionToSDCard(ex);
            uploadExceptionToServer();
        } catch (IOException e) {
        }

        if (DEBUG) {
            ex.printStackTrace();
        }

        // Delegating to the earlier handler lets the platform's normal crash handling run; with
        // none recorded, the process is killed directly so it does not carry on after the crash.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    @SuppressLint("SimpleDateFormat")
    private void dumpExceptionToSDCard(Throwable ex) throws IOException {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (DEBUG) {
                Logger.w("sdcard unmounted,skip dump exception");
            }
            return;
        }

        File dir = new File(LOG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }


        long current = System.currentTimeMillis();
        // The timestamp has one-second resolution and forms the file name, so two crashes in the
        // same second target the same file, and FileWriter overwrites it.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));

        File file = new File(LOG_PATH + FILE_NAME + time + FILE_NAME_SUFFIX);

        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            dumpPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            Commander.saveExceptionLog(ex.getMessage() + "-time-" + time);
        } catch (Exception e) {
            if (DEBUG) {
                Logger.e("dump crash info failed");
            }
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);


        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }

    private void uploadExceptionToServer() {
    }

}
