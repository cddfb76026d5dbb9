package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

final class BindPhoneCallbackHandler implements ActionCallback {
    final SetSafemailOrBindPhoneNumActivity activity;

    BindPhoneCallbackHandler(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    public final void onCancel() {
    }

    /**
     * Starts the unbind task only if none exists yet. While statusCheckTask is non-null, later
     * confirms do nothing.
     */
    public final void onConfirm() {
        if (this.activity.statusCheckTask == null) {
            activity.statusCheckTask = new UnbindTask(activity);
            this.activity.statusCheckTask.execute(new Void[0]);
        }
    }

    public final void onBack() {
    }
}
