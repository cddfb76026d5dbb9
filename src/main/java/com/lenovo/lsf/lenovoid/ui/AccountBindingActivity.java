/*
 * Lets a user who arrived from a third-party sign-in attach that identity to an account here, in
 * one of four ways: typed account and password, a prefilled account, confirming an existing
 * account, or an SMS one-key flow that needs SMS and phone-state permissions. onCreate reads the
 * intent extras and picks bindingMode, and onResume must run after it because it lays out the
 * screen for that mode. onClick validates input, then starts a LoginTask, an AccountBindingThread
 * or a BindingPollThread. Those workers, handlers and listeners reach back into the activity
 * through package-visible fields and the static helpers. The volatile destroyed, authTimedOut and
 * cancelRequested flags coordinate them with the lifecycle.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.OneKeyInfo;
import com.lenovo.lsf.lenovoid.utility.PermissionUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountBindingActivity extends Activity implements View.OnClickListener {

	/**
	 * Both thread references start null, so the null checks in onClick, startWaitingThread and
	 * onDestroy find no worker to interrupt until one has been started.
	 */
	public AccountBindingActivity() {
		oneKeyThread = null;
		waitThread = null;
	}

	/**
	 * Clears authTimedOut and returns false, the value just stored; onAuthTimeout is the only
	 * shown place that sets it to true.
	 */
	static boolean resetTimedOut(AccountBindingActivity activity) {
		activity.authTimedOut = false;
		return false;
	}

	/**
	 * Sets cancelRequested and returns true, the value stored. onClick and onDestroy set the same
	 * flag before interrupting oneKeyThread.
	 */
	static boolean requestCancel(AccountBindingActivity activity) {
		activity.cancelRequested = true;
		return true;
	}

	static Bitmap downloadBitmap(String url) {
		return LenovoUtils.downloadBitmap(url);
	}

	/**
	 * Static bridge to the private showError, so code holding only the activity reference can show
	 * an error message by string resource id.
	 */
	static void showErrorMessage(AccountBindingActivity activity, int resId) {
		activity.showError(resId);
	}

	/**
	 * Static bridge to the private showInputError: true marks the account field, false marks the
	 * password field.
	 */
	static void markInputError(AccountBindingActivity activity, boolean account) {
		activity.showInputError(account);
	}

	/**
	 * Nulls loginTask so that the loginTask == null guard in onClick lets the next valid OK click
	 * start a new task; always returns null.
	 */
	static LoginTask clearLoginTask(AccountBindingActivity activity) {
		activity.loginTask = null;
		return null;
	}

	/**
	 * Starts binding with oneKeyLogin false, the same call onActivityResult makes after a password
	 * recovery.
	 */
	static void startBinding(AccountBindingActivity activity) {
		activity.startWaitingThread(false);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 21 and above, clears translucent status and tints the status bar. onResume may
		// recolor it again from loginStyleConfig.
		if (Build.VERSION.SDK_INT >= 21 ) {
	    	Window window = getWindow();
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(Color.parseColor("#0f66ad"));
	    }
		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(this, "layout",
				"account_binding"));
		// Any missing string extra stays null. The null checks on account and existedFlag below
		// depend on that to choose the mode.
		Intent intent = getIntent();
		appKey = intent.getStringExtra("appkey");
		accessToken = intent.getStringExtra("accesstoken");
		refreshToken = intent.getStringExtra("refreshtoken");
		oauthVersion = intent.getStringExtra("oauthversion");
		screenName = intent.getStringExtra("screenname");
		account = intent.getStringExtra("email");
		thirdPartyName = intent.getStringExtra("name");
		thirdPartyDesc = intent.getStringExtra("thirddesc");
		existedFlag = intent.getStringExtra("existed");
		profileImageUrl = intent.getStringExtra("profileimageurl");
		revealScreenName = intent.getStringExtra("reveal_ScreenName");
		ssoLogin = intent.getBooleanExtra("sso", false);
		rid = intent.getStringExtra("rid");
		appPackageName = intent.getStringExtra("appPackageName");
		appSign = intent.getStringExtra("appSign");
		
		helper = new BindingHandler(this);
		
		// loadSettings may give null, so every later use of loginStyleConfig in onCreate and
		// onResume is guarded by a null check.
		loginStyleConfig=LenovoSetUtils.loadSettings(AccountBindingActivity.this);

		// In the SSO case, mode 1 needs no email extra, a ready SIM and login_style true.
		// Otherwise a null account gives mode 4. Example: sso true, account null, SIM ready,
		// login_style false gives 4. An account with existed "0" gives 3. Any other existed value,
		// including null, gives 2.
		if (ssoLogin) {
			if (account == null) {
				if (SmsUtil.isSimReady(this)) {
					if (loginStyleConfig != null
							&& loginStyleConfig.login_style) {
						bindingMode = 1;
					} else {
						bindingMode = 4;
					}
				} else {
					bindingMode = 4;
				}
			} else if (existedFlag != null && existedFlag.equals("0")) {
				// 已经被绑定
				bindingMode = 3;
			} else {
				bindingMode = 2;
			}
		} else {
			// Outside SSO, mode 1 also needs the device not to be overseas, and it is chosen even
			// when an account extra is present. Only when it fails does the account-based choice
			// of modes 4, 3 and 2 apply.
			if (SmsUtil.isSimReady(this) && !RegionUtil.isOverseas(this)&&loginStyleConfig!=null && loginStyleConfig.login_style) {
				bindingMode = 1;
			} else {
				if (account == null) {
					bindingMode = 4;
				} else if (existedFlag != null && existedFlag.equals("0")) {
					// 已经被绑定
					bindingMode = 3;
				} else {
					bindingMode = 2;
				}
			}
		}
		// Loads the "emails" string array into a package-visible field for code outside this
		// activity body.
		emailSuffixes = getResources().getStringArray(ResourceUtil.getResourceIdByName(this, "array", "emails"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up by resource name through ResourceUtil on every resume rather than
		// through generated R ids. Click listeners are simply reassigned each time.
		titleText = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "accountbinding_title_text"));
		titleBackIcon = (ImageView) findViewById(ResourceUtil.getResourceId(
				this, "id", "accountbinding_title_back"));
		titleText.setOnClickListener(this);
		titleBackIcon.setOnClickListener(this);
		anotherAccountLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "account_binding_layout"));
		titleLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				this, "id", "accountbinding_title_layout"));
		scrollView = (ScrollView) findViewById(ResourceUtil.getResourceId(this,
				"id", "account_bingding_scrollview"));
		accountInputLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "account_binging_input_layout"));
		bindingAnotherLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "binding_another_layout"));
		
		bindingAnotherLayout.setOnClickListener(this);
		welcomeText = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "binding_welcome"));
		accountNameText = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "binging_account_name"));
		descriptionText = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "account_binding_description"));
		inputHintText = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "account_binding_input_textview"));
		anotherAccountText = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "binding_another"));
		anotherAccountText.setOnClickListener(this);
		forgetPasswordText = (TextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "binding_text_forgetpwd"));
		forgetPasswordText.setOnClickListener(this);
		accountInput = (AutoCompleteTextView) findViewById(ResourceUtil.getResourceId(
				this, "id", "account_binging_edit_account"));
		// Overseas builds replace the account hint with the email-only hint, matching the
		// email-only suggestion list built below.
		if (RegionUtil.isOverseas(this)) {
			accountInput.setHint(ResourceUtil.getResourceId(this, "string", "register_string_accounthint_email"));
		}
		passwordInput = (EditText) findViewById(ResourceUtil.getResourceId(this,
				"id", "account_binging_edit_password"));
		passwordInput.setTypeface(Typeface.SANS_SERIF);
		// revealScreenName takes priority. screenName is shown only when no reveal_ScreenName
		// extra was passed.
		welcomeText.setText(revealScreenName == null ? screenName
				: revealScreenName);
		welcomeText.requestFocus();
		photoView = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "photo"));
		showPasswordButton = (Button) findViewById(ResourceUtil
				.getResourceId(this, "id", "b_account_bindingshowPW"));
		showPasswordButton.setOnClickListener(this);
		clearAccountButton = (Button) findViewById(ResourceUtil
				.getResourceId(this, "id", "b_account_bindingclearAccountName"));
		clearAccountButton.setOnClickListener(this);

		accountNameLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "re_binding_accountname"));
		passwordLayout = (RelativeLayout) findViewById(ResourceUtil
				.getResourceId(this, "id", "re_binding_password"));
		accountIcon = (ImageView) findViewById(ResourceUtil.getResourceId(this,
				"id", "account_binging_account"));
		passwordIcon = (ImageView) findViewById(ResourceUtil.getResourceId(
				this, "id", "account_binging_password"));

		// socialNetworkTxt fills the description string's placeholder. Any thirdPartyName other
		// than "qqsns", "google" or "facebook", including null, falls through to the sina text and
		// photo.
		String socialNetworkTxt = "";
		// Mode 1 hides the input fields and offers the other-account link. Forget-password is made
		// INVISIBLE rather than GONE, so it keeps its space in the layout.
		if (bindingMode == 1) {
			bindingAnotherLayout.setVisibility(View.VISIBLE);
			anotherAccountLayout.setVisibility(View.VISIBLE);
			accountInputLayout.setVisibility(View.GONE);
			forgetPasswordText.setVisibility(View.INVISIBLE);
			accountNameText.setText(ResourceUtil.getResourceId(this, "string",
					"binding_account_phone_num"));
			if (thirdPartyName != null && thirdPartyName.equals("qqsns")) {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_qq"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_qq"));
			} else if (thirdPartyName != null
					&& thirdPartyName.equals("google")) {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_google"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_google"));
			}else if (thirdPartyName != null
					&& thirdPartyName.equals("facebook")) {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_facebook"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_facebook"));
			}
			 else {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_sina"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_sina"));
			}
			
			descriptionText.setText(getResources().getString(ResourceUtil.getResourceId(this, "string", "account_binding_description"), socialNetworkTxt));
			
		} else {
			forgetPasswordText.setVisibility(View.VISIBLE);
			if (thirdPartyName != null && thirdPartyName.equals("qqsns")) {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_qq"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_qq"));
			} else if (thirdPartyName != null
					&& thirdPartyName.equals("google")) {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_google"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_google"));
			}  else if (thirdPartyName != null
					&& thirdPartyName.equals("facebook")) {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_facebook"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_facebook"));
			}
			else {
				socialNetworkTxt = getString(ResourceUtil.getResourceId(this,
						"string", "binding_account_name_sina"));
				photoView.setImageResource(ResourceUtil.getResourceId(this, "drawable", "photo_sina"));
			}
			descriptionText.setText(getResources().getString(ResourceUtil.getResourceId(this, "string", "account_binding_description"), socialNetworkTxt));
			// Mode 3 shows the existing account as plain text; onClick later reads the account
			// back from accountNameText instead of the input field.
			if (bindingMode == 3) {
				anotherAccountLayout.setVisibility(View.VISIBLE);
				bindingAnotherLayout.setVisibility(View.VISIBLE);
				accountInputLayout.setVisibility(View.GONE);
				accountNameText.setText(account);
				inputHintText.setText(getResources().getString(ResourceUtil.getResourceId(this, "string", "account_binding_exists_account_description"), socialNetworkTxt));
			} else if (bindingMode == 2) {
				anotherAccountLayout.setVisibility(View.GONE);
				bindingAnotherLayout.setVisibility(View.GONE);
				// listenersAdded turns true at the end of the first onResume. The mode 2 prefill
				// therefore happens once, and later resumes keep whatever the user has typed.
				if (!listenersAdded) {
					accountInput.setText(account);
				}
			} else if (bindingMode == 4) {
				accountInputLayout.setVisibility(View.VISIBLE);
				anotherAccountLayout.setVisibility(View.GONE);
				bindingAnotherLayout.setVisibility(View.GONE);
			}
		}
		// The error row starts invisible, and the hideError call at the end also resets errorShown
		// to false.
		errorLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				this, "id", "layout_error"));
		errorText = (TextView) findViewById(ResourceUtil.getResourceId(this,
				"id", "text_error"));
		errorLayout.setVisibility(View.INVISIBLE);
		okButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id",
				"account_binding_ok"));
		okButton.setOnClickListener(this);
		AccountStorage.getInstance();
		String[] localAccounts = AccountStorage.getAccountNames(this);
		if (RegionUtil.isOverseas(this)) {
			List<String> emails = new ArrayList<String>();
			for (int i = 0; i < localAccounts.length; i++) {
				if (PhoneFormatUtil.isEmail(localAccounts[i])) {
					emails.add(localAccounts[i]);
				}
			}
			// toArray fills the pre-sized array and returns it, so suggestedAccounts ends up with
			// exactly emails.size() entries.
			suggestedAccounts = new String[emails.size()];
			suggestedAccounts = emails.toArray(suggestedAccounts);
		} else {
			suggestedAccounts = localAccounts;
		}
		accountAdapter = new ArrayAdapter<String>(this, ResourceUtil.getResourceId(this, "layout", "autocomplete_item"), suggestedAccounts);
		accountInput.setAdapter(accountAdapter);
		// Click and focus listeners replace earlier ones on each resume. Text watchers accumulate,
		// so they are added only on the first resume; otherwise each edit would fire duplicate
		// watchers.
		accountInput.setOnClickListener(new AccountClickListener(
				this));
		accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
		if (!listenersAdded) {
			accountInput.addTextChangedListener(new AccountAutoCompleteWatcher(this));
		}
		passwordInput.setOnFocusChangeListener(new AccountFocusListener2(this));
		if (!listenersAdded) {
			passwordInput.addTextChangedListener(new BindingInputWatcher(this));
			listenersAdded = true;
		}
		// For each style slot (title bar with status bar, link text color, OK button drawable,
		// scroll background), a null custom value falls back to the matching default value from
		// the same settings.
		if (loginStyleConfig != null) {
			if (loginStyleConfig.actionbar_color == null) {
				LenovoSetUtils.setViewBackgroundColor(titleLayout, loginStyleConfig.default_color);
				LenovoSetUtils.setStatusBarColor(AccountBindingActivity.this, loginStyleConfig.default_color);
			} else {
				LenovoSetUtils.setStatusBarColor(AccountBindingActivity.this, loginStyleConfig.actionbar_color);
				LenovoSetUtils.setViewBackgroundColor(titleLayout, loginStyleConfig.actionbar_color);
			}
			if (loginStyleConfig.text_color == null) {
				LenovoSetUtils.setTextColor(anotherAccountText, loginStyleConfig.default_color);
				LenovoSetUtils.setTextColor(forgetPasswordText, loginStyleConfig.default_color);
			} else {
				LenovoSetUtils.setTextColor(anotherAccountText, loginStyleConfig.text_color);
				LenovoSetUtils.setTextColor(forgetPasswordText, loginStyleConfig.text_color);
			}
			if (loginStyleConfig.select_button_drawable == null) {
				LenovoSetUtils.setButtonBackground(okButton,AccountBindingActivity.this, "drawable", loginStyleConfig.default_button_drawable);
			} else {
				LenovoSetUtils.setButtonBackground(okButton,AccountBindingActivity.this, "drawable", loginStyleConfig.select_button_drawable);
			}
			if (loginStyleConfig.select_background == null) {
				LenovoSetUtils.setViewBackgroundColor(scrollView, loginStyleConfig.default_background);
			} else {
				LenovoSetUtils.setViewBackgroundColor(scrollView, loginStyleConfig.select_background);
			}
		}
		// The avatar is fetched in the background only when a profile image URL was passed in the
		// intent.
		if (profileImageUrl != null) {
			new AvatarLoadTask(this, (byte) 0).execute(new String[] { profileImageUrl });
		}
		hideError();
	}
	

	/**
	 * messageId is a string resource id. errorShown records that an error is now on screen.
	 */
	private void showError(int messageId) {
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(messageId);
		errorShown = true;
	}

	/**
	 * Hides only the message row. Field backgrounds and icons changed by showInputError are left
	 * as they are.
	 */
	final void hideError() {
		errorLayout.setVisibility(View.INVISIBLE);
		errorShown = false;
	}

	@Override
	public void onClick(View view) {
		// Preventing multiple clicks, using threshold of 1 second
		long currentTime = System.currentTimeMillis();
		// Clicks within one second of the last accepted click are dropped, on every view this
		// activity listens to. Example: last accepted at 5000 ms, a click at 5600 is ignored, and
		// a click at 6200 is accepted and becomes the new reference. Math.abs also drops clicks
		// when the clock has moved back by less than a second.
		boolean isRepeatedClick = Math.abs(currentTime - lastClickTime) < 1000L;
		if (isRepeatedClick) {
			return;
		}
		lastClickTime = currentTime;

		int id = view.getId();
		if (id == ResourceUtil.getResourceId(this, "id",
				"account_binding_ok")) {
			// In mode 1 any earlier poll thread is flagged and interrupted first. cancelRequested
			// is then cleared before the permission check starts a new one.
			if (bindingMode == 1) {
				if(SmsUtil.isAirplaneModeOn(AccountBindingActivity.this)){
					Toast.makeText(AccountBindingActivity.this, 
							ResourceUtil.getResourceId(this, "string", "onekey_airplanemode"), 
							Toast.LENGTH_LONG).show();
					return;
				}
				if(null != oneKeyThread){
                    cancelRequested = true;
                    try{
                    	oneKeyThread.interrupt();
                    }catch(Exception e){}
                    oneKeyThread = null;
                }
				cancelRequested=false;
				
				checkPermissionsAndStart();
				return;
			} else {
				// Mode 3 sends the displayed account with the fixed password "111111", which
				// passes the non-empty and 4 to 20 length checks below. The password field is not
				// read.
				if (bindingMode == 3) {
					account = accountNameText.getText().toString();
					password = "111111";
				} else {
					account = accountInput.getText().toString();
					password = passwordInput.getText().toString();
				}
				// The checks run in order and stop at the first failure, each showing a message
				// and marking the field. Example: "abc" has no "@" and is not a phone number, so
				// it fails with error7. A password "abc" of length 3 fails the 4 to 20 range with
				// register_error3.
				if (account.length() == 0) {
					showError(ResourceUtil.getResourceId(this, "string",
							"lenovouser_login_error5"));
					accountInput.requestFocus();
					showInputError(true);
					return;
				}
				if (password.length() == 0) {
					showError(ResourceUtil.getResourceId(this, "string",
							"lenovouser_login_error4"));
					passwordInput.requestFocus();
					showInputError(false);
					return;
				}
				if (account.contains("@")
						&& !PhoneFormatUtil.isEmail(account)) {
					showError(ResourceUtil.getResourceId(this, "string", "lenovouser_login_error7"));
					accountInput.requestFocus();
					showInputError(true);
					return;
				}
				if (!PhoneFormatUtil.isPhoneNumber(account) && !account.contains("@")) {
					showError(ResourceUtil.getResourceId(this, "string",
							"lenovouser_login_error7"));
					accountInput.requestFocus();
					showInputError(true);
					return;
				}
				if (password.length() < 4 || password.length() > 20) {
					showError(ResourceUtil.getResourceId(this, "string",
							"lenovouser_register_error3"));
					passwordInput.requestFocus();
					showInputError(false);
					return;
				}
				// A LoginTask starts only when none is pending, so a second valid click while one
				// runs does nothing until clearLoginTask resets the field.
				if (loginTask == null) {
					loginTask = new LoginTask(AccountBindingActivity.this);
					loginTask.execute(new String[] { account });
					return;
				}
			}
		} else {
			if (id == ResourceUtil.getResourceId(this,
					"id", "binding_text_forgetpwd")) {
				// Request code 7 links to onActivityResult, where result code 8 carries recovered
				// credentials that are bound straight away.
				Intent i = new Intent(this, FindPasswordActivity.class);
				i.putExtra("current_account", accountInput.getText().toString());
				i.putExtra("isBinding", true);
				startActivityForResult(i, 7);
				return;
			} else if (id == ResourceUtil.getResourceId(
					this, "id", "accountbinding_title_text")
					|| id == ResourceUtil.getResourceId(this, "id",
							"accountbinding_title_back")) {
				// The keyboard is hidden before going back, and any exception from that is
				// ignored. onBackPressed may undo the other-account switch instead of closing.
				try{
					View localView = getCurrentFocus();
					if (localView != null) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}catch(Exception e){}
				
				onBackPressed();
			} else if (id == ResourceUtil.getResourceId(this,
					"id", "b_account_bindingshowPW")) {
				// The field's current state decides the new one. Going from visible to hidden sets
				// the password variation and the password_visible_icon, and the reverse sets the
				// other pair.
				if (passwordVisible) {
					passwordInput
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPasswordButton.setBackgroundResource(ResourceUtil
							.getResourceId(this, "drawable",
											"password_visible_icon"));
					passwordVisible = false;
				} else {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPasswordButton.setBackgroundResource(ResourceUtil
							.getResourceId(this, "drawable",
									"password_invisible_icon"));
					passwordVisible = true;
				}
				// Changing the input type can move the caret, so the selection is put back at the
				// end of the text.
				Editable editable = passwordInput.getText();
				Selection.setSelection(editable, editable.length());
				return;
			} else if (id == ResourceUtil.getResourceId(this,
					"id", "b_account_bindingclearAccountName")) {
				accountInput.setText("");
				return;
			} else if (id == ResourceUtil.getResourceId(this, "id",
					"binding_another")) {

				// Switches to typed entry with empty fields. The current mode is saved in
				// previousMode and backFromAnother is set, so the next back press restores it.
				hideError();
				accountInputLayout.setVisibility(View.VISIBLE);
				anotherAccountLayout.setVisibility(View.GONE);
				bindingAnotherLayout.setVisibility(View.GONE);
				forgetPasswordText.setVisibility(View.VISIBLE);
				accountInput.setText("");
				passwordInput.setText("");
				previousMode = bindingMode;
				bindingMode = 4;
				backFromAnother = true;
				return;
			}
		}
	}

	/**
	 * Unregistering can throw, for example when the receiver is no longer registered. The
	 * exception is logged and swallowed, and smsReceiver keeps its reference.
	 */
	final void unregisterSmsReceiver() {
		if (smsReceiver == null)
			return;
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 7 with result 8 takes UserName and Password from the result and starts binding
		// without a progress step on this screen. Any other request returning RESULT_OK with a
		// "username" fills the account field and clears the password.
		if (requestCode == 7 && resultCode == 8) {
			account = data.getStringExtra("UserName");
			password = data.getStringExtra("Password");
			startWaitingThread(false);
		} else {
			if (resultCode == RESULT_OK) {
				String userName = data.getStringExtra("username");
				if (userName != null) {
					passwordInput.setText(""); //clean the password
					accountInput.setText(userName);
					accountInput.setSelection(userName.length());
					hideError();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		// After switching to another account, the first back press restores the
		// one-key/existing-account layout and previousMode instead of finishing the activity.
		if (backFromAnother) {
			hideError();
			forgetPasswordText.setVisibility(View.INVISIBLE);
			accountInputLayout.setVisibility(View.GONE);
			anotherAccountLayout.setVisibility(View.VISIBLE);
			bindingAnotherLayout.setVisibility(View.VISIBLE);
			bindingMode = previousMode;
			backFromAnother = false;
			return;
		}
		super.onBackPressed();
	}

	private void startWaitingThread(boolean oneKeyLogin) {
		// Any existing progress dialog is dismissed first, so progressDialog refers only to the
		// new one. The dialog's cancel button is shown greyed out and unclickable here.
		String progressText = getResources().getString(ResourceUtil.getResourceId(this, "string", "account_binding_progress_description"));
		dismissProgressDialog();
		showProgressDialog(getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_title")), progressText, false);
		// The Toast is created here on the main thread and handed to the worker thread.
		final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		// A previous waitThread is interrupted and dropped, so at most one AccountBindingThread is
		// referenced. oneKeyLogin is true only when called from onBindingInfoReceived.
		if(null != waitThread){
			try{
				waitThread.interrupt();
			}catch(Exception e){}
			waitThread = null;
		}
		waitThread = new AccountBindingThread(AccountBindingActivity.this, oneKeyLogin, toast);
		waitThread.start();
	}

	@Override
	protected void onDestroy() {
		// destroyed is set first so that onBindingInfoReceived, if it runs after this, does
		// nothing. Workers are then flagged or interrupted, and the SMS receiver and dialog are
		// released.
		destroyed = true;
		if(suggestedAccounts!=null){
			suggestedAccounts=new String[0];
		}
		dismissProgressDialog();
		unregisterSmsReceiver();
		if(null != oneKeyThread){
            cancelRequested = true;
            try{
            	oneKeyThread.interrupt();
            }catch(Exception e){}
            oneKeyThread = null;
        }
		if(null != waitThread){
			try{
				waitThread.interrupt();
			}catch(Exception e){}
			waitThread = null;
		}
		if(loginTask != null){
			loginTask=null;
		}
		super.onDestroy();
	}

	/**
	 * On Android M and above, SEND_SMS and READ_PHONE_STATE must both be granted. Otherwise both
	 * are requested with code 120 and the flow continues in onRequestPermissionsResult. Below M,
	 * authentication starts directly.
	 */
	final void checkPermissionsAndStart(){
		if(SmsUtil.isAirplaneModeOn(AccountBindingActivity.this)){
			Toast.makeText(AccountBindingActivity.this, 
					ResourceUtil.getResourceId(this, "string", "onekey_airplanemode"), 
					Toast.LENGTH_LONG).show();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasSendSmsPermission = checkSelfPermission(Manifest.permission.SEND_SMS);
			int hasReadPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if (hasSendSmsPermission != PackageManager.PERMISSION_GRANTED
					|| hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE },
						permissionRequestCode);
			}else{
				startOneKeyAuthentication();
			}
		}else{
			startOneKeyAuthentication();
		}
	}
    
    private void startOneKeyAuthentication(){
    	// Unlike the binding dialog, this one has a live cancel button wired to
    	// CancelBindingClickListener, so the user can stop the SMS authentication.
    	showProgressDialog(getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_authentication_title")),
    			getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_authentication_tips")),
    			true);
		oneKeyThread = new BindingPollThread(AccountBindingActivity.this);
		oneKeyThread.start();
    }

	/**
	 * Marks the field by swapping its background and icon to the error drawables; hideError does
	 * not undo this.
	 */
	private void showInputError(boolean account) {
		errorShown = true;
		if (account) {
			accountNameLayout.setBackgroundResource(ResourceUtil
					.getResourceId(this, "drawable",
							"edite_background_error"));
			accountIcon.setImageResource(ResourceUtil
					.getResourceId(this, "drawable",
							"text_field_icon_accountname_error"));
		} else {
			passwordLayout.setBackgroundResource(ResourceUtil
					.getResourceId(this, "drawable",
							"edite_background_error"));
			passwordIcon.setImageResource(ResourceUtil.getResourceId(this,
					"drawable", "text_field_icon_password_error"));
		}
	}

	private void showProgressDialog(String title, String message, boolean showButton) {
		// The dialog cannot be dismissed by back or outside touch. The cancel button is the only
		// way to leave it, and only when it is clickable.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// The custom layout is set after show(), because ProgressDialog sets up its own content
		// when first shown; setting it earlier would be overwritten.
		progressDialog.show();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(ResourceUtil.getResourceId(this, "layout", "alert_dialog_onekey_doing" ), null);
		TextView textTitle = (TextView)dialogView.findViewById(ResourceUtil.getResourceId(this, "id", "alert_progress_dialog_title"));
		textTitle.setText(title);
		TextView textMessage = (TextView)dialogView.findViewById(ResourceUtil.getResourceId(this, "id", "iv_progress_dialog_tips"));
		textMessage.setText(message);
		Button buttonCancle = (Button)dialogView.findViewById(ResourceUtil.getResourceId(this, "id", "alert_progress_dialog_cancle"));
		buttonCancle.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"));
		if(!showButton){
			buttonCancle.setTextColor(Color.parseColor("#d1d1d1"));
		}
		// setOnClickListener makes a view clickable, so setClickable(showButton) must come after
		// it for false to take effect.
		buttonCancle.setOnClickListener(new CancelBindingClickListener(this));
		buttonCancle.setClickable(showButton);
		if(null != progressDialog){
			progressDialog.setContentView(dialogView);
		}
	}

	/**
	 * progressDialog is cleared only when the dialog is showing. A dialog that exists but is not
	 * showing stays referenced.
	 */
	synchronized final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
    @Override  
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	// Index 0 is SEND_SMS and index 1 is READ_PHONE_STATE, matching the request order. If both
    	// are granted, authentication starts. Otherwise the message names the SMS permission
    	// first, then the phone permission. The generic message covers other cases, such as empty
    	// results when the request was interrupted.
    	switch (requestCode) {
	        case permissionRequestCode:
	            if (grantResults.length > 0 
            		&& grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
	            	startOneKeyAuthentication();
	            } else if(grantResults.length > 0 
	            		&& grantResults[0] != PackageManager.PERMISSION_GRANTED){
	            	DialogUtil.showDialog(this, 
		    				null, 
		    				ResourceUtil.getResourceId(this, "string", "no_such_permission_sms"), 
		    				null, 
		    				-1, 
		    				ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), 
		    				true, 
		    				null, 
		    				true);
	            } else if(grantResults.length > 1 
	            		&& grantResults[1] != PackageManager.PERMISSION_GRANTED){
	            	DialogUtil.showDialog(this, 
		    				null, 
		    				ResourceUtil.getResourceId(this, "string", "no_such_permission_phone"), 
		    				null, 
		    				-1, 
		    				ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), 
		    				true, 
		    				null, 
		    				true);
	            } else {
	            	DialogUtil.showDialog(this, 
		    				null, 
		    				ResourceUtil.getResourceId(this, "string", "no_such_permission"), 
		    				null, 
		    				-1, 
		    				ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), 
		    				true, 
		    				null, 
		    				true);
	            }
	            break;
	        default:
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }

	// Marks the one-key authentication as timed out and reports it to the user.
	static void onAuthTimeout(AccountBindingActivity activity) {
		activity.authTimedOut = true;
		activity.showError(ResourceUtil.getResourceId(activity, "string", "register_time_out"));
	}

	/**
	 * Ignored once the activity is destroyed. Otherwise it takes "username" and "password" from
	 * the message bundle and starts binding with oneKeyLogin true.
	 */
	static void onBindingInfoReceived(AccountBindingActivity activity, Message message) {
		if (!activity.destroyed) {
			Bundle data = message.getData();
			activity.account = data.getString("username");
			activity.password = data.getString("password");
			activity.startWaitingThread(true);
		}
	}

	/**
	 * The receiver is kept in smsReceiver so unregisterSmsReceiver can remove it. When
	 * shouldUseBroadcastPermission is true, only senders holding the named permission can deliver
	 * SMS_SEND_ACTION.
	 */
	static void registerSmsReceiver(AccountBindingActivity activity) {
		activity.smsReceiver = new SmsReceiver(activity);
		IntentFilter filter = new IntentFilter("SMS_SEND_ACTION");
		if (PermissionUtil.shouldUseBroadcastPermission(activity)) {
			activity.registerReceiver(activity.smsReceiver, filter, "com.lenovo.lsf.permission.sms_callback", null);
			return;
		}
		activity.registerReceiver(activity.smsReceiver, filter);
	}

	static void showSendFailureDialog(AccountBindingActivity activity) {
		// The title is passed as a resource name string, unlike the message and the buttons, which
		// are resource ids. Retry goes to RetrySmsClickListener and cancel has no listener.
		DialogUtil.showDialog(activity,
				"lenovouser_onekey_error_titlt",
				ResourceUtil.getResourceId(activity, "string", "lenovouser_register_sendfailure"),
				null,
				ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_retry"),
				ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_cancel"),
				true,
				new RetrySmsClickListener(activity),
				true);
	}

	/**
	 * Receives the sent-SMS result broadcast for the one-key flow and holds the activity whose
	 * OneKeyInfo and unregister method it uses.
	 */
	public static class SmsReceiver extends BroadcastReceiver {

		final AccountBindingActivity activity;

		public SmsReceiver(AccountBindingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null) {
				return;
			}

			// getResultCode returns the result attached to the broadcast by its sender; only
			// Activity.RESULT_OK counts as success.
			int resultCode = getResultCode();
			Logger2.logDebug("AccountBindingActivity", "send sms message returned = " + resultCode);

			String action = intent.getAction();
			if ("SMS_SEND_ACTION".equals(action)) {
				// On a failed send it retries through SmsUtil.sendSmsDualSim with the activity's
				// smsHelper. In both outcomes the receiver is then unregistered, so it handles one
				// matching broadcast.
				if (resultCode != Activity.RESULT_OK) {
					SmsUtil.sendSmsDualSim(this.activity, this.activity.smsHelper);
				}
				activity.unregisterSmsReceiver();
			}
		}
	}
	
	/**
	 * These three flags are volatile so that writes on one thread are seen by the worker threads
	 * that hold this activity.
	 */
	volatile boolean destroyed = false;
	volatile boolean authTimedOut = false;
	volatile boolean cancelRequested = false;
	boolean active = true;
	private LinearLayout anotherAccountLayout;
	private LinearLayout accountInputLayout;
	private ScrollView scrollView;
	private LinearLayout titleLayout;
	private LinearLayout errorLayout;
	private Button okButton;
	private LinearLayout bindingAnotherLayout;
	AutoCompleteTextView accountInput;
	EditText passwordInput;
	private TextView accountNameText;
	private TextView descriptionText;
	private TextView inputHintText;
	private TextView anotherAccountText;
	private TextView forgetPasswordText;
	private TextView errorText;
	private TextView welcomeText;
	private TextView titleText;
	private ImageView titleBackIcon;
	ImageView photoView;
	boolean errorShown;
	// whether the account signed in by SMS already has a password (set by BindingPollThread)
	boolean readyFlag;
	/**
	 * Adapter over suggestedAccounts for the account auto-complete field, rebuilt on each resume.
	 */
	ArrayAdapter accountAdapter;
	BindingHandler helper;
	OneKeyInfo smsHelper;
	SmsReceiver smsReceiver;
	private Button showPasswordButton;
	Button clearAccountButton;
	private ProgressDialog progressDialog = null;
	/**
	 * A private final int set to a constant is a compile-time constant, which lets it serve as the
	 * case label in onRequestPermissionsResult.
	 */
	private final int permissionRequestCode = 120;
    /**
     * Worker started by startOneKeyAuthentication. onClick and onDestroy set cancelRequested
     * before interrupting it.
     */
    private Thread oneKeyThread;
    /**
     * Worker started by startWaitingThread; it is replaced, with the old one interrupted, on each
     * new binding attempt.
     */
    private Thread waitThread;
	/**
	 * Starts at 0, so the first click is always accepted by the one-second guard in onClick.
	 */
	private long lastClickTime;
	RelativeLayout accountNameLayout;
	RelativeLayout passwordLayout;
	private LenovoSetBean loginStyleConfig;
	ImageView accountIcon;
	ImageView passwordIcon;
	/**
	 * Overwritten by onClick, onActivityResult and onBindingInfoReceived before each binding
	 * attempt.
	 */
	String account;
	String password;
	String accessToken;
	String refreshToken;
	String oauthVersion;
	private String existedFlag;
	private String screenName;
	private String profileImageUrl;
	private String revealScreenName;
	String appKey;
	String thirdPartyName;
	String thirdPartyDesc;
	String rid=null;
	String appPackageName;
	String appSign;
	/**
	 * Taken from the "sso" extra, default false. Only onCreate reads it, to choose bindingMode.
	 */
	private boolean ssoLogin = false;
	String[] emailSuffixes;
	private boolean passwordVisible = false;
	/**
	 * True only between a click on the other-account link and the next back press.
	 */
	private boolean backFromAnother = false;
	/**
	 * Set at the end of the first onResume. It keeps text watchers and the mode 2 prefill from
	 * being applied again.
	 */
	private boolean listenersAdded = false;
	/**
	 * Holds the mode saved when the other-account link is clicked, restored by onBackPressed; -1
	 * until then.
	 */
	private int previousMode = -1;
	String[] suggestedAccounts;
	/**
	 * -1 until onCreate sets 1 to 4. 1 is the SMS one-key path, 2 a prefilled account, 3 an
	 * existing account shown as text, and 4 empty input.
	 */
	int bindingMode = -1;
	/**
	 * Non-null while a login request from onClick is pending; cleared by clearLoginTask and in
	 * onDestroy.
	 */
	LoginTask loginTask;
	
}
