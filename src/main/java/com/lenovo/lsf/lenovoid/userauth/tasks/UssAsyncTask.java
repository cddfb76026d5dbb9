/*
 * Abstract task that sends one server request by key in the background. It takes the key from the
 * first execute argument and returns the AccountApi result.
 */
package com.lenovo.lsf.lenovoid.userauth.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.server.AccountApi;

public abstract class UssAsyncTask extends AsyncTask {
    private Context context;

    public UssAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] args = (String[]) params;
        return AccountApi.requestByKey(this.context, args[0]);
    }
}
