/*
 * Drives the sign-in entry screen: it picks a one-key SMS login or a typed account login, styles
 * itself from saved settings, and hands each login route to a child activity or task. Child
 * results arrive in onActivityResult, third-party callbacks arrive as a data URI in onCreate or
 * onNewIntent, and direct callbacks arrive through onResult and handleIntent. Every path ends in
 * handleAccountResult, which notifies the static stInfoListener, fills the account-manager result
 * and finishes. The static rid and redirectUri fields are shared by all instances and by the
 * static helpers at the bottom, which the file's other listener classes call with this activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.OnSTInfoListener;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.config.ServerChangeUtil;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.tasks.AuthTask;
import com.lenovo.lsf.lenovoid.userauth.tasks.LoginCallback;
import com.lenovo.lsf.lenovoid.userauth.tasks.ThirdSsoLoginTask;
import com.lenovo.lsf.lenovoid.utility.ColoredClickableSpan;
import com.lenovo.lsf.lenovoid.utility.CipherUtil;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PayPrefs;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.SmsUtil;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the LoginCallback for ThirdSsoLoginTask, which receives this activity as its
 * callback argument.
 */
public class PsLoginActivity extends Activity implements View.OnClickListener,LoginCallback
{
    private static final String TAG = "PsLoginActivity";
	/**
	 * Read from the "CallPackageName" extra in onCreate and forwarded unchanged to the login child
	 * screens.
	 */
	private String callPackageName = null;
	/**
	 * Only clicks that isDoubleClick accepts move this timestamp, so rejected taps never extend
	 * the 500 ms window.
	 */
	private long lastClickTime;
	private String userName;
    /**
     * Static cache filled on first use by getRedirectUri; onActivityResult reads it directly and
     * relies on onCreate having already called getRedirectUri.
     */
    private static String redirectUri = null;
    /**
     * Static, so it is shared by every instance and by the static helpers such as
     * showLoginNotification; it is overwritten whenever onCreate sees extras.
     */
    static String rid;
	/**
	 * Seeded in onCreate from SIM readiness and recomputed in onResume when settings exist; it
	 * selects both the layout and the meaning of the main button.
	 */
	private boolean onekeyLogin;
	private LenovoSetBean loginSetBean;
	private String loginType="phone";
	private boolean isUserCenter = false;
	TextView errorText;
	EditText accountEdit;
	Button loginButton;
	String appPackageName;
	String appSign;

	// set when the activity is reused through onNewIntent
	private volatile boolean fromNewIntent = false;
	/**
	 * Static listeners outlive any one activity instance; each is cleared after it has been
	 * notified so that a later login does not report to an old caller.
	 */
	private static OnAuthenListener authenListener;
	private static OnSTInfoListener stInfoListener;

	// onekey login

	long onekeyStartTime;
	/**
	 * Both objects are rebuilt on every onResume, so a one-key attempt always uses the handler
	 * bound to the current resume.
	 */
	LoginMessageHandler loginCallback;
	AuthTask onekeyLoginHelper = null;
	/**
	 * Shared by handleLoginSuccess and showProgressDialog; dismissProgressDialog is the only place
	 * that resets it, and showProgressDialog builds new views only while it is null.
	 */
	private ProgressDialog progressDialog;
	Button progressCancelButton;
	private TextView progressTitleText;
	private TextView progressTipsText;

	// dialog states

	private static final int ONEKEY_LOGIN_IN_PROGRESS = 0;
	private static final int NO_NETWORK = 1;
	private static final int ONEKEY_AUTHENTICATION = 6;
	private static final int ONEKEY_LOGINING = 7;
	private static final int COOPERATION_LOGINING = 8;

	// third party login

	String thirdPartyType = "sina"; // default
	/**
	 * Request codes and dialog states use separate number spaces, so this sharing the value 8 with
	 * COOPERATION_LOGINING does not clash.
	 */
	private static final int REQUEST_SINA_AUTH_ACTIVITY = 8;
	/** 5: third party login callback */
	private static final int REQUEST_THIRD_CALLBACK_CODE = 5;
	/**
	 * When present, finish reports resultBundle to this response exactly once and then clears it.
	 */
	private AccountAuthenticatorResponse accountAuthenticatorResponse = null;
	private Bundle resultBundle = null;

	/**
	 * Only a default; startThirdPartyLogin replaces it with ServerChangeUtil.getWebServer before
	 * building the OAuth URL.
	 */
	String serverUrl = "https://uss.example/";
	RelativeLayout accountNameLayout;
	private static final int REQUEST_LOGIN_BY_COMMON = 9;
	private static final int REQUEST_WEBAUTHACTIVITY_CODE = 10;
	private static final int REQUEST_REGISTE_CODE = 7;

	private ImageView logoImage;
	private ImageView titleBack;
	private TextView titleText;
	private RelativeLayout titleLayout;
	private RelativeLayout otherLoginPhone;
	private RelativeLayout otherLoginEmail;
	private RelativeLayout otherLoginSina;
	private RelativeLayout otherLoginQq;
	private RelativeLayout otherLoginGoogle;
	private RelativeLayout otherLoginFacebook;
	private RelativeLayout otherLoginPhoneAuthenCode;
	private TextView registerText;
	private TextView privacyText;
	private ScrollView backgroundScroll;
	private View otherLoginView;
	private TextView onekeyInfoText;
	private TextView otherLoginText;
	private TextView cooperationLoginText;
	Resources resources;
	private CloseSdkReceiver closeSdkReceiver;
	private TextView emailLoginText;
	/**
	 * Started together with onekeyLoginHelper when the one-key button passes all checks in
	 * onClick.
	 */
	CountDownTimer onekeyTimer = new ResendCountdownTimer(this);
	/**
	 * The account name passed on to the web confirmation and account-info screens; it is filled
	 * from the login child's result or from the normal auth store.
	 */
	String currentAccount = null;

	/**
	 * Request code for the combined SEND_SMS and READ_PHONE_STATE request made in onClick.
	 */
	private final int permissionRequestCode = 120;
	/**
	 * Used both as the request code for the permission hint and as an activity request code, which
	 * is why it appears in both onRequestPermissionsResult paths and in onActivityResult.
	 */
	private final int internetPermissionRequestCode = 200;

