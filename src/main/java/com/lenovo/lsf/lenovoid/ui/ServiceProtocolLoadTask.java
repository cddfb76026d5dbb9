/*
 * Builds the service protocol URL on a background thread and then, on the UI thread, clears the
 * activity's load-task reference and loads the URL into its web view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

final class ServiceProtocolLoadTask extends AsyncTask {
    final ServiceProtocolActivity activity;

    private ServiceProtocolLoadTask(final ServiceProtocolActivity activity) {
        super();
        this.activity = activity;
    }

    protected final void onPostExecute(final Object result) {
        final String url = (String) result;
        ServiceProtocolActivity.clearLoadTask(this.activity);
        // The activity's client is installed before loadUrl so that client handles the page load.
        this.activity.webView.setWebViewClient(this.activity.webViewClient);
        this.activity.webView.loadUrl(url);
    }

    protected final Object doInBackground(final Object[] params) {
        return this.activity.buildProtocolUrl();
    }

    ServiceProtocolLoadTask(final ServiceProtocolActivity activity, final byte b) {
        this(activity);
    }


}
