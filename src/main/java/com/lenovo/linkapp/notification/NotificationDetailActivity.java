/*
 * Shows a notification's linked web page in a WebView, with the title taken from the launching
 * intent. initView builds the screen and shows a loading dialog. loadData reads the intent extras
 * and loads the link, and the WebView client closes the dialog when a page finishes. Leaving
 * through the title-bar back icon or the back key opens the home page and finishes this screen. A
 * new intent delivered to a running instance replaces the stored one and reloads.
 */
package com.lenovo.linkapp.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.BaseActivity;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.utils.Logger;

/**
 * 通知详情
 */
public class NotificationDetailActivity extends BaseActivity {

    private WebView webView;
    private ImageView backImg;
    private TextView titleTv;
    private Intent intent;
    /**
     * Set from the "gotoDetail" extra on each loadData call; false when the extra is absent.
     */
    private boolean comeFromHomepage = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The dialog stays up until a page finishes loading, loadData rejects the link, or the
        // activity stops.
        DialogUtils.showLoadingDialog(this);
        setContentView(R.layout.activity_notification_detail);
        webView = (WebView) findViewById(R.id.webview_notification);
        View rightIcon = findViewById(R.id.tv_title_right);
        rightIcon.setVisibility(View.GONE);
        // Wide viewport with overview mode scales the page to the screen width; text zoom 100
        // keeps font size independent of the system setting.
        WebSettings settings = webView.getSettings();
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        backImg = findViewById(R.id.iv_title_left);
        titleTv = findViewById(R.id.tv_title_name);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new UIUtils().gotoActivity(NotificationDetailActivity.this,null, HomePageActivity.class);
                finish();
            }
        });

        // Kept in a field so loadData and onNewIntent work from one current intent.
        intent = getIntent();
    }

    @Override
    protected void loadData() {
        super.loadData();
        Bundle bundle = intent.getExtras();
        titleTv.setText(bundle.getString("title","detail"));
        comeFromHomepage = bundle.getBoolean("gotoDetail",false);
        String awsUrl = bundle.getString("linkUrl");
        Logger.e("aws notification detail info ;"+awsUrl + "\n title" + bundle.getString("title","detail"));
        // Only absolute http or https links are loaded. For an empty link or any other scheme the
        // page stays blank, and the dialog is closed here because no onPageFinished call will come
        // to close it.
        if (!TextUtils.isEmpty(awsUrl) && (awsUrl.startsWith("http://") || awsUrl.startsWith("https://"))) {
            webView.loadUrl(awsUrl);
        } else {
            DialogUtils.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog if the screen stops while a page is still loading.
        DialogUtils.dismiss();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the home page is opened explicitly, so back leads there
        // and not to whatever screen started this one.
        new UIUtils().gotoActivity(this,null, HomePageActivity.class);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The saved intent is replaced before reloading so loadData reads the new extras;
        // otherwise the old title and link would be shown again.
        this.intent = intent;
        loadData();
    }

    /**
     * Hands two custom URL schemes to other apps and closes the loading dialog when a page
     * finishes.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.getHitTestResult();
            // A null URL returns false, so the WebView handles it.
            if (url == null) return false;
            try {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    //自定义scheme，需要APP处理的
                    if (url.startsWith("intent://") || url.startsWith("baiduboxlite://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DialogUtils.dismiss();

        }
    }
}