	/**
	 * Static accessor that lets the file's helper classes clear the cancel-button reference; it
	 * always returns null.
	 */
	static Button clearProgressCancelButton(PsLoginActivity activity) {
		activity.progressCancelButton = null;
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.logDebug(TAG, "protected void onCreate()");
		// Window.setStatusBarColor exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#0f66ad"));
		}
		Intent intent = getIntent();
		isUserCenter = intent.getBooleanExtra("isuercenter", false);
		onekeyLogin = SmsUtil.isSimReady(this);
		// In the user-app case an AccountManager caller may wait on this response;
		// onRequestContinued tells it the request is still in progress until finish reports a
		// result.
		if (LenovoUtils.isLenovoUserApp(this)) {
			accountAuthenticatorResponse = (AccountAuthenticatorResponse) getIntent().getParcelableExtra(
					AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
			if (accountAuthenticatorResponse != null) {
				accountAuthenticatorResponse.onRequestContinued();
			}
		}
		setContentView(ResourceUtil.getResourceId(this, "layout", "activity_ps_login"));
		resources = getResources();
		Intent rev = getIntent();
		// getExtras returns null when the intent has no extras, so rid and the source are left
		// unchanged in that case.
		Bundle bundle = rev.getExtras();
		if (bundle != null) {
			rid = bundle.getString("rid");
			callPackageName = bundle.getString("CallPackageName");
			String source = bundle.getString("source");
			SourceUtil.setSource(source);
		}
		appPackageName = rev.getStringExtra("appPackageName");
		appSign = rev.getStringExtra("appSign");
		String uri = getIntent().getDataString();
		String redirect = getRedirectUri(this);
		// Handles a third-party callback that launched this activity directly, for example uri =
		// redirect + three more characters + "isbd=1&un=x", which gives callbackInfo
		// "isbd=1&un=x".
		if (uri != null && uri.startsWith(redirect)) {

			String callbackInfo = uri.substring(uri.indexOf(redirect) + redirect.length() + 3);
			try {
				HashMap<String, String> data = parseParams(callbackInfo);
				decodeValues(data);
				String errors = data.get("errors");
				// An errors value takes precedence over isbd; codes containing neither 191 nor 193
				// are dropped without any message.
				if (errors != null) {
					if (errors.contains("191")) {
						showToast("account_link_third_accout_timeout");
					} else if (errors.contains("193")) {
						showToast("account_binding_error");
					}
				} else {
					// isbd "0" leads to account binding and "1" to saving the login; any other
					// value, or a missing one, does nothing.
					String isbd = data.get("isbd");
					if ("0".equals(isbd)) {
						startAccountBinding(data);
					} else if ("1".equals(isbd)) {
						handleLoginSuccess(data);
					}
				}
			} catch (UnsupportedEncodingException e) {
				Logger2.logDebug(TAG, e.toString());
			}
		}
		// Loaded here and only read in onResume and onClick; null means no custom settings, and
		// the default look and the combined phone-or-email input are used.
		loginSetBean = LenovoSetUtils.loadSettings(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.logDebug(TAG, "protected void onResume()");
		// an account is already logged in for this client
		if (!fromNewIntent && !TextUtils.isEmpty(LenovoUtils.isLenovoUserApp(this)
				? SsoUserAuth.getAccountName(this) : NormalUserAuth.getAccountName(this))) {
			finish();
		}
		loginCallback = new LoginMessageHandler(this);
		onekeyLoginHelper = new AuthTask(this, loginCallback, 40L, rid, "onekey", appPackageName,
				appSign);

		titleText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "title_text"));
		titleText.setOnClickListener(this);
		titleBack = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "title_back"));
		titleBack.setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));
		logoImage = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "img_logo"));
		backgroundScroll = (ScrollView) findViewById(ResourceUtil.getResourceId(this, "id", "sc_background"));
		findViewById(ResourceUtil.getResourceId(this, "id", "lefactory_flag"));

		loginButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "b_login_button1"));
		loginButton.setOnClickListener(this);
		accountEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "et_login_edit"));
		errorText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_commonError"));
		accountNameLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceId(this, "id", "re_accountname"));
		registerText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_login_register"));
		registerText.setOnClickListener(this);

		// Inflated without a parent; it holds the alternative-login rows and is shown only inside
		// the dialogs opened by showStateDialog.
		otherLoginView = getLayoutInflater().inflate(ResourceUtil.getResourceId(this, "layout", "other_login"), null);
		otherLoginPhone = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id", "other_login_phone"));
		otherLoginEmail = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id", "other_login_email"));
		otherLoginSina = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id", "other_login_sina"));
		otherLoginQq = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id", "other_login_qq"));
		otherLoginGoogle = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id", "other_login_google"));
		otherLoginFacebook = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id", "other_login_facebook"));
		otherLoginPhoneAuthenCode = (RelativeLayout) otherLoginView.findViewById(ResourceUtil.getResourceIdByName(this, "id",
				"other_login_phone_authen_code"));
		privacyText = (TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_provicy"));
		privacyText.setMovementMethod(LinkMovementMethod.getInstance());

		// Settings can switch one-key login off, but never on without a ready SIM.
		if (loginSetBean != null) {
			onekeyLogin = loginSetBean.login_style && SmsUtil.isSimReady(this);
		}

		otherLoginText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_otherlogin"));
		cooperationLoginText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_cooperationlogin"));
		onekeyInfoText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_onekeylogin_infor"));
		// One-key mode hides the account field, because the SIM identity replaces the typed
		// account.
		if (onekeyLogin) {
			loginButton.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_text"));
			onekeyInfoText.setVisibility(View.VISIBLE);
			otherLoginText.setOnClickListener(this);
			otherLoginText.setVisibility(View.VISIBLE);
			cooperationLoginText.setVisibility(View.GONE);
			accountEdit.setVisibility(View.GONE);
			accountNameLayout.setVisibility(View.GONE);
			loginButton.setEnabled(true);
		} else {
			loginButton.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_next_text"));
			emailLoginText = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_emaillogin"));
			emailLoginText.setOnClickListener(this);
			emailLoginText.setVisibility(View.VISIBLE);
			cooperationLoginText.setOnClickListener(this);
			cooperationLoginText.setVisibility(View.VISIBLE);
			accountEdit.setVisibility(View.VISIBLE);
			accountNameLayout.setVisibility(View.VISIBLE);
			otherLoginText.setVisibility(View.GONE);
			onekeyInfoText.setVisibility(View.GONE);
			// The button starts disabled for an empty field; LoginInputWatcher is attached below
			// to react to typing.
			if (TextUtils.isEmpty(accountEdit.getText().toString())) {
				loginButton.setEnabled(false);
			}
			otherLoginEmail.setVisibility(View.GONE);
			otherLoginPhone.setVisibility(View.GONE);
		}
		accountEdit.addTextChangedListener(new LoginInputWatcher(this));
		otherLoginPhone.setOnClickListener(new OtherLoginPhoneClickListener(this));
		otherLoginEmail.setOnClickListener(new OtherLoginEmailClickListener(this));
		otherLoginSina.setOnClickListener(new SinaLoginClickListener(this));
		otherLoginQq.setOnClickListener(new QqLoginClickListener(this));
		otherLoginGoogle.setOnClickListener(new GoogleLoginClickListener(this));
		otherLoginFacebook.setOnClickListener(new FacebookLoginClickListener(this));
		otherLoginPhoneAuthenCode.setOnClickListener(new OneKeyLoginClickListener(this));

		// Without settings every alternative row stays visible and only the default logo is
		// applied.
		if (loginSetBean == null) {
			logoImage.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable", "com_lenovo_lsf_onekey_pic2"));
		} else {
			if (loginSetBean.hide_firstpage_backimg) {
				titleBack.setVisibility(View.GONE);
			} else {
				titleBack.setVisibility(View.VISIBLE);
			}
			if (!loginSetBean.login_coo_phone) {
				otherLoginPhone.setVisibility(View.GONE);
			}
			if (!loginSetBean.login_coo_mail) {
				otherLoginEmail.setVisibility(View.GONE);
			}
			if (!loginSetBean.login_coo_sina) {
				otherLoginSina.setVisibility(View.GONE);
			}
			if (!loginSetBean.login_coo_qq) {
				otherLoginQq.setVisibility(View.GONE);
			}
			if (!loginSetBean.login_coo_facebook) {
				otherLoginFacebook.setVisibility(View.GONE);
			}
			if (!loginSetBean.login_coo_google) {
				otherLoginGoogle.setVisibility(View.GONE);
			}
			if (!loginSetBean.login_coo_msgonekey) {
				otherLoginPhoneAuthenCode.setVisibility(View.GONE);
			}
			// Each mode checks its own set of flags: the one-key list includes mail and phone but
			// not google or facebook, while the typed list does the reverse, and the link is
			// hidden only when every flag in its set is false.
			if (onekeyLogin) {
				boolean coo_logintype_isshow = loginSetBean.login_coo_mail || loginSetBean.login_coo_msgonekey
						|| loginSetBean.login_coo_phone || loginSetBean.login_coo_qq || loginSetBean.login_coo_sina;
				if (!coo_logintype_isshow) {
					otherLoginText.setVisibility(View.INVISIBLE);
				}
			} else {
				boolean coo_logintype_isshow = loginSetBean.login_coo_msgonekey || loginSetBean.login_coo_qq
						|| loginSetBean.login_coo_sina || loginSetBean.login_coo_google || loginSetBean.login_coo_facebook;
				if (!coo_logintype_isshow) {
					cooperationLoginText.setVisibility(View.INVISIBLE);
				}
				// A phone-only setup switches the keyboard to phone input; a mail-only setup only
				// changes the hint.
				if (loginSetBean.login_coo_phone && !loginSetBean.login_coo_mail) {
					accountEdit.setHint(ResourceUtil.getResourceId(this, "string", "error_empty_phone"));
					accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
				} else if (!loginSetBean.login_coo_phone && loginSetBean.login_coo_mail) {
					accountEdit.setHint(ResourceUtil.getResourceId(this, "string", "mail_input"));
				}
			}
			// Each styling step uses the custom value when it is set and otherwise the bean's
			// default value.
			if (loginSetBean.actionbar_color == null) {
				LenovoSetUtils.setViewBackgroundColor(titleLayout, loginSetBean.default_color);
				LenovoSetUtils.setStatusBarColor(this, loginSetBean.default_color);
			} else {
				LenovoSetUtils.setStatusBarColor(this, loginSetBean.actionbar_color);
				LenovoSetUtils.setViewBackgroundColor(titleLayout, loginSetBean.actionbar_color);
			}
			if (loginSetBean.user_loginImage == null) {
				LenovoSetUtils.setImageBackground(logoImage, this, "drawable", loginSetBean.default_logo);
			} else {
				LenovoSetUtils.setImageBackground(logoImage, this, "drawable", loginSetBean.user_loginImage);
			}
			if (loginSetBean.text_color == null) {
				if (onekeyLogin) {
					LenovoSetUtils.setTextColor(otherLoginText, loginSetBean.default_color);
				} else {
					LenovoSetUtils.setTextColor(cooperationLoginText, loginSetBean.default_color);
				}
			} else {
				if (onekeyLogin) {
					LenovoSetUtils.setTextColor(otherLoginText, loginSetBean.text_color);
				} else {
					LenovoSetUtils.setTextColor(cooperationLoginText, loginSetBean.text_color);
				}
			}
			if (loginSetBean.select_button_drawable == null) {
				LenovoSetUtils.setButtonBackground(loginButton, this, "drawable", loginSetBean.default_button_drawable);
			} else {
				LenovoSetUtils.setButtonBackground(loginButton, this, "drawable", loginSetBean.select_button_drawable);
			}
			if (loginSetBean.select_background == null) {
				LenovoSetUtils.setViewBackgroundColor(backgroundScroll, loginSetBean.default_background);
			} else {
				LenovoSetUtils.setViewBackgroundColor(backgroundScroll, loginSetBean.select_background);
			}
		}
		// Only the tail of the text gets the clickable span; for example, text of length 20 and
		// subText of length 6 give a span over 20..26.
		String text = getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_loginpage_privcay"));
		String subText = getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_lenovouser_userinfo_privacy"));
		// make the privacy part at the end of the text clickable
		TextView linkView = privacyText;
		ServiceProtocolClickListener protocolListener = new ServiceProtocolClickListener(this);
		SpannableString spannable = new SpannableString(text + subText);
		int start = spannable.length() - subText.length();
		int end = spannable.length();
		if (loginSetBean != null) {
			if (loginSetBean.text_color == null) {
				spannable.setSpan(new ColoredClickableSpan(protocolListener, loginSetBean.default_color), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannable.setSpan(new ColoredClickableSpan(protocolListener, loginSetBean.text_color), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			spannable.setSpan(new ColoredClickableSpan(protocolListener, "#2196F3"), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		linkView.setText(spannable);
		new PayPrefs(this);
		// onResume runs on every return to the screen, so the null check keeps the receiver
		// registered once; onDestroy unregisters it.
		if (closeSdkReceiver == null) {
			closeSdkReceiver = new CloseSdkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			LocalBroadcastManager.getInstance(this)
			.registerReceiver(closeSdkReceiver, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is cancelled before destruction so that it does not outlive its window.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		if (null != closeSdkReceiver) {
			LocalBroadcastManager.getInstance(this)
			.unregisterReceiver(closeSdkReceiver);
		}
		Logger2.logDebug(TAG, "protected void onDestroy()");
		super.onDestroy();
	}

	/**
	 * Prepends the shared prefix, so "msg_content" resolves the string resource
	 * "com_lenovo_lsf_msg_content".
	 */
	private int getStringResId(String resName) {
		return ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_" + resName);
	}

	/**
	 * Judge multiple click
	 * 
	 * @return true if the last click was less than 500 ms ago
	 */
	final boolean isDoubleClick() {
		// Clicks at 1000, 1300 and 1550 ms: the first is accepted, the second is rejected (300
		// ms), and the third is accepted because it is measured from 1000 (550 ms); Math.abs also
		// rejects a click that follows a clock moved back by less than 500 ms.
		long time = System.currentTimeMillis();
		long diff = Math.abs(time - lastClickTime);
		if (diff < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onClick(View view) {
		// All clicks handled here share this throttle, whatever the view.
		if (isDoubleClick() == true) {
			return;
		}
		int id = view.getId();
		if (id == ResourceUtil.getResourceId(this, "id", "title_back")) {
			handleAccountResult(false,
					AuthInfoFactory.createStInfo(false, "USS-C0001", null));
		} else if (id == ResourceUtil.getResourceId(this, "id", "b_login_button1")) {
			// In one-key mode the checks run in order: CTA region dialog, SIM, airplane mode,
			// network, runtime permissions; only when all pass is the auth task started.
			if (onekeyLogin) {
				if (LenovoUtils.isCtaRegion()) {
					DialogUtil.showDialog(this, "msg_title", getStringResId("msg_content"), null,
							getStringResId("lenovouser_btn_ok"), getStringResId("lenovouser_btn_cancel"), true, new LoginNetworkCallback(this),
							true);
				} else if (!SmsUtil.isSimReady(this)) {
					Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "sim_error"), Toast.LENGTH_LONG).show();
				} else if (SmsUtil.isAirplaneModeOn(this)) {
					Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "onekey_airplanemode"), Toast.LENGTH_LONG).show();
				} else {
					if (NetworkUtil.isNetworkAvailable(this)) {
						// On API 23 and above a missing permission starts a request and returns;
						// onRequestPermissionsResult then starts the task once both permissions
						// are granted.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							int permissionSend = checkSelfPermission(Manifest.permission.SEND_SMS);
							int permissionPhone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
							if (permissionSend != PackageManager.PERMISSION_GRANTED
									|| permissionPhone != PackageManager.PERMISSION_GRANTED) {
								requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
								return;
							}
						}
						onekeyLoginHelper.start();
						onekeyTimer.start();
						onekeyStartTime = System.currentTimeMillis();
						showStateDialog(ONEKEY_AUTHENTICATION);
					} else {
						ToastUtil.showToast(this, "lenovouser_login_networkfailure");
					}
				}
			} else {
				// The typed account is trimmed and stored in userName, which startLoginCommon
				// forwards as "uName".
				userName = accountEdit.getText().toString().trim();
				// The settings flags choose one of three validators: phone only, email only, or
				// either; a failure shows the matching error and marks the field.
				if (loginSetBean != null && loginSetBean.login_coo_phone && !loginSetBean.login_coo_mail) {
					if (!LenovoUtils.isValidAccount(userName) || !PhoneFormatUtil.isPhoneNumber(userName)) {
						errorText.setText(ResourceUtil.getResourceId(this, "string", "error_wrong_phone"));
						errorText.setVisibility(View.VISIBLE);
						showAccountNameError();
						accountEdit.requestFocus();
						return;
					}
					startLoginCommon("phone");
				} else if (loginSetBean != null && !loginSetBean.login_coo_phone && loginSetBean.login_coo_mail) {
					if (!LenovoUtils.isValidAccount(userName) || !PhoneFormatUtil.isEmail(userName)) {
						errorText.setText(ResourceUtil.getResourceId(this, "string", "error_wrong_email"));
						errorText.setVisibility(View.VISIBLE);
						showAccountNameError();
						accountEdit.requestFocus();
						return;
					}
					startLoginCommon("email");
				} else {
					if (!LenovoUtils.isValidAccount(userName) || !(PhoneFormatUtil.isPhoneNumber(userName) || PhoneFormatUtil.isEmail(userName))) {
						errorText.setText(ResourceUtil.getResourceId(this, "string", "login_num_msg_error"));
						errorText.setVisibility(View.VISIBLE);
						showAccountNameError();
						accountEdit.requestFocus();
						return;
					}
					if (!accountEdit.getText().toString().trim().contains("@")) {
						startLoginCommon("phone");
					} else {
						startLoginCommon("email");
					}
				}
			}
		} else if (id == ResourceUtil.getResourceId(this, "id", "b_login_button2")) {
			Intent intent = new Intent(this, RegistByEmailActivity.class);
			intent.putExtra("authtokenType", rid);
			intent.putExtra("rid", rid);
			intent.putExtra("appPackageName", appPackageName);
			startActivityForResult(intent, REQUEST_REGISTE_CODE);
		} else if (id == ResourceUtil.getResourceId(this, "id", "tv_otherlogin")) {
			// Both links open the same otherLoginView and differ only in the dialog title.
			showStateDialog(ONEKEY_LOGINING);
		} else if (id == ResourceUtil.getResourceId(this, "id", "tv_login_register")) {
			// Only a mail-only configuration registers by email; phone-only and every other case,
			// including no settings, register by phone.
			if (loginSetBean != null && loginSetBean.login_coo_phone && !loginSetBean.login_coo_mail) {
				Intent intent = new Intent(this, RegistByPhoneActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("appPackageName", appPackageName);
				startActivityForResult(intent, REQUEST_REGISTE_CODE);
			} else if (loginSetBean != null && !loginSetBean.login_coo_phone && loginSetBean.login_coo_mail) {
				Intent intent = new Intent(this, RegistByEmailActivity.class);
				intent.putExtra("authtokenType", rid);
				intent.putExtra("rid", rid);
				intent.putExtra("appPackageName", appPackageName);
				startActivityForResult(intent, REQUEST_REGISTE_CODE);
			} else {
				Intent intent = new Intent(this, RegistByPhoneActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("appPackageName", appPackageName);
				startActivityForResult(intent, REQUEST_REGISTE_CODE);
			}
		} else if (id == ResourceUtil.getResourceId(this, "id", "tv_emaillogin")) {
			startLoginCommon("email");
		} else if (id == ResourceUtil.getResourceId(this, "id", "tv_cooperationlogin")) {
			showStateDialog(COOPERATION_LOGINING);
		}
	}

	private void showAccountNameError() {
		accountNameLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.logDebug(TAG, "protected void onActivityResult()");
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK and RESULT_CANCELED are handled; other result codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_THIRD_CALLBACK_CODE: {
				String uri = data.getDataString();
				// Parsed the same way as in onCreate, except that an unbound account of the
				// "google" type goes to ThirdSsoLoginTask instead of the binding screen.
				if (uri != null && uri.startsWith(redirectUri)) {
					Logger2.logDebug(TAG, "protected void processThirdCallback()");
					String callbackInfo = uri.substring(uri.indexOf(redirectUri) + redirectUri.length() + 3);
					try {
						HashMap<String, String> data2 = parseParams(callbackInfo);
						decodeValues(data2);
						String errors = data2.get("errors");
						if (errors != null) {
							if (errors.contains("191")) {
								showToast("account_link_third_accout_timeout");
							} else if (errors.contains("193")) {
								showToast("account_binding_error");
							}
						} else {
							String isbd = data2.get("isbd");
							if ("0".equals(isbd)) {
								if ("google".equalsIgnoreCase(thirdPartyType)) {
									String appkey = data2.get("appkey");
									String accesstoken = data2.get("accesstoken");
									new ThirdSsoLoginTask(
											this, appkey, appPackageName, rid, appSign, accesstoken, thirdPartyType, this)
									.execute();
								} else {
									startAccountBinding(data2);
								}
							} else if ("1".equals(isbd)) {
								handleLoginSuccess(data2);
							}
						}
					} catch (UnsupportedEncodingException e) {
						Logger2.logDebug(TAG, e.toString());
					}
				}
				break;
			}
			case REQUEST_SINA_AUTH_ACTIVITY: {
				if ("sina".equals(thirdPartyType)) {
				}
				// The binding screen returns its token in "st"; "USS-0195" is reported as a
				// failure and any other value as success with its "ttl".
				String stoken = data.getStringExtra("st");
				if ("USS-0195".equalsIgnoreCase(stoken)) {
					handleAccountResult(false,
							AuthInfoFactory.createStInfo(false, stoken, null));
				} else {
					handleAccountResult(true,
							AuthInfoFactory.createStInfo(true, stoken, data.getStringExtra("ttl")));
				}
				break;
			}
			case REQUEST_REGISTE_CODE: {
				// A missing result intent is reported as failure with "USS-C1000".
				if (data != null) {
					STInfo info = AuthInfoFactory.createStInfo(data.getBooleanExtra("ret", false),
							data.getStringExtra("st"), data.getStringExtra("ttl"));
					handleAccountResult(data.getBooleanExtra("ret", false), info);
				} else {
					handleAccountResult(false,
							AuthInfoFactory.createStInfo(false, "USS-C1000", null));
				}
				break;
			}
			case REQUEST_LOGIN_BY_COMMON: {
				String stinfo = data.getStringExtra("st");
				String ttl = data.getStringExtra("ttl");
				// && binds tighter than ||, so the returned "name" replaces currentAccount when st
				// starts with "USS-0701" or when currentAccount is still empty.
				if (stinfo != null && stinfo.startsWith("USS-0701")
						|| TextUtils.isEmpty(currentAccount)) {
					currentAccount = data.getStringExtra("name");
				}
				STInfo info = AuthInfoFactory.createStInfo(data.getBooleanExtra("ret", false), stinfo,
						ttl);
				handleAccountResult(data.getBooleanExtra("ret", false), info);
				break;
			}
			case REQUEST_WEBAUTHACTIVITY_CODE: {
				String authtoken = data.getStringExtra("authtoken");
				String resultTtl = data.getStringExtra("ttl");
				STInfo info = AuthInfoFactory.createStInfo(true, authtoken, resultTtl);
				handleAccountResult(true, info);
				break;
			}
			// A result for the permission hint re-runs the network check and shows the hint again
			// while checkInternetPermission still returns true.
			case internetPermissionRequestCode:
				if (checkInternetPermission()) {
					LenovoUtils.requestRevokePermissionHint(this,
							Manifest.permission.INTERNET,
							internetPermissionRequestCode);
				}
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_WEBAUTHACTIVITY_CODE:
				// "USS-C1000" is used only when no intent comes back; an intent without
				// "errorCode" yields a null code.
				String errorCode = "USS-C1000";
				if (data != null) {
					errorCode = data.getStringExtra("errorCode");
				}
				Logger2.logDebug(TAG, "REQUEST_LOGINCONFIRM_CODE RESULT_CANCELED code = " + errorCode);
				STInfo info = AuthInfoFactory.createStInfo(false, errorCode, null);
				handleAccountResult(false, info);
				break;
			// A cancelled permission hint closes the screen.
			case internetPermissionRequestCode:
				finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger2.logDebug(TAG, "protected void onNewIntent()");
		// Set before any parsing so that the next onResume does not finish the reused activity.
		fromNewIntent = true;
		String uri = intent.getDataString();
		final String redirect = getRedirectUri(this);
		if (uri != null && uri.startsWith(redirect)) {
			String callbackInfo = uri.substring(uri.indexOf(redirect) + redirect.length() + 3);
			try {
				HashMap<String, String> data2 = parseParams(callbackInfo);
				decodeValues(data2);
				String errors = data2.get("errors");
				if (errors != null) {
					if (errors.contains("191")) {
						Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "account_link_third_accout_timeout"), Toast.LENGTH_LONG).show();
					} else if (errors.contains("193")) {
						Toast.makeText(this, ResourceUtil.getResourceId(this, "string", "account_binding_error"), Toast.LENGTH_LONG).show();
					}
				} else {
					String isbd = data2.get("isbd");
					if ("0".equals(isbd)) {
						if ("google".equalsIgnoreCase(thirdPartyType)) {
							String appkey = data2.get("appkey");
							String accesstoken = data2.get("accesstoken");
							new ThirdSsoLoginTask(this, appkey,
									appPackageName, rid, appSign, accesstoken, thirdPartyType, this).execute();
						} else {
							startAccountBinding(data2);
						}
					} else if ("1".equals(isbd)) {
						handleLoginSuccess(data2);
					}
				}
			} catch (UnsupportedEncodingException e) {
				Logger2.logDebug(TAG, e.toString());
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * Copies every callback field to the binding screen; its result returns under
	 * REQUEST_SINA_AUTH_ACTIVITY and is turned into an account result there.
	 */
	private void startAccountBinding(HashMap<String, String> datas) {
		Intent intent = new Intent(this, AccountBindingActivity.class);
		intent.putExtra("appkey", datas.get("appkey"));
		intent.putExtra("accesstoken", datas.get("accesstoken"));
		intent.putExtra("refreshtoken", datas.get("refreshtoken"));
		intent.putExtra("oauthversion", datas.get("oauthversion"));
		intent.putExtra("screenname", datas.get("screenname"));
		intent.putExtra("tid", datas.get("tid"));
		intent.putExtra("email", datas.get("email"));
		intent.putExtra("name", datas.get("name"));
		intent.putExtra("existed", datas.get("existed"));
		intent.putExtra("thirddesc", datas.get("thirddesc"));
		intent.putExtra("profileimageurl", datas.get("profileimageurl"));
		intent.putExtra("otherInfo", datas.get("otherInfo"));
		intent.putExtra("reveal_ScreenName", datas.get("reveal_ScreenName"));
		intent.putExtra("rid", rid);
		intent.putExtra("appPackageName", appPackageName);
		intent.putExtra("appSign", appSign);
		startActivityForResult(intent, REQUEST_SINA_AUTH_ACTIVITY);
	}

	/**
	 * Saves the session returned by the callback in the login store and the account storage before
	 * deciding how to finish.
	 */
	private void handleLoginSuccess(HashMap<String, String> datas) {
		progressDialog = new ProgressDialog(this);
		DialogUtil.showDialog(this, progressDialog, resources.getString(ResourceUtil.getResourceId(this, "string", "lenovouser_login_progess")));
		String un = datas.get("un");
		LoginHelper.saveAccount(this, rid, datas.get("Userid"), un, null,
				datas.get("lpsutgt"), datas.get("ttl"));
		int userType = LenovoUtils.getAccountType(datas.get("name"));
		LoginHelper.saveLoginInfo(this, un, datas.get("lpsutgt"),
				datas.get("ttl"), datas.get("Userid"), userType);
		AccountStorage.getInstance();
		AccountStorage.putString(this, "UserName", un);
		// With an rid the work continues in ThirdPartyLoginTask; without one the dialog is closed
		// here, the account-info screen is opened and this screen finishes.
		if (!TextUtils.isEmpty(rid)) {
			new ThirdPartyLoginTask(this, un).execute(rid);
		} else {
			if ("sina".equals(thirdPartyType)) {
			}
			dismissProgressDialog();
			startAccountInfo();
			finish();
		}
	}

	/**
	 * Clearing the view references lets the next showProgressDialog build a fresh dialog instead
	 * of updating a dismissed one.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Logger2.logDebug(TAG, e.toString());
			}
			progressDialog = null;
			progressCancelButton = null;
			progressTitleText = null;
			progressTipsText = null;
			progressCancelButton = null;
		}
	}

	/**
	 * LoginCallback entry point: wraps a bare token or error code in an STInfo with no ttl.
	 */
	@Override
	public final void onResult(boolean result, String st) {
		handleAccountResult(result,
				AuthInfoFactory.createStInfo(result, st, null));
	}

	/**
	 * LoginCallback entry point: the supplied intent is retargeted at the binding screen, and its
	 * result comes back under REQUEST_SINA_AUTH_ACTIVITY.
	 */
	@Override
	public final void handleIntent(Intent intent) {
		intent.setClass(this, AccountBindingActivity.class);
		startActivityForResult(intent, REQUEST_SINA_AUTH_ACTIVITY);

	}

	/**
	 * Reports to the account authenticator before closing: resultBundle means success, and null
	 * means cancelled; clearing the response keeps a second finish from reporting again.
	 */
	@Override
	public void finish() {
		if (LenovoUtils.isLenovoUserApp(this)) {
			if (accountAuthenticatorResponse != null) {
				if (resultBundle != null) {
					accountAuthenticatorResponse.onResult(resultBundle);
				} else {
					accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
				}
				accountAuthenticatorResponse = null;
			}
		}
		super.finish();
	}

	public static void setStInfoListener(OnSTInfoListener stInfoListener) {
		PsLoginActivity.stInfoListener = stInfoListener;
	}

	/**
	 * Common exit for every login path: the listener is notified first, then the user-app result
	 * is prepared, then the screen finishes.
	 */
	public final void handleAccountResult(boolean result, STInfo info) {
		String text = info.isStinfo() ? info.getSt() : info.getErrorCode();
		// Notified even on the "USS-0701" path below, which returns without clearing the listener,
		// so it can be notified again when the web result arrives.
		if (stInfoListener != null) {
			stInfoListener.onFinished(info);
		}
		Logger2.logDebug(TAG, "show account info apk:  " + LenovoUtils.isLenovoUserApp(this));
		if (LenovoUtils.isLenovoUserApp(this)) {
			if (TextUtils.isEmpty(currentAccount)) {
				currentAccount = NormalUserAuth.getAccountName(this);
			}
			// "USS-0701" is eight characters long, so substring(8) keeps everything after the
			// code, which is passed to the web view as its url.
			if (text != null && text.startsWith("USS-0701")) {
				// the rest after the 8-character error code is the confirmation url
				String url = text.substring(8, text.length());
				Intent intent = new Intent(this, ThirdLoginWebView.class);
				intent.putExtra("url", url);
				intent.putExtra("current_account", currentAccount);
				intent.putExtra("rid", rid);
				startActivityForResult(intent, REQUEST_WEBAUTHACTIVITY_CODE);
				return;
			} else {
				Intent intent = new Intent();
				// Success returns the account name, falling back to currentAccount when
				// AuthInfoFactory finds no Account, together with the account type and the token
				// as the auth token.
				if (result) {
					Account account = AuthInfoFactory.getAccount(this, currentAccount);
					intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account == null ? currentAccount : account.name);
					intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, LenovoUtils.getAccountPackageName(this));
					intent.putExtra(AccountManager.KEY_AUTHTOKEN, text);
					resultBundle = intent.getExtras();
					setResult(Activity.RESULT_OK, intent);
				} else {
					// An Intent with no extras returns null from getExtras, so resultBundle
					// becomes null and finish reports cancellation.
					resultBundle = intent.getExtras();
					setResult(Activity.RESULT_CANCELED, intent);
				}
			}
		}

		Logger2.logDebug(TAG, "show account info callbackinfo == null :  " + (stInfoListener == null));
		Logger2.logDebug(TAG, "show account info ret :  " + result + "   rid: " + TextUtils.isEmpty(rid));
		// If it is in app, open account info activity
		if (stInfoListener == null && result && LenovoUtils.isLenovoUserApp(this) && TextUtils.isEmpty(rid)) {
			startAccountInfo();
			Logger2.logDebug(TAG,"start account info");
		}
		// Cleared before finish so the static listener is not reused by the next login.
		stInfoListener = null;
		finish();
	}

	/**
	 * Both static listeners receive the same cancel code as the title-bar back button, and are
	 * then cleared.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (authenListener != null) {
			authenListener.onFinished(false, "USS-C0001");
			authenListener = null;
		}
		if (stInfoListener != null) {
			stInfoListener.onFinished(AuthInfoFactory.createStInfo(false, "USS-C0001", null));
			stInfoListener = null;
		}
		finish();
	}

	/**
	 * isUserCenter, read from the "isuercenter" extra, chooses between the two account-info
	 * screens; REORDER_TO_FRONT brings an existing instance forward instead of stacking another.
	 */
	private void startAccountInfo() {
		Intent intent1;
		if(isUserCenter){
			intent1 = new Intent(PsLoginActivity.this, ApkAccountInfoActivity.class);
		}else {
			intent1 = new Intent(PsLoginActivity.this, AccountInfoActivity.class);
		}
		intent1.putExtra("rid", rid);
		intent1.putExtra("isuercenter", isUserCenter);
		if (!TextUtils.isEmpty(currentAccount)) {
			intent1.putExtra("current_account", currentAccount);
		}
		intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent1);
	}

	/**
	 * Both the typed login and the phone-code login return under REQUEST_LOGIN_BY_COMMON, so
	 * onActivityResult handles them the same way.
	 */
	protected final void startLoginCommon(String type) {
		Intent intent = new Intent(this, PsLoginCommonActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("rid", rid);
		intent.putExtra("CallPackageName", callPackageName);
		intent.putExtra("appPackageName", appPackageName);
		intent.putExtra("appSign", appSign);
		intent.putExtra("uName", userName);
		startActivityForResult(intent, REQUEST_LOGIN_BY_COMMON);
	}

	protected final void startPhoneCodeLogin() {
		Intent intent = new Intent(this, PsLoginPhoneCodeActivity.class);
		intent.putExtra("rid", rid);
		intent.putExtra("CallPackageName", callPackageName);
		intent.putExtra("appPackageName", appPackageName);
		intent.putExtra("appSign", appSign);
		startActivityForResult(intent, REQUEST_LOGIN_BY_COMMON);
	}

	/**
	 * The two one-key states reuse a single progress dialog; the other states open DialogUtil
	 * dialogs.
	 */
	public final void showStateDialog(int status) {
		switch (status) {
		case ONEKEY_LOGIN_IN_PROGRESS:
			showProgressDialog(getString(ResourceUtil.getResourceId(this, "string",
					"login_entrance_onekey_logining_title")),
					getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_tips")));
			break;
		case NO_NETWORK:
			DialogUtil.showDialog(this, null, ResourceUtil.getResourceId(this, "string", "lenovouser_login_networkfailure"), null, -1,
					ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, false);
			break;
		case ONEKEY_AUTHENTICATION:
			showProgressDialog(getString(ResourceUtil.getResourceId(this, "string",
					"login_entrance_onekey_authentication_title")),
					getString(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_authentication_tips")));
			break;
		case ONEKEY_LOGINING:
			DialogUtil.showDialog(this, "login_entrance_otherlogin_text", -1, otherLoginView, -1,
					ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"), false, null, false);
			break;
		case COOPERATION_LOGINING:
			DialogUtil.showDialog(this, "login_entrance_cooperationaccountlogin_text", -1, otherLoginView, -1,
					ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"), false, null, false);
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is built once and later calls only change its texts; if show throws,
	 * progressDialog stays set while the text views stay null, so later calls change nothing until
	 * dismissProgressDialog runs.
	 */
	private void showProgressDialog(String title, String tips) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
				try {
					progressDialog.show();
				} catch (Exception e) {
					Logger2.logDebug(TAG, e.toString());
					return;
				}
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = layoutInflater.inflate(ResourceUtil.getResourceId(this, "layout", "alert_dialog_onekey_doing"), null);
				progressTitleText = (TextView) dialogView.findViewById(ResourceUtil.getResourceId(this, "id",
						"alert_progress_dialog_title"));
				progressTitleText.setText(title);
				progressTipsText = (TextView) dialogView.findViewById(ResourceUtil.getResourceId(this, "id",
						"iv_progress_dialog_tips"));
				progressTipsText.setText(tips);
				progressCancelButton = (Button) dialogView.findViewById(ResourceUtil.getResourceId(this, "id",
						"alert_progress_dialog_cancle"));
				progressCancelButton.setText(ResourceUtil.getResourceId(this, "string", "login_entrance_onekey_logining_dialog_cancle"));
				progressCancelButton.setTextColor(Color.parseColor("#d1d1d1"));
				progressCancelButton.setOnClickListener(new RetryClickListener(this));
				// The cancel button is shown grey and disabled; RetryClickListener handles it once
				// something else enables it.
				progressCancelButton.setEnabled(false);
				progressDialog.setContentView(dialogView);
			} else {
				if (progressTitleText != null && progressTipsText != null) {
					progressTitleText.setText(title);
					progressTipsText.setText(tips);
				}
			}
		} catch (Exception e) {
			Logger2.logDebug(TAG, e.toString());
		}
	}

	/**
	 * Splits on "&" and then on "=", keeping only pieces with a value: "a=1&b&c=x=y" gives {a=1,
	 * c=x}, since only the part before the second "=" is kept; a repeated key keeps its last
	 * value, and an empty string gives an empty map.
	 */
	private static HashMap<String, String> parseParams(String params) {
		HashMap<String, String> temp = new HashMap<String, String>();
		String[] parames = params.split("&");
		if (parames != null) {
			for (int i = 0; i < parames.length; i++) {
				String[] par = parames[i].split("=");
				if (par != null && par.length > 1)
					temp.put(par[0].trim(), par[1]);
			}
		}
		return temp;
	}

	/**
	 * Replaces each value in place with its UTF-8 URL-decoded form, for example "a%20b" or "a+b"
	 * becomes "a b"; setValue during entrySet iteration is allowed for a HashMap.
	 */
	private static void decodeValues(HashMap<String, String> params) throws UnsupportedEncodingException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			entry.setValue(URLDecoder.decode(entry.getValue(), "UTF-8"));
		}
	}

	/**
	 * Computed once from the first caller's package name and then cached in the static field for
	 * every later call.
	 */
	private static String getRedirectUri(Context context) {
		return redirectUri != null ? redirectUri : (redirectUri = context.getPackageName() + ".openapp.lenovoid");
	}

	private void showToast(String resKey) {
		Toast.makeText(this, ResourceUtil.getResourceId(this, "string", resKey), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// This path starts the task and the authentication dialog only when the first two results
		// are both granted; otherwise the first denied permission picks which explanation dialog
		// appears.
		case permissionRequestCode:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				onekeyLoginHelper.start();
				showStateDialog(ONEKEY_AUTHENTICATION);
			} else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				DialogUtil.showDialog(this, null, ResourceUtil.getResourceId(this, "string", "no_such_permission_sms"), null,
						-1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, true);
			} else if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				DialogUtil.showDialog(this, null, ResourceUtil.getResourceId(this, "string", "no_such_permission_phone"), null,
						-1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, true);
			} else {
				DialogUtil.showDialog(this, null, ResourceUtil.getResourceId(this, "string", "no_such_permission"), null,
						-1, ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"), true, null, true);
			}
			break;
		// Handles the network permission request: a denial shows the blocked-network dialog only
		// when no permission hint could be shown.
		case 0:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_DENIED) {
				if (!LenovoUtils.requestRevokePermissionHint(this,
						Manifest.permission.INTERNET, internetPermissionRequestCode)) {
					DialogUtil.showDialog(this, "network_checkdialog_title_tip",
							ResourceUtil.getResourceId(this, "string", "network_blocked"), null,
							ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"),
							-1,
							false,
							new NetworkBlockedCallback(
									this),
									true);	
				}
			} else if (grantResults.length > 0
					&& grantResults[0] == 255) {
				// For a result of 255 the dialog appears only when not on Wi-Fi, a network is
				// available, and no hint was shown; its callback finishes the activity.
				if (!"WIFI".equalsIgnoreCase(NetworkUtil
						.getNetworkType(this))
						&& NetworkUtil.isNetworkAvailable(this)
						&& !LenovoUtils.requestRevokePermissionHint(this,
								Manifest.permission.INTERNET,
								internetPermissionRequestCode)) {
					DialogUtil.showDialog(this, "network_checkdialog_title_tip",
							ResourceUtil.getResourceId(this, "string", "network_blocked"), null,
							ResourceUtil.getResourceId(this, "string", "lenovouser_btn_ok"),
							-1,
							false,
							new FinishActivityCallback(
									this),
									true);	
				}
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}


	/**
	 * Returns true, meaning the hint is still needed, unless the security provider's first row
	 * allows mobile data, or allows Wi-Fi while the current network is Wi-Fi; a missing provider,
	 * an empty cursor or any exception also returns true.
	 */
	private boolean checkInternetPermission() {
		final String URI_INTERNET_PERM_T = "content://com.android.security.provider.ContentProvider/InternetPerm";
		boolean onNeedReroute = true;
		Cursor cursor = null;
		Uri internetUri = Uri.parse(URI_INTERNET_PERM_T);
		try {
			cursor = this.getContentResolver().query(internetUri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int mobilePerm = cursor.getInt(0); // MOBILE_PERM
					int wifiPerm = cursor.getInt(1); // WIFI_PERM
					Logger2.logDebug(TAG,
							"mobilePerm = " + mobilePerm);
					Logger2.logDebug(TAG,
							"wifiPerm = " + wifiPerm);

					if (mobilePerm == 1) {
						onNeedReroute = false;
					} else if (wifiPerm == 1) {
						onNeedReroute = !"WIFI".equalsIgnoreCase(NetworkUtil
								.getNetworkType(this));
					}
				}
			}
		} catch (Exception e) {
			onNeedReroute = true;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return onNeedReroute;
	}

	/**
	 * Records the chosen type, then opens the server's OAuth page in a web view whose redirect
	 * returns under REQUEST_THIRD_CALLBACK_CODE.
	 */
	static void startThirdPartyLogin(PsLoginActivity activity, String type) {
		activity.thirdPartyType = type;
		activity.serverUrl = ServerChangeUtil.getWebServer(activity);
		String oauthUrl = activity.serverUrl + "wauthen/oauth?";
		String deviceId = SourceUtil.getDeviceId(activity);
		try {
			deviceId = CipherUtil.encrypt(deviceId, activity.getPackageName());
		} catch (Exception e) {
			// keep the unencrypted id
		}
		// Every value is appended as it is, and the redirect.uri parameter is the cached value
		// from getRedirectUri, which onActivityResult later matches against.
		String url = oauthUrl + "source=" + SourceUtil.getSource(activity) + "&dit="
				+ SourceUtil.getDeviceIdType(activity) + "&edi=" + deviceId + "&dc="
				+ SourceUtil.getDeviceCategory() + "&dv=" + SourceUtil.getDeviceVendor() + "&dm="
				+ SourceUtil.getDeviceModel() + "&os=android&ov=" + SourceUtil.getOsVersion()
				+ "&cn=" + activity.getPackageName() + "&cv=" + SourceUtil.getClientVersion(activity)
				+ "&d=small&n=" + type + "&redirect.uri=" + getRedirectUri(activity) + "&ctx=999999&lang="
				+ SourceUtil.getLanguage(activity);
		Intent intent = new Intent(activity, ThirdLoginWebView.class);
		intent.putExtra("url", url);
		activity.startActivityForResult(intent, REQUEST_THIRD_CALLBACK_CODE);
	}

	/**
	 * Writes a fixed preference value, then posts a notification that opens the account-info
	 * screen for the current account.
	 */
	static void showLoginNotification(PsLoginActivity activity) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).edit();
		editor.putString("lenovoid_reg_pwd_key", "lenovoid_reg_pwd_value");
		editor.commit();
		Notification.Builder builder = new Notification.Builder(activity);
		builder.setSmallIcon(ResourceUtil.getResourceId(activity, "drawable", "lenovo_account_icon"));
		builder.setTicker(activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "notification")));
		builder.setWhen(System.currentTimeMillis());
		Intent intent = new Intent(activity, AccountInfoActivity.class);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("source", SourceUtil.getSource(activity));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("rid", rid);
		// The normal auth store is read first; in the user-app case an empty name falls back to
		// the SSO store.
		String account = NormalUserAuth.getAccountName(activity);
		if (TextUtils.isEmpty(account) && LenovoUtils.isLenovoUserApp(activity)) {
			Logger2.logDebug(TAG, "currentAccount == null");
			account = SsoUserAuth.getAccountName(activity);
		}
		intent.putExtra("current_account", account);
		// The same number serves as the pending-intent request code and the notification id, so
		// posting again replaces the earlier notification; FLAG_ONE_SHOT lets the intent fire
		// once.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 12345678, intent, PendingIntent.FLAG_ONE_SHOT);
		builder.setAutoCancel(true);
		builder.setContentIntent(pendingIntent);
		builder.setContentTitle(activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "ui_name")));
		builder.setContentText(activity.resources.getString(ResourceUtil.getResourceId(activity, "string",
				"notification")));
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(12345678, builder.build());
	}

	static void showErrorMessage(PsLoginActivity activity, String message) {
		ToastUtil.showToast(activity, message);
	}

	/**
	 * code must be at least three characters long, or substring throws; codes starting with "USS"
	 * get specific messages, and other strings stop the one-key task.
	 */
	static void handleLoginError(PsLoginActivity activity, String code) {
		activity.dismissProgressDialog();
		if (code.substring(0, 3).equalsIgnoreCase("USS")) {
			if (code.equalsIgnoreCase("USS-0100")) {
				ToastUtil.showToast(activity,
						ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error7"));
				return;
			}
			if (code.equalsIgnoreCase("USS-0101")) {
				String language = SourceUtil.getLanguage(activity);
				if (SmsUtil.isSimReady(activity) && language.equalsIgnoreCase("zh-CN")) {
					ToastUtil.showToast(activity,
							ResourceUtil.getResourceId(activity, "string", "login_password_error"));
					return;
				}
				ToastUtil.showToast(activity,
						ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error2"));
				return;
			}
			if (code.equalsIgnoreCase("USS-0103")) {
				ToastUtil.showToast(activity,
						ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error1"));
				return;
			}
			if (code.equalsIgnoreCase("USS-0151")) {
				ToastUtil.showToast(activity,
						ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error6"));
				return;
			}
			if (code.equalsIgnoreCase("USS-0111")) {
				ToastUtil.showToast(activity,
						ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error8"));
				return;
			}
			if (code.equalsIgnoreCase("USS-0105")) {
				ToastUtil.showToast(activity,
						ResourceUtil.getResourceId(activity, "string", "lenovouser_login_error3"));
				return;
			}
			if (code.equalsIgnoreCase("USS-0110")) {
				Toast.makeText(activity,
						activity.resources.getString(ResourceUtil.getResourceId(activity, "string",
						"lenovouser_onekey_imeiinvalid")), Toast.LENGTH_SHORT).show();
				return;
			}
			// These two codes also end the login through handleAccountResult, which finishes the
			// screen; the other USS codes leave it open.
			if ("USS-0195".equals(code)) {
				Toast.makeText(activity,
						activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "psauthen_error9")),
						Toast.LENGTH_SHORT).show();
				activity.handleAccountResult(false, AuthInfoFactory.createStInfo(false, code, null));
				return;
			}
			if (code.equalsIgnoreCase("USS-0999")) {
				Toast.makeText(activity,
						activity.resources.getString(ResourceUtil.getResourceId(activity, "string", "psauthen_text20")),
						Toast.LENGTH_SHORT).show();
				activity.handleAccountResult(false, AuthInfoFactory.createStInfo(false, code, null));
				return;
			}
			// "USS-0190" and every USS code not matched above show the same no-network dialog.
			if ("USS-0190".equals(code)) {
				activity.showStateDialog(NO_NETWORK);
				return;
			}
			activity.showStateDialog(NO_NETWORK);
			return;
		}
		// Each recognised non-USS message stops onekeyLoginHelper before its toast; an
		// unrecognised message only closes the progress dialog.
		if ("error connect server".equalsIgnoreCase(code)) {
			activity.onekeyLoginHelper.stop();
			Toast.makeText(activity,
					activity.resources.getString(ResourceUtil.getResourceId(activity, "string",
					"lenovouser_login_error21")), Toast.LENGTH_SHORT).show();
			return;
		}
		if ("register progress at server failed".equalsIgnoreCase(code)) {
			activity.onekeyLoginHelper.stop();
			Toast.makeText(activity,
					activity.resources.getString(ResourceUtil.getResourceId(activity, "string",
					"lenovouser_login_error22")), Toast.LENGTH_SHORT).show();
			return;
		}
		if ("error data".equalsIgnoreCase(code)) {
			activity.onekeyLoginHelper.stop();
			Toast.makeText(activity,
					activity.resources.getString(ResourceUtil.getResourceId(activity, "string",
					"lenovouser_login_error23")), Toast.LENGTH_SHORT).show();
		}
	}
}
