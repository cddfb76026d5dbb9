/*
 * Verifies the current password on the change-password screen. onPreExecute reads the password on
 * the UI thread. In the background the task fetches ST data for a fixed realm and, if that yields
 * an ST, checks the password with it; otherwise it returns the ST error code. onPostExecute treats
 * a null string as success and anything else as a wrong password.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class RealNameAuthTask extends AsyncTask
{
	final ChangePasswordFirstActivity activity;
	
	private RealNameAuthTask(ChangePasswordFirstActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    RealNameAuthTask(ChangePasswordFirstActivity activity, byte unused)
    {
    	this(activity);
    }
	
	protected final Object doInBackground(Object[] params)
    {
        String result = null;
        String s = "account_realm.service.example";
        STInfo st = NormalUserAuth.getStData(activity, s, true);
        if(st.isStinfo())
        {
        	 result = st.getSt();
             // The same realm string goes to both the ST fetch and the password check.
             result = AccountApi.checkPassword(activity, activity.rid, activity.password, s, result);
        }
        else 
        {
        	result = st.getErrorCode();
        }
        return result;
    }

	@Override
	protected final void onPostExecute(Object result) {
		LoadingDialog2.dismissLoading();
		String errorCode = (String)result;
		// Clears the activity's reference to this task before reporting, on both outcomes.
		activity.realNameAuthTask = null;
		if (errorCode == null)
        {
			activity.onAuthSuccess();
        } 
		else
        {
			activity.showError(ResourceUtil.getResourceIdByName(activity,"string", "com_lenovo_lsf_string_wrong_password"));
        }
	}

	@Override
	protected final void onPreExecute() {
		activity.password = activity.passwordInput.getText().toString();
		LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_realname_authing"));
	}
}
