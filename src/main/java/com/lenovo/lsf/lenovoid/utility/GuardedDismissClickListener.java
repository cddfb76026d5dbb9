/*
 * Confirms like ConfirmDismissClickListener, but checks DialogUtil.dismissed under the DialogUtil
 * class lock so that an already dismissed dialog is not dismissed again. onConfirm runs either
 * way.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

final class GuardedDismissClickListener implements View.OnClickListener {

    final ActionCallback callback;

    GuardedDismissClickListener(final ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        synchronized (DialogUtil.class) {
            if (!DialogUtil.dismissed) {
                DialogUtil.dismissDialog();
            }
        }
        if (this.callback != null) {
            this.callback.onConfirm();
        }
    }
}
