/*
 * Lets the current account holder set a password. onCreate looks up the account name from single
 * sign-on or normal auth depending on the host app, and finishes with a toast when there is none.
 * It then applies theme settings and wires the visibility toggle and the login button. On login,
 * the password is checked, the stored TGT for the account is read, and a result task is started.
 * loadRealm reads the realm from meta-data and starts a submit task. Each task field is a
 * single-flight slot, freed by its static clear method, and onPasswordSet ends the screen with
 * RESULT_OK.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the intent's "current_account" extra, not from the name looked up at startup; it
     * is shown on screen and used as the key for the stored TGT.
     */
    String account;
    /**
     * Non-null while the submit task runs; loadRealm starts one only when this is null.
     */
    SetPasswordSubmitTask realmTask;
    /**
     * Non-null while the result task runs; the login branch starts one only when this is null.
     */
    SetPasswordResultTask tgtTask;
    private EditText passwordEditText;
    String password;
    private RelativeLayout titleLayout;
    String realm;
    String tgt;
    private ImageView visibleToggle;
    RelativeLayout passwordLayout;
    Button loginButton;
    TextView errorTip;
    boolean errorShown;
    private TextView accountText;
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String accountName = null;
		// The host app decides the source of the account name; an empty result from either source
		// takes the logged-out path below.
		if (LenovoUtils.isLenovoUserApp(this)) {
			accountName = SsoUserAuth.getAccountName(this);
		} else {
			accountName = NormalUserAuth.getAccountName(this);
		}

		if(TextUtils.isEmpty(accountName)){
			String info = getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_lenovouser_userinfo_logouts"));
			Toast.makeText(this.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
			this.finish();
		}

        setContentView(ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_activity_set_password"));

        accountText = (TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_set_password_account"));
        passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceIdByName(this, "id", "passwordLayout"));
        errorTip = (TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_set_password_error_tip"));
        passwordEditText = (EditText) findViewById(ResourceUtil.getResourceIdByName(this, "id", "et_set_pwd_newpwd"));
        passwordEditText.setTypeface(Typeface.SANS_SERIF);
        visibleToggle = (ImageView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "iv_set_pwd_visible_password"));
        loginButton = (Button) findViewById(ResourceUtil.getResourceIdByName(this, "id", "btn_setpwd_login"));
        titleLayout = (RelativeLayout)findViewById(ResourceUtil.getResourceIdByName(this, "id", "title_layout"));
        LenovoSetBean bean = LenovoSetUtils.loadSettings(this);
        // Each slot uses the bean's specific value when set, otherwise its default; without a bean
        // the layout styling is kept.
        if(bean != null){
            if(bean.actionbar_color == null){
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.default_color);
            	LenovoSetUtils.setStatusBarColor(SetPasswordActivity.this,bean.default_color);
            }else{
            	LenovoSetUtils.setStatusBarColor(SetPasswordActivity.this,bean.actionbar_color);
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
            if(bean.select_button_drawable == null){
                LenovoSetUtils.setButtonBackground(loginButton, SetPasswordActivity.this, "drawable", bean.default_button_drawable);
            }else{
    		    LenovoSetUtils.setButtonBackground(loginButton, SetPasswordActivity.this, "drawable", bean.select_button_drawable);
            }
        } 
        passwordEditText.addTextChangedListener(new SetPasswordTextWatcher(this));
        Intent myIntent = getIntent();
        account = myIntent.getStringExtra("current_account");
        accountText.setText(this.account);
        visibleToggle.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public final String getTitleText(){
        return getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_change_string_setpassword"));
    }

    /**
     * There is one input field, so every error marks the password layout; hideErrorTip later hides
     * the text but leaves that background.
     */
    void showError(int msgId) {
        errorTip.setText(msgId);
        errorTip.setVisibility(View.VISIBLE);
        passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable", "edite_background_error"));
        errorShown = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getResourceIdByName(this, "id", "iv_set_pwd_visible_password")) {
		   // The transformation is flipped before the flag, so it follows the old state: false
		   // means masked now, so plain text is shown.
		   if (!passwordVisible) {
		            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
		                    .getInstance());
		        } else {
		            passwordEditText.setTransformationMethod(PasswordTransformationMethod
		                    .getInstance());
		        }

		        passwordVisible = !passwordVisible;
		        // The icon shows the action a tap would take: while the text is visible, it shows
		        // the hide icon.
		        if (passwordVisible) {
		            visibleToggle.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable",
		                    "com_lenovo_lsf_password_invisible_icon"));
		        } else {
		            visibleToggle.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable",
		                    "com_lenovo_lsf_password_visible_icon"));
		        }

		        // Changing the transformation method moves the cursor, so it is put back at the
		        // end of the text.
		        passwordEditText.setSelection(passwordEditText.length());

        } else if (id == ResourceUtil.getResourceIdByName(this, "id", "btn_setpwd_login")) {
            password = this.passwordEditText.getText().toString().trim();
            // The checks run in order, and the first failure is the only one reported; the network
            // is checked last.
            if (TextUtils.isEmpty(password)) {
                showError(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_password_is_empty"));

            } else if (!PhoneFormatUtil.isValidPassword(password)) {
                showError(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_password_pattern_is_wrong"));

            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_string_no_net_work"));

            } else {
            	AccountStorage.getInstance();
                // An empty TGT is only logged; the result task still starts below.
                tgt = AccountStorage.getUserData(this, "TgtData", account);
                if (TextUtils.isEmpty(tgt)) {
                    Logger2.logDebug("SetPasswordActivity", "tgt == null");
                }
                if (tgtTask == null) {
                    tgtTask = new SetPasswordResultTask(this, (byte) 0);
                    tgtTask.execute();
                }
            }
        }
    }

    void hideErrorTip() {
        errorTip.setVisibility(View.INVISIBLE);
        errorShown = false;
    }

    // Reads the configured realm and starts the task that uses it.
    void loadRealm() {
        // The realm is read before the task starts, so the task sees the current value in the
        // field.
        realm = LenovoUtils.getMetaDataString("lenovoid:realm", this);
        if (realmTask == null) {
            realmTask = new SetPasswordSubmitTask(this, (byte) 0);
            realmTask.execute();
        }
    }

    static void clearTgtTask(SetPasswordActivity activity) {
        activity.tgtTask = null;
    }

    static void clearRealmTask(SetPasswordActivity activity) {
        activity.realmTask = null;
    }

    /**
     * The new password is set and the account signed in with it: the screen is done.
     */
    void onPasswordSet() {
        // RESULT_OK is delivered only when this screen was started for a result.
        setResult(RESULT_OK);
        finish();
    }
}
