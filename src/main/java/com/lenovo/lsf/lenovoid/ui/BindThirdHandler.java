/*
 * Delivers messages to BindThirdActivity through a weak reference, so a pending message does not
 * keep the activity alive. A message with what 2 carries a String that is handed to
 * handleThirdPartyInfo.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BindThirdHandler extends Handler {
    private final WeakReference activityRef;

    BindThirdHandler(BindThirdActivity activity) {
        super();
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        BindThirdActivity activity = (BindThirdActivity) activityRef.get();
        // If the activity has been collected, the message is dropped, and the base handling is
        // skipped as well.
        if (activity != null) {
            if (message.what == 2) {
                String data = (String) message.obj;
                BindThirdActivity.handleThirdPartyInfo(activity, data);
            }

            super.handleMessage(message);
        }
    }
}
