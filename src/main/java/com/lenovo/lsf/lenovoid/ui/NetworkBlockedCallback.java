package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

/**
 * The "network blocked" dialog: without network access the login screen cannot work, so any
 * answer closes it.
 */
final class NetworkBlockedCallback implements ActionCallback {
    final PsLoginActivity activity;

    NetworkBlockedCallback(PsLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.finish();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }

    @Override
    public final void onBack() {
        activity.finish();
    }
}
