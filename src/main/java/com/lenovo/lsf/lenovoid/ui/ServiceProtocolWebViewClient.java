/*
 * A WebViewClient that keeps a reference to the protocol activity and overrides nothing, so
 * default page handling applies.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebViewClient;

final class ServiceProtocolWebViewClient extends WebViewClient {
    final ServiceProtocolActivity activity;

    ServiceProtocolWebViewClient(final ServiceProtocolActivity activity) {
        super();
        this.activity = activity;
    }
}
