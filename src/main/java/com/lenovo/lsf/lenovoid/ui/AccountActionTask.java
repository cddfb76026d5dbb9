/*
 * Runs one account action on a background thread with the account, verification code and password
 * handed to start. The server's numeric reply becomes Boolean.TRUE when it is 0 and Boolean.FALSE
 * otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

public class AccountActionTask extends AsyncTask {

    final BaseActivity activity;
    private String account;
    private int type;
    private String verifyCode;
    private String password;

    protected AccountActionTask(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The fields are filled before execute so that doInBackground can read them on the worker
     * thread. An AsyncTask runs only once, so a second call throws IllegalStateException.
     */
    protected final void start(String account, String verifyCode, String password) {
        this.account = account;
        type = 4;
        this.verifyCode = verifyCode;
        this.password = password;
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return AccountApi.performAction(activity, account, type, verifyCode, password) == 0 ? Boolean.TRUE : Boolean.FALSE;
    }
}
