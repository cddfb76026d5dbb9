/*
 * Shows a fixed support page in a WebView with JavaScript on and database storage off, and keeps
 * links loading in the same view.
 */
package com.lenovo.linkapp.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.linkapp.R;

public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        WebView web = (WebView)findViewById(R.id.web);
        // 加载需要显示的网页
        web.loadUrl("https://support.vendor.example");
        // 设置Web视图
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDatabaseEnabled(false);

        // Returning true after loading the URL here keeps taps on links inside this WebView
        // instead of handing them to another app.
        web.setWebViewClient(new WebViewClient()  {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
