/*
 * Shows the signed-in account's settings screen (name, deputy binding, real-name state, avatar and
 * nickname) and routes taps to the screens that change them or to logout. onCreate sets up the
 * window and layout once. onResume re-reads the account, wires every view, applies the
 * LenovoSetBean styling and starts each background task only while its field is null. The static
 * clear helpers null those fields again, so a later resume or tap can start a fresh task.
 * onDestroy cancels the tracked tasks and unregisters the local close receiver.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.receiver.CloseSdkReceiver;
import com.lenovo.lsf.lenovoid.server.AccountInfo2;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoUserAuth;
import com.lenovo.lsf.lenovoid.userauth.LoginHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PayPrefs;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

/**
 * A single onClick serves every row; it tells them apart by comparing the clicked id with ids
 * resolved by name at click time.
 */
public class AccountInfoActivity extends Activity implements View.OnClickListener {
    private View modifyAccountView;

    Button showPwButton;
    boolean pwdVisible = false;
    EditText passwordEdit;
    RelativeLayout pwRelative;
    private View pwdItemView;

    String curAccountName;
    /**
     * Deputy account data for the current user; while it is null, a tap on the deputy row starts
     * loading it instead of opening the bind screen.
     */
    AccountInfo2 bindInfo;

    private View deputyStateView;
    Button activateButton;

    private ImageButton titleBackButton;

    private ImageView deputyIconView;

    private TextView accountView;

    TextView realnameNumView;
    RelativeLayout realnameLayout;
    private ScrollView scrollView;

    private LinearLayout titleLayout;
    private Button logoutButton;
    ImageView accountLogo;
    //是否通过从用户中心启动AccountInfoActivity
    private boolean fromUserCenter = false;

    AccountInfoItemView deputyAccountView;
    private CloseSdkReceiver closeSdkReceiver;
    /**
     * Each task field is non-null while its task is in use, which stops onResume or a click from
     * starting a duplicate; the static clear helpers reset them.
     */
    LogoutTask logoutTask;
    ModifyPasswordTask realmTask;
    UserInfoTask2 deputyTask;
    AccountInfoStatusTask accountTask;
    AccountInfoUserTask phoneTask;
    AccountInfoAvatarTask avatarTask;
    /**
     * Starts at 0, so the first click always passes isDoubleClick because its gap to the current
     * time is far above 500 ms.
     */
    private long lastClickTime;
    AccountInfoChangePasswordTask tgtTask;
    /**
     * Set in onCreate and cleared when the registration-password dialog is shown, so that dialog
     * appears at most once per created instance.
     */
    private boolean firstLaunch = false;

    /**
     * Defaults to true and is replaced by the bean setting in onResume; it gates the avatar load,
     * the alias row, the profile tasks and the profile screen.
     */
    private boolean showUki = true;
    PayPrefs prefs;

