/*
 * Signs the user in with the account and password held by the confirm screen and returns the
 * outcome to the caller. In the background it first logs out a different signed-in account,
 * resolves the sign-in type and logs in. On success with a non-empty rid it then fetches ST data.
 * onPostExecute closes the screen with result 3 plus the user name, password and ST fields, or
 * with result 2 after a failure toast.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class FindPasswordLoginTask extends AsyncTask
{
    final FindPasswordConfirmActivity activity;
    
    private FindPasswordLoginTask(FindPasswordConfirmActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    FindPasswordLoginTask(FindPasswordConfirmActivity activity, byte unused)
    {
        this(activity);
    }
    
    /**
     * Filled on the UI thread from stInfo; both stay null unless set there.
     */
    private String st = null;
    private String stTtl = null;
    /**
     * Starts as an empty STInfo and is replaced only after a successful login with a non-empty
     * rid, so onPostExecute reads this default otherwise.
     */
    private STInfo stInfo = new STInfo();
    protected final Object doInBackground(Object[] params)
    {
      String str = NormalUserAuth.getAccountName(activity);
      // Logs out only when a different account is stored; an empty stored name or a
      // case-insensitive match skips the logout.
      if ((!activity.account.equalsIgnoreCase(str)) && (!TextUtils.isEmpty(str)))
      {
        Logger2.logDebug("FindPasswordConfirmActivity", "user use different account find password logout");
        LoginHelper.logout(activity, str, false);
      }
      int i = LenovoUtils.getSignInType(activity, activity.account);
      Logger2.logDebug("FindPasswordConfirmActivity", "type:  " + i);
      // A sign-in type of 0 falls back to a type derived from the account string alone.
      if (i == 0)
      {
        i = LenovoUtils.getAccountType(activity.account);
        Logger2.logDebug("FindPasswordConfirmActivity", "after type:  " + i);
      }
      ApiResult localApiResult = LoginHelper.login(activity, activity.account, activity.password, i, false, activity.rid);
      if ((!localApiResult.failed) && (!TextUtils.isEmpty(activity.rid)))
      {
        String accountName = NormalUserAuth.getAccountName(activity);
        stInfo = NormalUserAuth.fetchStInfo(activity, activity.rid, accountName, true, activity.appPackageName);
      }
      return localApiResult;
    }
    
    protected final void onPostExecute(Object result)
    {
        ApiResult apiResult = (ApiResult)result;
        LoadingDialog2.dismissLoading();
        activity.onLoginFinished();
        if (!apiResult.failed)
        {
            Intent intent = new Intent();
            intent.putExtra("UserName", activity.account);
            intent.putExtra("Password", activity.password);
            // When the STInfo holds no ST, its error code is returned under the st key and no ttl
            // is added.
            if (stInfo.isStinfo())
            {
              st = stInfo.getSt();
              stTtl = stInfo.getStTTL();
            }
            else
            {
              st = stInfo.getErrorCode();
            }
            if (st != null) {
              intent.putExtra("st", st);
            }
            if (stTtl != null) {
              intent.putExtra("ttl", stTtl);
            }
            activity.setResult(3, intent);
            activity.finish();
        }else{
        	Toast.makeText(activity, activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_login_failuer")), Toast.LENGTH_SHORT).show();
        	activity.setResult(2);
            activity.finish();
        }
	}
    
    protected final void onPreExecute()
    {
        LoadingDialog2.showLoading(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_lenovouser_login_progess"));
    }
}
