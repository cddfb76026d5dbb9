/*
 * Second step of password recovery: it shows where a verification code was sent, collects the code
 * and a new password, checks both, and starts a reset task. A Timer ticks a countdown task every
 * second, and a handler updates the resend link on the UI thread until resending is allowed again.
 * For phone accounts an SMS observer fills in the code, with READ_SMS requested at runtime on API
 * 23 and later. A msgkey extra switches to phone login, where the password field is hidden and a
 * random digit string is used as the password. The sendCodeTask, resetTask and loginTask fields
 * each let only one request run at a time, and matching on...Finished callbacks clear them.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.security.SecureRandom;
import java.util.Timer;

public class FindPasswordConfirmActivity extends BaseActivity implements View.OnClickListener {
	EditText verifyCodeInput;
	EditText newPasswordInput;
	Button okButton;
	TextView resendView;
	/**
	 * The Timer is created once and reused; the countdown task is rebuilt after updateResendView
	 * clears the finished one.
	 */
	Timer countdownTimer;
	CountdownTimerTask countdownTask;
	String account;
	String verifyCode;
	String resendText = null;
	/**
	 * Seconds left before resending is allowed; resetCountdown sets it back to 60.
	 */
	int countdownSeconds = 60;
	boolean errorShown = false;
	TextView errorTipView;
	String password;
	FindPasswordCaptchaTask sendCodeTask;
	FindPasswordHandler handler = null;
	FindPasswordTask resetTask;
	FindPasswordLoginTask loginTask;
	ImageCaptchaDialog utilityHelper;
	SmsCodeObserver smsObserver;
	String unusedString1;
	String unusedString2;
	RelativeLayout passwordLayout;
	private RelativeLayout titleLayout;
	private ImageView visiblePasswordToggle;
	private TextView titleView;
	private TextView newPasswordLabel;
	private boolean passwordVisible = false;
	/**
	 * Matched by the case label in onRequestPermissionsResult; it is a final int with a constant
	 * initializer, so it can serve as a switch label.
	 */
	private final int permissionRequestCode = 108;
	private TextView accountView;
	private TextView accountTypeView;
	private TextView noCodeView;
	String rid;
	String appPackageName;
	/**
	 * Set only in phone-login mode; when it is non-empty, onClick uses it in place of the password
	 * field.
	 */
	private String generatedPassword;
	String msgKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resendText = this.getString(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_string_resend"));
		this.setContentView(ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_activity_findpwd_confirm"));
		this.handler = new FindPasswordHandler(this);
		this.visiblePasswordToggle = (ImageView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "iv_findpwd_confirm_visible_password"));
		this.errorTipView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_find_pwd_confirm_error_tip"));
		this.accountView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_findpwd_confirm_account"));
		this.accountTypeView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_findpwd_confirm_account_type"));
		this.resendView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_findpwd_confirm_reget_code"));
		this.verifyCodeInput = (EditText) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "et_findpwd_confirm_verify_code"));
		this.newPasswordInput = (EditText) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "et_findpwd_confirm_new_password"));
		this.newPasswordInput.setTypeface(Typeface.SANS_SERIF);
		this.okButton = (Button) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "btn_findpwd_confirm_ok_and_login"));
		this.noCodeView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_no_getverifycode"));

		this.titleLayout = (RelativeLayout) this.findViewById(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "title_layout"));
		this.titleView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "custom_title"));

		this.passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "passwordLayout"));
		this.newPasswordLabel = (TextView)findViewById(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "tv_new_password"));

		utilityHelper = new ImageCaptchaDialog(this);

		LenovoSetBean lenovoSetBean = LenovoSetUtils.loadSettings(this);
		if (null != lenovoSetBean) {
			if (null == lenovoSetBean.actionbar_color) {
				LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color);
				LenovoSetUtils.setStatusBarColor(this, lenovoSetBean.default_color);
			} else {
				LenovoSetUtils.setStatusBarColor(this, lenovoSetBean.actionbar_color);
				LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
			}
			if (null == lenovoSetBean.text_color) {
				LenovoSetUtils.setTextColor(this.resendView, lenovoSetBean.default_color);
				LenovoSetUtils.setTextColor(this.noCodeView, lenovoSetBean.default_color);
			} else {
				LenovoSetUtils.setTextColor(this.resendView, lenovoSetBean.text_color);
				LenovoSetUtils.setTextColor(this.noCodeView, lenovoSetBean.text_color);
			}
			if (null == lenovoSetBean.select_button_drawable) {
				LenovoSetUtils.setButtonBackground(okButton, this, "drawable", lenovoSetBean.default_button_drawable);
			} else {
				LenovoSetUtils.setButtonBackground(okButton, this, "drawable", lenovoSetBean.select_button_drawable);
			}
		}
		this.verifyCodeInput.addTextChangedListener(new FindPasswordConfirmTextWatcher(this));
		this.newPasswordInput.addTextChangedListener(new FindPasswordConfirmSecondTextWatcher(this));

		// The account comes from findpwdAccount, with current_account as the fallback, and must be
		// non-null after that because its "@" test runs below.
		this.account = this.getIntent().getStringExtra("findpwdAccount");
		rid = this.getIntent().getStringExtra("rid");
		appPackageName = this.getIntent().getStringExtra("appPackageName");
		msgKey = this.getIntent().getStringExtra("msgkey");
		if (null == account) {
			account = getIntent().getStringExtra("current_account");
		}

		// Phone login: the password field is hidden and a generated value is used instead
		if(null != msgKey) {
			// Phone-login mode replaces the title and hides the password row and its label, so the
			// user enters only the code.
			titleView.setText("手机号登陆");
			passwordLayout.setVisibility(View.GONE);
			newPasswordLabel.setVisibility(View.INVISIBLE);
			generatedPassword = newPasswordInput.getText().toString().trim();
			// This replaces the value read just above. Its length is the number of digits in the
			// current millisecond time, so a 13-digit timestamp gives 13 random digits.
			generatedPassword  = randomDigits(String.valueOf(System.currentTimeMillis()).length());
		}
		// An "@" in the account chooses the email wording over the phone wording.
		if (account.contains("@")) {
			accountTypeView.setText(this.getString(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_verifycode_sended_to_email")));
		} else {
			accountTypeView.setText(this.getString(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_verifycode_sended_to_phone")));
		}
		accountView.setText(this.account);
		this.okButton.setOnClickListener(this);
		this.resendView.setOnClickListener(this);
		visiblePasswordToggle.setOnClickListener(this);
		this.noCodeView.setOnClickListener(this);
		// On API 23 and later a phone account gets the SMS observer only once READ_SMS is granted,
		// either here or in onRequestPermissionsResult. Email accounts and older API levels create
		// it straight away.
		if ((Build.VERSION.SDK_INT >= 23) && null != account && !account.contains("@")) {
			if(checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED ) {
				requestPermissions(new String[] { Manifest.permission.READ_SMS }, permissionRequestCode);
			}else if (null == this.smsObserver) {
				this.smsObserver = new SmsCodeObserver(this, new FillCodeCallback(this, (byte) 0));
			}
		} else if (null == this.smsObserver) {
			this.smsObserver = new SmsCodeObserver(this, new FillCodeCallback(this, (byte) 0));
		}
		// The countdown starts as soon as the screen opens, so resending is blocked for the first
		// 60 seconds.
		this.startCountdown();
	}

	/**
	 * Each character is a separate SecureRandom digit from 0 to 9, so leading zeros can occur and
	 * the result always has exactly length characters.
	 */
	private static String randomDigits(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(random.nextInt(10));
		}
		return builder.toString();
	}

	final void startCountdown() {
		this.resendView.setEnabled(false);
		this.resendView.setClickable(false);
		if (this.countdownTimer == null) {
			this.countdownTimer = new Timer();
		}
		if (null == this.countdownTask) {
			this.countdownTask = new CountdownTimerTask(this, (byte) 0);
		}
		// Runs at once and then every 1000 ms. The task must not have been scheduled before,
		// because a Timer rejects a reused TimerTask.
		this.countdownTimer.schedule(this.countdownTask, 0, 1000);
	}

	final void sendVerifyCode() {
		// A resend tap starts nothing while a send is still running; onSendCodeFinished allows the
		// next one.
		if (null == this.sendCodeTask) {
			this.sendCodeTask = new FindPasswordCaptchaTask(this, (byte) 0);
			this.sendCodeTask.execute(new Void[0]);
		}
	}

	@Override
	protected void onDestroy() {
		if (null != this.sendCodeTask) {
			// Cancels without interrupting the task's thread.
			this.sendCodeTask.cancel(false);
			this.sendCodeTask = null;
		}
		if (null != this.smsObserver) {
			this.smsObserver.unregisterObserver();
			this.smsObserver = null;
		}
		if (null != this.countdownTimer) {
			// Cancelling the Timer stops its thread, so no countdown ticks reach the handler after
			// the screen is gone.
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	void showError(int stringResourceId, boolean isPasswordField) {

		// The flag chooses which field gets the error background and focus: the password row or
		// the code field.
		if (isPasswordField) {
			this.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(FindPasswordConfirmActivity.this,"drawable","edite_background_error"));
			this.newPasswordInput.requestFocus();
		} else {
			this.verifyCodeInput.setBackgroundResource(ResourceUtil.getResourceId(FindPasswordConfirmActivity.this,"drawable","edite_background_error"));

			this.verifyCodeInput.requestFocus();
		}

		this.errorTipView.setText(stringResourceId);
		this.errorTipView.setVisibility(View.VISIBLE);
		this.errorShown = true;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "btn_findpwd_confirm_ok_and_login")) {
			// Checks run in order: empty code, empty password, code format, password format, then
			// network. The first failure shows its error and ends the click.
			this.verifyCode = verifyCodeInput.getText().toString().trim();
			this.password = this.newPasswordInput.getText().toString();
			// In phone-login mode the generated digits take the place of whatever the hidden field
			// holds, so the password checks run on them.
			if(!TextUtils.isEmpty(generatedPassword)) {
				this.password = this.generatedPassword;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_string_captcha_is_empty"), false);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_string_password_is_empty"), true);
				return;
			}
			if (!PhoneFormatUtil.isValidCaptcha(verifyCode)) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_string_captcha_pattern_is_wrong2"), false);
				return;
			}
			if (!PhoneFormatUtil.isValidPassword(password)) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"), true);
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(this)) {
				this.showMessage(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_string_no_net_work"));
				return;
			}
			// A new request starts only while resetTask is null, so repeated taps run at most one.
			if (null == this.resetTask) {
				this.resetTask = new FindPasswordTask(this, (byte) 0);
				this.resetTask.execute(new Void[0]);
			}
		} else if (id == ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "tv_findpwd_confirm_reget_code")) {
			this.sendVerifyCode();
		} else if (id == ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "iv_findpwd_confirm_visible_password")) {
			// HideReturnsTransformationMethod shows the password in plain text, and
			// PasswordTransformationMethod masks it again; the icon is swapped to match the new
			// state.
			if (!passwordVisible) {
				this.newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				this.newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			passwordVisible = !passwordVisible;
			if (passwordVisible) {
				visiblePasswordToggle.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable", "com_lenovo_lsf_password_invisible_icon"));
			} else {
				visiblePasswordToggle.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable", "com_lenovo_lsf_password_visible_icon"));
			}
			// Keeps the caret at the end of the text after the transformation method changes.
			newPasswordInput.setSelection(this.newPasswordInput.length());
		}else if(id == ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "id", "tv_no_getverifycode")){
			// Opens the help screen as a plain start; no result comes back to this screen.
			final Intent verifyCodeintent=new Intent(FindPasswordConfirmActivity.this,VerifyCodeActivity.class);
			startActivity(verifyCodeintent);
		}
	}

	@Override
	public final String getTitleText() {
		return this.getString(ResourceUtil.getResourceIdByName(FindPasswordConfirmActivity.this, "string", "com_lenovo_lsf_login_common_findpassword"));
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case permissionRequestCode: {
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					// permission granted
					if(null == this.smsObserver) {
						this.smsObserver = new SmsCodeObserver(this, new FillCodeCallback(this, (byte) 0));
					}
				}else{
					// permission denied
					DialogUtil.showDialog(this, null,
							ResourceUtil.getResourceId(this, "string", "no_such_permission_sms"),
							null, -1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"),true, null,true);
				}
			}
			// Ends the case so the default branch does not also pass the result to the superclass.
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// what == 0 shows the running countdown, anything else re-enables resending
	void updateResendView(Message message) {
		if (message.what == 0) {
			this.resendView.setTextColor(Color.parseColor("#2196F3"));
			// For example, with 42 seconds left the link shows the resend label followed by "(42)"
			// and stays disabled.
			this.resendView.setText(this.resendText + "(" + this.countdownSeconds + ")");
			this.resendView.setClickable(false);
			this.resendView.setEnabled(false);
			return;
		}
		// the finished task cannot be scheduled again
		this.countdownTask = null;
		this.resendView.setText(this.resendText);
		this.resendView.setTextColor(Color.WHITE);
		this.resendView.setClickable(true);
		this.resendView.setEnabled(true);
	}

	void hideErrorTip() {
		this.errorTipView.setVisibility(View.INVISIBLE);
		this.errorShown = false;
	}

	void updateOkButtonState(String codeText, String passwordText) {
		if (!"".equals(codeText) && !"".endsWith(passwordText)) {
			// When enabled the button text is white; when disabled it is a semi-transparent black.
			this.okButton.setEnabled(true);
			this.okButton.setTextColor(Color.parseColor("#ffffff"));
			return;
		}
		this.okButton.setEnabled(false);
		this.okButton.setTextColor(Color.parseColor("#42000000"));
	}

	void startLoginTask() {
		// A new task starts only while loginTask is null, so at most one runs.
		if (null == this.loginTask) {
			this.loginTask = new FindPasswordLoginTask(this, (byte) 0);
			this.loginTask.execute(new Void[0]);
		}
	}

	/**
	 * Called from the countdown's timer thread at the end; handler message 1 then re-enables
	 * resending on the UI thread.
	 */
	void resetCountdown() {
		this.countdownSeconds = 60;
	}

	void onSendCodeFinished() {
		// Lets a later resend tap start a new send task.
		this.sendCodeTask = null;
	}

	void onResetFinished() {
		// Lets a later OK tap start a new reset request.
		this.resetTask = null;
	}

	void onLoginFinished() {
		// Lets startLoginTask start a new login.
		this.loginTask = null;
	}
}
