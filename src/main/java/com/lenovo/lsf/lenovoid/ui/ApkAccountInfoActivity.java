/*
 * Account page used when the SDK runs as the account app itself. It takes the account from the
 * intent or from NormalUserAuth, lists two service rows (account settings and sign-out), and on
 * creation starts a background image loader and three tasks: TGT check, portrait and user info.
 * Each task is kept in a field, and a matching static method sets that field back to null. The
 * password dialog opens at start when the "lenovoid_reg_pwd" preferences contain
 * "lenovoid_reg_pwd_key". startChangePassword either resets the password with the intent's
 * verification code or runs the change task. Sign-out runs on its own thread and closes the page
 * afterwards.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.PayPrefs;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Account page when the SDK runs as the account app itself: portrait, nickname, the services of
 * the account, setting a password and signing out.
 */
public class ApkAccountInfoActivity extends Activity {
    /**
     * Account shown and used for every request; it falls back to NormalUserAuth's stored name when
     * the "current_account" extra is empty or missing.
     */
    String account;
    String rid;
    String password;
    /**
     * Verification code from the intent. While it is non-empty, startChangePassword takes the
     * reset path; onResetPasswordSuccess sets it to null, so later calls use the change path.
     */
    String verifyCode;
    String loginExtra;
    /**
     * Preferences holding cached account data, including the "nick_name" and "protrait_version"
     * keys that clearLoginState removes.
     */
    PayPrefs storage;
    ImageView avatarView;
    TextView nickNameView;
    View editLayout;
    EditText passwordEdit;
    ImageView passwordToggle;
    boolean passwordVisible;
    private View passwordView;
    private TgtLogoutTask tgtTask;
    private PortraitLoadTask portraitTask;
    private UserInfoTask userInfoTask;
    private ChangePasswordTask changeTask;
    private ResetPasswordTask resetTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "activity_apk_account_info"));
        account = getIntent().getStringExtra("current_account");
        // TextUtils.isEmpty covers both null and "", so either one sends the lookup to
        // NormalUserAuth.
        if (TextUtils.isEmpty(account)) {
            account = NormalUserAuth.getAccountName(this);
        }
        rid = getIntent().getStringExtra("rid");
        verifyCode = getIntent().getStringExtra("verifyCode");
        loginExtra = rid;
        storage = new PayPrefs(this);
        avatarView = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "account_logo"));
        nickNameView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_nickname"));
        ((TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_account"))).setText(account);
        findViewById(ResourceUtil.getResourceId(this, "id", "rl_set_password")).setOnClickListener(new ApkAccountInfoClickListener(this));

        // Each row is a map with "ItemImage" (a drawable) and "ItemText" (a label), and both rows
        // use the same icon. Their order fixes positions 1 (settings) and 2 (sign-out), which
        // onServiceItemClick relies on.
        ArrayList items = new ArrayList();
        HashMap item = new HashMap();
        item.put("ItemImage", getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "lenovo_account_icon")));
        item.put("ItemText", getString(ResourceUtil.getResourceId(this, "string", "account_settings")));
        items.add(item);
        item = new HashMap();
        item.put("ItemImage", getResources().getDrawable(ResourceUtil.getResourceId(this, "drawable", "lenovo_account_icon")));
        item.put("ItemText", getString(ResourceUtil.getResourceId(this, "string", "myaccount_string_logout")));
        items.add(item);
        CategoryTitleAdapter adapter = new CategoryTitleAdapter(this, this);
        adapter.addCategory(getString(ResourceUtil.getResourceId(this, "string", "account_services")), new CategoryAdapter(this, items));
        ListView list = (ListView) findViewById(ResourceUtil.getResourceId(this, "id", "lv_services"));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ApkAccountInfoItemClickListener(this));

        // The image loader runs on a plain thread, while the three AsyncTasks below are cleared by
        // dismissProgressDialog, hideAvatarLoading and onUserInfoLoaded respectively.
        new Thread(new ApkAccountInfoImageLoader(this)).start();
        tgtTask = new TgtLogoutTask(this, (byte) 0);
        tgtTask.execute();
        portraitTask = new PortraitLoadTask(this, (byte) 0);
        portraitTask.execute();
        userInfoTask = new UserInfoTask(this, (byte) 0);
        userInfoTask.execute();
        // Only the presence of the key is checked, not its value; when it is present, the password
        // dialog opens as soon as the page is created.
        if (getSharedPreferences("lenovoid_reg_pwd", Context.MODE_PRIVATE).contains("lenovoid_reg_pwd_key")) {
            showPasswordDialog(this);
        }
    }

    /**
     * Empties the password field of the dialog and shows the dialog again.
     */
    void clearInput() {
        // passwordEdit stays null until showPasswordDialog first inflates the view, so clearing
        // before the first dialog only shows the dialog.
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
        showPasswordDialog(this);
    }

    /**
     * Dialog asking for the account's password.
     */
    static void showPasswordDialog(ApkAccountInfoActivity activity) {
        // The dialog view is inflated and wired once and then reused, so the same field and
        // listeners serve every showing; clearInput relies on this to empty that field.
        if (activity.passwordView == null) {
            activity.passwordView = activity.getLayoutInflater().inflate(
                    ResourceUtil.getResourceId(activity, "layout", "password_item"), null);
            activity.editLayout = activity.passwordView.findViewById(ResourceUtil.getResourceId(activity, "id", "rl_password"));
            activity.passwordEdit = (EditText) activity.passwordView.findViewById(ResourceUtil.getResourceId(activity, "id", "et_password"));
            activity.passwordToggle = (ImageView) activity.passwordView.findViewById(ResourceUtil.getResourceId(activity, "id", "iv_password_visible"));
            activity.passwordEdit.setOnFocusChangeListener(new ApkEditFocusListener(activity));
            activity.passwordToggle.setOnClickListener(new ApkPasswordVisibilityListener(activity));
        }
        // The reused password view goes into the shared dialog under the tag "pwd" with confirm
        // and cancel labels, and PasswordConfirmListener is passed as its listener.
        DialogUtil.showDialog(activity, "pwd", -1, activity.passwordView,
                ResourceUtil.getResourceId(activity, "string", "change_string_confirm"),
                ResourceUtil.getResourceId(activity, "string", "lenovouser_btn_cancel"),
                false, new PasswordConfirmListener(activity), true);
    }

    /**
     * With a verification code the password is reset with it; otherwise it is checked by signing
     * in with it.
     */
    static void startChangePassword(ApkAccountInfoActivity activity) {
        // Example: with verifyCode "123456" a ResetPasswordTask runs, and with null or "" a
        // ChangePasswordTask runs. The null check on each task field stops a second run while one
        // is pending.
        if (!TextUtils.isEmpty(activity.verifyCode)) {
            if (activity.resetTask == null) {
                activity.resetTask = new ResetPasswordTask(activity, (byte) 0);
                activity.resetTask.execute();
            }
        } else if (activity.changeTask == null) {
            activity.changeTask = new ChangePasswordTask(activity, (byte) 0);
            activity.changeTask.execute();
        }
    }

    static void onServiceItemClick(ApkAccountInfoActivity activity, int position) {
        // row 0 is the section title
        if (position == 1) {
            // The settings screen receives the same rid and account this page was opened with.
            Intent intent = new Intent(activity, AccountInfoActivity.class);
            intent.putExtra("rid", activity.rid);
            intent.putExtra("current_account", activity.account);
            activity.startActivity(intent);
        } else if (position == 2) {
            // Sign-out runs on LogoutThread so LoginHelper.logout is called off the UI thread. Any
            // other position, including 0, does nothing.
            new LogoutThread(activity).start();
        }
    }

    static void onResetPasswordSuccess(ApkAccountInfoActivity activity) {
        // Clearing the code makes the next startChangePassword call take the change path instead
        // of resetting again with the same code.
        activity.verifyCode = null;
        ToastUtil.showToast(activity, "change_string_completed");
    }

    /**
     * The server no longer accepts the account's TGT: what is cached for it is dropped.
     */
    static void clearLoginState(ApkAccountInfoActivity activity) {
        // Only these two cached keys are removed; the account name and any other stored data stay.
        activity.storage.removeKey("nick_name");
        activity.storage.removeKey("protrait_version");
    }

    static void dismissProgressDialog(ApkAccountInfoActivity activity) {
        // Clears the TGT task reference; no view is changed here.
        activity.tgtTask = null;
    }

    static void hideAvatarLoading(ApkAccountInfoActivity activity) {
        // Clears the portrait task reference; the avatar view itself is not touched here.
        activity.portraitTask = null;
    }

    static void onUserInfoLoaded(ApkAccountInfoActivity activity) {
        activity.userInfoTask = null;
    }

    /**
     * Clearing the field lets a later startChangePassword start a new ChangePasswordTask.
     */
    static void onChangePasswordTaskFinished(ApkAccountInfoActivity activity) {
        activity.changeTask = null;
    }

    /**
     * Clearing the field lets a later startChangePassword start a new ResetPasswordTask while
     * verifyCode is still set.
     */
    static void onResetPasswordTaskFinished(ApkAccountInfoActivity activity) {
        activity.resetTask = null;
    }

    /**
     * Signs the account out at the server, then closes the page.
     */
    static final class LogoutThread extends Thread {
        final ApkAccountInfoActivity activity;

        LogoutThread(ApkAccountInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Called on this worker thread with the account shown on the page; the page closes
            // only after this call returns.
            com.lenovo.lsf.lenovoid.userauth.LoginHelper.logout(activity, activity.account, true);
            // finish is posted through runOnUiThread because run executes on the worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
