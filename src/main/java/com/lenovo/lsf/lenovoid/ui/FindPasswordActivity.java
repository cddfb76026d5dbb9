/*
 * First step of password recovery: it reads an account from the intent or the user, checks it, and
 * starts an account-check task. The check runs only when the entry is non-empty, looks like an
 * email or phone number, and the network is available. The checkTask and lookupTask fields let
 * only one of each task run at a time; onAccountCheckFinished and onCaptchaRequestFinished clear
 * them. startConfirmActivity opens the confirm screen with request code 1, and onActivityResult
 * acts on what that screen returns.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	EditText accountInput;
	Button clearAccountButton;
	Button nextButton;
	TextView errorTipView;
	LinearLayout rootLayout;
	String account;
	String appPackageName;
	String rid;
	/**
	 * Set to true by showError and back to false by hideErrorTip.
	 */
	boolean errorShown = false;
	/**
	 * Stays non-null while a captcha request runs, so startCaptchaRequest starts no second one
	 * until onCaptchaRequestFinished clears it.
	 */
	CaptchaRequestTask lookupTask;
	/**
	 * Stays non-null while an account check runs, so further Next taps start nothing until
	 * onAccountCheckFinished clears it.
	 */
	FindPasswordAccountCheckTask checkTask;
	ImageCaptchaDialog utilityHelper;
	String unusedString1;
	String unusedString2;
	private LenovoSetBean lenovoSetBean;
	private RelativeLayout titleLayout;
	/**
	 * Time in milliseconds of the last click onClick accepted, used to drop clicks that come
	 * within one second of it.
	 */
	private long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_activity_find_password"));

		this.nextButton = (Button) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "btn_findpwd_next"));
		this.accountInput = (EditText) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "et_findpwd_account"));
		this.errorTipView = (TextView) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_find_pwd_error_tip"));
		this.rootLayout = (LinearLayout) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "layout_findpwd"));
		this.titleLayout = (RelativeLayout) this.findViewById(ResourceUtil.getResourceIdByName(this, "id", "title_layout"));
		this.clearAccountButton = (Button) findViewById(getViewId("findpsw_clearAccountName"));
		// The settings may be null; in that case the hint, input type, colors and button
		// background stay as the layout defines them.
		this.lenovoSetBean = LenovoSetUtils.loadSettings(this);
		if (null != this.lenovoSetBean) {
			// Phone-only mode sets a phone hint and phone keyboard, and mail-only mode sets a mail
			// hint; with both or neither enabled, the layout hint is kept.
			if (this.lenovoSetBean.login_coo_phone && !lenovoSetBean.login_coo_mail) {
				this.accountInput.setHint(ResourceUtil.getResourceId(this, "string", "error_empty_phone"));
				this.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if (!this.lenovoSetBean.login_coo_phone && this.lenovoSetBean.login_coo_mail) {
				this.accountInput.setHint(ResourceUtil.getResourceId(this, "string", "mail_input"));
			}
			// An unset action bar color falls back to the default color for both the status bar
			// and the title bar.
			if (null == this.lenovoSetBean.actionbar_color) {
				LenovoSetUtils.setStatusBarColor(this, lenovoSetBean.default_color);
				LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color);
			} else {
				LenovoSetUtils.setStatusBarColor(this, lenovoSetBean.actionbar_color);
				LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
			}
			if (null == this.lenovoSetBean.select_button_drawable) {
				LenovoSetUtils.setButtonBackground(nextButton, this, "drawable", lenovoSetBean.default_button_drawable);
			} else {
				LenovoSetUtils.setButtonBackground(nextButton, this, "drawable", lenovoSetBean.select_button_drawable);
			}
		}
		this.accountInput.addTextChangedListener(new FindPasswordTextWatcher(this));

		this.utilityHelper = new ImageCaptchaDialog(this);
		this.nextButton.setOnClickListener(this);
		this.clearAccountButton.setOnClickListener(this);

		// The current_account extra must be present, because its length is used to put the caret
		// at the end of the prefilled text.
		this.account = this.getIntent().getStringExtra("current_account");
		this.rid = this.getIntent().getStringExtra("rid");
		this.appPackageName = this.getIntent().getStringExtra("appPackageName");
		boolean disableAccountChange = this.getIntent().getBooleanExtra("disable_account_change", false);
		this.accountInput.setText(this.account);
		this.accountInput.setSelection(this.account.length());
		// When set, the account cannot be edited: the field is disabled, the keyboard stays hidden
		// and the clear button is hidden.
		if (disableAccountChange) {
			this.accountInput.setEnabled(false);
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			this.clearAccountButton.setVisibility(View.INVISIBLE);
		}
	}

	void showError(int stringResourceId) {
		// The error background goes on the whole root layout; hideErrorTip hides only the tip view
		// and leaves this background in place.
		this.rootLayout.setBackgroundResource(ResourceUtil
				.getResourceId(FindPasswordActivity.this, "drawable", "edite_background_error"));
		this.errorTipView.setText(stringResourceId);
		this.errorTipView.setVisibility(View.VISIBLE);
		this.errorShown = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the confirm screen. Result 2 closes this screen, and result 3 sends
		// its data on to this screen's caller as result 8. Any other result leaves this screen
		// open.
		if (requestCode == 1 && resultCode == 2) {
			finish();
		} else if (requestCode == 1 && resultCode == 3) {
			setResult(8, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		// Ignore repeated clicks within one second
		boolean fastClick = false;
		long currentTime = System.currentTimeMillis();
		// Only an accepted click updates lastClickTime. For clicks at 0, 600 and 1100 ms, the 600
		// ms click is dropped and the 1100 ms click passes, since 1100 − 0 ≥ 1000.
		if (Math.abs(currentTime - lastClickTime) < 1000L) {
			fastClick = true;
		} else {
			lastClickTime = currentTime;
		}
		if (fastClick)
			return;
		int id = view.getId();
		if (id == ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "id", "btn_findpwd_next")) {
			// The trimmed text is stored in the account field before it is checked.
			account = this.accountInput.getText().toString().trim();
			// In mail-only mode an entry that is not an email is rejected before the general
			// checks run; the first failing check shows its message and ends the click.
			if (null != lenovoSetBean && !lenovoSetBean.login_coo_phone && lenovoSetBean.login_coo_mail
					&& !PhoneFormatUtil.isEmail(account)) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "string",
						"com_lenovo_lsf_string_account_pattern_is_wrong"));
				return;
			}
			if (TextUtils.isEmpty(account)) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "string",
						"com_lenovo_lsf_string_account_is_empty"));
				return;
			}

			if (!(PhoneFormatUtil.isEmail(account) || PhoneFormatUtil.isPhoneNumber(account))) {
				this.showError(ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "string",
						"com_lenovo_lsf_string_account_pattern_is_wrong"));
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(this)) {
				this.showMessage(
						ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "string", "com_lenovo_lsf_string_no_net_work"));
				return;
			}
			// Only the error text is cleared; the tip's visibility and errorShown stay unchanged.
			this.errorTipView.setText("");
			if (this.checkTask == null) {
				this.checkTask = new FindPasswordAccountCheckTask(this, (byte) 0);
				this.checkTask.execute(new Void[0]);
			}
		} else if (id == ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "id", "findpsw_clearAccountName")) {
			this.accountInput.setText("");
		}
	}

	@Override
	public final String getTitleText() {
		return this.getString(ResourceUtil.getResourceIdByName(FindPasswordActivity.this, "string", "com_lenovo_lsf_login_common_findpassword"));
	}

	void hideErrorTip() {
		this.errorTipView.setVisibility(View.INVISIBLE);
		this.errorShown = false;
	}

	/**
	 * Passes on the account, rid and appPackageName; the result comes back through
	 * onActivityResult under request code 1.
	 */
	void startConfirmActivity(String findPasswordAccount) {
		Intent intent = new Intent(this, FindPasswordConfirmActivity.class);
		intent.putExtra("findpwdAccount", findPasswordAccount);
		intent.putExtra("rid", this.rid);
		intent.putExtra("appPackageName", this.appPackageName);
		this.startActivityForResult(intent, 1);
	}

	void startCaptchaRequest(String first, String second) {
		if (this.lookupTask == null) {
			this.lookupTask = new CaptchaRequestTask(this, (byte) 0);
			// Both strings are passed to the task as its parameters, in order.
			this.lookupTask.execute(new String[] { first, second });
		}
	}

	void onAccountCheckFinished() {
		// Lets the next Next tap start a new account check.
		this.checkTask = null;
	}

	void onCaptchaRequestFinished() {
		// Lets startCaptchaRequest start a new request.
		this.lookupTask = null;
	}
}
