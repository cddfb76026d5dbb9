/*
 * Runs the account-name check off the UI thread and reports a clash on the second step screen. The
 * activity passes the name as the only argument. onPostExecute clears the activity's checkTask
 * reference, then maps the server's result code to an error message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

/**
 * Checks that the new account name is still free; a taken name is shown as an error.
 */
final class CheckAccountTask extends AsyncTask<String, Void, Integer> {
    final UpdateAccountNameActivityStepSecond activity;

    private CheckAccountTask(UpdateAccountNameActivityStepSecond activity) {
        this.activity = activity;
    }

    CheckAccountTask(UpdateAccountNameActivityStepSecond activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Integer doInBackground(String... names) {
        // Only the first argument is read.
        return AccountApi.checkAccount(activity, names[0]);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        activity.checkTask = null;
        // 0 means the name is already registered and 100 means the name has the wrong pattern. Any
        // other code leaves the screen unchanged.
        if (result.intValue() == 0) {
            activity.showError(activity.getStringId("string_username_has_exist"));
        } else if (result.intValue() == 100) {
            activity.showError(activity.getStringId("string_account_pattern_is_wrong"));
        }
    }
}
