/*
 * First screen of the account-name change: it shows the current account from the current_account
 * extra and asks for the new one. An '@' in the current account switches the whole screen to email
 * mode, which covers labels, keyboard, hint, button text and the validation rule; otherwise phone
 * mode is used. A valid tap on next shows a progress dialog and starts a CaptchaRequestTask2.
 * startCheckAccountTask and startStepThird work with the newAccountName captured at that tap, and
 * startStepThird hands both names to UpdateAccountNameActivityStepThird.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;

public class UpdateAccountNameActivityStepSecond extends BaseActivity implements View.OnClickListener {
    String currentAccount, newAccountName;

    EditText newAccountEdit;
    TextView errorView;
    Button nextButton;
    CheckAccountTask checkTask;
    ProgressDialog progressDialog;
    boolean hasError;
    CaptchaRequestTask2 captchaTask;
    ImageCaptchaDialog captchaDialog;
    private TextView currentAccountView, currentAccountTip, newAccountTip;
    private RelativeLayout titleLayout;
    String  tempText, tempText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step1"));
        currentAccount = getIntent().getStringExtra("current_account");
        newAccountEdit = (EditText) findViewById(getViewId("new_account_etext"));
        nextButton = (Button) findViewById(getViewId("next_btn"));
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        currentAccountView = (TextView) findViewById(getViewId("current_account"));
        currentAccountView.setText(currentAccount); //这里直接设置
        errorView = (TextView) findViewById(getViewId("error_msg"));
        currentAccountTip = (TextView) findViewById(getViewId("cur_account_tip_tview"));
        newAccountTip = (TextView) findViewById(getViewId("new_account_tip_tview"));
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));

        // Precondition: the current_account extra must be present, since a null currentAccount
        // would make contains throw. The same '@' test is repeated in onClick to pick the
        // validation rule.
        if (currentAccount.contains("@")) {
            currentAccountTip.setText(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_current_email"));
            newAccountTip.setText(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_please_input_new_email"));
            newAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            newAccountEdit.setHint(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_new_email_number"));
            nextButton.setText(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_get_email_verifycode"));
        } else {
            currentAccountTip.setText(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_current_phone_number"));
            newAccountTip.setText(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_please_input_new_phone_number"));
            newAccountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            newAccountEdit.setHint(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_new_phone_number"));
            nextButton.setText(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_get_phone_verifycode"));
        }
        // Focus is requested before showSoftInput so that the keyboard targets the new-account
        // field.
        newAccountEdit.setFocusable(true);
        newAccountEdit.setFocusableInTouchMode(true);
        newAccountEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) newAccountEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(newAccountEdit, 0);

        // Built once per activity instance; onCreate does not show it.
        captchaDialog = new ImageCaptchaDialog(this);
        // With no settings bean the layout colors are kept; a null actionbar_color or
        // select_button_drawable falls back to default_color or default_button_drawable.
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
                LenovoSetUtils.setButtonBackground(nextButton, this, "drawable", bean.default_button_drawable);
            } else {
                LenovoSetUtils.setButtonBackground(nextButton, this, "drawable", bean.select_button_drawable);
            }
        }
        newAccountEdit.addTextChangedListener(new NewAccountTextWatcher(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("next_btn")) {
            // The text is captured here, so newAccountName holds the value from the last tap, and
            // that is what startCheckAccountTask and startStepThird later use.
            newAccountName = newAccountEdit.getText().toString();
            boolean checkNext = true;
            if (TextUtils.isEmpty(newAccountName)) {
                showError(getStringId("string_account_is_empty"));
                checkNext = false;
            } else if ((currentAccount.contains("@") && !PhoneFormatUtil.isEmail(newAccountName)) || (!currentAccount.contains("@") && !PhoneFormatUtil.isPhoneNumber(newAccountName))) {
                showError(getStringId("string_account_pattern_is_wrong"));
                checkNext = false;
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
                checkNext = false;
            }
            if (checkNext) {
                // Unlike the fourth step, taps are not blocked while the captcha request runs: a
                // repeated tap shows the dialog again, but the null check below keeps a single
                // CaptchaRequestTask2.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showDialog(getBaseContext(), progressDialog, getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_getting_captcha_with_point")));
                } else progressDialog.show();
                if (captchaTask == null) {
                    captchaTask = new CaptchaRequestTask2(this, (byte) 0);
                    captchaTask.execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Shows the error string, switches the input's background to the error drawable and sets
     * hasError; clearError reverses all three.
     */
    void showError(int stringId) {
        errorView.setText(stringId);
        errorView.setVisibility(View.VISIBLE);
        newAccountEdit.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        hasError = true;
    }

    // Hides the error message and restores the normal input background.
    void clearError() {
        hasError = false;
        errorView.setVisibility(View.INVISIBLE);
        newAccountEdit.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_focus"));
    }

    /**
     * With SINGLE_TOP, an instance of the third step that is already on top receives the intent
     * through onNewIntent instead of a new instance being created. The extra keys must match what
     * UpdateAccountNameActivityStepThird reads in onCreate.
     */
    void startStepThird() {
        Intent intent = new Intent(this, UpdateAccountNameActivityStepThird.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", newAccountName);
        intent.putExtra("current_account", currentAccount);
        startActivity(intent);
    }

    /**
     * Starts at most one CheckAccountTask per activity, passing newAccountName as its only
     * parameter; call it after onClick has set that field, or the task receives null.
     */
    void startCheckAccountTask() {
        if (checkTask == null) {
            checkTask = new CheckAccountTask(this, (byte) 0);
            checkTask.execute(new String[]{newAccountName});
        }
    }

    @Override
    public final String getTitleText() {
        return getString(getStringId("title_update_account_name"));
    }

}
