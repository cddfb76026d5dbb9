/*
 * Logs in with a third-party access token in the background and, when a request id is given, also
 * fetches the rid result for the account's email. A loading dialog is shown in onPreExecute and
 * dismissed in onPostExecute. onPostExecute then reports success or failure through the
 * LoginCallback, or shows a localized toast for USS error codes. For USS-0213 and USS-0214 it also
 * hands an Intent with the account details to the callback.
 */
package com.lenovo.lsf.lenovoid.userauth.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog2;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public final class ThirdSsoLoginTask extends AsyncTask
{
  private String rid = null;
  private String appKey = null;
  private String accessToken = null;
  /**
   * Set to null in the constructor and never assigned again in this class, so doInBackground
   * always performs the third-party login.
   */
  private String existingToken = null;
  private String thirdName = null;
  private String appPackageName = null;
  private Context mContext;
  private String serverMessageResult = null;
  private String appSign = null;
  private LoginCallback callback;

  public ThirdSsoLoginTask(Context context, String appKey, String appPackageName, String rid, String appSign, String accessToken, String thirdName, LoginCallback callback) {
    this.mContext = context;
    this.appKey = appKey;
    this.appPackageName = appPackageName;
    this.rid = rid;
    this.appSign = appSign;
    this.accessToken = accessToken;
    this.existingToken = null;
    this.thirdName = thirdName;
    this.callback = callback;
  }

  /**
   * Shows a short toast on the task's context; it is called only from onPostExecute, which
   * AsyncTask runs on the main thread.
   */
  private void showToast(String message) {
    Toast.makeText(this.mContext, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    ApiResult loginResult;
    if (TextUtils.isEmpty(this.existingToken)) {
      loginResult = LoginHelper.thirdSsoLogin(this.mContext, this.accessToken, this.appKey, this.thirdName);
    } else {
      loginResult = null;
    }

    // The rid lookup needs both a non-empty rid and a login result, because it uses the email that
    // the login returned; otherwise serverMessageResult stays null.
    if (!TextUtils.isEmpty(this.rid) && loginResult != null) {
      this.serverMessageResult = LoginHelper.getRidResult(this.mContext, this.rid, loginResult.getEmail(), this.appPackageName, this.appSign);
    }

    return loginResult;
  }

  @Override
  protected final void onPostExecute(Object result) {
    ApiResult apiResult = (ApiResult) result;
    LoadingDialog2.dismissLoading();
    String code = apiResult.getCode();
    // A null code, or one whose first three characters are not USS when compared
    // case-insensitively, counts as a successful login.
    if ((code == null) || (!code.substring(0, 3).equalsIgnoreCase("USS"))) {
      // With a rid, a server message recognised by isUssAccount turns the outcome into a failure
      // that carries the message. Otherwise success is reported, with a null message when no rid
      // was given.
      if ((!TextUtils.isEmpty(this.rid)) && (LenovoUtils.isUssAccount(this.serverMessageResult))) {
        this.callback.onResult(false, this.serverMessageResult);
      } else {
        this.callback.onResult(true, this.serverMessageResult);
      }
    }
    else {
      Logger2.logError("ThirdSsoLoginTask", "thirdSsoLogin ret data = " + code);

      // Each recognised code looks up its own string resource by name and shows it as a toast; the
      // callback is not called for these codes.
      if (code.equalsIgnoreCase("USS-0111")) {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_error_uss_0111");
        showToast(this.mContext.getResources().getString(resId));
      }
      else if (code.equalsIgnoreCase("USS-0105")) {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_error_uss_0105");
        showToast(this.mContext.getResources().getString(resId));
      }
      else if (code.equalsIgnoreCase("USS-0135")) {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_error_uss_0135");
        showToast(this.mContext.getResources().getString(resId));
      }
      else if (code.equalsIgnoreCase("USS-0210")) {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_error_uss_0210");
        showToast(this.mContext.getResources().getString(resId));
      }
      else if (code.equalsIgnoreCase("USS-0230")) {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_error_uss_0230");
        showToast(this.mContext.getResources().getString(resId));
      }
      else if ((code.equalsIgnoreCase("USS-0214")) || (code.equalsIgnoreCase("USS-0213"))) {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_error_uss_0214");
        showToast(this.mContext.getResources().getString(resId));

        Intent intent = new Intent();
        intent.putExtra("accesstoken", this.accessToken);
        intent.putExtra("email", apiResult.getEmail());
        // existed is 1 when the server returned an email and 0 otherwise.
        intent.putExtra("existed", apiResult.getEmail() != null ? "1" : "0");
        intent.putExtra("thirdname", this.thirdName);
        intent.putExtra("screenname", apiResult.getScreenName());
        intent.putExtra("profileimageurl", apiResult.getProfileImageUrl());
        intent.putExtra("appkey", this.appKey);
        intent.putExtra("sso", true);
        intent.putExtra("rid", this.rid);
        intent.putExtra("appPackageName", this.appPackageName);
        intent.putExtra("appSign", this.appSign);
        this.callback.handleIntent(intent);
      } else {
        int resId = ResourceUtil.getResourceIdByName(this.mContext, "string", "com_lenovo_lsf_lenovouser_login_error23");
        showToast(this.mContext.getResources().getString(resId));
      }
    }
    return;
  }

  @Override
  protected final void onPreExecute() {
    // The dialog shown here is dismissed at the start of onPostExecute; both steps go through the
    // static LoadingDialog2 helpers.
    Context context = this.mContext;
    LoadingDialog2.showLoading(context, ResourceUtil.getResourceIdByName(context, "string", "com_lenovo_lsf_lenovouser_login_progess"));
  }
}
