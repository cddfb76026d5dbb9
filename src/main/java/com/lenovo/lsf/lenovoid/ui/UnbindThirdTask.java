/*
 * Unbinds a third-party account on a worker thread while a progress dialog is shown. It then
 * reports success with a toast or failure through the activity's error display, and in every case
 * finishes the activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class UnbindThirdTask extends AsyncTask {

    final BindThirdActivity activity;

    UnbindThirdTask(BindThirdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The task must be executed with a String array of at least three entries, because the
        // parameters are cast to String[] and the first three are passed to AccountApi.unbindThird
        // in order.
        String[] args = (String[]) params;
        String first = args[0];
        String second = args[1];
        String third = args[2];
        return AccountApi.unbindThird(activity, first, second, third);
    }

    @Override
    protected final void onPostExecute(Object output) {
        Integer result = (Integer) output;
        activity.progressDialog.dismiss();
        // A result of 0 means success; any other code shows unbind_failed.
        if (result.intValue() == 0) {
            Toast.makeText(this.activity, activity.getResources().getString(activity.getStringId("unbind_success")), Toast.LENGTH_SHORT).show();
        } else {
            activity.showError(activity.getStringId("unbind_failed"));
        }

        activity.finish();
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is created here and kept on the activity, so onPostExecute dismisses the same
        // instance.
        activity.progressDialog = new ProgressDialog(activity);
        DialogUtil.showDialog((Context) activity, (Dialog) activity.progressDialog, activity.getResources().getString(activity.getStringId("unbind_doing")));
        super.onPreExecute();
    }
}
