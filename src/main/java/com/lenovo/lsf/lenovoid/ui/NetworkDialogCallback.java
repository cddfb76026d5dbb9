/*
 * Handles a dialog whose confirm button starts a LogoutTask; cancel and back only dismiss it.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

final class NetworkDialogCallback implements ActionCallback {

    final AccountInfoActivity activity;

    NetworkDialogCallback(AccountInfoActivity accountInfoActivity) {
        activity = accountInfoActivity;
    }

    public final void onCancel() {
        DialogUtil.dismissDialog();
    }

    public final void onConfirm() {
        // Without a network, the toast explains why and the dialog closes without starting the
        // task.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, "string_no_net_work");
            DialogUtil.dismissDialog();
            return;
        }
        DialogUtil.dismissDialog();
        // While a task is stored in logoutTask, further confirms do not start a second LogoutTask.
        if (activity.logoutTask == null) {
            activity.logoutTask = new LogoutTask(activity, (byte) 0);
            activity.logoutTask.execute(new Void[0]);
        }
    }

    public final void onBack() {
        DialogUtil.dismissDialog();
    }
}
