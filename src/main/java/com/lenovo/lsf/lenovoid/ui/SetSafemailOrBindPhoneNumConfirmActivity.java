/*
 * Runs the confirmation screen for binding a new address. onCreate reads the signed-in and new
 * account from the intent, loads the stored TGT, wires the bind and resend buttons, and starts a
 * 60-second wait before resend is allowed. Bind starts a BindAccountTask and resend a
 * ResendCaptchaTask. Each task field doubles as a guard, so a second tap while a task runs is
 * ignored until hideBindingLoading or hideSendLoading sets the field back to null. Each wait
 * resets remainingSeconds to 60, and showCountdown reads it to draw the resend label. onDestroy
 * cancels both timers and the SMS observer.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.Timer;

/**
 * Second step of binding a safe e-mail or a phone number to the account: the code sent to the new
 * address is typed (or read from the SMS) and the binding confirmed. Result 6 means bound.
 */
public class SetSafemailOrBindPhoneNumConfirmActivity extends BaseActivity implements View.OnClickListener {
    String currentAccount;
    /** The address being bound. */
    String account;
    /** The code typed, sent as the binding's proof. */
    String password;
    String tgtData;
    String captchaId;
    String captchaCode;
    boolean showInlineErrors;
    /**
     * Set by showErrorMessage and cleared by both clear methods, so other code can check whether
     * an error is on screen before clearing it.
     */
    boolean errorShown;
    /**
     * Seconds left in the current resend wait. Both wait starters put it back to 60, and
     * showCountdown prints it in the resend label.
     */
    int remainingSeconds = 60;
    EditText resultText;
    Button primaryButton;
    Button secondaryButton;
    View captchaLayout;
    ResendButton resendButton;
    ImageCaptchaDialog loadingHelper;
    Timer captchaTimer;
    Timer resendTimer;
    ConfirmActivityHandler captchaHandler;
    ConfirmActivityMessageHandler resendHandler;
    private TextView errorText;
    private String resendText;
    private BindAccountTask bindTask;
    private ResendCaptchaTask resendTask;
    private SmsCodeObserver smsObserver;

    /**
     * The resend control: reset starts the wait before the next resend again.
     */
    final class ResendButton {
        void reset() {
            startCaptchaCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAccount = getIntent().getStringExtra("currentAccount");
        account = getIntent().getStringExtra("subAccount");
        // The TGT is looked up under the signed-in account's name, not under the address being
        // bound.
        tgtData = AccountStorage.getUserData(this, "TgtData", currentAccount);
        showInlineErrors = account != null && !account.contains("@");
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_bind_confirm"));
        resendText = getStringByName("string_resend");
        loadingHelper = new ImageCaptchaDialog(this);
        captchaHandler = new ConfirmActivityHandler(this);
        resendHandler = new ConfirmActivityMessageHandler(this);
        resendButton = new ResendButton();
        findViewById(getViewId("title_back")).setOnClickListener(this);
        ((TextView) findViewById(getViewId("tv_sub_account"))).setText(account);
        captchaLayout = findViewById(getViewId("rl_code"));
        resultText = (EditText) findViewById(getViewId("et_code"));
        errorText = (TextView) findViewById(getViewId("tv_error"));
        primaryButton = (Button) findViewById(getViewId("btn_bind"));
        primaryButton.setOnClickListener(this);
        // Bind starts disabled because no code has been typed yet.
        primaryButton.setEnabled(false);
        secondaryButton = (Button) findViewById(getViewId("btn_resend"));
        secondaryButton.setOnClickListener(this);
        resultText.addTextChangedListener(new PrimaryButtonTextWatcher(this));
        // Only the phone case reads the code from incoming SMS. onDestroy unregisters the observer
        // only when it was created here.
        if (showInlineErrors) {
            smsObserver = new SmsCodeObserver(this, new ResultTextCallback(this));
            smsObserver.registerObserver();
        }
        // The resend button is locked for the first wait as soon as the screen opens.
        startCaptchaCountdown();
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their tasks stop running once the activity is destroyed.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (smsObserver != null) {
            smsObserver.unregisterObserver();
        }
        super.onDestroy();
    }

