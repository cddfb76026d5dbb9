/*
 * Final step of changing the account name: it takes the new name, the current account and the
 * verification code from intent extras, which UpdateAccountNameActivityStepThird.startStepForth
 * puts there. It then asks for the password, validates it and starts a NameChangeTask with this
 * activity. The task field doubles as a busy flag: while it is non-null, onClick ignores every
 * tap, including the show-password toggle. showError and clearError switch the inline message and
 * the password box background together and keep hasError in step with them.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;

public class UpdateAccountNameActivityStepForth extends BaseActivity implements View.OnClickListener {
    String currentAccount;
    String newAccountName;
    String verifyCode;
    private EditText passwordEdit;
    Button commitButton;
    TextView errorView;
    String password;
    NameChangeTask task;
    ProgressDialog progressDialog;
    RelativeLayout passwordLayout;
    private RelativeLayout titleLayout;
    private ImageView showPasswordView;
    private boolean passwordVisible = false;
    String  tempText, tempText2;
    boolean hasError = false;

    String  tag = "UpdateAccountNameActivityStepForth";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId("com_lenovo_lsf_activity_update_account_name_step3");
        setContentView(layoutId);

        // getStringExtra returns null for a missing key, so these fields are null when the
        // previous step did not supply them.
        newAccountName = getIntent().getStringExtra("newAccountname");
        currentAccount = getIntent().getStringExtra("current_account");
        verifyCode = getIntent().getStringExtra("verifyCode");

        passwordEdit = (EditText) findViewById(getViewId("password_etext"));
        commitButton = (Button) findViewById(getViewId("commit_btn"));
        commitButton.setOnClickListener(this);

        errorView = (TextView) findViewById(getViewId("error_msg"));

        showPasswordView = (ImageView) findViewById(getViewId("show_password"));
        showPasswordView.setOnClickListener(this);
        passwordLayout = (RelativeLayout) findViewById(getViewId("passwordLayout"));
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));

        InputMethodManager imm=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEdit, 0);
        // Theming is optional: with no settings bean the layout's own colors stay. A null
        // actionbar_color falls back to default_color for both the title bar and the status bar,
        // and a null select_button_drawable falls back to default_button_drawable.
        LenovoSetBean bean = LenovoSetUtils.loadSettings(this);
        if (bean != null) {
            if (bean.actionbar_color == null) {
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.default_color);//标题背景色
                LenovoSetUtils.setStatusBarColor(this, bean.default_color);
            } else {
                LenovoSetUtils.setStatusBarColor(this, bean.actionbar_color);//状态栏
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
            if (bean.select_button_drawable == null){
                LenovoSetUtils.setButtonBackground(commitButton, this, "drawable", bean.default_button_drawable);
            } else {
                LenovoSetUtils.setButtonBackground(commitButton, this, "drawable", bean.select_button_drawable);
            }
        }
        passwordEdit.addTextChangedListener(new PasswordTextWatcher2(this));

    }

    @Override
    public void onClick(View v) {
        // A running NameChangeTask blocks every click, so a second commit cannot start a second
        // change.
        if (task != null)
            return;
        int id = v.getId();
        if (id == getViewId("commit_btn")) {
            password = passwordEdit.getText().toString();
            boolean checkNext = true;
            // Checks run in order and only the first failure is reported: empty password, then
            // pattern, then network. A missing network goes through showMessage instead of
            // showError, so the password box is not marked as wrong.
            if (TextUtils.isEmpty(password)) {
                showError(getStringId("string_password_is_empty"));
                checkNext = false;
            } else if (!PhoneFormatUtil.isValidPassword(password)) {
                showError(getStringId("string_password_pattern_is_wrong"));
                checkNext = false;
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
                checkNext = false;
            }
            if (checkNext) {
                // The dialog is created and shown through DialogUtil on the first valid commit and
                // is only shown again on later ones.
                if (progressDialog != null) {
                    progressDialog.show();
                } else {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showDialog(getBaseContext(), progressDialog, getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_account_is_transferring")));
                }

                if (task == null) {
                    task = new NameChangeTask(this, (byte) 0);
                    task.execute(new String[0]);
                }
            }
        } else if (id == getViewId("show_password")) {
            // The icon flag and the input type are flipped separately. If the field starts with
            // any type other than bare TYPE_CLASS_TEXT, the first tap switches it to plain text
            // and sets passwordVisible to true, which shows the invisible icon; the second tap
            // restores the password variation and the visible icon.
            passwordVisible = !passwordVisible;
            if (passwordEdit.getInputType() == InputType.TYPE_CLASS_TEXT) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if(passwordVisible) {
                showPasswordView.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
            }else {
                showPasswordView.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            passwordEdit.setSelection(passwordEdit.length());

        }
    }

    void showError(int stringId) {
        errorView.setText(stringId);
        errorView.setVisibility(View.VISIBLE);
        passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        hasError = true;
    }

    // Hides the error message and restores the normal input background.
    void clearError() {
        hasError = false;
        errorView.setVisibility(View.INVISIBLE);
        passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_focus"));
    }


    /**
     * The second and third steps return the same title key, so the whole flow shares one title.
     */
    @Override
    public final String getTitleText() {
        return getString(getStringId("title_update_account_name"));
    }

}
