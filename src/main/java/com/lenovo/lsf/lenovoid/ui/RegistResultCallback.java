/*
 * Dialog callback for the email registration screen. Confirming returns the registration task's
 * result to the caller with RESULT_OK, finishes the activity and tells it registration ended.
 * Cancel and back do nothing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

import com.lenovo.lsf.lenovoid.utility.ActionCallback;

final class RegistResultCallback implements ActionCallback {
    final RegistByEmailActivity activity;

    RegistResultCallback(RegistByEmailActivity activity){
        this.activity = activity;;
    }

    @Override
    public void onCancel() {
        // 何もしない
    }

    @Override
    public void onConfirm() {
        activity.setResult(Activity.RESULT_OK, activity.registTask.getResult());
        activity.finish();
        RegistByEmailActivity.onRegistEnd(activity);
    }

    @Override
    public void onBack() {
        // 何もしない
    }
}
