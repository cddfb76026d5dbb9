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
     * Starts the unbind task only if none exists yet. While unbindTask is non-null, later
     * confirms do nothing.
     */
    public final void onConfirm() {
        if (this.activity.unbindTask == null) {
            activity.unbindTask = new UnbindTask(activity);
            this.activity.unbindTask.execute(new Void[0]);
        }
    }

    public final void onBack() {
    }
}
