/*
 * Second step of changing a password: the user types a new password and its repeat. On submit, the
 * pattern, the match between the two fields and the network are checked in that order before
 * ChangePasswordTask2 runs. Field errors appear in tv_error and give the repeat field an error
 * background, while showErrorMessage shows a toast instead. hideError, also reached through
 * refreshPasswordState, hides only the text. The account and rid come from the intent extras.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * Second step of changing the password: the new password, typed twice, is set at the server and
 * the account signed in with it. Result 4 means changed.
 */
public class ChangePasswordCompleteActivity extends BaseActivity implements View.OnClickListener {
    String account;
    String rid;
    EditText newPasswordInput;
    EditText passwordInput;
    Button submitButton;
    /**
     * True while the repeat field has focus; the focus listener set in onCreate keeps it current.
     */
    boolean focused;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_change_password_complete"));
        account = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        findViewById(getViewId("title_back")).setOnClickListener(this);
        newPasswordInput = (EditText) findViewById(getViewId("et_new_password"));
        passwordInput = (EditText) findViewById(getViewId("et_confirm_password"));
        errorText = (TextView) findViewById(getViewId("tv_error"));
        submitButton = (Button) findViewById(getViewId("btn_submit"));
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                focused = hasFocus;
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
        } else if (id == getViewId("btn_submit")) {
            // The new password is not trimmed, so spaces count in both the pattern check and the
            // comparison.
            String password = newPasswordInput.getText().toString();
            // Only the first failing check is reported: an invalid password whose repeat also
            // differs shows only the pattern error.
            if (!PhoneFormatUtil.isValidPassword(password)) {
                showError(getStringId("string_password_pattern_is_wrong"));
            } else if (!password.equals(passwordInput.getText().toString())) {
                showError(getStringId("string_password_not_same"));
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                // Missing network is reported as a toast, not in the field's error text.
                showMessage("string_no_net_work");
            } else {
                new ChangePasswordTask2(this, (byte) 0).execute();
            }
        }
    }

    void showError(int messageId) {
        errorText.setText(messageId);
        errorText.setVisibility(View.VISIBLE);
        // The error background always goes on the repeat field, whichever check failed.
        passwordInput.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
    }

    void showErrorMessage(int messageId) {
        showMessage(messageId);
    }

    void hideError() {
        // Only the text is hidden; the error background set by showError stays.
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * While the repeat is typed, a shown error goes away.
     */
    static void refreshPasswordState(ChangePasswordCompleteActivity activity) {
        activity.hideError();
    }
}
