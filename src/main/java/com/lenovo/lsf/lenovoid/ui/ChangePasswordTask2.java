/*
 * Changes the account password on a background thread and, when the change call returns zero,
 * signs in again with the new password. The password is read in onPreExecute on the UI thread, and
 * the change and login run in doInBackground. onPostExecute then maps the change status to a
 * result code and toast, a login error message, or a generic failure message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class ChangePasswordTask2 extends AsyncTask
{
    /**
     * Snapshot of the new password field, taken on the UI thread before the background work
     * starts.
     */
    private String password;
    final ChangePasswordCompleteActivity activity;
    
    private ChangePasswordTask2(ChangePasswordCompleteActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    ChangePasswordTask2(ChangePasswordCompleteActivity activity,byte bytevalue)
    {
        this(activity);
    }
    
    protected final void onPostExecute(Object object)
    {
    	LoadingDialog2.dismissLoading();
    	activity.hideError();
        switch (((Integer)object).intValue())
        {
            case 0:
            	// Result code 4 tells the caller the password changed; the activity closes right
            	// after the toast.
            	activity.setResult(4);
                Toast.makeText(activity, activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_change_string_completed")),Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 101:
                activity.showErrorMessage(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_lenovouser_login_error2"));
                break;
            default:
                activity.showError(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_chang_password_failure"));
                break;
        }
    }
    
    protected final void onPreExecute()
    {
        password = activity.newPasswordInput.getText().toString();
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }
    
    final protected Object doInBackground(Object[] objectArray)
    {
        // The returned status comes from the change call alone; a failed re-login is only logged
        // and does not alter it.
        int i = AccountApi.changePassword(activity, activity.rid, password, activity.account);
        if (i == 0)
        {
            String lsfWebApi = activity.account;
            int type = LenovoUtils.getSignInType(activity, lsfWebApi);
            // startLogin
            ApiResult apiResult = LoginHelper.login(activity, lsfWebApi, password, type, false, null);
            if (apiResult.failed)
            {
                Logger2.logDebug("ChangePasswordCompleteActivity", "login error = " + apiResult.getCode());
            }
        }
        return Integer.valueOf(i);
    }
}
