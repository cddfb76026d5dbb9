/*
 * Forwards each message to the confirm screen's handleConfirmMessage. The screen is held only
 * through a WeakReference, so a queued message cannot keep a destroyed screen alive. Once the
 * screen has been collected, the message is dropped.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ConfirmActivityHandler extends Handler {
    private final WeakReference activityRef;

    ConfirmActivityHandler(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        SetSafemailOrBindPhoneNumConfirmActivity activity =
                (SetSafemailOrBindPhoneNumConfirmActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        activity.handleConfirmMessage(msg);
    }
}
