/*
 * Shows a web page in a WebView, chosen by the title string passed in the TITLE extra. initView
 * reads that title and decides whether to hide the title bar and whether this is the help tips
 * page. loadData then configures the WebView and loads the URL matched to the title. On the tips
 * page the chrome client copies each finished page's title into the title bar and swaps the back
 * icon, and onBackPressed compares that title to choose between leaving and going back in history.
 * Non-web links are opened in other apps through intents, and an SSL error shows a dialog that
 * cancels the load.
 */
package com.lenovo.linkapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.util.ConfigInfo;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UrlUtils;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.MiscUtils;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    ImageButton mBackButton;
    private TextView mTitle;
    /**
     * Whether the loading dialog is currently shown, so progress updates open it only once per
     * load.
     */
    private boolean isShow=false;
    /**
     * Stays empty when no extra is passed. Then the title bar is hidden and no URL branch matches,
     * so nothing is loaded.
     */
    private String titleName = "";
    /**
     * Set from the title in initView. It switches the back-button and title handling to follow the
     * pages inside the tips help.
     */
    private boolean isHelpTips = false;
    private RelativeLayout titleBarLayout;
    private boolean isNoTitleBar;

    /**
     * Intent extra key whose value picks both the page and the title-bar behaviour.
     */
    public static final String TITLE = "title";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.user_agreement_view);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBar);
        mBackButton = (ImageButton) findViewById(R.id.user_agreement_back_ic);
        mBackButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.mWebView);
        mTitle = (TextView) findViewById(R.id.title);
        if (getIntent() != null) {
            // getStringExtra can return null. TextUtils.isEmpty and TextUtils.equals both accept
            // null, so a missing title is handled like an empty one.
            titleName = getIntent().getStringExtra(TITLE);
        }
        // The title bar is hidden for an empty title and for the listed constant titles. Any other
        // title is shown as text.
        isNoTitleBar = TextUtils.isEmpty(titleName) || TextUtils.equals(titleName, ConfigInfo.CHECK_UPDATE_TITLE) ||
                TextUtils.equals(titleName, ConfigInfo.LENOVO_HELP) || TextUtils.equals(titleName, ConfigInfo.TWITTER)
                || TextUtils.equals(titleName, ConfigInfo.FACEBOOK) || TextUtils.equals(titleName, ConfigInfo.SETTING_HELP)
                || TextUtils.equals(titleName, ConfigInfo.FIRST_ACCEPT_STATEMENT);
        if (isNoTitleBar) {
            titleBarLayout.setVisibility(View.GONE);
        } else {
            mTitle.setText(titleName);
        }
        // The tips mode is detected from the localized R.string.tips, while the tips URL is chosen
        // from ConfigInfo.HELP_TIPS. These are two separate comparisons.
        if (TextUtils.equals(titleName, getString(R.string.tips))) {
            isHelpTips = true;
        } else {
            isHelpTips = false;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Loading relies on titleName having been read in initView.
        loadPrivacyStatement();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_agreement_back_ic:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void loadPrivacyStatement() {
        // The tips page is the only address built at run time, from the server address MiscUtils
        // returns.
        String helpTipsUrl = "https://" + MiscUtils.getServerAddr() + "/help/android/tips.html";
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript and DOM storage are on for the loaded pages, while file access and file-URL
        // access are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop onward, so older versions keep
            // their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Images load automatically from KitKat onward and are turned off on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Both clients are set before loadUrl, so the first load already goes through the progress
        // dialog and the link handling below.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // The first matching title wins. Titles are compared against both string resources and
        // ConfigInfo constants, and a title that matches none leaves the view blank.
        if (TextUtils.equals(titleName, getString(R.string.user_agreement))) {
            webView.loadUrl(ConfigInfo.USER_AGREEMENT_URL);
        } else if (TextUtils.equals(titleName, getString(R.string.privacy_statement))) {
            webView.loadUrl(ConfigInfo.PRODUCT_STATEMENT_URL);
        }else if (TextUtils.equals(titleName, ConfigInfo.CHECK_UPDATE_TITLE)) {
            webView.loadUrl(ConfigInfo.CHECK_UPDATE_URL);
        }else if (TextUtils.equals(titleName, getString(R.string.open_source_code))) {
            webView.loadUrl(ConfigInfo.OPEN_CODE_SOURCE_URL);
        } else if (TextUtils.equals(titleName, ConfigInfo.LENOVO_HELP)) {
            webView.loadUrl("https://support.example");
        } else if (TextUtils.equals(titleName, getString(R.string.lenovo_community))) {
            webView.loadUrl("https://forums.example/t5/Smart-Home/ct-p/sh_en");
        } else if (TextUtils.equals(titleName, ConfigInfo.TWITTER)) {
            webView.loadUrl("https://twitter.com/examplesupport?lang=en");
        } else if (TextUtils.equals(titleName, ConfigInfo.FACEBOOK)) {
            webView.loadUrl("https://www.facebook.com/ExampleSupport/");
        } else if (TextUtils.equals(titleName, ConfigInfo.SETTING_HELP)) {
            webView.loadUrl("https://app.example/help/index.html");
        } else if (TextUtils.equals(titleName, ConfigInfo.HELP_TIPS)) {
            webView.loadUrl(helpTipsUrl);
        } else if (TextUtils.equals(titleName, ConfigInfo.HELP_FAQ)) {
            webView.loadUrl("https://app.example/help/android/faq.html");
        } else if(TextUtils.equals(titleName, ConfigInfo.FIRST_ACCEPT_STATEMENT)) {
        webView.loadUrl(UrlUtils.getPrivacyUrl());
        }
    }

    @Override
    public void onBackPressed() {
        Logger.d("onBackPressed--"+webView.canGoBack());
        // On the tips page, the activity closes only when the current page's title equals the tips
        // string. Deeper pages go back in history, and if there is no history the press is simply
        // consumed.
        if (isHelpTips) {
            if (TextUtils.equals(getString(R.string.tips), mTitle.getText())) {
                PrivacyActivity.super.onBackPressed();
                DialogUtils.dismiss();
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        }    else {
            // On any other page the press walks back through history first and closes the activity
            // only when there is nowhere left to go back.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                PrivacyActivity.super.onBackPressed();
                DialogUtils.dismiss();
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100% the loading dialog is closed and the flag reset. In tips mode the page title
            // is also copied into the title bar.
            if (newProgress == 100) {
                Logger.d("dana88-2->"+view.getTitle());
                if (isHelpTips) {
                    if (TextUtils.equals(getString(R.string.tips), view.getTitle())) {
                        mBackButton.setImageResource(R.drawable.back_ic);
                    } else {
                        // A tips sub-page gets the privacy_delete icon, and the top tips page gets
                        // the normal back icon.
                        mBackButton.setImageResource(R.drawable.privacy_delete);
                    }
                    mTitle.setText(view.getTitle());
                }
                DialogUtils.dismiss();
                isShow =false;
            }else if(!isShow){
                DialogUtils.showLoadingDialog(PrivacyActivity.this);
                isShow =true;
            }


        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("dana88-3->"+view.getTitle() + ": " + url);
            webView.getHitTestResult();
            if (url == null) {
                return false;
            }

            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                if (url.startsWith("intent://")) {
                    // open the package named at the end of the intent URL in the Play Store
                    String[] params = url.split("%3D");
                    if (params == null || params.length == 0) {
                        return false;
                    }
                    // Takes the text after the last "%3D" and keeps what comes before the first
                    // ";". For example, a URL ending in "%3Dcom.example.app;end" yields
                    // com.example.app.
                    params = params[params.length - 1].split(";");
                    if (params == null || params.length == 0) {
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The package name is Uri-encoded before it is put into the store query.
                    url = "https://play.google.com/store/apps/details?id=" + Uri.encode(params[0]);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the intent to be resolved only by
                    // its action, data and browsable category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.d("dana7--so-2->"+view.getTitle() + " "+ request.getUrl());
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            Logger.d("dana7--so-3->"+view.getTitle() + " "+ event.getAction());
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("dana7--so-4->"+view.getTitle() + " "+ url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d("dana7--so-5->"+view.getTitle() + " "+ url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The dialog is built on BaseActivity.getActivityContext() rather than on this
            // activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.getActivityContext());
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            // The only button cancels the load, so the page with the certificate error is never
            // shown.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            // Covers dismissal by back key or outside touch, so the handler gets an answer however
            // the dialog is closed.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    handler.cancel();
                }
            });
            dialog.show();
        }
    }
}
