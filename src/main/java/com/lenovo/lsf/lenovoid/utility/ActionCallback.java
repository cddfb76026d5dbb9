package com.lenovo.lsf.lenovoid.utility;

/**
 * Buttons of a DialogUtil dialog: confirm (positive), cancel (negative) and back (back key).
 */
public interface ActionCallback {
    void onConfirm();

    void onCancel();

    void onBack();
}