    String tgt;
    /**
     * Decides whether a tap on the real-name row shows a toast or opens the verification screen.
     */
    boolean realnameVerified;
    /**
     * While true, a tap on the deputy row starts no new loading task.
     */
    boolean deputyLoading;
    String password;
    String realm;
    TextView aliasView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21; the translucent flag is cleared so the solid
        // colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }
        // Must run before setContentView, because Android throws if window features are requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The extra key is read as spelled; when true, onResume skips the close-SDK broadcast
        // receiver.
        fromUserCenter = getIntent().getBooleanExtra("isuercenter", false);
        setContentView(ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_activity_account_info"));
        TextView title = (TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "custom_title"));
        title.setText(getString(getStringResId("account_settings")));
        // Arms the one-time password dialog check in onResume for this fresh instance.
        firstLaunch = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A status of 1 is taken as signed out, so returning to this screen after a logout
        // elsewhere closes it.
        int status = LenovoUtils.isLenovoUserApp(this) ? SsoUserAuth.getStatus(this) : NormalUserAuth.getStatus(this);
        if (status == 1) {
            Logger2.logDebug("AccountInfoActivity", "not login, close the activity");
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.logDebug("AccountInfoActivity", "onResume");
        // The null check keeps repeated onResume calls from registering a second receiver; screens
        // opened from the user center are left out of the close-all broadcast.
        if (closeSdkReceiver == null && !fromUserCenter) {//不是用户中心来的才注册广播
            closeSdkReceiver = new CloseSdkReceiver(AccountInfoActivity.this);
            IntentFilter sdkfilter = new IntentFilter();
            sdkfilter.addAction("CLOSE_SDK_ALL_ACTIVITIES");
            LocalBroadcastManager.getInstance(AccountInfoActivity.this).registerReceiver(closeSdkReceiver, sdkfilter);
        }
        titleBackButton = (ImageButton) findViewById(ResourceUtil.getResourceIdByName(this, "id", "base_title_imb"));
        titleBackButton.setOnClickListener(new BackClickListener(this));
        if (LenovoUtils.isLenovoUserApp(this)) {
            curAccountName = SsoUserAuth.getAccountName(this);
        } else {
            curAccountName = NormalUserAuth.getAccountName(this);
        }
        // Finishes before any view is wired, because later steps, updateDeputyAccountView among
        // them, call methods on curAccountName.
        if (curAccountName == null) {
            Logger2.logDebug("AccountInfoActivity", "curAccountName == null");
            finish();
            return;
        }
        modifyAccountView = findViewById(ResourceUtil.getResourceId(this, "id", "modify_account"));
        modifyAccountView.setOnClickListener(this);
        accountView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_account"));
        accountView.setText(curAccountName);

        titleLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id", "title_layout"));

        boolean isLenovoUserApp = LenovoUtils.isLenovoUserApp(this);
        // Apps other than the Lenovo user app hide the other-settings row; it still gets a click
        // listener further down.
        if (!isLenovoUserApp) {
            ViewGroup settingGroup = (ViewGroup) findViewById(
                    ResourceUtil.getResourceIdByName(this, "id", "rl_account_setting_other"));
            settingGroup.setVisibility(ViewGroup.GONE);
        }

        activateButton = (Button) findViewById(ResourceUtil.getResourceIdByName(this, "id", "btn_activate"));
        activateButton.setOnClickListener(this);

        deputyStateView = findViewById(ResourceUtil.getResourceIdByName(this, "id", "deputy_account_state"));
        deputyStateView.setOnClickListener(this);
        // deputyAccountView, deputyIconView and deputyStateView must all be assigned before
        // updateDeputyAccountView runs, since it uses all three.
        deputyAccountView = new AccountInfoItemView(this, ResourceUtil.getResourceIdByName(this, "id", "deputy_account_state"));

        deputyIconView = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "deputy_account_icon"));
        updateDeputyAccountView();
