package com.lenovo.lsf.lenovoid.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final ActionCallback callback;

    BackKeyListener(final ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // onBack runs before the dialog is dismissed, and returning true consumes the key; other
        // keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.callback != null) {
                this.callback.onBack();
            }
            DialogUtil.dismissDialog();
            return true;
        }
        return false;
    }
}
