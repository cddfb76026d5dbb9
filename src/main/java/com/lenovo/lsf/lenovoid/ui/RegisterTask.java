/*
 * Registers a new account on a worker thread and, on success, builds a result Intent that carries
 * a service ticket. startSimpleRegist and startRegist pack their arguments into a String array in
 * a fixed order, which regist reads back by position: account, password, verify code, reserved,
 * country, realm, auth extra, and for the simple form a regist extra. A failure stores the server
 * code through setErrorCode and cancels the task. Success publishes one progress value of true,
 * sets the result Intent and returns true; getErrorCode and getResult expose the outcome.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.ApiResult;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;

public class RegisterTask extends AsyncTask {
    final BaseActivity activity;
    private String errorCode;
    /**
     * Each start method sets this flag before execute, and regist only writes it to the debug log.
     */
    private boolean simpleMode;
    private String errorMessage;
    private Intent result;

    protected RegisterTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return regist((String[]) params);
    }

    /**
     * Fixes the country to cn and passes an empty reserved slot, so regist receives eight entries
     * and reads registExtra from index 7.
     */
    protected final void startSimpleRegist(String account, String password, String verifyCode, String realm,
            String authExtra, String registExtra) {
        simpleMode = true;
        execute(new String[]{account, password, verifyCode, "", "cn", realm, authExtra, registExtra});
    }

    /**
     * Passes seven entries, so regist finds no index 7 and registers with a null regist extra.
     */
    protected final void startRegist(String account, String password, String verifyCode, String reserved,
            String country, String realm, String authExtra) {
        simpleMode = false;
        execute(new String[]{account, password, verifyCode, reserved, country, realm, authExtra});
    }

    protected Boolean regist(String... params) {
        STInfo stInfo = null;
        Logger2.debug("regist started:" + simpleMode);
        String account = params[0];
        String password = params[1];
        String verifyCode = params[2];
        String country = "cn";
        String realm = null;
        String authExtra = null;
        // The length checks let shorter arrays run with defaults. For example, a five-entry array
        // takes the country from index 4 but leaves realm and authExtra null, so no ticket is
        // fetched.
        if (params.length > 4) {
            country = params[4];
        }

        if (params.length > 5) {
            realm = params[5];
        }

        if (params.length > 6) {
            authExtra = params[6];
        }

        String registExtra = params.length > 7 ? params[7] : null;
        ApiResult registResult = LoginHelper.registAccount(activity, account, password, verifyCode, country, registExtra);
        boolean failed = registResult.failed;
        boolean registered = false;
        // On failure the result value is kept as the error code and the task is cancelled. It then
        // returns false, and onCancelled runs instead of onPostExecute.
        if (failed) {
            this.setErrorCode(registResult.getCode());
            this.cancel(false);
        } else {
            // On success the result value is kept in errorMessage and later passed to
            // AuthInfoFactory.createStInfo when a fallback StInfo is built.
            this.errorMessage = registResult.getCode();
            if (!registResult.failed) {
                // With a realm, a ticket is fetched for the signed-in account name, and if that
                // does not yield a ticket, a fallback StInfo is used instead. Without a realm,
                // only the fallback is built.
                if (realm != null) {
                    String accountName = NormalUserAuth.getAccountName(activity);
                    stInfo = NormalUserAuth.fetchStInfo(activity, realm, accountName, true, authExtra);
                    if (!stInfo.isStinfo()) {
                        stInfo = AuthInfoFactory.createStInfo(true, this.errorMessage, null);
                    }

                    this.setResult(stInfo);
                } else {
                    stInfo = AuthInfoFactory.createStInfo(true, this.errorMessage, null);
                    this.setResult(stInfo);
                }
            }

            // The single true progress value is published before returning, so an onProgressUpdate
            // override sees the success on the main thread before the task completes.
            Boolean[] progress = new Boolean[]{true};
            this.publishProgress(progress);
            registered = true;
        }

        return registered;
    }

    protected final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    protected final String getErrorCode() {
        return errorCode;
    }

    /**
     * A real ticket supplies st and its TTL; otherwise st carries the StInfo's error code and ttl
     * is null. ret is true in both cases because this is only reached after registration
     * succeeded.
     */
    protected final void setResult(STInfo stInfo) {
        String st;
        String ttl;
        if (stInfo.isStinfo()) {
            st = stInfo.getSt();
            ttl = stInfo.getStTTL();
        } else {
            st = stInfo.getErrorCode();
            ttl = null;
        }

        result = new Intent();
        result.putExtra("ret", true);
        result.putExtra("st", st);
        result.putExtra("ttl", ttl);
    }

    protected final Intent getResult() {
        return this.result;
    }
}
