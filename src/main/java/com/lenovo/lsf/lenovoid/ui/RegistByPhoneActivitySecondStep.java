/*
 * Second step of registering by phone: shows the account passed in, keeps resend disabled while a
 * countdown runs, and can watch incoming SMS to fill the code in, which needs the READ_SMS runtime
 * permission on API 23 and up. On commit, the code and password are checked in a fixed order, and
 * only then is a register task started behind a progress dialog. The fields sendCodeTask and
 * registerTask are single-flight slots: while one is non-null, a second task of that kind is not
 * started. The package-private helpers at the end free those slots and reset the UI, and onDestroy
 * releases the timer, task, observer and dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class RegistByPhoneActivitySecondStep extends BaseActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    RelativeLayout passwordLayout;
    String resendText = null;
    /**
     * Set true by showFieldError and false by hideErrorMessage, so it tracks whether the error
     * line is currently shown.
     */
    boolean errorShown = false;
    boolean passwordVisible = false;
    Button commitButton;
    /**
     * Non-null while a registration is in flight; onClick starts a new one only when this is null,
     * and dismissRegisterProgress or clearRegisterTask free it.
     */
    RegistByPhoneLoginTask registerTask;
    SmsCodeObserver smsObserver;
    EditText verifyCodeEditText;
    EditText newPasswordEditText;
    TextView resendButton;
    /**
     * Non-null while a code send is in flight; sendVerifyCode starts a send only when this is
     * null, and resetResendButton frees it.
     */
    SecondStepSendCodeTask sendCodeTask;
    // shown while a code is being sent again
    ProgressDialog progressView;
    ImageView passwordVisibleIcon;
    private String verifyCode;
    private String currentAccount;
    private String rid;
    private String appPackageName;
    private String password;
    private TextView phoneSendText;
    TextView errorMessage;
    private RelativeLayout titleLayout;
    String unusedText;
    String unusedLabel;
    com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog helper;
    /**
     * Ties the READ_SMS request in onCreate to the matching case in onRequestPermissionsResult;
     * any other request code goes to the superclass.
     */
    private final int permissionRequestCode = 115;
    ResendCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldFinish()) {
            finish();
        }
        setContentView(getLayoutId("com_lenovo_lsf_activity_regist_by_phone_step2"));

        resendText = getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_resend"));

        // Extras are read once here; a missing extra leaves the field null, and currentAccount is
        // later both displayed and sent with each request.
        currentAccount = getIntent().getStringExtra("current_account");
        rid = getIntent().getStringExtra("rid");
        appPackageName = getIntent().getStringExtra("appPackageName");

        verifyCodeEditText = (EditText) findViewById(getViewId("verify_code_etext"));
        newPasswordEditText = (EditText) findViewById(getViewId("et_set_pwd_newpwd"));
        passwordLayout = (RelativeLayout)findViewById(getViewId("re_password"));
        passwordVisibleIcon = (ImageView) findViewById(getViewId("iv_set_pwd_visible_password"));
        titleLayout = (RelativeLayout)findViewById(getViewId("title_layout"));

        phoneSendText = (TextView) findViewById(getViewId("phone_send"));
        phoneSendText.setText(currentAccount);

        resendButton = (TextView) findViewById(getViewId("resend_btn"));
        resendButton.setOnClickListener(this);
        commitButton = (Button) findViewById(getViewId("commit_btn"));
        commitButton.setOnClickListener(this);
        errorMessage = (TextView) findViewById(getViewId("error_msg"));

        if (smsObserver == null) {
        	// Below API 23 the permission is granted at install, so the observer is built
        	// directly. From 23 on it is built only if already granted; otherwise a request is
        	// made and onRequestPermissionsResult builds it on a grant.
        	if(Build.VERSION.SDK_INT >= 23){
                int checkPermision = checkSelfPermission("android.permission.READ_SMS");
                if(checkPermision == PackageManager.PERMISSION_GRANTED){
                	smsObserver = new SmsCodeObserver(this, new CaptchaTextSetter(this, (byte) 0));
                }else{
                	requestPermissions(new String[]{"android.permission.READ_SMS"},permissionRequestCode);
                }
        	}else{
        		smsObserver = new SmsCodeObserver(this, new CaptchaTextSetter(this, (byte) 0));
        	}
        }

        helper = new com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog(this);

		// Each theme slot uses the bean's specific value when set and falls back to its default
		// otherwise; with no bean at all, the layout's own styling stays.
		com.lenovo.lsf.lenovoid.utility.LenovoSetBean setBean = com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.loadSettings(this);
		if(setBean!=null)
		{
			if(setBean.actionbar_color==null)
			{
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setViewBackgroundColor(titleLayout, setBean.default_color);
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setStatusBarColor(RegistByPhoneActivitySecondStep.this,setBean.default_color);
			}
			else
			{
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setStatusBarColor(RegistByPhoneActivitySecondStep.this,setBean.actionbar_color);
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setViewBackgroundColor(titleLayout,setBean.actionbar_color);
			}
			if(setBean.text_color==null)
			{
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setTextColor(resendButton, setBean.default_color);
			}
			else
			{
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setTextColor(resendButton, setBean.text_color);
			}
			if(setBean.select_button_drawable==null)
			{
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setButtonBackground(commitButton, RegistByPhoneActivitySecondStep.this, "drawable", setBean.default_button_drawable);
			}
			else
			{
				com.lenovo.lsf.lenovoid.utility.LenovoSetUtils.setButtonBackground(commitButton, RegistByPhoneActivitySecondStep.this, "drawable", setBean.select_button_drawable);
			}
		}

        // Resend starts disabled; resetResendButton is the shown path that turns it back on.
        resendButton.setEnabled(false);

        verifyCodeEditText.addTextChangedListener(new SecondStepCodeWatcher(this));
        newPasswordEditText.addTextChangedListener(new SecondStepPasswordWatcher(this));
        passwordVisibleIcon.setOnClickListener(new PasswordVisibilityToggle(this));

        timer = new ResendCountDownTimer(this, (byte) 0);
        timer.start();
    }

    @Override
    public final void setupView(View view) {
        super.setupView(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final String getTitleText(){
        return getString(getStringId("string_title_regist_by_phone"));
    }

    @Override
    protected void onDestroy() {
        // Each resource is released and its field nulled; the null checks let this run when parts
        // were never built, for example no observer after READ_SMS was denied.
        if (sendCodeTask != null) {
            sendCodeTask.cancel(false);
            sendCodeTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (smsObserver != null) {
            smsObserver.unregisterObserver();
            smsObserver = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    final void sendVerifyCode() {
        errorMessage.setText("");
        // A tap while a send is still running does nothing, so only one code request and one
        // progress view exist at a time.
        if (sendCodeTask == null) {
            progressView = ProgressDialog.show(this, null, getString(getStringId("string_sending_captch")));
            sendCodeTask = new SecondStepSendCodeTask(this, (byte) 0);
            sendCodeTask.execute(new String[]{currentAccount});
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("resend_btn")) {
            sendVerifyCode();
        } else if (id == getViewId("commit_btn")) {
            verifyCode = verifyCodeEditText.getText().toString();
            // Only the password is trimmed; the code is validated exactly as typed.
            password = this.newPasswordEditText.getText().toString().trim();

            // The first failing check wins: an empty code with a bad password reports only the
            // code. Connectivity is checked last, so field errors still show offline.
            boolean readyToSubmit = true;
            if (TextUtils.isEmpty(verifyCode)) {
                readyToSubmit = false;
                showFieldError(getStringId("error_empty_verycode"), ErrorType.VERIFY_CODE);
            } else if (!com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil.isValidCaptcha(verifyCode)) {
                readyToSubmit = false;
                showFieldError(getStringId("string_captcha_pattern_is_wrong2"), ErrorType.VERIFY_CODE);
            } else if (TextUtils.isEmpty(password)) {
                readyToSubmit = false;
                showFieldError(getStringId("string_password_is_empty"), ErrorType.PASSWORD);
            } else if (!com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil.isValidPassword(password)) {
                readyToSubmit = false;
                showFieldError(getStringId("string_password_pattern_is_wrong"), ErrorType.PASSWORD);
            } else if (!com.lenovo.lsf.lenovoid.utility.NetworkUtil.isNetworkAvailable(this)) {
                readyToSubmit = false;
                showMessage(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_no_net_work"));
            }

            if (readyToSubmit) {
                // The dialog is built on the first submit and only re-shown later, while
                // registerTask keeps a second registration from starting during one in flight.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    DialogUtil.showDialog(getBaseContext(), (Dialog) progressDialog, getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_is_registing")));
                } else {
                    progressDialog.show();
                }

                if (registerTask == null) {
                    registerTask = new RegistByPhoneLoginTask(this, (byte) 0);
                    // The simple register sends "cn" as the country.
                    registerTask.startSimpleRegist(currentAccount, password, verifyCode, rid, null, appPackageName);
                }
            }
        }
    }

    void showFieldError(int msgId, ErrorType type) {
        // A code error marks the code edit text itself, while a password error marks the
        // surrounding layout that also holds the visibility icon.
        if (type == ErrorType.VERIFY_CODE) {
            this.verifyCodeEditText.requestFocus();
            this.verifyCodeEditText.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        } else if (type == ErrorType.PASSWORD) {
            this.newPasswordEditText.requestFocus();
            this.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        }
        this.errorMessage.setText(msgId);
        this.errorMessage.setVisibility(View.VISIBLE);
        this.errorShown = true;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
    		int[] grantResults) {
    	switch (requestCode){
    	case permissionRequestCode:
    		// grantResults can be empty when the request is interrupted, so the length is checked
    		// before reading the first entry.
    		if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
    			//permission granted
    			if (smsObserver == null) {
    				smsObserver = new SmsCodeObserver(this, new CaptchaTextSetter(this, (byte) 0));
                }
    		}else{
    			//no read_sms permission
    			boolean shouldShowRationale =  shouldShowRequestPermissionRationale("android.permission.READ_SMS");
    			if(shouldShowRationale == true){
    				// The alert dialog is a fallback for when LenovoUtils reports false.
    				if(!LenovoUtils.requestRevokePermissionHint(this, "android.permission.READ_SMS", permissionRequestCode)){
    					DialogUtil.showDialog(this, null, ResourceUtil.getResourceId(this, "string", "no_such_permission_sms"), null, -1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, true);
    				}
    			}
    		}
    		break;
    	default:
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }

    // Re-enables the resend button once the send task has finished.
    void resetResendButton() {
        // The label switches to the send-again text, so after the first send the button no longer
        // shows the initial resend text.
        resendButton.setText(getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_send_again")));
        resendButton.setEnabled(true);
        sendCodeTask = null;
    }

    void dismissRegisterProgress() {
        // Dismisses without a null check, so it must only be called while the register dialog
        // exists; it also frees the register slot for the next commit.
        progressDialog.dismiss();
        progressDialog = null;
        registerTask = null;
    }

    void hideErrorMessage() {
        // INVISIBLE keeps the line's space in the layout; the red field backgrounds set by
        // showFieldError are not reset here.
        errorMessage.setVisibility(View.INVISIBLE);
        errorShown = false;
    }

    /**
     * Frees the register slot when its dialog could not be dismissed.
     */
    static void clearRegisterTask(RegistByPhoneActivitySecondStep activity) {
        // Unlike dismissRegisterProgress, this drops the references without touching the dialog.
        activity.progressDialog = null;
        activity.registerTask = null;
    }
}
