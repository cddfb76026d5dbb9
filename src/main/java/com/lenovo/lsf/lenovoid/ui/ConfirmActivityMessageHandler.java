/*
 * Routes each message to the confirm screen's handleResendMessage through a WeakReference. A
 * pending message therefore never pins the screen in memory, and a message arriving after
 * collection is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ConfirmActivityMessageHandler extends Handler {
    private final WeakReference activityRef;

    ConfirmActivityMessageHandler(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        SetSafemailOrBindPhoneNumConfirmActivity activity =
                (SetSafemailOrBindPhoneNumConfirmActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        activity.handleResendMessage(msg);
    }
}
