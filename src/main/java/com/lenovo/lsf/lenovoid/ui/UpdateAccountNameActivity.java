/*
 * Shows the account name passed as "current_account". Next opens
 * UpdateAccountNameActivityStepSecond with the same extra and finishes this page, so going back
 * from the second step does not return here. The title back button just finishes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * First page of changing the account name: shows the current name and what the change means.
 */
public class UpdateAccountNameActivity extends BaseActivity implements View.OnClickListener {
    private String currentAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_update_account_name"));
        // If the extra is missing this is null; the view then shows empty text and null is passed
        // on to the next step.
        currentAccount = getIntent().getStringExtra("current_account");
        ((TextView) findViewById(getViewId("current_account"))).setText(currentAccount);
        findViewById(getViewId("title_back")).setOnClickListener(this);
        findViewById(getViewId("next_btn")).setOnClickListener(this);
    }

    @Override
    public String getTitleText() {
        return getString(getStringId("title_update_account_name"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("next_btn")) {
            Intent intent = new Intent(this, UpdateAccountNameActivityStepSecond.class);
            // SINGLE_TOP reuses the second step if it is already at the top of the task instead of
            // stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("current_account", currentAccount);
            startActivity(intent);
            finish();
        }
    }
}
