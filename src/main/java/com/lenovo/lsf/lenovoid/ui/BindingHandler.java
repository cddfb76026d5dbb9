/*
 * Delivers the polling thread's messages to the binding activity. Message 1 is the delayed
 * timeout, which goes to onAuthTimeout. Message 2 carries the bundle with the bound account and
 * goes to onBindingInfoReceived.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BindingHandler extends Handler {

    /**
     * The reference is weak, so a pending delayed message does not hold a finished activity; once
     * the activity is collected, messages are dropped.
     */
    private final WeakReference activityRef;

    BindingHandler(AccountBindingActivity accountBindingActivity) {
        activityRef = new WeakReference(accountBindingActivity);
    }

    public final void handleMessage(Message message) {
        AccountBindingActivity accountBindingActivity = (AccountBindingActivity) activityRef.get();
        if (accountBindingActivity == null)
            return;
        switch (message.what) {
            case 1:
                AccountBindingActivity.onAuthTimeout(accountBindingActivity);
                break;

            case 2:
                AccountBindingActivity.onBindingInfoReceived(accountBindingActivity, message);
                break;

            default:
                break;
        }
        super.handleMessage(message);
    }
}
