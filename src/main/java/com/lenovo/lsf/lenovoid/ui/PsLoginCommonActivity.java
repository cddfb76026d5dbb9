/*
 * Drives a password login screen for either a phone-number or an email account, chosen from the
 * launching intent's "type" extra or its action. onCreate reads the caller's extras and onResume
 * binds the views, filters the saved account history to match the type, applies optional colour
 * settings and attaches the input listeners. Tapping login checks the fields in a fixed order,
 * then starts a LoginThread and shows a progress dialog. The phone-code and find-password screens
 * return through onActivityResult with request codes 9 and 6, and finishWithResult hands the token
 * back to the caller and broadcasts the outcome. Package-level static helpers let the listener
 * classes reach the activity's views and methods.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.userauth.AuthInfoFactory;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PsLoginCommonActivity extends Activity implements View.OnClickListener
{
    /**
     * These package-visible view and state fields are shared with the helper listener and thread
     * classes through the static methods at the end of the class.
     */
    Button loginButton;
    EditText passwordInput;
    Button clearAccountButton;
    TextView errorView;
    AutoCompleteTextView accountInput;
    String userName;
    Dialog progressDialog;
    private Button showPasswordButton;    
    private RelativeLayout titleLayout;
    private TextView titleView;
    private TextView findPasswordView;
    RelativeLayout accountLayout;
    RelativeLayout passwordLayout;
    /**
     * Set by markFieldError and cleared by hideError, so it reflects whether a field is currently
     * marked invalid.
     */
    boolean hasError;
    /**
     * Tracks the show-password toggle; false means the password field currently masks its text.
     */
    private boolean passwordVisible;
    private ImageView titleBackView;
    private TextView onekeyLoginView;
    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click is
     * always accepted.
     */
    private long lastClickTime;
    /**
     * Trimmed account text captured when login or find-password is tapped; finishWithResult
     * returns it to the caller under "name".
     */
    String account;
    String password;
    /**
     * Reloaded from AccountStorage on every resume and then cut down to the entries that fit the
     * current login type.
     */
    String[] accountHistory;
    ArrayAdapter accountAdapter;
    String callPackageName = null;
    String appPackageName;
    String rid;
    /**
     * Either "phone" or "email" once onCreate has run; later code compares it ignoring case.
     */
    String type;
    String[] emails;
    private LenovoSetBean lenovoSetBean;
    protected boolean active = true;
    /**
     * 验证码登录模块开关
     */
    private LinearLayout msgCodingLayout;
	private Bundle savedState = null;
	private boolean hasSavedState = false;
	/**
	 * Keeps the text watchers from being attached again on each resume, because onResume runs many
	 * times but the listeners must exist only once.
	 */
	private boolean watchersAdded = false;
	private CloseSdkReceiver closeReceiver;
	String appSign;

    /**
     * Package-level route to the private markFieldError; true marks the account field, false marks
     * the password field.
     */
    static void markError(PsLoginCommonActivity activity, boolean isUserName)
    {
        activity.markFieldError(isUserName);
    }

    @Override
    protected void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        // The status bar colour API exists only from API 21, so older devices keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
    	   Window window = getWindow();
    	   window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	   window.setStatusBarColor(Color.parseColor("#0f66ad"));
    	}
        // The no-title feature has to be requested before setContentView, otherwise the window
        // call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layouts, ids, strings and drawables are all looked up by name at runtime through
        // ResourceUtil instead of through generated constants.
        setContentView(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"layout", "activity_ps_login_common"));
        
        msgCodingLayout= (LinearLayout) findViewById(ResourceUtil.getResourceId(this,"id","ll_msgcoding"));
        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        type = intent.getStringExtra("type");
    	// With no "type" extra, only the email-login action selects email mode and every other
    	// action falls back to phone mode.
    	if(TextUtils.isEmpty(type)){
    		String action = intent.getAction();
    		if("com.lenovo.lsf.id.action.EMAIL_LOGIN".equalsIgnoreCase(action)){
    			type = "email";
    		} else {
    			type = "phone";
    		}
    	}
        // INVISIBLE hides the SMS-code block in email mode but keeps its space in the layout.
        if(type.equals("email")){
        	msgCodingLayout.setVisibility(View.INVISIBLE);
        }
        
        callPackageName = intent.getStringExtra("CallPackageName");
        appPackageName = intent.getStringExtra("appPackageName");
        appSign = intent.getStringExtra("appSign");
        // A non-null "uName" means the caller already knows the account, so the account row is
        // hidden and onResume writes the name into the field.
        userName = intent.getStringExtra("uName");

        accountLayout = (RelativeLayout) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(
            this, "id", "re_accountname"));

        if (userName != null)
        {
            accountLayout.setVisibility(View.GONE);
        }

        // The email domain list is read from the "emails" array resource.
        emails = getResources().getStringArray(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceIdByName(
            this, "array", "emails"));
    }

    @Override
    public void onBackPressed()
    {
    	// The cancel broadcast goes only to receivers holding the named permission, and it is sent
    	// before the activity closes.
    	sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_CANCEL"), "com.lenovo.lsf.permission.setup_wizard");
        // Any exception thrown by the default back handling is caught and dropped, so the cancel
        // broadcast is never followed by a crash here.
        try
        {
            super.onBackPressed();
        }
        catch (Exception e)
        {
        }
    }

    
    @Override
	protected void onResume() 
	{
		super.onResume();
		
		// The views are looked up again and their listeners set on every resume, not only in
		// onCreate.
		titleView=(TextView) findViewById(ResourceUtil.getResourceId(this,"id","common_title_text"));
        titleBackView=(ImageView) findViewById(ResourceUtil.getResourceId(this,"id","common_title_back"));
        titleView.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
        
        AccountStorage.getInstance();
        accountHistory = AccountStorage.getAccountNames(this);
        // A single ProgressDialog is reused for the activity's lifetime; onDestroy cancels it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        
        //密码明文切换显示按钮
        showPasswordButton = (Button) findViewById(ResourceUtil.getResourceId(this,"id","b_showPW"));
        showPasswordButton.setOnClickListener(this);
        
        //密码框
        passwordInput = (EditText) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "et_password"));
        // Sets a plain sans-serif typeface on the password field.
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        
        errorView = (TextView) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "tv_commonError"));
        passwordLayout = (RelativeLayout) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "re_password"));
        
        titleLayout = (RelativeLayout) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "common_title_layout"));
        accountInput = (AutoCompleteTextView) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "at_account"));
        
        findPasswordView = (TextView) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "b_findPW"));
        findPasswordView.setOnClickListener(this);
        
        
        onekeyLoginView = (TextView) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "tv_msg_onkey_login"));
		String onekeyTips1 = getString(ResourceUtil.getResourceIdByName(this,"string", "com_lenovo_lsf_login_common_msgonkeytips"));
		String onekeyTips2 = getString(ResourceUtil.getResourceIdByName(this,"string", "com_lenovo_lsf_login_common_msgonkeylogin"));
		// The tip text is the two strings joined, and only the second part becomes clickable. For
		// example, with parts of 10 and 4 characters, the span runs from 10 to 14.
		SpannableString onekeyStyle = new SpannableString(onekeyTips1 + onekeyTips2);
		int onekeyStart = onekeyStyle.length() - onekeyTips2.length();
	    int onekeyEnd = onekeyStyle.length();
	    LoginClickListener onekeyClickListener = new LoginClickListener(PsLoginCommonActivity.this);
	    // lenovoSetBean is loaded further down in this method. On the first resume it is still
	    // null here and the fixed fallback colour is used; later resumes use the settings from the
	    // previous pass.
	    if (null != lenovoSetBean ) {
	    	if(null != lenovoSetBean.text_color){
	    		onekeyStyle.setSpan(new com.lenovo.lsf.lenovoid.utility.ColoredClickableSpan(onekeyClickListener,lenovoSetBean.text_color), onekeyStart, onekeyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	}else{
	    		onekeyStyle.setSpan(new com.lenovo.lsf.lenovoid.utility.ColoredClickableSpan(onekeyClickListener,lenovoSetBean.default_color), onekeyStart, onekeyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	}
	    }else{
	    	onekeyStyle.setSpan(new com.lenovo.lsf.lenovoid.utility.ColoredClickableSpan(onekeyClickListener,"#2196F3"), onekeyStart, onekeyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
		// Clicking the coloured part runs LoginClickListener.
		onekeyLoginView.setText(onekeyStyle);             
		onekeyLoginView.setMovementMethod(LinkMovementMethod.getInstance()); //不设置 没有连接的效果 
		
        clearAccountButton = (Button) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "b_clearAccountName"));
        clearAccountButton.setOnClickListener(this);

        loginButton = (Button) findViewById(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "b_login"));
        loginButton.setOnClickListener(this);

        if (userName == null)
        {
        	msgCodingLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            accountInput.setText(userName);
        }
        /******************设置********************/
        lenovoSetBean = LenovoSetUtils.loadSettings(PsLoginCommonActivity.this);
    	// With no saved settings, the status bar, title, find-password text and login button keep
    	// their layout defaults. In each pair below, the specific colour or drawable wins and
    	// default_color or the default drawable is the fallback.
    	if(null!=lenovoSetBean){
    		//设置状态、标题颜色
    		if(null==lenovoSetBean.actionbar_color){
    			LenovoSetUtils.setStatusBarColor(PsLoginCommonActivity.this, lenovoSetBean.default_color);
    			LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color );
    		}else{
    			LenovoSetUtils.setStatusBarColor(PsLoginCommonActivity.this, lenovoSetBean.actionbar_color);
    			LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.actionbar_color);
    		}
    		//忘记密码字体颜色
    		if(null==lenovoSetBean.text_color){
    			LenovoSetUtils.setTextColor(findPasswordView, lenovoSetBean.default_color);
    		}else{
    			LenovoSetUtils.setTextColor(findPasswordView, lenovoSetBean.text_color);
    		}
    		//登录button
    		if(null==lenovoSetBean.select_button_drawable){
    			LenovoSetUtils.setButtonBackground(loginButton, PsLoginCommonActivity.this,"drawable", lenovoSetBean.default_button_drawable);
    		}else{
    			LenovoSetUtils.setButtonBackground(loginButton, PsLoginCommonActivity.this,"drawable", lenovoSetBean.select_button_drawable);
    		}
    	}
        
        /******************设置********************/
    	List<String> inputHistory = new ArrayList<String>();
		if ("phone".equalsIgnoreCase(type)) {
			titleView.setText(ResourceUtil.getResourceId(this,"string", "login_common_phonelogin"));
			accountInput.setHint(ResourceUtil.getResourceId(this,"string", "login_common_et_hint_phone"));
			accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    		for (String temp : accountHistory) {
				if (!temp.contains("@")) { //不包含@的
					inputHistory.add(temp);
				}
			}
    		// Copies the filtered list back into a String array for the ArrayAdapter.
    		Object[] historyItems =  inputHistory.toArray();
    		accountHistory =  new String[historyItems.length];
    		for(int i = 0; i < historyItems.length; i++){
    			accountHistory[i] = (String) historyItems[i];
    		}
    		// The drop-down height fits at most five rows at 1.6 line heights each. With a 40px
    		// line height and 7 entries it is 5*40*1.6 = 320px; with no entries it is 0.
    		int maxShow = accountHistory.length>5?5:accountHistory.length;
    		int height = (int) (accountInput.getLineHeight()*maxShow*1.6);
        	accountInput.setDropDownHeight(height);
    		// The phone watcher and the email watcher are attached only on the first resume, so
    		// the type has to stay the same for the activity's lifetime.
    		if (!watchersAdded) {
    			accountInput.addTextChangedListener(new AccountWatcher(PsLoginCommonActivity.this));
    		}
    		// Digits-only input: the sign is not allowed and the decimal separator is.
    		accountInput.setKeyListener(new DigitsKeyListener(false,true));
		} else {
			titleView.setText(ResourceUtil.getResourceId(this,"string", "login_common_emaillogin"));
			accountInput.setHint(ResourceUtil.getResourceId(this,"string", "login_common_et_hint_email"));
			// Same filter and height rule as phone mode, but keeping entries that contain '@'. The
			// email field keeps its layout input type and key listener.
			for (String temp : accountHistory) {
				if (temp.contains("@")) { //包含@的
					inputHistory.add(temp);
				}
			}
    		Object[] ooo =  inputHistory.toArray();
    		accountHistory =  new String[ooo.length];
    		for(int i = 0; i < ooo.length; i++){
    			accountHistory[i] = (String) ooo[i];
    		}
    		int maxShow = accountHistory.length>5?5:accountHistory.length;
    		int height = (int) (accountInput.getLineHeight()*maxShow*1.6);
    		accountInput.setDropDownHeight(height);
    		if (!watchersAdded) {
    			accountInput.addTextChangedListener(new AutoCompleteWatcher(PsLoginCommonActivity.this));
    		}
		}
        // watchersAdded is set only after every watcher is attached, so one flag guards the
        // account and password watchers together.
        if (!watchersAdded) {
            passwordInput.addTextChangedListener(new InputWatcher(this));
            watchersAdded = true;
        }
        // A new adapter is built on each resume from the freshly filtered history.
        accountAdapter = new ArrayAdapter(PsLoginCommonActivity.this,
        		ResourceUtil.getResourceId(this,"layout","autocomplete_item"), accountHistory); //autocomplete_item
        accountInput.setAdapter(accountAdapter);
        accountInput.setOnClickListener(new HistoryClickListener(this));
        accountInput.setOnFocusChangeListener(new AccountFocusListener3(this));
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));   
        
        // The login button is switched on here only when both fields already hold text, such as an
        // account filled from "uName" plus a restored password.
        if(!"".equals(passwordInput.getText().toString()) && !"".equals(accountInput.getText().toString())){
        	loginButton.setEnabled(true);
        	loginButton.setSelected(true);
        	loginButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // From here on userName holds the trimmed account text, which startPhoneCodeLogin passes
        // on as "current_account".
        if (userName == null)
        {
            userName = accountInput.getText().toString().trim();
        }

        hideError();
        
        // The local close receiver is registered once and removed in onDestroy. It listens for the
        // "CLOSE_SDK_ALL_ACTIVITIES" action.
        if (closeReceiver == null) {
			closeReceiver = new CloseSdkReceiver(this);
			final IntentFilter exitFilters = new IntentFilter();
			exitFilters.addAction("CLOSE_SDK_ALL_ACTIVITIES");
			LocalBroadcastManager.getInstance(PsLoginCommonActivity.this)
					.registerReceiver(closeReceiver, exitFilters);
		}
	}

	@Override
    protected void onDestroy()
    {
        // Cancelling the dialog before the window goes away keeps it from outliving the activity.
        if (null != progressDialog)
        {
            progressDialog.cancel();
        }
        if(closeReceiver != null){
			//取消注册广播
			LocalBroadcastManager.getInstance(PsLoginCommonActivity.this)
					.unregisterReceiver(closeReceiver);
		}
        super.onDestroy();
    }

    @Override
    public void onClick(final View v)
    {
    	
    	// Ids are compared with values resolved by name, so an if-chain is used instead of a
    	// switch on constants.
    	int id = v.getId();
    	if(id==com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,"id", "common_title_back")){
    		
    		// A second tap within a second, or a tap while the activity is already finishing, is
    		// ignored.
    		if (isDoubleClick()||isFinishing()) {
    			return;
    		}
    		onBackPressed();    		
    	}else if(id==ResourceUtil.getResourceId(this,"id", "b_showPW")){
    		
    		// Hidden mode needs the text class plus the password variation. Visible mode uses the
    		// text class plus the visible-password variation.
    		if(passwordVisible){
    			// Switches back to masked text and changes the toggle icon to match.
    			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    			showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_visible_icon"));
    			passwordVisible = false;
    		}else{
    			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);   
    			showPasswordButton.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "password_invisible_icon"));
    			passwordVisible = true;
    		}
    		// Moves the cursor back to the end of the text after the input type changes.
    		passwordInput.setSelection(passwordInput.getText().length());
    		
    	}else if(id==ResourceUtil.getResourceId(this,"id", "b_clearAccountName")){
    		accountInput.setText("");
    	}else if(id==ResourceUtil.getResourceId(this,"id", "b_findPW")){
    		// Shares lastClickTime with the back and login buttons, so any of these taps within a
    		// second of another accepted one is dropped.
    		if (isDoubleClick()) {
    			return;
    		}
    		// The typed account is passed ahead to prefill the find-password screen.
    		Intent intent = new Intent(PsLoginCommonActivity.this, FindPasswordActivity.class);
    		account = accountInput.getText().toString().trim();
    		intent.putExtra("current_account", account);
            intent.putExtra("rid", rid);
            intent.putExtra("appPackageName", appPackageName);
            // Request code 6 is matched in onActivityResult for both the returned username and the
            // login-success code 8.
            startActivityForResult(intent,6);

    	
    	}else if(id==ResourceUtil.getResourceId(this,"id", "b_login")){

    		// Blocks a repeat login within a second so only one LoginThread is started per
    		// attempt.
    		if (isDoubleClick()) {
    			return;
    		}
    		// The checks below run in order and stop at the first failure. Each shows a message,
    		// focuses the bad field and marks it red.
    		hideError();
            account = accountInput.getText().toString().trim();
            password = passwordInput.getText().toString();
            // Only the account is trimmed; the password is checked exactly as typed.
            if (account.length() == 0)
            {
                showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                    "lenovouser_login_error5"));
                accountInput.requestFocus();
                markFieldError(true);
                return;

            }
            // Format check from LenovoUtils; the message chosen depends on the screen type, not on
            // what was typed.
            if(!com.lenovo.lsf.lenovoid.utility.LenovoUtils.isValidAccount(account))
	        {
            	if("phone".equalsIgnoreCase(type)){
            		showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                    "lenovouser_phonenumber_format_error"));
            	}else{
            		showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                    "lenovouser_email_format_error"));
            	}
                accountInput.requestFocus();
                markFieldError(true);
                return;
	        }
            // Password rules: it must be non-empty and 4 to 20 characters long. For example, "abc"
            // (3) fails and "abcd" (4) passes.
            if (password.length() == 0)
            {
                showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                    "lenovouser_login_error4"));
                passwordInput.requestFocus();
                markFieldError(false);
                return;
            }
            //密码长度要求范围为 4-20
            if (password.length() < 4 || password.length() > 20) {
                // Same message for too short and too long.
                showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                    "lenovouser_register_error3"));
                passwordInput.requestFocus();
                markFieldError(false);
                return;
            }
            //帐号为邮箱或者手机格式校验
            if (!account.contains("@") && account.length() != 11) {
                // Without '@', an account must be exactly 11 characters long. "1380013800" (10
                // characters) fails here even in email mode.
                showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                        "lenovouser_phonenumber_format_error"));
                accountInput.requestFocus();
                markFieldError(true);
                return;
            }
    		// Phone mode needs only a network connection. Email mode also requires '@' and
    		// otherwise shows error7.
    		if("phone".equalsIgnoreCase(type)){ //手机登录
    			//验证网络状态
				if(!NetworkUtil.isNetworkAvailable(PsLoginCommonActivity.this)){
					// Hides the shared busy indicator before returning, so no spinner stays up
					// when the network check fails.
					com.lenovo.common.ui.widget.BusyIndicator.getInstance();
					com.lenovo.common.ui.widget.BusyIndicator.hide();
					Toast.makeText(PsLoginCommonActivity.this, com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string","lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
					return;
    			}
				// The busy indicator is hidden on success too, because the progress dialog from
				// showStatus(5) takes its place.
				com.lenovo.common.ui.widget.BusyIndicator.getInstance();
				com.lenovo.common.ui.widget.BusyIndicator.hide();
    		}else{ //邮箱登录
    			// Reached in email mode with '@' present; an 11-character account without '@' gets
    			// past the length check above but stops here.
    			if(account.contains("@")){
					//验证网络状态
					if(!NetworkUtil.isNetworkAvailable(PsLoginCommonActivity.this)){
						// Same network check and indicator handling as phone mode.
						com.lenovo.common.ui.widget.BusyIndicator.getInstance();
						com.lenovo.common.ui.widget.BusyIndicator.hide();
						Toast.makeText(PsLoginCommonActivity.this, com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string","lenovouser_login_networkfailure"), Toast.LENGTH_LONG).show();
						return;
	    			}
					com.lenovo.common.ui.widget.BusyIndicator.getInstance();
					com.lenovo.common.ui.widget.BusyIndicator.hide();
				}else{
					// An email-mode account without '@' stops here after passing the earlier
					// checks.
					showErrorMessage(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
		                    "lenovouser_login_error7"));
		            accountInput.requestFocus();
		            markFieldError(true);
					return;
				}
    		}
			
    		//登录
    		new LoginThread(PsLoginCommonActivity.this).start();
    		// The progress dialog appears after the thread has started; the thread's own callbacks
    		// have to dismiss it.
    		showStatus(5);

    	}
    }

    /**
     * Also dismisses the progress dialog, so a failure reported during login clears the spinner.
     */
    private void showErrorMessage(final int errorMessageId)
    {
        errorView.setText(errorMessageId);
        errorView.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
    }

    /**
     * INVISIBLE keeps the error line's space, so the layout does not jump when messages come and
     * go.
     */
    final void hideError()
    {
        errorView.setVisibility(View.INVISIBLE);
        hasError = false;
    }

    /**
     * Status 1 replaces the spinner with a network-failure dialog that has a single OK button.
     * Status 5 shows the shared progress dialog with the "logging in" text. Any other value does
     * nothing.
     */
    public final void showStatus(final int status)
    {
        switch (status)
        {
            case 1:
                progressDialog.dismiss();
                DialogUtil.showDialog(this, null,
                        com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                            "lenovouser_login_networkfailure"), null, -1,
                        com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this, "string",
                            "lenovouser_btn_ok"), true, null, false);
                break;
            case 5:
                DialogUtil.showDialog(this, progressDialog, getString(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(
                    this, "string", "login_common_logining")));
                break;
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Logs the request code, result code and intent.
        Logger2.logDebug("PsLoginCommonActivity", "requestCode = " + requestCode+ ",resultCode = " + resultCode + ",data = " + data);
        // Request 9 is the phone-code login started by startPhoneCodeLogin, and request 6 is
        // find-password.
        if (resultCode == Activity.RESULT_OK) {
        	// With no returned intent there is no token, so the screen stays open.
        	if (9 == requestCode) {
	            if (null == data)
	                return;            
	            // The token and its lifetime come back under "st" and "ttl" and are wrapped into
	            // an STInfo.
	            String st = data.getStringExtra("st");
	            String stTTL = data.getStringExtra("ttl");
	            //把用户名存起来，供后面使用
	            if ((st != null && st.startsWith("USS-0701")) || TextUtils.isEmpty(account)) {
	            	// The returned "name" replaces the account when the token starts with the
	            	// "USS-0701" prefix or when no account was typed, so the caller still receives
	            	// a name.
	            	account = data.getStringExtra("name");
	            }
	            // The "ret" flag from the phone-code screen, defaulting to false, is stored in the
	            // STInfo. The broadcast and result are still sent as success.
	            finishWithResult(true, true, AuthInfoFactory.createStInfo(data.getBooleanExtra("ret",false),st, stTTL));
        	} else if (6 == requestCode) {
        	 // A successful find-password return puts the recovered username into the account
        	 // field for a normal login.
        	 String username = data.getStringExtra("username");
             this.accountInput.setText(username);
        	}
        } else {
        	// Find-password signals a completed login with custom result code 8 instead of
        	// RESULT_OK.
        	if (6 == requestCode) {
                switch (resultCode) {
                    //Login success from FindPassWordActivity
                    case 8:
                        // Takes the token and its lifetime from the returned intent, the same way
                        // as the request-9 path.
                        String st = data.getStringExtra("st");
                        String stTTL = data.getStringExtra("ttl");
                        Logger2.logDebug("PsLoginCommonActivity", "st received = " + (st != null));
                        // Finishes with a token created with its success flag set to true.
                        finishWithResult(true, true, AuthInfoFactory.createStInfo(true,st, stTTL));
                        break;
                    default:
                        break;
                }
            }
        }
        // Called last, after this class has handled the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The caller always receives RESULT_OK with "ret", "st", "ttl" and "name" extras; isOKback
     * only picks which broadcast is sent. A null STInfo would throw here.
     */
    final void finishWithResult(boolean isOKback, boolean retFlag, STInfo stInfo) {
        String st  = stInfo.getSt();
        String stTTL = stInfo.getStTTL();
        Intent localIntent = new Intent();
        // retFlag is reported separately from the token itself, under "ret".
        localIntent.putExtra("ret", retFlag);
        localIntent.putExtra("st", st);
        localIntent.putExtra("ttl", stTTL);
        localIntent.putExtra("name", this.account);
        // The result has to be set before finish() so the caller receives it.
        setResult(RESULT_OK, localIntent);
        // The success and failure broadcasts use the same permission as the cancel broadcast in
        // onBackPressed.
        if (isOKback) {
    		sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_SUCCESS"), "com.lenovo.lsf.permission.setup_wizard");
    	} else {
    		sendBroadcast(new Intent("com.lenovo.lsf.id.action.LOGIN_FAILED"),"com.lenovo.lsf.permission.setup_wizard");
    	}
        // Closes the screen after the result is set and the broadcast sent.
        finish();
    }
    
    /**
     * Marks only one field's background; hideError does not reset backgrounds, so a red field
     * stays red until other code restores it.
     */
    private void markFieldError(final boolean isUserName)
    {
        // Set before either branch, so it is true whichever field is marked.
        hasError = true;
        if (isUserName)
        {
            accountLayout.setBackgroundResource(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,
                "drawable", "edite_background_error"));
            // Returns at once in phone mode; it is the last statement of the account branch either
            // way.
            if("phone".equalsIgnoreCase(type)){return;} //手机登录这里不再刷新状态
        }
        else
        {
            passwordLayout.setBackgroundResource(com.lenovo.lsf.lenovoid.utility.ResourceUtil.getResourceId(this,
                "drawable", "edite_background_error"));
        }
    }
    
    /**
     * Returns true when less than 1000 ms have passed since the last accepted click, and only
     * accepted clicks move lastClickTime. Taps at 0, 600 and 1200 ms give false, true, false.
     */
    final boolean isDoubleClick()
    {
        long curTime = System.currentTimeMillis();
        // Math.abs also rejects clicks when the clock has stepped back by less than a second.
        if (Math.abs(curTime - lastClickTime) < 1000) {
        	// 如果这次点击与上次点击的时间间隔小于1000ms，就判为双击
        	return true;
        }
        // 将这次点击的时间作为“上次点击时间”保存
        lastClickTime = curTime;
        // Accepted: the caller should go on and handle the click.
        return false;
    }

    // 显示帐号历史下拉列表，界面已关闭时忽略
    static void showAccountDropDown(PsLoginCommonActivity activity)
    {
        // Any exception from showing the drop-down is caught and dropped.
        try
        {
            if (activity.isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices check only isFinishing.
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return;
            }
            // Shows the history list through the activity's package-visible account field.
            activity.accountInput.showDropDown();
        }
        catch (Exception e)
        {
        }
    }

    // 跳转到短信验证码登录
    static void startPhoneCodeLogin(PsLoginCommonActivity activity)
    {
        // Without a network connection, a toast is shown and no new screen opens.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity,
                    ResourceUtil.getResourceIdByName(activity, "string", "com_lenovo_lsf_string_no_net_work"));
            return;
        }
        // Passes on the caller's identity extras so the code-login screen can return a token for
        // the same app.
        Intent intent = new Intent(activity, PsLoginPhoneCodeActivity.class);
        // userName is either the "uName" extra or the trimmed account text captured on the first
        // resume.
        intent.putExtra("current_account", activity.userName);
        intent.putExtra("rid", activity.rid);
        intent.putExtra("CallPackageName", activity.callPackageName);
        intent.putExtra("appPackageName", activity.appPackageName);
        intent.putExtra("appSign", activity.appSign);
        // Adds the "msgkey" extra for the code-login screen.
        intent.putExtra("msgkey", "msgkey");
        // Request code 9 sends the token back through onActivityResult into finishWithResult.
        activity.startActivityForResult(intent, 9);
    }

    /**
     * Package-level copy of showErrorMessage for the helper classes: it shows the message and
     * dismisses the progress dialog.
     */
    static void showError(PsLoginCommonActivity activity, int errorMessageId)
    {
        // setText with an int treats it as a string resource id, so a plain number would throw if
        // it matched no resource.
        activity.errorView.setText(errorMessageId);
        activity.errorView.setVisibility(View.VISIBLE);
        activity.progressDialog.dismiss();
    }
}
