/*
 * Activates a phone-number account. On creation the screen shows the account, registers an SMS
 * observer with a text callback, and sends the first activation SMS through
 * ActivationByPhoneSmsTask. The resend button calls sendSms again, which runs at most one SMS task
 * at a time. SmsCodeHelper.onCodeSent disables the button and starts a fresh countdown,
 * onSmsTaskFinished clears the task so another send is possible, and resetResendButton restores
 * the label and enables the button. Activating checks the typed code locally before
 * ActivationByPhoneTask sends the account and code, and onDestroy cancels the countdown and
 * unregisters the observer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * Activates a phone account with the code of an activation SMS (sent on opening and on resend).
 */
public class ActivationbyPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Account from the "current_account" extra; it is shown on screen and sent with every SMS and
     * activation request.
     */
    String account;
    EditText codeEdit;
    Button resendButton;
    String resendText;
    ProgressDialog progressDialog;
    SmsCodeHelper smsCodeHelper;
    private ActivationByPhoneSmsTask smsTask;
    private SmsCodeObserver smsObserver;
    private PhoneCodeCountDownTimer countDownTimer;

    /**
     * Reacts to an activation SMS sent: the resend button waits 60 seconds.
     */
    final class SmsCodeHelper {
        void onCodeSent() {
            resendButton.setEnabled(false);
            // Cancelling the running countdown first keeps a single timer driving the button;
            // otherwise two timers could both relabel or re-enable it.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new PhoneCodeCountDownTimer(ActivationbyPhoneActivity.this);
            countDownTimer.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_activation_by_phone"));
        account = getIntent().getStringExtra("current_account");
        smsCodeHelper = new SmsCodeHelper();
        resendText = getStringByName("string_resend");
        findViewById(getViewId("title_back")).setOnClickListener(this);
        ((TextView) findViewById(getViewId("tv_account"))).setText(account);
        codeEdit = (EditText) findViewById(getViewId("et_code"));
        resendButton = (Button) findViewById(getViewId("btn_resend"));
        resendButton.setOnClickListener(this);
        findViewById(getViewId("btn_activate")).setOnClickListener(this);
        // The observer is registered before the first send, so an SMS that arrives right away can
        // still reach the callback; onDestroy unregisters it.
        smsObserver = new SmsCodeObserver(this, new ActivationByPhoneTextCallback(this, (byte) 0));
        smsObserver.registerObserver();
        sendSms();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        smsObserver.unregisterObserver();
        super.onDestroy();
    }

    @Override
    public String getTitleText() {
        return getStringByName("activate_account");
    }

    private void sendSms() {
        // A non-null smsTask means a send is in flight, so repeated resend taps start nothing
        // until onSmsTaskFinished clears the field.
        if (smsTask == null) {
            smsTask = new ActivationByPhoneSmsTask(this, this);
            smsTask.execute(new String[]{account});
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("btn_resend")) {
            sendSms();
        } else if (id == getViewId("btn_activate")) {
            String code = codeEdit.getText().toString().trim();
            // The code is trimmed before the check, so " 1234 " is judged as "1234". An empty or
            // invalid code only shows a toast, and no request is sent.
            if (TextUtils.isEmpty(code) || !PhoneFormatUtil.isValidCaptcha(code)) {
                ToastUtil.showToast(this, "string_captcha_pattern_is_wrong2");
                return;
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            new ActivationByPhoneTask(this, (byte) 0).execute(new String[]{account, code});
        }
    }

    static void resetResendButton(ActivationbyPhoneActivity activity) {
        activity.resendButton.setText(activity.resendText);
        activity.resendButton.setEnabled(true);
    }

    static void onSmsTaskFinished(ActivationbyPhoneActivity activity) {
        activity.smsTask = null;
        // The button is re-enabled here only when no countdown was ever started; once a timer
        // exists, it alone decides when the button comes back.
        if (activity.countDownTimer == null) {
            activity.resendButton.setEnabled(true);
        }
    }
}
