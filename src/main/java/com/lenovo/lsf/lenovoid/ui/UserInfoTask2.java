/*
 * Fetches the current account's user info in the background using the stored TgtData token, then
 * updates the account info screen. If the server answers USS-0120 while a token was present,
 * doInBackground logs the account out, and onPostExecute shows a toast, calls logoutCurrentAccount
 * and finishes the activity. Otherwise the activate button, the deputyLoading flag and the deputy
 * hint show a failure, an unset deputy or the deputy name.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.AccountInfo2;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.data.AccountStorage;

final class UserInfoTask2 extends AsyncTask {

    final AccountInfoActivity activity;
    private String tgtData;

    private UserInfoTask2(AccountInfoActivity accountInfoActivity) {
        super();
        activity = accountInfoActivity;
        AccountStorage.getInstance();
        // The token is read once at construction, so the background and UI-thread checks see the
        // same value; a null or empty token skips the USS-0120 logout.
        tgtData = AccountStorage.getUserData(activity, "TgtData", activity.curAccountName);
    }

    UserInfoTask2(AccountInfoActivity accountInfoActivity, byte unused) {
        this(accountInfoActivity);
    }

    protected final void onPostExecute(Object result) {
        AccountInfo2 accountInfo = (AccountInfo2) result;
        AccountInfoActivity.hideDeputyLoading(activity);
        if (!activity.isFinishing()) {
            activity.deputyAccountView.setClickable();
            if (accountInfo == null || accountInfo.getErrorCode() != null) {
                activity.activateButton.setVisibility(View.INVISIBLE);
                activity.deputyLoading = false;
                activity.deputyAccountView.setHint(activity.getString(ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_getting_failure")));
                if (accountInfo != null && "USS-0120".equals(accountInfo.getErrorCode()) && !TextUtils.isEmpty(tgtData)) {
                    Toast.makeText(activity, ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_tgt_error"), Toast.LENGTH_SHORT).show();
                    AccountInfoActivity.logoutCurrentAccount(activity);
                    activity.finish();
                }
            } else {
                activity.bindInfo = accountInfo;
                if (accountInfo.isActivated())
                    activity.activateButton.setVisibility(View.INVISIBLE);
                else
                    activity.activateButton.setVisibility(View.VISIBLE);
                // deputyLoading ends true whenever the info loaded without an error code, even
                // when no deputy is set.
                activity.deputyLoading = true;
                // With no deputy or an empty deputy name, the hint says unset and curAccountName
                // is left alone. Otherwise curAccountName takes the server's account name before
                // the deputy view is refreshed.
                if (accountInfo.getDeputyAccount() == null || TextUtils.isEmpty(accountInfo.getDeputyAccount().getAccountName())) {
                    activity.deputyAccountView.setHint(activity.getStringResId("deputy_unset"));
                    return;
                }
                activity.curAccountName = accountInfo.getAccountName();
                activity.updateDeputyAccountView();
                activity.deputyAccountView.setHint(accountInfo.getDeputyAccount().getAccountName());
                return;
            }
        }
    }

    protected final Object doInBackground(Object params[]) {
        AccountInfo2 accountInfo = AccountApi.getUserInfo(activity.getBaseContext(), activity.curAccountName, tgtData);
        if (accountInfo != null && !TextUtils.isEmpty(tgtData) && "USS-0120".equals(accountInfo.getErrorCode())) {
            Logger2.logDebug("AccountInfoActivity", "userinfo USS-0120 logout");
            LoginHelper.logout(activity, activity.curAccountName, false);
        }
        return accountInfo;
    }
}
