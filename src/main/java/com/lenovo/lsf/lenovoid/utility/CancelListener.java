/*
 * Relays a dialog's cancel event to the callback's onCancel. Nothing happens when no callback was
 * given.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    final ActionCallback callback;

    CancelListener(final ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
