/*
 * Handles a confirm click by dismissing the shared dialog first and only then calling the
 * callback's onConfirm, when a callback is present.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

final class ConfirmDismissClickListener implements View.OnClickListener {

    final ActionCallback callback;

    ConfirmDismissClickListener(final ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        DialogUtil.dismissDialog();
        if (this.callback != null) {
            this.callback.onConfirm();
        }
    }
}
