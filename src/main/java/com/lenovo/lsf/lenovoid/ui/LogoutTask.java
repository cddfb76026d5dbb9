/*
 * Logs the user out off the UI thread for AccountInfoActivity: onPreExecute shows a progress
 * dialog, doInBackground calls LoginHelper.logout for the activity's curAccountName, and
 * onPostExecute clears the activity's logoutTask field, dismisses the dialog and finishes the
 * activity whatever logout returned.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.Logger2;

final class LogoutTask extends AsyncTask {

    private LogoutTask(AccountInfoActivity accountinfoactivity) {
            activity = accountinfoactivity;
    }

    /**
     * The byte is ignored; it only gives package code a way to reach the private constructor.
     */
    LogoutTask(AccountInfoActivity accountinfoactivity, byte unused) {
        this(accountinfoactivity);
    }

	protected final void onPreExecute() {
	progressDialog = new ProgressDialog(activity);
    DialogUtil.showDialog(activity.getBaseContext(), progressDialog, activity.getString(activity.getStringResId("lenovouser_userinfo_logouting")));
	}

    protected final Object doInBackground(Object[] params) {
        Logger2.logDebug("AccountInfoActivity", "user choosed logout");
        return LoginHelper.logout(activity, activity.curAccountName, true);
    }

    protected final void onPostExecute(Object obj) {
        activity.logoutTask = null;
        try {
            progressDialog.dismiss();
        }
        catch(Exception exception) {
            Logger2.logDebug("AccountInfoActivity", exception.toString());
        }
        activity.finish();
    }

    private ProgressDialog progressDialog;
    final AccountInfoActivity activity;

}
