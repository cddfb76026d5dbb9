/*
 * Runs an account bind for the confirm screen off the main thread and turns the server's integer
 * result into either a closed screen or an error message. onPreExecute shows a loading dialog.
 * doInBackground passes the activity's tgtData, account and password to AccountApi.bindAccount.
 * onPostExecute, back on the UI thread, clears both loading indicators and branches on the code.
 * The activity fields are read from the background thread, so they must be set before execute is
 * called and left alone while the call runs.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

final class BindAccountTask extends AsyncTask<Void, Void, Integer> {
    /**
     * The owning screen. It supplies every request field and receives every outcome, and the task
     * holds it strongly for its whole run.
     */
    final SetSafemailOrBindPhoneNumConfirmActivity activity;

    BindAccountTask(SetSafemailOrBindPhoneNumConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        // The dialog text is looked up by resource name at run time, so renaming the string
        // resource must be matched here or the lookup silently targets a different id.
        com.lenovo.lsf.lenovoid.utility.LoadingDialog2.showLoading(activity,
                (com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceIdByName(
                        activity, "string", "com_lenovo_lsf_string_is_binding")));
    }

    @Override
    protected final Integer doInBackground(Void[] params) {
        // The primitive result is boxed to fit the AsyncTask Integer result type and is unboxed
        // again in onPostExecute.
        return Integer.valueOf(com.lenovo.lsf.lenovoid.server.AccountApi.bindAccount(activity,
                activity.tgtData, activity.account, activity.password, "+86"));
    }

    @Override
    protected final void onPostExecute(Integer result) {
        // Both the shared loading dialog and the activity's own binding indicator are cleared
        // before any branch, so no outcome, success or error, leaves a spinner showing.
        com.lenovo.lsf.lenovoid.utility.LoadingDialog2.dismissLoading();
        activity.hideBindingLoading();
        int retValue = result.intValue();
        // Zero is the only success code: the activity hands result code 6 back to its caller and
        // closes. Every other code keeps the screen open with a message.
        if (0 == retValue) {
            activity.setResult(6);
            activity.finish();
        } else if (231 == retValue) {
            if (activity.showInlineErrors) {
                activity.showErrorMessage((com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_account_no_match_pattern")));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_account_no_match_pattern"));
            }
        } else if (100 == retValue) {
            if (activity.showInlineErrors) {
                activity.showErrorMessage((com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_invalid_username")));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_invalid_username"));
            }
        } else if (140 == retValue) {
            if (activity.showInlineErrors) {
                activity.showInlineErrorText(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_wrong_captcha"));
            } else {
                activity.showDialogErrorText(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_wrong_captcha"));
            }
        } else if (120 == retValue) {
            if (activity.showInlineErrors) {
                activity.showErrorMessage((com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_wrong_tgt")));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_wrong_tgt"));
            }
        } else if (135 == retValue) {
            if (activity.showInlineErrors) {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_invalid_param_request"));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_invalid_param_request"));
            }
        } else if (104 == retValue) {
            if (activity.showInlineErrors) {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_username_has_exist"));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_username_has_exist"));
            }
        } else if (103 == retValue) {
            if (activity.showInlineErrors) {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_user_not_exist"));
            } else {
                activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_string_user_not_exist"));
            }
        } else if (activity.showInlineErrors) {
            activity.showErrorMessage((com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string",
                            "com_lenovo_lsf_string_binging_failure")));
        } else {
            activity.showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string",
                            "com_lenovo_lsf_string_binging_failure"));
        }
    }
}