    @Override
    public String getTitleText() {
        return getStringByName(showInlineErrors ? "bind_phone" : "bind_email");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == getViewId("title_back")) {
            finish();
        } else if (id == getViewId("btn_bind")) {
            // The code is read and trimmed before the network check, so password holds the latest
            // input even when no network is found.
            password = resultText.getText().toString().trim();
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage("string_no_net_work");
            } else if (bindTask == null) {
                bindTask = new BindAccountTask(this);
                bindTask.execute();
            }
        } else if (id == getViewId("btn_resend")) {
            submitCaptcha();
        }
    }

    /**
     * Sends the code again (with the image captcha answer, if one was asked for).
     */
    void submitCaptcha() {
        // The null check allows one resend at a time. The button stays disabled until
        // hideSendLoading runs.
        if (resendTask == null) {
            secondaryButton.setEnabled(false);
            resendTask = new ResendCaptchaTask(this);
            resendTask.execute();
        }
    }

    /**
     * Wait after the first code; ticks go to captchaHandler.
     */
    void startCaptchaCountdown() {
        // Cancelling any earlier timer first keeps a single timer running, so reset can be called
        // any number of times.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
        remainingSeconds = 60;
        secondaryButton.setEnabled(false);
        captchaTimer = new Timer();
        // The first run is immediate (delay 0), then the task repeats every 1000 ms.
        captchaTimer.schedule(new CaptchaCountdownTask(this), 0, 1000);
    }

    /**
     * Wait after a resent code; ticks go to resendHandler.
     */
    void onCaptchaShown() {
        // Only resendTimer is replaced here; a running captchaTimer is left as it is.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        remainingSeconds = 60;
        secondaryButton.setEnabled(false);
        resendTimer = new Timer();
        resendTimer.schedule(new CaptchaTimerTask(this), 0, 1000);
    }

    // message 0: a second passed; 1: the wait is over
    void handleConfirmMessage(Message message) {
        showCountdown(message.what);
    }

    void handleResendMessage(Message message) {
        showCountdown(message.what);
    }

    private void showCountdown(int what) {
        // Message 0 draws the seconds left: when remainingSeconds is 42, the label is resendText +
        // "(42)". Any other value restores the plain label. The enabled state is not touched.
        if (what == 0) {
            secondaryButton.setText(resendText + "(" + remainingSeconds + ")");
        } else {
            secondaryButton.setText(resendText);
        }
    }

    // called on the timer thread when the wait is over
    void resetCaptchaButton() {
        // Only the counter is reset; the button is enabled separately through enableResendButton.
        remainingSeconds = 60;
    }

    void enableResendButton() {
        // Posted to the UI thread so this can be called from a timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondaryButton.setEnabled(true);
            }
        });
    }

    void showResendButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondaryButton.setVisibility(View.VISIBLE);
            }
        });
    }

    void enableResendLayout() {
        enableResendButton();
    }

    void showResendLayout() {
        showResendButton();
    }

    /**
     * A new code was sent: the old one typed no longer counts.
     */
    void hideCaptchaField() {
        resultText.setText("");
    }

    void hideBindingLoading() {
        bindTask = null;
    }

    void hideSendLoading() {
        resendTask = null;
        // The button is enabled as soon as the task is released, whatever remainingSeconds holds.
        secondaryButton.setEnabled(true);
    }

    void showErrorMessage(int messageId) {
        // messageId is a string resource id.
        errorText.setText(messageId);
        errorText.setVisibility(View.VISIBLE);
        errorShown = true;
    }

    void showInlineErrorText(int messageId) {
        showErrorMessage(messageId);
        // The field gets the error background and takes focus so the code can be retyped.
        // clearPrimaryError restores the focus background.
        resultText.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        resultText.requestFocus();
    }

    void showDialogErrorText(int messageId) {
        // Unlike the inline variants, this leaves errorText and errorShown untouched.
        DialogUtil.showDialog(this, null, messageId, null, getStringId("lenovouser_btn_ok"), -1, true, null, false);
    }

    void clearPrimaryError() {
        errorText.setVisibility(View.INVISIBLE);
        resultText.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_focus"));
        errorShown = false;
    }

    void clearSecondaryError() {
        // Hides the message but keeps the field's current background.
        errorText.setVisibility(View.INVISIBLE);
        errorShown = false;
    }
}
