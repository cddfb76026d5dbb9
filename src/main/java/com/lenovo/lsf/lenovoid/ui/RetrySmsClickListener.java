/*
 * Wires the confirm choice of an ActionCallback dialog to
 * AccountBindingActivity.checkPermissionsAndStart. The cancel and back choices are left empty and
 * leave the activity as it is.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

/**
 * "Retry" of the SMS-failed dialog starts the one-key binding again.
 */
final class RetrySmsClickListener implements ActionCallback {
    final AccountBindingActivity activity;

    RetrySmsClickListener(AccountBindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.checkPermissionsAndStart();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onBack() {
    }
}
