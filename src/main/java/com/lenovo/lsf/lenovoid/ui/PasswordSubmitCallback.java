package com.lenovo.lsf.lenovoid.ui;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Handles the password dialog on the account info screen. Confirm reads and checks the entry and,
 * if it passes, starts the activity's TGT task. Cancel finishes the whole activity, and back does
 * nothing.
 */
final class PasswordSubmitCallback implements ActionCallback {

    final AccountInfoActivity activity;

    PasswordSubmitCallback(AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    public final void onCancel() {
        activity.finish();
    }

    public final void onConfirm() {
        // password holds the trimmed entry here. Checks run in order (empty, pattern,
        // network), and only the first failure is toasted.
        activity.password = activity.passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(activity.password))
            ToastUtil.showToast(activity, "string_password_is_empty");
        else if (!PhoneFormatUtil.isValidPassword(activity.password))
            ToastUtil.showToast(activity, "string_password_pattern_is_wrong");
        else if (!NetworkUtil.isNetworkAvailable(activity))
            ToastUtil.showToast(activity, "string_no_net_work");
        else
            activity.startTgtTask();
    }

    public final void onBack() {
    }
}
