/*
 * Drives registration by e-mail from one screen. onCreate reads the realm extras, the e-mail
 * suffixes and the saved accounts that are e-mail addresses, wires the fields and watchers, builds
 * the agreement text with two clickable spans and loads the first captcha. The register button
 * appears only when all three fields hold text. onClick then validates and starts EmailRegistTask
 * behind a non-cancelable progress dialog. The static helpers take the activity as an argument and
 * update its fields: they release task and dialog references, show or clear errors, and show the
 * success dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration with an e-mail address, a password and an image captcha. On success the new
 * account is signed in and its ST handed back to the caller ("ret", "st", "ttl").
 */
public class RegistByEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input field an error belongs to.
     */
    enum ErrorField {
        /**
         * showFieldError maps each value to the view that gets the error background and the focus.
         */
        EMAIL, PASSWORD, CAPTCHA
    }

    AutoCompleteTextView emailEditText;
    EditText passwordEditText;
    EditText captchaEditText;
    ImageView captchaImageView;
    View emailLayout;
    View captchaLayout;
    TextView errorTextView;
    Button registButton;
    /**
     * True while errorTextView shows an error. showError sets it and clearErrorState resets it.
     */
    boolean errorShown;
    String[] emailSuffixes;
    /**
     * Filled in onCreate with only those saved account names that pass the e-mail check.
     */
    List<String> savedAccounts = new ArrayList<String>();
    ProgressDialog progressDialog;
    EmailRegistTask registTask;
    /**
     * From the launching intent's "rid" and "appPackageName" extras. getStringExtra gives null
     * when an extra is missing.
     */
    String realmId;
    String realmParams;
    /**
     * Non-null while a captcha load is referenced. refreshCaptcha starts no other load until
     * onCaptchaLoaded clears it.
     */
    private CaptchaLoadTask captchaTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_regist_by_email"));
        realmId = getIntent().getStringExtra("rid");
        realmParams = getIntent().getStringExtra("appPackageName");
        emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceId(this, "array", "email_suffixes"));
        String[] accounts = AccountStorage.getAccountNames(this);
        if (accounts != null) {
            for (String account : accounts) {
                if (PhoneFormatUtil.isEmail(account)) {
                    savedAccounts.add(account);
                }
            }
        }
        findViewById(getViewId("title_back")).setOnClickListener(this);
        emailEditText = (AutoCompleteTextView) findViewById(getViewId("et_email"));
        emailLayout = findViewById(getViewId("rl_email"));
        passwordEditText = (EditText) findViewById(getViewId("et_password"));
        captchaEditText = (EditText) findViewById(getViewId("et_captcha"));
        captchaLayout = findViewById(getViewId("rl_captcha"));
        captchaImageView = (ImageView) findViewById(getViewId("iv_captcha"));
        errorTextView = (TextView) findViewById(getViewId("tv_error"));
        registButton = (Button) findViewById(getViewId("btn_regist"));
        registButton.setOnClickListener(this);
        // Hidden until onInputChanged finds all three fields filled.
        registButton.setVisibility(View.INVISIBLE);
        captchaImageView.setOnClickListener(this);
        emailEditText.addTextChangedListener(new EmailAutoCompleteWatcher(this));
        passwordEditText.addTextChangedListener(new PasswordFocusWatcher(this));
        captchaEditText.addTextChangedListener(new EmailFocusWatcher(this));

        String protocol = getStringByName("lenovouser_userinfo_protocol");
        String privacy = getStringByName("lenovouser_userinfo_privacy");
        String text = getStringByName("regist_agree");
        // The text is: agreement prefix, agreement title, a space, then privacy title. With
        // lengths 10, 6 and 4, the agreement span covers 10 to 16 and the privacy span covers 17
        // to 21, the last four characters of a 21-character string.
        SpannableString spannable = new SpannableString(text + protocol + " " + privacy);
        spannable.setSpan(new ProtocolClickSpan(this), text.length(), text.length() + protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new EmailPrivacySpan(this), spannable.length() - privacy.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView protocolText = (TextView) findViewById(getViewId("tv_protocol"));
        protocolText.setText(spannable);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        refreshCaptcha();
    }

    @Override
    public String getTitleText() {
        return getStringByName("lenovouser_register_title");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("iv_captcha")) {
            refreshCaptcha();
        } else if (id == getViewId("btn_regist")) {
            String email = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            String captcha = captchaEditText.getText().toString().trim();
            // Checks run in this order and stop at the first failure, so only one error shows at a
            // time: e-mail format, password rule, non-empty captcha, then network.
            if (!PhoneFormatUtil.isEmail(email)) {
                showFieldError(this, getStringId("string_email_patter_is_wrong"), ErrorField.EMAIL);
            } else if (!PhoneFormatUtil.isValidPassword(password)) {
                showFieldError(this, getStringId("string_password_pattern_is_wrong"), ErrorField.PASSWORD);
            } else if (TextUtils.isEmpty(captcha)) {
                showFieldError(this, getStringId("string_captcha_is_empty"), ErrorField.CAPTCHA);
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
            } else if (registTask == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                DialogUtil.showDialog(this, progressDialog, getStringByName("string_is_registing"));
                registTask = new EmailRegistTask(this);
                // Arguments in order are e-mail, password, captcha text, captcha key and "cn".
                registTask.execute(new String[]{email, password, captcha, captchaKey, "cn"});
            }
        }
    }

    /**
     * Loads a new image captcha (with a new key).
     */
    void refreshCaptcha() {
        // A tap on the captcha image while a load is still referenced does nothing.
        if (captchaTask == null) {
            captchaTask = new CaptchaLoadTask(this, (byte) 0);
            captchaTask.execute();
        }
    }

    void showError(int messageId) {
        errorTextView.setText(messageId);
        errorTextView.setVisibility(View.VISIBLE);
        errorShown = true;
    }

    /**
     * Opens the service agreement ("protocol") or privacy ("privacy") page.
     */
    void openProtocolPage(String type) {
        Intent intent = new Intent(this, ServiceProtocolActivity.class);
        intent.putExtra(type, type);
        // SINGLE_TOP reuses the page if it is already on top, so repeated taps do not stack
        // copies. The extra's key and value are the same string.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    static void showFieldError(RegistByEmailActivity activity, int messageId, ErrorField field) {
        // EMAIL and CAPTCHA mark their surrounding layouts, while PASSWORD marks the edit text
        // itself. The marked view also takes the focus.
        View target = field == ErrorField.EMAIL ? activity.emailLayout
                : field == ErrorField.PASSWORD ? activity.passwordEditText : activity.captchaLayout;
        target.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_error"));
        target.requestFocus();
        activity.showError(messageId);
    }

    static void clearErrorState(RegistByEmailActivity activity) {
        // INVISIBLE hides the message but keeps its space in the layout, so the fields below do
        // not shift.
        activity.errorTextView.setVisibility(View.INVISIBLE);
        activity.errorShown = false;
    }

    /**
     * Registering is offered only once all three fields hold text.
     */
    static void onInputChanged(RegistByEmailActivity activity, String text) {
        // Raw lengths are used without trimming, so spaces alone count as filled. onClick trims
        // and validates later.
        boolean filled = activity.emailEditText.getText().length() > 0 && activity.passwordEditText.getText().length() > 0
                && activity.captchaEditText.getText().length() > 0;
        activity.registButton.setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Releasing these references is what lets refreshCaptcha, onClick and the dialog code create
     * new ones.
     */
    static void onCaptchaLoaded(RegistByEmailActivity activity) {
        activity.captchaTask = null;
    }

    static void onDialogDismissed(RegistByEmailActivity activity) {
        activity.progressDialog = null;
    }

    static void onRegistEnd(RegistByEmailActivity activity) {
        activity.registTask = null;
    }

    /**
     * Tells the user an activation mail was sent; confirming returns the signed-in result.
     */
    static void onRegistSuccess(RegistByEmailActivity activity) {
        // RegistResultCallback receives the dialog's answer.
        DialogUtil.showDialog(activity, "lenovouser_register_title", activity.getStringId("regist_success_activate_mail"), null,
                activity.getStringId("lenovouser_btn_ok"), -1, false, new RegistResultCallback(activity), true);
    }
}
