/*
 * Shows the account passed as "current_account" and lets the user resend its activation mail or
 * leave the page. Resend runs an ActivationByMailTask with the account only when none is pending,
 * and onMailTaskFinished clears the reference so a later tap can send again. The done button has
 * its own listener.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Activation of an e-mail account: the activation mail is sent (again) to the address, whose link
 * activates the account.
 */
public class ActivationbyMailActivity extends BaseActivity implements View.OnClickListener {
    String account;
    private ActivationByMailTask mailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_activation_by_mail"));
        account = getIntent().getStringExtra("current_account");
        ((TextView) findViewById(getViewId("tv_account"))).setText(account);
        findViewById(getViewId("title_back")).setOnClickListener(this);
        findViewById(getViewId("btn_resend")).setOnClickListener(this);
        findViewById(getViewId("btn_done")).setOnClickListener(new ActivationByMailClickListener(this));
    }

    @Override
    public String getTitleText() {
        return getStringByName("activate_account");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("btn_resend") && mailTask == null) {
            mailTask = new ActivationByMailTask(this, this);
            mailTask.execute(new String[]{account});
        }
    }

    static void onMailTaskFinished(ActivationbyMailActivity activity) {
        activity.mailTask = null;
    }
}
