/*
 * Performs the final rename off the UI thread, then updates the local account state.
 * doInBackground reads the stored TGT of the current account and sends it with the new name, code
 * and password kept on the activity. On success it logs the old account out and saves the new name
 * with the returned user id and token. onPostExecute clears the activity's task reference and
 * dismisses any progress dialog. It then reports the error, or reopens the account screen under
 * the new name.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.ErrorManager;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Renames the account with the verified code and the password; the account is then stored under
 * its new name and the account screen shown again.
 */
final class NameChangeTask extends AsyncTask<String, Void, ApiResult> {
    final UpdateAccountNameActivityStepForth activity;

    private NameChangeTask(UpdateAccountNameActivityStepForth activity) {
        this.activity = activity;
    }

    NameChangeTask(UpdateAccountNameActivityStepForth activity, byte unused) {
        this(activity);
    }

    @Override
    protected final ApiResult doInBackground(String... params) {
        // Read under the current, old name and sent with the rename request.
        String tgt = AccountStorage.getUserData(activity, "TgtData", activity.currentAccount);
        ApiResult result = AccountApi.renameAccount(activity, activity.currentAccount, tgt, activity.newAccountName,
                activity.verifyCode, activity.password);
        if (!result.failed) {
            // The logout and the save both run on the worker thread, so local storage already
            // holds the new name when onPostExecute runs.
            LoginHelper.logout(activity, activity.currentAccount, false);
            LoginHelper.saveAccount(activity, null, result.getUserId(), activity.newAccountName, null, result.getToken(), null);
        }
        return result;
    }

    @Override
    protected final void onPostExecute(ApiResult result) {
        activity.task = null;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (result.failed) {
            String code = result.getCode();
            // "USS-0101" is shown inline as a wrong password, compared without regard to case.
            // Other codes are looked up with their first five characters removed, so "USS-0123"
            // becomes "0123". Codes of five characters or fewer are looked up whole.
            if ("USS-0101".equalsIgnoreCase(code)) {
                activity.showError(activity.getStringId("string_wrong_password"));
            } else {
                activity.showMessage(ErrorManager.getInstance().lookupErrorMessage(activity, code.length() > 5 ? code.substring(5) : code));
            }
            return;
        }
        ToastUtil.showToast(activity, "change_string_completed");
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an AccountInfoActivity already in the back stack,
        // if there is one. The screens above it close, and the existing instance gets the new name
        // through onNewIntent rather than being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("current_account", activity.newAccountName);
        activity.startActivity(intent);
        activity.finish();
    }
}
