/*
 * Handles a cancel-style click: it dismisses the shared dialog, then calls the callback's onCancel
 * if there is one.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final ActionCallback callback;

    DismissClickListener(final ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        DialogUtil.dismissDialog();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
