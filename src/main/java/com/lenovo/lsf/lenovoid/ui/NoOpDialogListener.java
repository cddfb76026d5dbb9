/*
 * Dialog callback for MyselfInformationActivity whose confirm, back and cancel actions all just
 * close the current dialog through DialogUtil, with no other effect.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class NoOpDialogListener implements ActionCallback {
    final MyselfInformationActivity activity;

    NoOpDialogListener(MyselfInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        DialogUtil.dismissDialog();
    }

    @Override
    public final void onBack() {
        DialogUtil.dismissDialog();
    }

    @Override
    public final void onCancel() {
        DialogUtil.dismissDialog();
    }
}
