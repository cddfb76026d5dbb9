/*
 * Hosts a WebView that loads the "URL" extra and gives the page's scripts a JSInterfaceNew object
 * named JsInterface, seeded with the gadget_id extra. Link clicks are kept to the scheme and host
 * of that first URL: same-site links load in the same view and others are dropped. The window is
 * flagged secure, so the system blocks screenshots of it and showing it on non-secure displays.
 * The back key calls the page's androidCellBack function, and each stop posts a
 * DeviceDetailCallbackEvent on the default EventBus.
 */
package com.lenovo.linkapp.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.event.DeviceDetailCallbackEvent;
import com.lenovo.linkapp.utils.JSInterfaceNew;
import com.alratec.communication.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class WebMainURLActivity extends BaseActivity {

    private WebView webView;
    private String url;
    Bundle bundle;
    private boolean isFirstLoad = true;
    /**
     * Stays -1 unless the platform's status bar height resource is found.
     */
    private int statusHeight=-1;

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_webmain);

        // getIdentifier returns 0 when the dimension does not exist, which leaves statusHeight at
        // -1.
        int identifier=getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(identifier>0){
            statusHeight=getResources().getDimensionPixelOffset(identifier);
        }

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setDomStorageEnabled(true);
        // App cache limit of 1024 * 1024 * 8 = 8,388,608 bytes, kept in the application's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // url stays null when the extra is missing; isSameSite then rejects every link.
            url = bundle.getString("URL");
        }

        initData();
    }

    @SuppressWarnings("JavascriptInterface")
    public void initData() {
        JSInterfaceNew jsin = new JSInterfaceNew(this, webView);

        // The gadget id is stored on the bridge before it is registered and before any page loads.
        jsin.SaveGadgetId(bundle.getString("gadget_id"));

        //注册js接口
        webView.addJavascriptInterface(jsin, "JsInterface");
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the navigation, and this view loads the URL itself only
                // when it is same-site. An empty URL returns false, which leaves the WebView to
                // handle it.
                if (!TextUtils.isEmpty(url) && webView != null) {
                    if (isSameSite(url)) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
                return false;
            }
        });

        //加载URL
        webView.loadUrl(url);
    }

    private boolean isSameSite(String target) {
        if (url == null) {
            return false;
        }
        Uri start = Uri.parse(url);
        Uri next = Uri.parse(target);
        return TextUtils.equals(start.getScheme(), next.getScheme())
                && TextUtils.equals(start.getHost(), next.getHost());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirstLoad = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, including when the app goes to the background, not only when the
        // screen closes.
        EventBus.getDefault().post(new DeviceDetailCallbackEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("webview// onDestroy");
        if (webView != null) {
            //remove JS
            webView.removeJavascriptInterface("JsInterface");
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Both branches post androidCellBack to the main thread. With history the key is consumed;
        // without it the activity finishes and the key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (webView.canGoBack()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:androidCellBack()");
                    }
                });
                return true;
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:androidCellBack()");
                    }
                });
                finish();
                Logger.d("webview// finish");
            }

        }
        // Reached for every other key, and after the finish branch for back.
        return super.onKeyDown(keyCode, keyEvent);
    }


}
