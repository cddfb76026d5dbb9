/*
 * Loads the URL passed as the "url" extra in a WebView with JavaScript on and watches each
 * navigation. A URL that starts with the package-based redirect prefix ends the activity through
 * finishWith. Pressing Back ends it with RESULT_CANCELED and an "errorCode" extra.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Web sign-in page (third-party login or a confirmation the server asks for). When the page sends
 * the browser to the app's redirect URI ("{package}.openapp.lenovoid..."), that URI is handed back
 * as the result's data, with its "authtoken" and "ttl" parameters as extras.
 */
public class ThirdLoginWebView extends Activity {
    private String redirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_third_login_webview"));
        redirectUri = getPackageName() + ".openapp.lenovoid";
        WebView webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the redirect URI itself. Any other
                // URL, or a null one, loads as usual.
                if (url != null && url.startsWith(redirectUri)) {
                    finishWith(url);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void finishWith(String url) {
        Intent result = new Intent();
        result.setData(Uri.parse(url));
        // Parameters are taken from after the first "?"; with none, everything after the prefix is
        // split instead. For example, "pkg.openapp.lenovoid?authtoken=a%20b&ttl=3600&x=1" yields
        // authtoken "a b" and ttl "3600", and x is dropped.
        String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url.substring(redirectUri.length());
        for (String pair : query.split("&")) {
            // A limit of 2 keeps any later "=" inside the value.
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && ("authtoken".equals(parts[0]) || "ttl".equals(parts[0]))) {
                result.putExtra(parts[0], Uri.decode(parts[1]));
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so it is in place
        // when the activity closes.
        result.putExtra("errorCode", "USS-C0001");
        setResult(RESULT_CANCELED, result);
        super.onBackPressed();
    }
}
