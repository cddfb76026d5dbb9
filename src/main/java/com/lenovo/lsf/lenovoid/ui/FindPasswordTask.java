/*
 * Submits a password reset for FindPasswordConfirmActivity in the background and turns the
 * returned result code into the next step on the page. A loading dialog is shown before the call
 * and dismissed after it. Code 0 starts the login task, each of a set of known codes shows its own
 * message, and any other code shows a general failure message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * "找回密码"提交任务.
 */
final class FindPasswordTask extends AsyncTask {
    /**
     * 缓存找回密码页面引用.
     */
    final FindPasswordConfirmActivity activity;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // The account, verification code and password are read from the activity's fields on the
        // background thread, so they must be set before execute is called.
        return AccountApi.resetPassword(activity, activity.account, 2, activity.verifyCode, activity.password, "+86");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Object result) {
        // The cast and the unboxing in the switch require resetPassword to return a non-null
        // Integer.
        Integer code = (Integer) result;
        // Both clean-up steps run before the switch, so every outcome, success included, first
        // ends the reset state and closes the loading dialog.
        activity.onResetFinished();
        LoadingDialog2.dismissLoading();
        switch (code.intValue()) {
            case 0:
                activity.startLoginTask();
                return;
            case 103: {
                activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_no_account"));
                return;
            }
            case 140:
                // Unlike the other error codes, 140 is routed through showError rather than
                // showMessage.
                activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_wrong_captcha"), false);//验证码错误
                return;
            case 111: {
                activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_invalid_account"));
                return;
            }
            case 135: {
                activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_invalid_param_request"));
                return;
            }
            case 151: {
                activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_repeated_request_failed"));
                return;
            }
        }
        // Reached by any code without its own case, for example 500.
        activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_get_back_password_failed"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute() {
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_onekey_authenticating"));
    }

    /**
     * 使用该任务的页面引用
     *
     * @param activity 找回密码页面引用
     */
    private FindPasswordTask(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    FindPasswordTask(FindPasswordConfirmActivity activity, byte unused) {
        this(activity);
    }
}
