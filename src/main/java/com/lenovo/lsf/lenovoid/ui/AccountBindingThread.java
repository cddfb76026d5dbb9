/*
 * Runs a third-party account binding on a background thread and then ends the owning binding
 * activity with a result. All inputs are read from fields of the activity, and the account name
 * may be overwritten with a value returned by the binding call. If the result code starts with
 * "USS", an error runnable is posted to the UI thread and nothing else happens. Otherwise the soft
 * keyboard is hidden. When the activity holds a rid, a service ticket is requested and returned
 * with the username. Without a rid, the username is stored and returned alone.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;

final class AccountBindingThread extends Thread {
    final AccountBindingActivity activity;
    final boolean retry;
    final Toast toast;

    AccountBindingThread(AccountBindingActivity activity, boolean retry, Toast toast) {
        super();
        this.activity = activity;
        this.retry = retry;
        this.toast = toast;
    }

    public final void run() {
        // Binding mode 3 maps to type 1, and every other mode maps to type 0.
        int type = activity.bindingMode == 3 ? 1 : 0;
        String loginResult = LoginHelper.bindThirdPartyAccount(activity, activity.account, activity.password, activity.appKey,
                activity.accessToken, activity.refreshToken, activity.oauthVersion, activity.thirdPartyName,
                activity.thirdPartyDesc, retry, type);
        // Part 0 of the colon-split result is a code, and part 1 is an account name. The code must
        // have at least three characters, or the substring call below throws.
        String[] parts = loginResult.split(":");
        String error = parts[0];
        if (error.substring(0, 3).equalsIgnoreCase("USS")) {
            // The error runnable receives the whole code, for example "USS-0140", and turns it
            // into a message on the UI thread.
            activity.runOnUiThread(new BindingErrorRunnable(this, error));
            // The progress dialog is dismissed only while the activity is not destroyed; in both
            // cases the thread stops here.
            if (!activity.destroyed) {
                activity.dismissProgressDialog();
                return;
            }
            return;
        }
        // The account name is replaced only when a second part exists and is non-empty. For
        // example, a result of "X:" keeps the old name.
        if (parts.length > 1) {
            if (!TextUtils.isEmpty(parts[1])) {
                activity.account = parts[1];
            }
        }
        // The keyboard is hidden only when some view holds focus; with no focused view there is no
        // window token to use.
        View v = activity.getCurrentFocus();
        if (v != null) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(
                    v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // With a rid, the stored "TgtData" for the possibly updated account is used to request a
        // ticket for this app's package and signature.
        if (activity.rid != null) {
            STInfo st = LoginHelper.requestStInfo(activity, activity.rid, AccountStorage.getUserData(activity, "TgtData", activity.account), null,
                    activity.appPackageName, activity.appSign);
            activity.dismissProgressDialog();
            // Holds either the ticket or the error code, so the checks below compare one string
            // for both outcomes.
            String stOrCode;
            if (st.isStinfo()) {
                stOrCode = st.getSt();
            } else {
                stOrCode = st.getErrorCode();
            }
            // "USS-0195" is handed back with RESULT_OK like a ticket, but no username is saved and
            // no ttl is added.
            if ("USS-0195".equalsIgnoreCase(stOrCode)) {
                Intent intent = new Intent();
                intent.putExtra("username", activity.account);
                intent.putExtra("st", stOrCode);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (stOrCode.substring(0, 3).equalsIgnoreCase("USS")) {
                // Shown on the UI thread; substring(5) keeps the digits after the prefix. For
                // example, "USS-0140" gives "140".
                activity.runOnUiThread(new BindingErrorRunnable(this, stOrCode));
            } else {
                // The success path saves the username before returning the ticket and its ttl to
                // the caller.
                AccountStorage.getInstance();
                AccountStorage.putString(activity, "UserName", activity.account);
                Intent intent = new Intent();
                intent.putExtra("username", activity.account);
                intent.putExtra("st", stOrCode);
                intent.putExtra("ttl", st.getStTTL());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            // Without a rid, no ticket is requested; only the username is saved and returned.
            activity.dismissProgressDialog();
            AccountStorage.getInstance();
            AccountStorage.putString(activity, "UserName", activity.account);
            Intent result = new Intent();
            result.putExtra("username", activity.account);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }
}
