/*
 * Checks in the background that the account entered on the find-password screen exists, and on a
 * zero status goes straight on to the captcha-backed code request. onPreExecute captures the
 * account text and shows a loading dialog. That dialog is dismissed here only on failure and is
 * left open on success.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordAccountCheckTask extends AsyncTask
{
    private String account;
    final FindPasswordActivity activity;
    
    private FindPasswordAccountCheckTask(FindPasswordActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    FindPasswordAccountCheckTask(FindPasswordActivity activity, byte unused)
    {
        this(activity);
    }
    
    final protected Object doInBackground(Object[] params)
    {
        return AccountApi.checkAccount(activity, account);
    }
    
    protected final void onPostExecute(Object object)
    {
        // The activity is told the check finished before any branch, so this runs on success and
        // failure alike.
        activity.onAccountCheckFinished();
        int i = ((Integer) object).intValue();
        switch (i)
        {
            default:
                LoadingDialog2.dismissLoading();
                activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_lenovouser_login_error21"));
                return;
            // Status 103 gets its own no-account message; any other non-zero status shows a
            // generic error.
            case 103:
                LoadingDialog2.dismissLoading();
                activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_no_account"));
                return;
            case 0:
            	break;
        }
        activity.startCaptchaRequest(activity.captchaKey, activity.captchaCode);
    }
    
    protected final void onPreExecute()
    {
        account = activity.accountInput.getText().toString();
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_sending_captch"));
    }
}
