/*
 * Asks the server whether a username is taken before a verification code is sent, then either
 * continues into the bind flow or shows an error. showInline picks the route: when true the phone
 * bind and phone error field are used, otherwise the safe-mail bind and its error field. The
 * loading dialog opened in onPreExecute stays up when the flow continues and is closed on every
 * other result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

final class CheckUsernameTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;
    /**
     * The name sent to AccountApi.checkAccount. It is fixed at construction, so each check needs a
     * new task.
     */
    private String username;
    private boolean showInline;

    public CheckUsernameTask(
            SetSafemailOrBindPhoneNumActivity activity, String username, boolean showInline) {
        this.activity = activity;
        this.username = username;
        this.showInline = showInline;
    }

    @Override
    protected final void onPreExecute() {
        com.lenovo.lsf.lenovoid.utility.LoadingDialog2.showLoading(activity,
                (com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceIdByName(
                        activity,
                        "string",
                        "com_lenovo_lsf_string_sending_captch")));
    }

    @Override
    protected final Integer doInBackground(Void[] params) {
        return Integer.valueOf(com.lenovo.lsf.lenovoid.server.AccountApi.checkAccount(activity,
                username));
    }

    @Override
    protected final void onPostExecute(Integer ret) {
        // Clearing the activity's reference first lets a new check start, and it happens for every
        // result before any branch.
        activity.sendVerifyTask = null;
        int intValue = ret.intValue();
        // Code 103 is the only result that proceeds. The dialog is deliberately not dismissed
        // here, so it remains for the bind step that follows.
        if (103 == intValue) {
            if (showInline) {
                SetSafemailOrBindPhoneNumActivity.startBindPhone(activity);
            } else {
                // username not registered
                SetSafemailOrBindPhoneNumActivity.startBindSafemail(activity);
            }
        } else {
            // Every result other than 103 ends the flow here, so the dialog is closed before any
            // message appears.
            com.lenovo.lsf.lenovoid.utility.LoadingDialog2
                    .dismissLoading();
            if (0 == intValue) {
                // username already existed
                if (showInline) {
                    activity.showPhoneError(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                            .getResourceIdByName(activity, "string",
                                    "com_lenovo_lsf_string_username_has_exist"));
                } else {
                    activity.showSafemailError(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                            .getResourceIdByName(activity, "string",
                                    "com_lenovo_lsf_string_username_has_exist"));
                }
            } else if (100 == intValue) {
                // username not valid
                if (showInline) {
                    activity.showPhoneError(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                            .getResourceIdByName(activity, "string",
                                    "com_lenovo_lsf_string_account_pattern_is_wrong"));
                } else {
                    activity.showSafemailError(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                            .getResourceIdByName(activity, "string",
                                    "com_lenovo_lsf_string_account_pattern_is_wrong"));
                }
            } else {
                // Any code other than 103, 0 and 100 shows one generic login error through
                // showMessage, and showInline is ignored on this path.
                activity.showMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                        .getResourceIdByName(activity, "string",
                                "com_lenovo_lsf_lenovouser_login_error23"));
            }
        }
    }
}
