/*
 * Checks the stored login ticket against the server by requesting user info. If the server answers
 * USS-0120 for a non-empty ticket, the task logs the account out in the background. Then, on the
 * main thread, it shows a ticket-error toast, clears the login state and closes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.AccountInfo2;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class TgtLogoutTask extends AsyncTask {

    final ApkAccountInfoActivity activity;
    private String tgt;

    private TgtLogoutTask(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
        // The ticket is read once, when the task is built on the calling thread, and both phases
        // reuse it.
        AccountStorage.getInstance();
        tgt = AccountStorage.getUserData(activity, "TgtData", activity.account);

    }

    TgtLogoutTask(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final void onPostExecute(Object result) {
        AccountInfo2 info = (AccountInfo2) result;
        ApkAccountInfoActivity.dismissProgressDialog(activity);
        // The toast and finish happen only for USS-0120 with a stored ticket while the activity is
        // not finishing. A null reply, a reply without an error code, or any other code only
        // dismisses the progress dialog.
        if (!activity.isFinishing() && ((info == null) || (info.getErrorCode() != null))) {
            if ((info != null) && "USS-0120".equals(info.getErrorCode()) && !TextUtils.isEmpty(tgt)) {
                Toast.makeText(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_tgt_error"), Toast.LENGTH_SHORT).show();
                ApkAccountInfoActivity.clearLoginState(activity);
                activity.finish();
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        AccountInfo2 info = AccountApi.getUserInfo(activity.getBaseContext(), activity.account, tgt);
        // The logout runs here, off the main thread, under the same conditions that onPostExecute
        // checks again before updating the UI.
        if ((info != null) && !TextUtils.isEmpty(tgt) && "USS-0120".equals(info.getErrorCode())) {
            Logger2.logDebug("ApkAccountInfoActivity", "userinfo USS-0120 logout");
            LoginHelper.logout(activity, activity.account, false);
        }
        return info;
    }
}
