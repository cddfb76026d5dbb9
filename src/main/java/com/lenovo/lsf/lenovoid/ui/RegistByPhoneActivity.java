/*
 * Handles the first registration step for a phone number. onClick validates the number and the
 * network, then starts PhoneCheckTask behind a progress dialog. mobileCheckDialog releases that
 * task and dialog. startSendCodeTask starts PhoneSendCodeTask with the trimmed number, guarded by
 * its own field. onCodeSent opens the second step for a result, and a RESULT_OK from it is passed
 * straight back to this screen's caller before this screen finishes. Errors appear in one text
 * view, with an error background on the phone row, tracked by errorShown.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

/**
 * First step of registration by phone: the number is checked to be free and a code is sent to it
 * (with an image captcha when the server asks for one); the code and password follow in
 * RegistByPhoneActivitySecondStep, whose result is handed back to the caller.
 */
public class RegistByPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the second step, checked in onActivityResult.
     */
    private static final int REQUEST_SECOND_STEP = 1;

    final String logTag = "RegistByPhoneActivity";
    EditText phoneEditText;
    View phoneLayout;
    View clearIcon;
    Button nextButton;
    TextView errorText;
    boolean errorShown;
    ImageCaptchaDialog captchaHelper;
    /**
     * Non-null from the start of the number check until mobileCheckDialog.
     */
    private ProgressDialog checkDialog;
    private PhoneCheckTask checkTask;
    /**
     * Non-null from startSendCodeTask until onSendCodeFinished, which blocks a second send.
     */
    private PhoneSendCodeTask sendCodeTask;
    /**
     * Both are read from the launching intent and forwarded unchanged to the second step.
     */
    private String rid;
    private String appPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_regist_by_phone"));
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");
        captchaHelper = new ImageCaptchaDialog(this);
        findViewById(getViewId("title_back")).setOnClickListener(this);
        phoneEditText = (EditText) findViewById(getViewId("et_phone"));
        phoneLayout = findViewById(getViewId("rl_phone"));
        clearIcon = findViewById(getViewId("iv_clear_phone"));
        clearIcon.setOnClickListener(this);
        // The clear icon starts hidden and the next button disabled, matching an empty field.
        clearIcon.setVisibility(View.INVISIBLE);
        errorText = (TextView) findViewById(getViewId("tv_error"));
        nextButton = (Button) findViewById(getViewId("btn_next"));
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        phoneEditText.addTextChangedListener(new PhoneInputWatcher(this));

        String text = getStringByName("regist_agree");
        String protocol = getStringByName("lenovouser_userinfo_protocol");
        String privacy = getStringByName("lenovouser_userinfo_privacy");
        // The layout is the same as on the e-mail screen. The privacy span covers the last
        // privacy.length() characters, after the agreement title and one space.
        SpannableString spannable = new SpannableString(text + protocol + " " + privacy);
        spannable.setSpan(new PhoneProtocolSpan(this), text.length(), text.length() + protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new PhonePrivacySpan(this), spannable.length() - privacy.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView protocolText = (TextView) findViewById(getViewId("tv_protocol"));
        protocolText.setText(spannable);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getTitleText() {
        return getStringByName("string_title_regist_by_phone");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("iv_clear_phone")) {
            // setText("") notifies PhoneInputWatcher just like typed input.
            phoneEditText.setText("");
        } else if (id == getViewId("btn_next")) {
            String phone = phoneEditText.getText().toString().trim();
            // The format is checked before the network, and both before any task, so a number that
            // fails the format check never starts a task.
            if (!PhoneFormatUtil.isPhoneNumber(phone)) {
                showErrorMessage(this, getStringByName("string_account_pattern_is_wrong"));
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
            } else if (checkTask == null) {
                checkDialog = ProgressDialog.show(this, null, getStringByName("string_sending_captch"));
                checkTask = new PhoneCheckTask(this, (byte) 0);
                checkTask.execute();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded. Any other result leaves this screen open.
        if (requestCode == REQUEST_SECOND_STEP && resultCode == Activity.RESULT_OK) {
            // The second step's data is handed on as it is, so the caller receives its extras
            // directly.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    void startProtocolActivity(Class<? extends Activity> page, String type) {
        Intent intent = new Intent(this, page);
        intent.putExtra(type, type);
        // SINGLE_TOP keeps repeated taps from stacking copies of the page. The extra's key and
        // value are the same string.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    static void showErrorMessage(RegistByPhoneActivity activity, String message) {
        activity.errorText.setText(message);
        activity.errorText.setVisibility(View.VISIBLE);
        // The message goes to the shared error text and the phone row gets the error background.
        // errorShown records this.
        activity.phoneLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable", "edite_background_error"));
        activity.errorShown = true;
    }

    static void clearErrorState(RegistByPhoneActivity activity) {
        activity.errorText.setVisibility(View.INVISIBLE);
        activity.errorShown = false;
    }

    /**
     * The number check is over: its dialog goes away.
     */
    static void mobileCheckDialog(RegistByPhoneActivity activity) {
        activity.checkTask = null;
        // The dialog is dismissed only if one is still referenced, then dropped so that the next
        // check creates a new one.
        if (activity.checkDialog != null) {
            activity.checkDialog.dismiss();
            activity.checkDialog = null;
        }
    }

    static void startSendCodeTask(RegistByPhoneActivity activity) {
        if (activity.sendCodeTask == null) {
            activity.sendCodeTask = new PhoneSendCodeTask(activity, (byte) 0);
            // The number is read again from the field at this point, trimmed as in onClick.
            activity.sendCodeTask.execute(activity.phoneEditText.getText().toString().trim());
        }
    }

    static void onSendCodeFinished(RegistByPhoneActivity activity) {
        activity.sendCodeTask = null;
    }

    /**
     * The code went out to phone: the second step takes it with the new password.
     */
    static void onCodeSent(RegistByPhoneActivity activity, String phone) {
        Intent intent = new Intent(activity, RegistByPhoneActivitySecondStep.class);
        // The phone number goes as "current_account", and rid and appPackageName are forwarded.
        intent.putExtra("current_account", phone);
        intent.putExtra("rid", activity.rid);
        intent.putExtra("appPackageName", activity.appPackageName);
        activity.startActivityForResult(intent, REQUEST_SECOND_STEP);
    }
}
