/*
 * Completes a third-party login in the background. The provider type comes from the constructor,
 * and the first execute argument goes to LoginHelper together with the activity's package name and
 * signature.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;

final class ThirdPartyLoginTask extends
  AsyncTask<String, Integer, STInfo>
{

  ThirdPartyLoginTask(PsLoginActivity loginActivity, String str)
  {
    super();
    this.activity = loginActivity;
    this.loginType = str;
  }

  @Override
  protected final STInfo doInBackground(String params[])
  {
    return LoginHelper.thirdPartyLogin(this.activity, params[0], this.loginType, null, this.activity.appPackageName, this.activity.appSign);
  }

  @Override
  protected final void onPostExecute(STInfo sTInfo)
  {
    // The progress dialog closes before the result is handed on, and handleAccountResult receives
    // the token's validity as its success flag.
    this.activity.dismissProgressDialog();
    boolean flag = sTInfo.isStinfo();
    if (flag) {
      "sina".equals(this.activity.thirdPartyType);
    }
    this.activity.handleAccountResult(flag, sTInfo);
  }

  final PsLoginActivity activity;
  final String loginType;
}
