/*
 * Verification-code step of the account-name change: it shows where the code was sent and starts
 * the resend countdown at once. For a new account without '@', it watches incoming SMS through
 * SmsCodeObserver once READ_SMS is available. A valid commit goes to CommitVerifyTask.commit with
 * the new account name, the entered code and the fixed "+86" string. startStepForth forwards the
 * current account, the new account and the code to UpdateAccountNameActivityStepForth. Resending
 * goes through requestVerifyCode, which starts a VerifyCodeTask only while sendTask is null and
 * registers the SMS observer again.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;

public class UpdateAccountNameActivityStepThird extends BaseActivity implements View.OnClickListener {
    String currentAccount, newAccountName;
    EditText verifyCodeEdit;
    Button commitButton;
    TextView resendButton, errorView;
    VerifyCodeTask sendTask;
    String verifyCode;
    boolean hasError;
    ImageCaptchaDialog captchaDialog;
    String resendText = null;
    private TextView  newAccountView, sendStateView, noCodeView;
    private RelativeLayout titleLayout;
    private SmsCodeObserver smsReceiver;
    /**
     * Request code that ties the READ_SMS request in onCreate to its answer in
     * onRequestPermissionsResult; results with any other code go to the superclass.
     */
    private final int smsPermissionRequest = 109;
    String  tempText, tempText2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("com_lenovo_lsf_activity_update_account_name_step2"));
        currentAccount = getIntent().getStringExtra("current_account");
        newAccountName = getIntent().getStringExtra("newAccountname");
        Log.i("uacc", "onActivityCreated()");
        resendText = getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_resend"));
        verifyCodeEdit = (EditText) findViewById(getViewId("verify_code_etext"));
        resendButton = (TextView) findViewById(getViewId("verify_code_btn"));
        resendButton.setOnClickListener(this);
        commitButton = (Button) findViewById(getViewId("commit_btn"));
        commitButton.setOnClickListener(this);
        commitButton.setEnabled(false);
        errorView = (TextView) findViewById(getViewId("error_msg"));
        sendStateView = (TextView) findViewById(getViewId("send_state_tview"));
        newAccountView = (TextView) findViewById(getViewId("new_account_tview"));
        noCodeView = (TextView) findViewById(getViewId("tv_no_getverifycode"));
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));
        // The no-code link gets its own NoCodeClickListener, not this activity.
        noCodeView.setOnClickListener(new NoCodeClickListener(this));

        captchaDialog = new ImageCaptchaDialog(this);

        // Without a settings bean nothing is recolored. Otherwise each null actionbar_color,
        // text_color or select_button_drawable is replaced by default_color or
        // default_button_drawable.
        LenovoSetBean bean = LenovoSetUtils.loadSettings(this);
        if (bean != null) {
            if (bean.actionbar_color == null) {
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.default_color);//标题背景色
                LenovoSetUtils.setStatusBarColor(this, bean.default_color);		//状态框
            } else {
                LenovoSetUtils.setStatusBarColor(this, bean.actionbar_color);//状态栏
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
            if (bean.text_color == null){
                LenovoSetUtils.setTextColor(resendButton, bean.default_color);//重新获取
                LenovoSetUtils.setTextColor(noCodeView, bean.default_color);
            } else {
                LenovoSetUtils.setTextColor(resendButton, bean.text_color);
                LenovoSetUtils.setTextColor(noCodeView, bean.text_color);
            }
            if (bean.select_button_drawable == null){
                LenovoSetUtils.setButtonBackground(commitButton, this, "drawable", bean.default_button_drawable);
            } else {
                LenovoSetUtils.setButtonBackground(commitButton, this, "drawable", bean.select_button_drawable);
            }
        }

        InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(verifyCodeEdit, 0);
        // SMS reading only applies to a new account without '@'; a null or email account skips it.
        // From Android M the READ_SMS runtime permission must be granted first, and if it is
        // missing, registration waits for onRequestPermissionsResult; older versions register at
        // once.
        if (newAccountName != null && !newAccountName.contains("@")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_SMS}, smsPermissionRequest);
                } else {
                    registerSmsReceiver();
                }
            } else {
                registerSmsReceiver();
            }
        }

        newAccountView.setText(newAccountName);
        // The kind of the new account decides which channel the message names.
        if (newAccountName != null && newAccountName.contains("@")) {
            sendStateView.setText(getStringId("verifycode_sended_to_email"));
        } else {
            sendStateView.setText(getStringId("verifycode_sended_to_phone"));
        }
        // The first countdown starts on creation, so resend is unavailable when the screen opens.
        startCountdown();
        verifyCodeEdit.addTextChangedListener(new VerifyCodeTextWatcher(this));
    }

    /**
     * Creates the observer only once and starts it listening; requestVerifyCode registers it again
     * on resend.
     */
    private void registerSmsReceiver() {
        if(smsReceiver == null){
            smsReceiver = new SmsCodeObserver(this, new SmsCodeCallback(this));
            smsReceiver.registerObserver();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // Resend only calls requestVerifyCode here; it does not restart the countdown.
        if (id == getViewId("verify_code_btn")) {
           requestVerifyCode();
        } else if (id == getViewId("commit_btn")) {
            verifyCode = verifyCodeEdit.getText().toString();
            boolean checkNext = true;
            // Same order as the other steps: empty code, then isValidCaptcha, then network. Only
            // the first failure shows, and the network failure uses showMessage without marking
            // the field.
            if (TextUtils.isEmpty(verifyCode)) {
                showError(getStringId("string_captcha_is_empty"));
                checkNext = false;
            } else if (!PhoneFormatUtil.isValidCaptcha(verifyCode)) {
                showError(getStringId("string_captcha_pattern_is_wrong2"));
                checkNext = false;
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
                checkNext = false;
            }
            if (checkNext) {
                // A new CommitVerifyTask is built on every valid tap; unlike sendTask, no field
                // tracks it, so each repeated tap calls commit again.
                CommitVerifyTask commitVerifyTask = new CommitVerifyTask(this, (byte) 0);
                // The third argument is the same fixed string for every account, email or phone.
                commitVerifyTask.commit(newAccountName, verifyCode, "+86");
            }
        } else if (id == getViewId("tv_no_getverifycode")) {
            Intent intent = new Intent(this, VerifyCodeActivity.class);
            startActivity(intent);
        }
    }

    final void requestVerifyCode() {
        // sendTask is only assigned here; while it stays non-null, further taps start no task and
        // only register the observer again.
        if (sendTask == null) {
            sendTask = new VerifyCodeTask(this, (byte) 0);
            sendTask.execute(new String[]{newAccountName});
        }
        // smsReceiver stays null for email accounts and when READ_SMS was refused, so those cases
        // skip registration.
        if (smsReceiver != null) {
            smsReceiver.registerObserver();
        }
    }

    /**
     * Shows the error string, marks the code field with the error background and sets hasError;
     * clearError reverses all three.
     */
    void showError(int stringId) {
        errorView.setText(stringId);
        errorView.setVisibility(View.VISIBLE);
        verifyCodeEdit.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        hasError = true;
    }

    // Hides the error message and restores the normal input background.
    void clearError() {
        hasError = false;
        errorView.setVisibility(View.INVISIBLE);
        verifyCodeEdit.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_focus"));
    }

    /**
     * verifyCode is the value captured by the last commit tap; the extra keys must match what
     * UpdateAccountNameActivityStepForth reads in onCreate.
     */
    void startStepForth() {
        Intent intent = new Intent(this, UpdateAccountNameActivityStepForth.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newAccountname", newAccountName);
        intent.putExtra("current_account", currentAccount);
        intent.putExtra("verifyCode", verifyCode);
        startActivity(intent);
    }

    @Override
    public final String getTitleText() {
        return getString(getStringId("title_update_account_name"));
    }

    /**
     * Disables the resend button and hands it to a new ResendCountdown; each call creates another
     * countdown.
     */
    final void startCountdown() {
        resendButton.setEnabled(false);
        ResendCountdown task = new ResendCountdown(this, resendButton);
        task.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == smsPermissionRequest) {
            // An empty grantResults means the request was interrupted, and it is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registerSmsReceiver();
            } else {
                // shouldShowRequestPermissionRationale is false when the user chose not to be
                // asked again. In that case no hint from requestRevokePermissionHint or DialogUtil
                // appears, and the code must be typed by hand.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                    boolean isShowDlg = LenovoUtils.requestRevokePermissionHint(this,
                            Manifest.permission.READ_SMS, smsPermissionRequest);
                    // If LenovoUtils shows no hint dialog, a plain alert explains that the
                    // SMS permission is missing.
                    if (!isShowDlg) {
                        DialogUtil.showDialog(this, null,
                                ResourceUtil.getResourceId(this, "string", "no_such_permission_sms"), null, -1,
                                ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, true);
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