//找到修改密码控件
        View modifyPasswordView = findViewById(ResourceUtil.getResourceIdByName(
                this, "id", "modify_password_state"));
        modifyPasswordView.setOnClickListener(this);

        View commomSettingBtn = findViewById(ResourceUtil.getResourceIdByName(this, "id", "rl_account_setting_other"));
        commomSettingBtn.setOnClickListener(this);

        logoutButton = (Button) findViewById(ResourceUtil.getResourceIdByName(this, "id", "rl_account_setting_logout"));
        logoutButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "sc_background"));

        realnameLayout = (RelativeLayout) findViewById(ResourceUtil.getResourceIdByName(this, "id", "rl_account_realname"));
        realnameLayout.setOnClickListener(this);

        realnameNumView = (TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_realname_num"));
        // Overseas regions hide the real-name row; the account status task below is likewise
        // started only outside overseas regions.
        if (RegionUtil.isOverseas(AccountInfoActivity.this)) {
            realnameLayout.setVisibility(View.GONE);
        }
        SharedPreferences pref = getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE);
        String regPwd = pref.getString("lenovoid_reg_pwd_key", "");
        // The dialog appears only when the stored value equals the marker and this instance has
        // not shown it yet; clearing firstLaunch keeps later resumes from showing it again.
        if (firstLaunch && "lenovoid_reg_pwd_value".equals(regPwd)) {
            firstLaunch = false;
            int layoutId = ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_pwd_item");
            // Inflated with no parent because showPwdDialog hands it to the dialog as its content.
            pwdItemView = View.inflate(this, layoutId, null);
            showPwButton = (Button) pwdItemView.findViewById(ResourceUtil.getResourceId(this,
                    "id", "pw_showPW"));
            passwordEdit = (EditText) pwdItemView.findViewById(ResourceUtil.getResourceId(
                    this, "id", "pw_password_edit"));
            pwRelative = (RelativeLayout) pwdItemView.findViewById(ResourceUtil.getResourceId(this,
                    "id", "pw_relative"));
            Typeface font = Typeface.SANS_SERIF;
            passwordEdit.setTypeface(font);

            showPwButton.setOnClickListener(new PasswordToggleListener(
                    AccountInfoActivity.this));
            passwordEdit.setOnFocusChangeListener(new FocusBackgroundListener(
                    AccountInfoActivity.this));
            showPwdDialog();
        }
        accountLogo = (ImageView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "account_logo"));
        accountLogo.setOnClickListener(this);

        aliasView = (TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_alias"));
        LenovoSetBean bean = LenovoSetUtils.loadSettings(this);
        // With no saved bean, the layout's own colours and drawables stay and showUki keeps its
        // true default.
        if (bean != null) {
            // With no action bar colour, default_color is applied to both the title bar and the
            // status bar.
            if (bean.actionbar_color == null) {
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.default_color);
                LenovoSetUtils.setStatusBarColor(AccountInfoActivity.this, bean.default_color);
            } else {
                LenovoSetUtils.setStatusBarColor(AccountInfoActivity.this, bean.actionbar_color);
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
            // The deputy row is hidden when exactly one of phone or mail login is enabled; with
            // both or neither it keeps the state updateDeputyAccountView gave it.
            if (bean.login_coo_phone && !bean.login_coo_mail) {
                deputyStateView.setVisibility(View.GONE);
            } else if (!bean.login_coo_phone && bean.login_coo_mail) {
                deputyStateView.setVisibility(View.GONE);
            }
            // The logout button uses the selected drawable when one is set, otherwise the default
            // drawable.
            if (bean.select_button_drawable == null) {
                LenovoSetUtils.setButtonBackground(logoutButton, AccountInfoActivity.this, "drawable",
                        bean.default_button_drawable);
            } else {
                LenovoSetUtils.setButtonBackground(logoutButton, AccountInfoActivity.this, "drawable",
                        bean.select_button_drawable);
            }
            showUki = bean.show_uki;
            if (!showUki) {
                aliasView.setVisibility(View.GONE);
            }
        }
        if (!RegionUtil.isOverseas(AccountInfoActivity.this)) {
            if (accountTask == null) {
                accountTask = new AccountInfoStatusTask(this, (byte) 0);
                accountTask.execute();
            }
        }
        // Starts a new avatar thread on every resume while showUki is true.
        if (showUki) {
            loadAvatar();
        }
        prefs = new PayPrefs(this);
        // Show the cached nickname only if it belongs to the current user
        String currentUserId = NormalUserAuth.getCachedUserId(this);
        String lastUserId = prefs.getEncryptedString(AccountInfoActivity.this, "Userid", "");
        String nickname = prefs.getEncryptedString(AccountInfoActivity.this, "nick_name", "");
        boolean userchange = true;
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(currentUserId)) {
            if (currentUserId.equals(lastUserId)) {
                userchange = false;
            }
            if (!userchange) {
                aliasView.setText(nickname);
            }
        }

        // After a clear helper nulls a field, the next resume starts that task again and so
        // refreshes its data.
        if (deputyTask == null) {
            deputyTask = new UserInfoTask2(this, (byte) 0);
            deputyTask.execute();
        }
        if (phoneTask == null) {
            if (showUki) {
                phoneTask = new AccountInfoUserTask(AccountInfoActivity.this, (byte) 0);
                phoneTask.execute();
            }
        }
        if (avatarTask == null) {
            if (showUki) {
                avatarTask = new AccountInfoAvatarTask(AccountInfoActivity.this, (byte) 0);
                avatarTask.execute();
            }
        }
        // The flag is removed before the reload, so one portrait change triggers a single extra
        // load on top of the one started above.
        boolean avatarChanged = prefs.getFlag("protrait_cache_changed", false);
        if (avatarChanged) {
            if (showUki) {
                prefs.removeKey("protrait_cache_changed");
                loadAvatar();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only these four tasks are cancelled, with interruption allowed; exceptions are swallowed
        // so super.onDestroy always runs.
        try {
            if (deputyTask != null) {
                deputyTask.cancel(true);
                deputyTask = null;
            }
            if (phoneTask != null) {
                phoneTask.cancel(true);
                phoneTask = null;
            }
            if (avatarTask != null) {
                avatarTask.cancel(true);
                avatarTask = null;
            }
            if (accountTask != null) {
                accountTask.cancel(true);
                accountTask = null;
            }
            if (closeSdkReceiver != null) {//解除广播或者注册
                LocalBroadcastManager.getInstance(AccountInfoActivity.this).unregisterReceiver(closeSdkReceiver);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Each call starts an untracked thread, so onDestroy does not stop it.
     */
    private void loadAvatar() {
        Runnable runnable = new LoadIconRunnable(this);
        new Thread(runnable).start();
    }

    /**
     * Adds the library prefix, so "bind_phone" resolves the string named
     * "com_lenovo_lsf_bind_phone".
     */
    protected final int getStringResId(String name) {
        return ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_" + name);
    }

    /**
     * The '@' test comes first, so an email-style name is offered phone binding even overseas;
     * only non-email names outside overseas regions lose the row.
     */
    final void updateDeputyAccountView() {
        if (curAccountName.contains("@")) {
            deputyAccountView.setTitle(getStringResId("bind_phone"));
            deputyIconView.setBackgroundDrawable(getResources().getDrawable(
                    ResourceUtil.getResourceIdByName(AccountInfoActivity.this,
                            "drawable", "com_lenovo_lsf_deputy_account_icon_phone")));
        } else if (RegionUtil.isOverseas(AccountInfoActivity.this)) {
            deputyAccountView.setTitle(getStringResId("bind_email"));
            deputyIconView.setBackgroundDrawable(getResources().getDrawable(
                    ResourceUtil.getResourceIdByName(AccountInfoActivity.this,
                            "drawable", "com_lenovo_lsf_deputy_account_icon_email")));
        } else {
            // 新增大陆区域判断，不显示绑定邮箱
            deputyStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Rejects taps less than 500 ms after the last accepted one. Math.abs also covers a clock
     * moved backwards, and only accepted taps update lastClickTime. For example, taps at 1000,
     * 1300 and 1600 ms give accepted, rejected (300 ms gap), accepted (600 ms gap).
     */
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = Math.abs(currentTime - lastClickTime);
        if (timeD < 500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == ResourceUtil.getResourceIdByName(this, "id", "modify_account")) {
            Intent intent = new Intent(this, UpdateAccountNameActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("current_account", curAccountName);
            startActivity(intent);
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "modify_password_state")) {
            Intent intent = new Intent(this, ChangePasswordFirstActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("disable_account_change", true);
            intent.putExtra("current_account", curAccountName);
            startActivity(intent);
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "rl_account_setting_other")) {
            // The intent names an explicit class and also pins the package to the user app.
            Intent intent = new Intent(this, AccountSettingActivity.class);
            intent.setPackage("com.lenovo.lsf.user");
            startActivity(intent);
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "vb_center")) {
            Intent intent = new Intent("com.lenovo.lsf.account.VB_CENTER");
            intent.setPackage("com.lenovo.lsf.user");
            intent.putExtra("current_account", curAccountName);
            startActivity(intent);
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "btn_activate")) {
            // Activation needs a non-empty account name and a live network; each failure shows its
            // own toast. Email-shaped names go to mail activation and all others to phone
            // activation.
            boolean canExit = false;
            if (TextUtils.isEmpty(curAccountName)) {
                ToastUtil.showToast(this, "lenovouser_login_error7");
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, "lenovouser_register_sendfailure");
            } else {
                canExit = true;
            }
            if (canExit) {
                if (LenovoUtils.isEmail(curAccountName)) {
                    Intent wallintent = new Intent(this, ActivationbyMailActivity.class);
                    wallintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    wallintent.putExtra("current_account", curAccountName);
                    startActivity(wallintent);
                } else {
                    Intent wallintent = new Intent(this, ActivationbyPhoneActivity.class);
                    wallintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    wallintent.putExtra("current_account", curAccountName);
                    startActivity(wallintent);
                }
            }
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "account_logo")) {
            // Without showUki the avatar tap does nothing.
            if (showUki) {
                Intent intent = new Intent(this, MyselfInformationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("current_account", curAccountName);
                startActivity(intent);
            }
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "deputy_account_state")) {
            String bindAccountName = null;
            boolean isBindDeputyAccount = true;
            // When no deputy account or no deputy name is present, the bind screen gets
            // isBindDeputyAccount false and a null bindAccountName.
            if (bindInfo != null) {
                if (bindInfo.getDeputyAccount() == null || TextUtils.isEmpty(bindInfo.getDeputyAccount().getAccountName())) {
                    isBindDeputyAccount = false;
                } else {
                    bindAccountName = bindInfo.getDeputyAccount().getAccountName();
                }
                Intent intent = new Intent(this, SetSafemailOrBindPhoneNumActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("current_account", curAccountName);
                intent.putExtra("isBindDeputyAccount", isBindDeputyAccount);
                intent.putExtra("bindAccountName", bindAccountName);
                startActivity(intent);
            } else {
                // A new load starts only when no load is flagged and no task is held; otherwise
                // the tap is ignored.
                if (!deputyLoading) {
                    if (deputyTask == null) {
                        deputyTask = new UserInfoTask2(AccountInfoActivity.this, (byte) 0);
                        deputyTask.execute();
                    }
                }
            }
        } else if (clickId == ResourceUtil.getResourceIdByName(this, "id", "rl_account_setting_logout")) {
            // The double-click guard stops fast repeat taps from stacking confirmation dialogs;
            // the logout itself runs from the dialog callback.
            if (!isDoubleClick()) {
                DialogUtil.showDialog(this, "myaccount_string_logout",
                        getStringResId("logout_are_you_sure_logout_lenovo_account"), null,
                        getStringResId("lenovouser_btn_ok"), getStringResId("lenovouser_btn_cancel"), true,
                        new NetworkDialogCallback(AccountInfoActivity.this), false);
            }
        }else if(clickId == ResourceUtil.getResourceIdByName(this, "id", "rl_account_realname")){
            // Ignores rapid repeat taps and taps that arrive while the activity is finishing, so
            // the verification screen opens at most once.
            if (isDoubleClick()){
                return;
            }
            if (isFinishing()){
                return;
            }
            if (realnameVerified) {
                ToastUtil.showToast(AccountInfoActivity.this, "realname_already");
            } else {
                startActivity(new Intent(AccountInfoActivity.this, RealnameAuthActivity.class));
            }
        }
    }

    /**
     * Relies on pwdItemView, which only the first-launch branch of onResume inflates;
     * PasswordSubmitCallback handles the confirm button.
     */
    final void showPwdDialog() {
        DialogUtil.showDialog(this, "pwd", -1, pwdItemView,
                ResourceUtil.getResourceId(this, "string", "change_string_confirm"), -1,
                false, new PasswordSubmitCallback(AccountInfoActivity.this), true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Reads the stored TGT of the current account and starts the task that uses it
    void startTgtTask() {
        // The returned instance is discarded; the TGT is stored in the field for the task to read.
        // An empty TGT is only logged, and the task still starts.
        AccountStorage.getInstance();
        tgt = AccountStorage.getUserData(this, "TgtData", curAccountName);
        if (TextUtils.isEmpty(tgt)) {
            Logger2.logDebug("AccountInfoActivity", "tgt == null");
        }
        if (tgtTask == null) {
            tgtTask = new AccountInfoChangePasswordTask(this, (byte) 0);
            tgtTask.execute();
        }
    }

    /**
     * Launch failures are printed rather than thrown, so callers continue regardless.
     */
    static void startLoginActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, PsLoginActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void startRealmTask() {
        // The realm comes from the app manifest meta-data and is stored before the task starts, so
        // the task can read it from the field.
        realm = LenovoUtils.getMetaDataString("lenovoid:realm", this);
        if (realmTask == null) {
            realmTask = new ModifyPasswordTask(this, (byte) 0);
            realmTask.execute();
        }
    }

    /**
     * These helpers only null fields and cancel nothing; once a field is null, the matching start
     * code may create a new task.
     */
    static void clearTgtTask(AccountInfoActivity activity) {
        activity.tgtTask = null;
    }

    static void clearPhoneTask(AccountInfoActivity activity) {
        activity.phoneTask = null;
    }

    static void clearAccountTask(AccountInfoActivity activity) {
        activity.accountTask = null;
    }

    static void clearAvatarTask(AccountInfoActivity activity) {
        activity.avatarTask = null;
    }

    /**
     * Clears only deputyTask; deputyLoading keeps whatever value it had.
     */
    static void hideDeputyLoading(AccountInfoActivity activity) {
        activity.deputyTask = null;
    }

    /**
     * Also closes whatever dialog DialogUtil is currently showing, besides clearing realmTask.
     */
    static void dismissLoadingDialog(AccountInfoActivity activity) {
        activity.realmTask = null;
        DialogUtil.dismissDialog();
    }

    /**
     * Forgets the current account here after the server refused its TGT.
     */
    static void logoutCurrentAccount(AccountInfoActivity activity) {
        // Uses curAccountName, which onResume has already checked is non-null before it starts any
        // task.
        LoginHelper.logout(activity, activity.curAccountName, false);
    }
}
