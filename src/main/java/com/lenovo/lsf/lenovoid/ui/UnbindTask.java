/*
 * Removes bindAccountName from the current account on the server. onPreExecute loads the stored
 * TgtData for currentAccount into the activity and shows a loading dialog. doInBackground sends
 * that token with the name. onPostExecute clears unbindTask, closes the dialog, and either
 * finishes the screen on 0 or shows the bind-failure message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

final class UnbindTask extends AsyncTask<Void, Void, Integer> {
    final SetSafemailOrBindPhoneNumActivity activity;

    UnbindTask(SetSafemailOrBindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        com.lenovo.lsf.lenovoid.data.AccountStorage.getInstance();
        // The token is refreshed on the UI thread just before the background call reads it, so the
        // unbind always uses the value stored for currentAccount when the task starts.
        activity.tgtData = com.lenovo.lsf.lenovoid.data.AccountStorage.getUserData(activity, "TgtData", activity.currentAccount);
        com.lenovo.lsf.lenovoid.utility.LoadingDialog2.showLoading(activity,
                (com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceIdByName(
                        activity,
                        "string",
                        "com_lenovo_lsf_string_is_unbanding")));
    }

    @Override
    protected final Integer doInBackground(Void[] params) {
        return Integer.valueOf(com.lenovo.lsf.lenovoid.server.AccountApi.unbindAccount(activity,
                activity.tgtData, activity.bindAccountName, "+86"));
    }

    @Override
    protected final void onPostExecute(Integer result) {
        activity.unbindTask = null;
        com.lenovo.lsf.lenovoid.utility.LoadingDialog2.dismissLoading();
        int retCode = result.intValue();
        if (0 == retCode) {
            activity.finish();
        } else {
            activity.showMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil
                    .getResourceIdByName(activity, "string", "com_lenovo_lsf_string_bind_failure"));
        }
    }
}
