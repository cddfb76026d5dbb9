/*
 * Bound to one activity at construction. onReceive finishes that activity only when the action
 * matches.
 */
package com.lenovo.lsf.lenovoid.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its SDK screen when "CLOSE_SDK_ALL_ACTIVITIES" is broadcast locally.
 */
public final class CloseSdkReceiver extends BroadcastReceiver {
    private final Activity activity;

    public CloseSdkReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant-first equals also copes with a null action. The isFinishing check skips a
        // second finish when the activity is already closing.
        if ("CLOSE_SDK_ALL_ACTIVITIES".equals(intent.getAction()) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
