/*
 * First step of changing the password: the account is shown and the current password typed. Next
 * starts RealNameAuthTask only when the network is up and no such task is pending. onAuthSuccess
 * opens ChangePasswordCompleteActivity for a result with the same account and rid. A result of 4
 * from it closes this screen too, so a completed change leaves both steps. showError and hideError
 * show or hide the message under the password field.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * First step of changing the password: the current password is checked at the server.
 */
public class ChangePasswordFirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for ChangePasswordCompleteActivity, checked together with its result 4 in
     * onActivityResult.
     */
    private static final int REQUEST_COMPLETE = 1;

    String account;
    String rid;
    String password;
    EditText passwordInput;
    View inputLayout;
    Button nextButton;
    boolean inputFocused;
    /**
     * Pending password check; the null test in onClick prevents a second check while one is held
     * here.
     */
    RealNameAuthTask realNameAuthTask;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_change_password_first"));
        account = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        findViewById(getViewId("title_back")).setOnClickListener(this);
        ((TextView) findViewById(getViewId("tv_account"))).setText(account);
        inputLayout = findViewById(getViewId("rl_password"));
        passwordInput = (EditText) findViewById(getViewId("et_password"));
        errorText = (TextView) findViewById(getViewId("tv_error"));
        nextButton = (Button) findViewById(getViewId("btn_next"));
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        passwordInput.addTextChangedListener(new ChangePasswordTextWatcher(this));
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                inputFocused = hasFocus;
            }
        });
    }

    @Override
    public String getTitleText() {
        return getStringByName("change_string_password");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("btn_next")) {
            // With no network only a toast appears and no task starts.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
            } else if (realNameAuthTask == null) {
                realNameAuthTask = new RealNameAuthTask(this, (byte) 0);
                realNameAuthTask.execute();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of step two with RESULT_CANCELED, leaves this
        // screen open for another try.
        if (requestCode == REQUEST_COMPLETE && resultCode == 4) {
            finish();
        }
    }

    /**
     * The current password is right: the new one is asked for next.
     */
    void onAuthSuccess() {
        // Account and rid are forwarded so the second step acts on the same account.
        Intent intent = new Intent(this, ChangePasswordCompleteActivity.class);
        intent.putExtra("current_account", account);
        intent.putExtra("rid", rid);
        startActivityForResult(intent, REQUEST_COMPLETE);
    }

    void showError(int messageId) {
        errorText.setText(messageId);
        errorText.setVisibility(View.VISIBLE);
        // The error background goes on the field's surrounding layout, rl_password, not on the
        // EditText itself.
        inputLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
    }

    void hideError() {
        // Only the text is hidden; the error background set by showError stays.
        errorText.setVisibility(View.INVISIBLE);
    }
}
