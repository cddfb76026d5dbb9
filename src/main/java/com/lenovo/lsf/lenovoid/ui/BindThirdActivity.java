/*
 * Shows whether one third-party sign-in of an account is bound: "sina" selects Sina, and any other
 * "thirdparty" value selects QQ. The state first comes from the "bound" extra, then BindInfoThread
 * is started to refresh it, and handleThirdPartyInfo redraws the state from thirdPartyInfo. The
 * button hands either "unbind" or "tobind" to handleBindAction. Unbinding runs UnbindThirdTask
 * with account, provider and tid; binding opens ThirdLoginWebView for a result, and any return
 * from that page starts a new fetch.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.api.AccountEntry;
import com.lenovo.lsf.lenovoid.api.AccountListResponse;
import com.lenovo.lsf.lenovoid.config.ServerChangeUtil;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;

/**
 * One third-party sign-in (QQ or Sina) of the account: shows whether it is bound, and binds it
 * (through the web page) or unbinds it.
 */
public class BindThirdActivity extends BaseActivity {
    /**
     * Request code of the web bind page; onActivityResult matches on it alone.
     */
    private static final int REQUEST_BIND = 1;

    BindThirdHandler handler;
    AccountListResponse thirdPartyInfo;
    ProgressDialog progressDialog;
    String account;
    String thirdParty;
    /**
     * Binding id from the intent. handleThirdPartyInfo overwrites it when a matching provider is
     * found, and unbinding sends it.
     */
    String tid;
    private TextView stateText;
    private Button bindButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("com_lenovo_lsf_activity_bind_third"));
        account = getIntent().getStringExtra("current_account");
        thirdParty = getIntent().getStringExtra("thirdparty");
        tid = getIntent().getStringExtra("tid");
        handler = new BindThirdHandler(this);
        stateText = (TextView) findViewById(getViewId("bindedthird_state"));
        bindButton = (Button) findViewById(getViewId("bindedthird_btn"));
        showState(getIntent().getBooleanExtra("bound", false));
        new BindInfoThread(this, thirdParty).start();
    }

    @Override
    public String getTitleText() {
        // Reads the extra rather than thirdParty because setContentView calls setupView, and so
        // getTitleText, before thirdParty is assigned. Any value other than "sina", including
        // null, gives the QQ title.
        return getString(getStringId("sina".equals(getIntent().getStringExtra("thirdparty")) ? "bind_sina" : "bind_qq"));
    }

    private void showState(boolean bound) {
        stateText.setText(getStringId(bound ? "string_binded" : "string_unbind"));
        bindButton.setText(getStringId(bound ? "unbind_confirm" : "tobind"));
        // A new listener replaces the old one on each redraw, so the button always acts on the
        // state just shown.
        bindButton.setOnClickListener(new BindButtonListener(this, thirdParty, bound ? "unbind" : "tobind"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: whether the web page bound the account or was cancelled, the
        // state is fetched again.
        if (requestCode == REQUEST_BIND) {
            new BindInfoThread(this, thirdParty).start();
        }
    }

    void showError(int messageId) {
        showMessage(messageId);
    }

    /**
     * The bound accounts arrived (thirdPartyInfo): the page shows whether data's provider is one.
     */
    static void handleThirdPartyInfo(BindThirdActivity activity, String data) {
        // Returns without a change when the page is closing, no response has arrived, or the
        // response carries an error; the shown state then stays as it was.
        if (activity.isFinishing() || activity.thirdPartyInfo == null || activity.thirdPartyInfo.error != null) {
            return;
        }
        boolean bound = false;
        // The match uses contains, so a provider name such as "qq_mobile" counts for "qq". The
        // loop does not break, so with several matches tid ends as the last one's.
        for (AccountEntry entry : activity.thirdPartyInfo.accounts) {
            if (entry.getProvider().contains(data)) {
                bound = true;
                activity.tid = entry.getTid();
            }
        }
        activity.showState(bound);
    }

    /**
     * "unbind" removes the binding at the server; "tobind" opens the provider's web sign-in.
     */
    static void handleBindAction(BindThirdActivity activity, String thirdParty, String action) {
        if ("unbind".equalsIgnoreCase(action)) {
            new UnbindThirdTask(activity).execute(new String[]{activity.account, thirdParty, activity.tid});
        } else {
            String url = ServerChangeUtil.getWebServer(activity) + "wauthen/oauth?source=" + SourceUtil.getSource(activity)
                    + "&n=" + thirdParty + "&bind=1&un=" + Uri.encode(activity.account)
                    + "&redirect.uri=" + activity.getPackageName() + ".openapp.lenovoid&lang=" + SourceUtil.getLanguage(activity);
            Intent intent = new Intent(activity, ThirdLoginWebView.class);
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, REQUEST_BIND);
        }
    }
}
