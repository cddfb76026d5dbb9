/*
 * Reacts to the password dialog. Confirm validates the typed password and starts the
 * change-password flow, cancel closes the activity, and back is ignored.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class PasswordConfirmListener implements ActionCallback {

    final ApkAccountInfoActivity activity;

    PasswordConfirmListener(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }

    @Override
    public final void onConfirm() {
        // The trimmed text is stored on the activity before any check, so a rejected value still
        // replaces the previous password.
        activity.password = activity.passwordEdit.getText().toString().trim();
        // The checks run in the order empty, pattern, network, and the first failure shows its
        // toast and stops. Only a valid password with a network available reaches
        // startChangePassword.
        if (TextUtils.isEmpty(activity.password)) {
            ToastUtil.showToast(activity, "string_password_is_empty");
            return;
        }

        if (!PhoneFormatUtil.isValidPassword(activity.password)) {
            ToastUtil.showToast(activity, "string_password_pattern_is_wrong");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, "string_no_net_work");
            return;
        }

        ApkAccountInfoActivity.startChangePassword(activity);
    }

    @Override
    public final void onBack() {
    }
}
