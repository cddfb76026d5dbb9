/*
 * Shows the third-party sign-ins bound to the signed-in account and opens a bind/unbind page for
 * QQ or Sina. onCreate attaches one shared click listener to both rows and the back button, and
 * that listener routes clicks to handleClick. onResume starts an AccountSettingLoadTask when none
 * is running. Static helpers let outside code set each row's bound state, hint and clickability,
 * and clear the task reference. Row taps do nothing until thirdAccountsLoaded is true, so the bind
 * page only opens once the bound flag and tid are known.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Third-party sign-ins (QQ, Sina) bound to the account; a row opens its bind/unbind page.
 */
public class AccountSettingActivity extends Activity {
    String accountName;
    AccountSettingItemView qqBindItem;
    AccountSettingItemView sinaBindItem;
    String qqTid;
    String sinaTid;
    boolean qqBound;
    boolean sinaBound;
    boolean thirdAccountsLoaded;
    private AccountSettingLoadTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_account_setting"));
        accountName = NormalUserAuth.getAccountName(this);
        qqBindItem = new AccountSettingItemView(this, ResourceUtil.getResourceId(this, "id", "rl_bind_qq"));
        sinaBindItem = new AccountSettingItemView(this, ResourceUtil.getResourceId(this, "id", "rl_bind_sina"));
        AccountSettingClickListener listener = new AccountSettingClickListener(this);
        findViewById(ResourceUtil.getResourceId(this, "id", "rl_bind_qq")).setOnClickListener(listener);
        findViewById(ResourceUtil.getResourceId(this, "id", "rl_bind_sina")).setOnClickListener(listener);
        findViewById(ResourceUtil.getResourceId(this, "id", "title_back")).setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A task is started only while loadTask is null, so repeated resumes never run loads side
        // by side. onLoadFinished resets the reference, so a later resume reloads, for example
        // after returning from BindThirdActivity.
        if (loadTask == null) {
            loadTask = new AccountSettingLoadTask(this, (byte) 0);
            loadTask.execute();
        }
    }

    final void handleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "title_back")) {
            finish();
        } else if (thirdAccountsLoaded && id == ResourceUtil.getResourceId(this, "id", "rl_bind_qq")) {
            openBindPage("qqsns", qqBound, qqTid);
        } else if (thirdAccountsLoaded && id == ResourceUtil.getResourceId(this, "id", "rl_bind_sina")) {
            openBindPage("sina", sinaBound, sinaTid);
        }
    }

    /**
     * The extras give BindThirdActivity the provider key ("qqsns" or "sina"), whether it is bound,
     * its tid and the current account name.
     */
    private void openBindPage(String thirdParty, boolean bound, String tid) {
        Intent intent = new Intent(this, BindThirdActivity.class);
        intent.putExtra("thirdparty", thirdParty);
        intent.putExtra("bound", bound);
        intent.putExtra("tid", tid);
        intent.putExtra("current_account", accountName);
        startActivity(intent);
    }

    static void setQqClickable(AccountSettingActivity activity, boolean clickable) {
        activity.qqBindItem.setClickable(clickable);
    }

    static void setSinaClickable(AccountSettingActivity activity, boolean clickable) {
        activity.sinaBindItem.setClickable(clickable);
    }

    static void onLoadFinished(AccountSettingActivity activity) {
        activity.loadTask = null;
    }

    /**
     * Stores the flag that handleClick later passes on, and shows the matching bound or unbound
     * hint on the row.
     */
    static void setQqBound(AccountSettingActivity activity, boolean bound) {
        activity.qqBound = bound;
        activity.qqBindItem.setHint(ResourceUtil.getResourceId(activity, "string", bound ? "string_binded" : "string_unbind"));
    }

    static void setSinaBound(AccountSettingActivity activity, boolean bound) {
        activity.sinaBound = bound;
        activity.sinaBindItem.setHint(ResourceUtil.getResourceId(activity, "string", bound ? "string_binded" : "string_unbind"));
    }
}
