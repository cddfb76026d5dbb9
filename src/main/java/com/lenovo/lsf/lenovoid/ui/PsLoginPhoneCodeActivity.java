/*
 * Android activity that signs a user in with a phone number and an SMS code. onCreate reads the
 * caller's extras and starts the captcha request; onResume binds the views, listeners and theme
 * colours and registers a receiver for closing the SDK. A tap on the SMS link checks the phone
 * number and a 5-character image code, then starts PhoneRegisterTask. A tap on login checks the
 * phone number and a 6-character SMS code, then starts LoginThread2 behind a progress dialog.
 * finishWithResult hands st, ttl and the account back to the caller and sends a success or failure
 * broadcast; configTask and smsTask stay non-null while a request runs, which blocks a second one
 * until the static helpers clear them.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.common.ui.widget.BusyIndicator;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.utility.CountdownHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public class PsLoginPhoneCodeActivity extends Activity implements View.OnClickListener {

    private CloseSdkReceiver closeSdkReceiver;
    /**
     * Milliseconds of the last click that isRapidClick accepted; it starts at 0, so the first tap
     * always passes.
     */
    private long lastClickTime;
    private ImageView titleBackView;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private TextView msgTipText;

    /**
     * Non-null while an SMS-code request exists; onClick starts a new PhoneRegisterTask only when
     * this is null, and clearSmsTask resets it.
     */
    PhoneRegisterTask smsTask;

    String accountName;
    RelativeLayout accountNameLayout;
    EditText accountEdit;
    TextView errorText;
    /**
     * Set to true by highlightError and back to false by clearError.
     */
    boolean visible;
    CountdownHelper smsTimer;
    /**
     * Passed to the CountdownHelper that onResume builds for the SMS link.
     */
    boolean smsTimerEnabled = true;

    String authenCode;
    String requestId;
    private String verifyCode;

    Handler smsCodeHandler;
    private String currentAccount;
    private String msgKey;

    String appSign;
    String callPackageName = null;
    String appPackageName;

    String lastAccount;
    String captchaKey;
    RelativeLayout authenCodeLayout;
    EditText authenCodeEdit;
    RelativeLayout verifyCodeLayout;
    EditText verifyCodeEdit;

    Button clearAccountButton;
    Button loginButton;
    Dialog progressDialog;
    ImageView localVerifyCodeView;

    String pendingText = "";

    TextView getSmsCodeText;

    protected boolean active = true;
    /**
     * Non-null while a captcha request exists; requestConfig starts a new one only when this is
     * null, and clearConfigTask resets it.
     */
    PhoneCaptchaTask configTask;
    /**
     * onResume runs each time the screen comes back, so this flag keeps the text watchers from
     * being added again and stacking up duplicates.
     */
    private boolean watchersAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21. The translucent flag is cleared first so that
        // the solid colour actually shows.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }

        // It must be requested before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(ResourceUtil.getResourceId(this, "layout", "activity_login_phone_code"));
        this.titleLayout = findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
       
        // When msgKey is non-null, onResume switches to a prefilled mode that uses currentAccount.
        Intent intent = this.getIntent();
        this.requestId = intent.getStringExtra("rid");
        this.callPackageName = intent.getStringExtra("CallPackageName");
        this.appPackageName = intent.getStringExtra("appPackageName");
        this.appSign = intent.getStringExtra("appSign");
        this.msgKey = intent.getStringExtra("msgkey");
        this.currentAccount = intent.getStringExtra("current_account");
        
        // Fetches the image captcha right away. If there is no network, it only shows a toast.
        this.requestConfig();
        
    }

    @Override
    public void onBackPressed() {
    	
    	// Only receivers that hold the setup-wizard permission get the cancel broadcast. It is
    	// sent before the activity closes.
    	Intent intent1 = new Intent("com.lenovo.lsf.id.action.LOGIN_CANCEL");
		this.sendBroadcast(intent1, "com.lenovo.lsf.permission.setup_wizard");
		// Any exception thrown while closing is caught and ignored, so the cancel broadcast has
		// already gone out either way.
		try {
			super.onBackPressed();
		} catch (Exception e) {
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are looked up again on every resume, so the fields always point at the current
        // layout.
        titleText = findViewById(ResourceUtil.getResourceId(this, "id", "common_title_text"));
        msgTipText = findViewById(ResourceUtil.getResourceId(this, "id", "tv_msg_tip"));
        titleBackView = findViewById(ResourceUtil.getResourceId(this, "id", "common_title_back"));
        titleText .setOnClickListener(this);
        titleBackView.setOnClickListener(this);

        // The dialog is created once and reused; showError, showStatus and onDestroy all depend on
        // it being non-null.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
        }

        this.accountEdit = findViewById(ResourceUtil.getResourceId(this, "id", "at_account"));
        this.verifyCodeEdit = findViewById(ResourceUtil.getResourceId(this, "id", "verifyCode"));
        this.authenCodeEdit = findViewById(ResourceUtil.getResourceId(this, "id", "et_authen_code"));
        this.authenCodeEdit.setTypeface(Typeface.SANS_SERIF);
        this.errorText = findViewById(ResourceUtil.getResourceId(this, "id", "tv_commonError"));
        this.accountNameLayout = findViewById(ResourceUtil.getResourceId(this, "id", "re_accountname"));
        this.authenCodeLayout = findViewById(ResourceUtil.getResourceId(this, "id", "re_authen_code"));
        
        this.verifyCodeLayout = findViewById(ResourceUtil.getResourceId(this, "id", "re_verify_code"));

        this.clearAccountButton = findViewById(ResourceUtil.getResourceId(this, "id", "b_clearAccountName"));
        this.clearAccountButton.setOnClickListener(this);
        this.loginButton = findViewById(ResourceUtil.getResourceId(this, "id", "b_login"));
        this.loginButton.setOnClickListener(this);
        
        this.localVerifyCodeView = findViewById(ResourceUtil.getResourceId(this, "id", "localVerifyCode"));
        this.localVerifyCodeView.setOnClickListener(this);
        
        
        this.getSmsCodeText = findViewById(ResourceUtil.getResourceId(this, "id", "tv_get_sms_authen_code"));
        getSmsCodeText.setOnClickListener(this);

        titleText.setText(ResourceUtil.getResourceId(this, "string", "login_common_msg_code"));
        this.accountEdit.setHint(ResourceUtil.getResourceId(this, "string", "login_common_et_hint_phone"));
        accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // A new countdown bound to the SMS link is built on every resume.
        smsTimer = new CountdownHelper(getSmsCodeText,smsTimerEnabled, this);


        // Uses the same flag, which is set only further down, so this watcher and the other two
        // are added together during the first resume.
        if (!watchersAdded) {
            accountEdit.addTextChangedListener(new PhoneCodeWatcher(this));
        }

        // Prefilled mode locks the account field to the given number and hides its clear button.
        // It then moves focus to the image-code field and forces the keyboard open.
        if(this.msgKey != null){
            accountEdit.setText(this.currentAccount);
            msgTipText.setVisibility(View.VISIBLE);
            msgTipText.setText(ResourceUtil.getResourceId(this, "string", "login_msg_tip"));
            msgTipText.setTextColor(Color.parseColor("#212121"));
            accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_null"));
            clearAccountButton.setVisibility(View.GONE);

            verifyCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_focus"));
            accountEdit .setFocusable(false);
            accountEdit.setEnabled(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            verifyCodeEdit.setFocusable(true);
            verifyCodeEdit.setFocusableInTouchMode(true);
            verifyCodeEdit.requestFocus();
            imm.showSoftInput(verifyCodeEdit, InputMethodManager.SHOW_FORCED);
            
        }

        // setKeyListener also replaces the phone input type set above with this listener's numeric
        // one. Keys are limited to digits and a decimal point, with no sign.
        accountEdit.setKeyListener(new DigitsKeyListener(false, true));

        if (!watchersAdded) {
            this.authenCodeEdit.addTextChangedListener(new PhoneFieldWatcher(this));
            this.verifyCodeEdit.addTextChangedListener(new PhoneCodeFieldWatcher(this));
            watchersAdded = true;
        }
        this.accountEdit.setOnClickListener(new AccountClickListener2(this));
        this.accountEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        this.authenCodeEdit.setOnFocusChangeListener(new PhoneCodeFocusListener(this));
        verifyCodeEdit.setOnFocusChangeListener(new PhoneCodeFocusListener2(this));

        // On return to the screen, login is enabled again if the account and SMS code fields still
        // hold text.
        if(!"".equals(authenCodeEdit.getText().toString()) && !"".equals(accountEdit.getText().toString())){
            loginButton.setEnabled(true);
            loginButton.setTextColor(Color.parseColor("#ffffff"));
        }

        // Uses the host's theme settings when they exist. actionbar_color falls back to
        // default_color, and select_button_drawable falls back to default_button_drawable.
        LenovoSetBean paBean = LenovoSetUtils.loadSettings(this);
        if (paBean != null) {
            if(paBean.actionbar_color == null){
                LenovoSetUtils.setStatusBarColor(this, paBean.default_color);
                LenovoSetUtils.setViewBackgroundColor(titleLayout, paBean.default_color);
            }else{
                LenovoSetUtils.setStatusBarColor(this, paBean.actionbar_color);
                LenovoSetUtils.setViewBackgroundColor(titleLayout, paBean.actionbar_color);
            }
            if(paBean.text_color != null){
                LenovoSetUtils.setTextColor(this.getSmsCodeText, paBean.text_color);
            }
            if(paBean.select_button_drawable == null){
                LenovoSetUtils.setButtonBackground(this.loginButton, this, "drawable", paBean.default_button_drawable);
            }else{
                LenovoSetUtils.setButtonBackground(this.loginButton, this, "drawable", paBean.select_button_drawable);
            }
        }

        clearError();

        // Registered only once per instance; onDestroy unregisters it.
        if (closeSdkReceiver == null) {
            closeSdkReceiver = new CloseSdkReceiver(this);
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(this).registerReceiver(closeSdkReceiver, localIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a dialog that is still showing from outliving the activity.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        if (closeSdkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSdkReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The ids come from a runtime resource lookup, not constants, so they are compared in an
        // if/else chain instead of a switch.
        int id = view.getId();
        if (id == ResourceUtil.getResourceId(this, "id", "common_title_back")) {
            // Taps within one second of the last accepted one are ignored, and so are taps while
            // the activity is finishing.
            if (isRapidClick() || this.isFinishing()) {
                return;
            }
            onBackPressed();
        }else if (id == ResourceUtil.getResourceId(this, "id", "b_clearAccountName")) {
            this.accountEdit.setText("");
        }else if (id == ResourceUtil.getResourceId(this, "id", "b_login")) {
            if (isRapidClick()) {
                return;
            }
            clearError();
            // lastAccount is the value that finishWithResult later returns as "name".
            accountName = lastAccount = this.accountEdit.getText().toString().trim();
            authenCode = this.authenCodeEdit.getText().toString();
            if (lastAccount.length() == 0) {//判断非空
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error5"));
                accountEdit.requestFocus();
                highlightError(1);
                return;
            }else if(!PhoneFormatUtil.isPhoneNumber(lastAccount)){
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_phonenumber_format_error"));
                accountEdit.requestFocus();
                highlightError(1);
                return;
            }
            if (authenCode.length() == 0) {//判断非空
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_register_error5"));
                authenCodeEdit.requestFocus();
                highlightError(3);
                return;
            }else if(authenCode.length() != 6){
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_register_error5"));
                authenCodeEdit.requestFocus();
                highlightError(3);
                return;
            }else if (!NetworkUtil.isNetworkAvailable(this)) {//判断网络是否连接
                BusyIndicator.show();
                BusyIndicator.hide();
                Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
                return;
            }
            BusyIndicator.show();
            BusyIndicator.hide();
            
            // The login runs on its own thread, and the "logging in" dialog opens right after the
            // thread starts.
            LoginThread2 thread = new LoginThread2(this);
			thread.start();
            
            showStatus(5);
        }else if (id == ResourceUtil.getResourceId(this, "id", "localVerifyCode")) {//验证码图片
        	
            // The number is checked again before the captcha is reloaded. requestConfig does
            // nothing while configTask is still set, so a new image comes only after the previous
            // task has been cleared.
            clearError();
            lastAccount = this.accountEdit.getText().toString().trim();
            if (lastAccount.length() == 0) {//判断非空
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error5"));
                accountEdit.requestFocus();
                highlightError(1);
                return;
            }else if (!LenovoUtils.isValidAccount(lastAccount)){
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_phonenumber_format_error"));
                accountEdit.requestFocus();
                highlightError(1);
                return;
            }else if(!PhoneFormatUtil.isPhoneNumber(lastAccount)){
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_phonenumber_format_error"));
                accountEdit.requestFocus();
                highlightError(1);
                return;
            }else if (!NetworkUtil.isNetworkAvailable(this)) {//判断网络是否连接
                BusyIndicator.show();
                BusyIndicator.hide();
                Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
                return;
            }
            BusyIndicator.show();
            BusyIndicator.hide();
            
           
            requestConfig();
            
        }else if(id == ResourceUtil.getResourceId(this, "id", "tv_get_sms_authen_code")){
            // Checks run in this order: empty phone, isValidAccount, empty image code, image code
            // length 5, phone format, network. For example, the image code "ab12" has length 4, so
            // it stops at the length check and field 2 is highlighted.
            clearError();
            lastAccount = this.accountEdit.getText().toString().trim();
            verifyCode = this.verifyCodeEdit.getText().toString();
            if (lastAccount.length() == 0) {//判断非空
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error5"));
                accountEdit.requestFocus();
                highlightError(1);
            }else if (!LenovoUtils.isValidAccount(lastAccount)) {
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_phonenumber_format_error"));
                accountEdit.requestFocus();
                highlightError(1);
            }else if (verifyCode.length() == 0) {//判断非空
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_register_error5"));
                verifyCodeEdit.requestFocus();
                highlightError(2);
            }else if (verifyCode.length() != 5) {
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_register_error5"));
                verifyCodeEdit.requestFocus();
                highlightError(2);
            }else if(!PhoneFormatUtil.isPhoneNumber(lastAccount)){
                showError(ResourceUtil.getResourceId(this, "string", "lenovouser_phonenumber_format_error"));
                accountEdit.requestFocus();
                highlightError(1);
            }else if (!NetworkUtil.isNetworkAvailable(this)) {//判断网络是否连接
                BusyIndicator.show();
                BusyIndicator.hide();
                Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
            }else{
                BusyIndicator.show();
                BusyIndicator.hide();
                
                // Only one SMS request can run at a time. The local variables shadow the fields,
                // and the task gets a trimmed account and a trimmed image code.
                if (smsTask == null) {
                    String lastAccount = this.accountEdit.getText().toString().trim();
                    String verifyCode = this.verifyCodeEdit.getText().toString().trim();
                    this.smsTask = new PhoneRegisterTask(this, lastAccount, verifyCode);
                    smsTask.execute(new Void[0]);
                }

            }
            // A new handler is assigned on every tap of the SMS link, including taps that failed
            // validation.
            smsCodeHandler = new LoginResultHandler(this);
        }
    }

    /**
     * Also closes the progress dialog, so a failed request stops showing "logging in"; it relies
     * on onResume having set errorText and progressDialog.
     */
    void showError(int messageId) {
        this.errorText.setText(messageId);
        this.errorText.setVisibility(View.VISIBLE);
        this.progressDialog.dismiss();
    }

    final void clearError() {
        this.errorText.setVisibility(View.INVISIBLE);
        this.visible = false;
    }

    /**
     * Status 5 opens the "logging in" dialog. Status 1 closes it and shows a network-failure
     * dialog with an OK button. Any other value does nothing.
     */
    public final void showStatus(int status) {
        switch (status) {
            case 5:
                DialogUtil.showDialog(this, this.progressDialog, this.getString(ResourceUtil.getResourceId(this, "string", "login_common_logining")));
                break;
            case 1:
                this.progressDialog.dismiss();
                DialogUtil.showDialog(this, null, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), null, -1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The log tag is the string "PsLoginCommonActivity", not this class's name.
        Logger2.logDebug("PsLoginCommonActivity", "requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);

        // For request 6 it copies the returned username into the account field.
        // data is read without a null check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    this.accountEdit.setText(data.getStringExtra("username"));
                    break;
            }
        } else {
            switch (requestCode) {
                case 6:
                    // For request 6, result code 8 counts as a finished login: st and ttl from the
                    // returned intent become an STInfo, and the activity closes with a success
                    // broadcast.
                    if (resultCode == 8) {
                        String st = data.getStringExtra("st");
                        Logger2.logDebug("PsLoginCommonActivity", "st = " + st);
                        String ttl = data.getStringExtra("ttl");
                        STInfo stInfo = AuthInfoFactory.createStInfo(true, st, ttl);
                        this.finishWithResult(true, true, stInfo);
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * isOKback picks the success or failure broadcast, and retFlag goes into "ret". The
     * result code is always RESULT_OK. stInfo must be non-null, and "name" is the last account
     * read from the field.
     */
    final void finishWithResult(boolean isOKback, boolean retFlag, STInfo stInfo) {
        String st = stInfo.getSt();
        String ttl = stInfo.getStTTL();
        Intent localIntent = new Intent();
        localIntent.putExtra("ret", retFlag);
        localIntent.putExtra("st", st);
        localIntent.putExtra("ttl", ttl);
        localIntent.putExtra("name", this.lastAccount);
        this.setResult(RESULT_OK, localIntent);

        if (isOKback) {
            Intent intent = new Intent("com.lenovo.lsf.id.action.LOGIN_SUCCESS");
            this.sendBroadcast(intent, "com.lenovo.lsf.permission.setup_wizard");
        } else {
            Intent intent = new Intent("com.lenovo.lsf.id.action.LOGIN_FAILED");
            this.sendBroadcast(intent, "com.lenovo.lsf.permission.setup_wizard");
        }
        // finish comes after setResult, so the caller receives the intent that was just built.
        this.finish();
    }

    /**
     * Field 1 marks the account row, 2 the image-code row and 3 the SMS-code row. Any other value
     * only sets visible.
     */
    final void highlightError(int field) {
        this.visible = true;
        if (field == 1) {
            this.accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        } else if (field == 3) {
            this.authenCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        } else if(field == 2){
            this.verifyCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        }
    }

    /**
     * The abs value also catches a clock that moved backwards. A rejected tap does not update
     * lastClickTime, so the window is counted from the last accepted tap; for example, with an
     * accept at 10000, a tap at 10600 is rejected and one at 11100 is accepted.
     */
    private boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - this.lastClickTime) < 1000L) {
            return true;
        }
        this.lastClickTime = currentTime;
        return false;
    }
    
    /**
     * Starts the captcha task only when the device is online and no earlier task is still held in
     * configTask.
     */
    public final void requestConfig(){
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, ResourceUtil.getResourceId(this, "string", "string_no_net_work"));
			return;
		}
		if(configTask == null){
			this.configTask = new PhoneCaptchaTask(this, (byte) 0);
			configTask.execute(new Void[0]);
		}
	}


    /**
     * Lets code outside the instance reset the captcha-task guard, so that requestConfig can start
     * a new request.
     */
    static void clearConfigTask(PsLoginPhoneCodeActivity activity) {
        activity.configTask = null;
    }

    /**
     * Lets code outside the instance reset the SMS-task guard, so that the next tap on the SMS
     * link can start a new request.
     */
    static void clearSmsTask(PsLoginPhoneCodeActivity activity) {
        activity.smsTask = null;
    }

    /**
     * Shows a message text (not a resource) in the error line.
     */
    static void showErrorText(PsLoginPhoneCodeActivity activity, String message) {
        // Works like showError but with a ready string instead of a resource id, and it also
        // closes the progress dialog.
        activity.errorText.setText(message);
        activity.errorText.setVisibility(View.VISIBLE);
        activity.progressDialog.dismiss();
    }
}
