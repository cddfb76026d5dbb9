/*
 * Lets the signed-in user bind a phone number or a safe email to an account, or view and remove an
 * existing deputy binding. onCreate reads the intent extras. isBindDeputyAccount shows the
 * "already bound" panel with an unbind button, and otherwise the "@" test on current_account picks
 * the phone form or the mailbox form. Clicks and the static helpers validate input and check the
 * network before starting background tasks. Each task is kept in a field so that a second one is
 * not started while one exists, and onDestroy cancels these tasks. The static helpers take the
 * activity as an argument and work directly on its package-visible fields.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.ImageCaptchaDialog;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single screen that handles both binding forms and the deputy-binding panel; it is its own click
 * listener for all registered buttons.
 */
public class SetSafemailOrBindPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Panel shown only in deputy mode, holding the bound account, its icon and the unbind button.
     */
    private LinearLayout hasSetLayout;
    private TextView drawableTipText;
    private TextView hasBandTipText;
    private TextView currentAccountText;
    private Button unbindButton;
    private LinearLayout associatePhoneLayout;
    private LinearLayout safemailLayout;
    /**
     * Package-visible so the static helpers at the end of the class can reach these views.
     */
    TextView safemailErrorTip;
    TextView phoneErrorTip;
    AutoCompleteTextView mailboxInput;
    EditText phoneNumberInput;
    Button sendVerifyButton;
    Button verifyButton;
    Button clearAccountButton;
    private TextView emailDescriptionText;
    /**
     * A non-null task field means that task has been created; the click handlers and start helpers
     * test for null before creating one, so repeated taps do not start duplicates.
     */
    UnbindTask unbindTask;
    CheckUsernameTask sendVerifyTask;
    BindPhoneCaptchaTask phoneBindTask;
    SendCaptchaTask emailBindTask;
    private RelativeLayout titleLayout;
    RelativeLayout passwordLayout;
    RelativeLayout associatedPhoneLayout;
    String emailCaptchaKey = "";
    String emailCaptchaCode = "";
    /**
     * Taken from the intent in onCreate; when true, both input forms stay hidden for the whole
     * life of the screen.
     */
    private boolean isBindDeputyAccount;
    /**
     * Read only in deputy mode, where its "@" test picks the email or phone wording.
     */
    String bindAccountName;
    String currentAccount;
    String emailAddress;
    String[] emailSuggestionsArray;
    String phoneNumber;
    /**
     * Filled from stored user data for currentAccount just before a bind task is created.
     */
    String tgtData;
    /**
     * Rebuilt on each onResume from stored account names that contain "@".
     */
    List mailboxSuggestions;
    ArrayAdapter suggestionAdapter;
    /**
     * Shared by both forms: set by showSafemailError and showPhoneError, reset by the two clear
     * helpers.
     */
    boolean hasError;
    String phoneCaptchaKey;
    String phoneCaptchaCode;
    ImageCaptchaDialog loadingHelper;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceIdByName(this, "layout",
                "com_lenovo_lsf_activity_set_safemail_and_associate_phone"));
        //绑定副账号
        isBindDeputyAccount = getIntent().getBooleanExtra("isBindDeputyAccount", false);
        safemailErrorTip = ((TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "tv_set_safemail_error_tip")));
        phoneErrorTip = ((TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "tv_associated_phone_error_tip")));
        associatePhoneLayout = ((LinearLayout) findViewById(ResourceUtil.getResourceIdByName(this,
                "id", "ll_associate_phone_number")));
        safemailLayout = ((LinearLayout) findViewById(ResourceUtil.getResourceIdByName(this, "id", "ll_set_safemail")));
        phoneNumberInput = ((EditText) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "et_set_phone_number")));
        mailboxInput = ((AutoCompleteTextView) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "et_set_safemail_mailbox")));
        sendVerifyButton = ((Button) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "btn_send_verify_message")));
        verifyButton = ((Button) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "btn_set_safemail_verify")));
        // In deputy mode this extra must be present, because the branch below and the unbind click
        // both call contains on it.
        bindAccountName = getIntent().getStringExtra("bindAccountName");
        hasSetLayout = ((LinearLayout) findViewById(ResourceUtil.getResourceIdByName(this, "id", "ll_has_set")));
        drawableTipText = ((TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "tv_drawable_tip")));
        hasBandTipText = ((TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_has_band__tip")));
        currentAccountText = ((TextView) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "tv_has_band_current_account")));
        unbindButton = ((Button) findViewById(ResourceUtil.getResourceIdByName(this, "id",
                "btn_set_unbind")));
        clearAccountButton = ((Button) findViewById(getViewId("setothername_clearAccountName")));
        emailDescriptionText = ((TextView) findViewById(getViewId("tv_email_description")));
        passwordLayout = ((RelativeLayout) findViewById(getViewId("passwordLayout")));
        associatedPhoneLayout = ((RelativeLayout) findViewById(getViewId("rl_associated_phone")));
        titleLayout = (RelativeLayout) findViewById
                (getViewId("title_layout"));
        loadingHelper = new ImageCaptchaDialog(this);
        // Theming: a null actionbar_color falls back to default_color for both the title bar and
        // the status bar, and a null select_button_drawable falls back to the default drawable for
        // the verify button. If loadSettings returns null, the layout's own look is kept.
        LenovoSetBean tmpTo = LenovoSetUtils.loadSettings(this);
        if (tmpTo != null) {
            if (tmpTo.actionbar_color == null) {
                LenovoSetUtils.setViewBackgroundColor(titleLayout, tmpTo.default_color);
                LenovoSetUtils.setStatusBarColor(this, tmpTo.default_color);
            } else {
                LenovoSetUtils.setStatusBarColor(this, tmpTo.actionbar_color);
                LenovoSetUtils.setViewBackgroundColor(titleLayout, tmpTo.actionbar_color);
            }
            if (tmpTo.select_button_drawable == null) {
                LenovoSetUtils.setButtonBackground(verifyButton, this, "drawable", tmpTo.default_button_drawable);
            } else {
                LenovoSetUtils.setButtonBackground(verifyButton, this, "drawable", tmpTo.select_button_drawable);
            }
        }
        // The clearing watchers are added once here, while the autocomplete watcher is added later
        // in onResume.
        mailboxInput.addTextChangedListener(new SafemailClearWatcher(this));
        phoneNumberInput.addTextChangedListener(new BindPhoneClearWatcher(this));
        //取得保存的提示邮箱地址列表
        emailSuggestionsArray = getResources().getStringArray(ResourceUtil.getResourceIdByName(this,
                "array", "emails"));
        currentAccount = getIntent().getStringExtra("current_account");
        if (isBindDeputyAccount) {
            currentAccountText.setText(bindAccountName);
            if (bindAccountName.contains("@")) {
                drawableTipText.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable",
                        "com_lenovo_lsf_auxiliary_email_1"));
                hasBandTipText.setText(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_has_band_safemail"));
            } else {
                drawableTipText.setBackgroundResource(ResourceUtil.getResourceIdByName(this, "drawable",
                        "com_lenovo_lsf_auxiliary_number_1"));
                hasBandTipText.setText(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_has_associated_phone"));
                emailDescriptionText.setText(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_associated_phone_description1"));
            }
            hasSetLayout.setVisibility(View.VISIBLE);
            associatePhoneLayout.setVisibility(View.GONE);
            safemailLayout.setVisibility(View.GONE);
        } else {
            hasSetLayout.setVisibility(View.GONE);
            // current_account must be present. Its "@" test decides which single form is visible,
            // and onResume and getTitleText repeat the same test.
            if (currentAccount.contains("@")) {
                associatePhoneLayout.setVisibility(View.VISIBLE);
                safemailLayout.setVisibility(View.GONE);
            } else {
                associatePhoneLayout.setVisibility(View.GONE);
                safemailLayout.setVisibility(View.VISIBLE);
            }
        }
        // The back view's id is also matched in onClick, but only these four buttons are
        // registered here.
        sendVerifyButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);

    }

    /**
     * Runs only when the mailbox form is shown, that is, when the account has no "@".
     */
    protected void onResume() {
        super.onResume();
        if (!currentAccount.contains("@")) {
            mailboxSuggestions = new ArrayList();
            AccountStorage.getInstance();
            String[] history = AccountStorage.getAccountNames(this);
            if (history != null && history.length != 0)
                for (String tmp : history)
                    if (tmp.contains("@"))
                        mailboxSuggestions.add(tmp);

            // The watcher is added on the first resume only, while no adapter exists yet.
            if (suggestionAdapter == null)
                mailboxInput.addTextChangedListener(new SafemailAutoCompleteWatcher(this));
            // A fresh adapter over the rebuilt list is created on every resume.
            suggestionAdapter = new ArrayAdapter(this, ResourceUtil.getResourceIdByName(this,
                    "layout", "com_lenovo_lsf_autocomplete_item"), mailboxSuggestions);
            mailboxInput.setOnFocusChangeListener(new AutoCompleteFocusListener(this));
        }
    }

    /**
     * Clears the suggestions, then cancels the three bind and verify tasks with interruption
     * allowed and drops them. Any exception from cancelling is swallowed so that super.onDestroy
     * still runs.
     */
    protected void onDestroy() {
        if (mailboxSuggestions != null)
            mailboxSuggestions.clear();
        try {
            if (sendVerifyTask != null) {
                sendVerifyTask.cancel(true);
                sendVerifyTask = null;
            }
            if (phoneBindTask != null) {
                phoneBindTask.cancel(true);
                phoneBindTask = null;
            }
            if (emailBindTask != null) {
                emailBindTask.cancel(true);
                emailBindTask = null;
            }
        } catch (Exception localException) {
        }
        super.onDestroy();
    }

    /**
     * Shows the message, paints the error background on passwordLayout and sets hasError;
     * clearSafemailError undoes all three steps.
     */
    void showSafemailError(int msgResId) {
        safemailErrorTip.setVisibility(View.VISIBLE);
        safemailErrorTip.setText(msgResId);
        passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable",
                "edite_background_error"));
        hasError = true;
    }

    /**
     * Phone counterpart of showSafemailError, using associatedPhoneLayout for the error
     * background; clearPhoneError undoes it.
     */
    void showPhoneError(int msgResId) {
        phoneErrorTip.setVisibility(View.VISIBLE);
        phoneErrorTip.setText(msgResId);
        associatedPhoneLayout.setBackgroundResource(ResourceUtil.getResourceId(this, "drawable",
                "edite_background_error"));
        hasError = true;
    }

    /**
     * Ids are resolved by resource name on each click and compared in order; an unmatched id does
     * nothing.
     */
    public void onClick(View v) {
        int clickViewId = v.getId();
        if (clickViewId == ResourceUtil.getResourceIdByName(this, "id",
                "tv_set_safemail_back")) {
            finish();
        } else if (clickViewId == ResourceUtil.getResourceIdByName(this, "id",
                "btn_send_verify_message")) {
            // Checks run in a fixed order (empty, then format, then network), and the first
            // failure shows its message and stops.
            phoneNumber = phoneNumberInput.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNumber)) {
                showPhoneError(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_empty_phone_number"));
                return;
            }
            if (!PhoneFormatUtil.isPhoneNumber(phoneNumber)) {
                showPhoneError(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_account_pattern_is_wrong"));
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
                return;
            }
            // Both the phone and mailbox branches share sendVerifyTask, so while it is non-null
            // neither branch starts another check.
            if (sendVerifyTask == null) {
                phoneErrorTip.setText("");
                // The final true marks a phone check, while the mailbox branch passes false. The
                // text is read again from the input rather than from phoneNumber.
                sendVerifyTask = new CheckUsernameTask(this, phoneNumberInput
                        .getText().toString().trim(), true);
                sendVerifyTask.execute(new Void[0]);
            }
        } else if (clickViewId == ResourceUtil.getResourceIdByName(this, "id",
                "btn_set_safemail_verify")) {
            // Same order of checks as the phone branch, but errors go to the safemail tip and use
            // the email pattern test.
            emailAddress = mailboxInput.getText().toString().trim();
            if (TextUtils.isEmpty(emailAddress)) {
                showSafemailError(ResourceUtil.getResourceIdByName(this,
                        "string", "com_lenovo_lsf_string_account_is_empty"));
                return;
            }
            if (!PhoneFormatUtil.isEmail(emailAddress)) {
                showSafemailError(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_email_patter_is_wrong"));
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
                return;
            }
            if (sendVerifyTask == null) {
                safemailErrorTip.setText("");
                sendVerifyTask = new CheckUsernameTask(this, mailboxInput
                        .getText().toString().trim(), false);
                sendVerifyTask.execute(new Void[0]);
            }
        } else if (clickViewId == ResourceUtil.getResourceIdByName(this, "id",
                "btn_set_unbind")) {
            // Only the network is checked here; the unbind itself is left to the confirm dialog's
            // callback handler.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showMessage(ResourceUtil.getResourceIdByName(this, "string",
                        "com_lenovo_lsf_string_no_net_work"));
                return;
            }
            // The dialog text key follows bindAccountName: a value with "@" uses
            // "unbind_content_mail" and any other value uses "unbind_content_phone".
            DialogUtil.showConfirmDialog(this, "unbindaccount_title", getStringByName
                            (!(bindAccountName.contains("@")) ? "unbind_content_phone"
                                    : "unbind_content_mail"), null, getStringByName("unbind_confirm"),
                    getStringByName("unbind_cancel"), true, new BindPhoneCallbackHandler(this), false);

        } else if (clickViewId == ResourceUtil.getResourceIdByName(this, "id",
                "setothername_clearAccountName")) {
            mailboxInput.setText("");
        }
    }

    /**
     * Reads current_account again from the intent, so it does not depend on onCreate having run.
     * An email account gets the bind-phone title and any other account gets the bind-email title,
     * matching the form onCreate shows outside deputy mode.
     */
    public final String getTitleText() {
        currentAccount = getIntent().getStringExtra("current_account");
        String title;
        if (currentAccount.contains("@"))
            title = getString(ResourceUtil.getResourceIdByName(this, "string",
                    "com_lenovo_lsf_bind_phone"));
        else
            title = getString(ResourceUtil.getResourceIdByName(this, "string",
                    "com_lenovo_lsf_bind_email"));
        return title;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 together with result code 6 closes this screen too; every other
        // result is ignored.
        if ((requestCode == 5) && (resultCode == 6)) finish();
    }

    // Hides the safemail error tip and restores the focused input background.
    static void clearSafemailError(SetSafemailOrBindPhoneNumActivity activity) {
        // Resets the shared flag even if the phone form had raised it.
        activity.hasError = false;
        activity.safemailErrorTip.setVisibility(View.INVISIBLE);
        // The background goes back to the focused style, not a neutral one, since the user is
        // typing in the field.
        activity.passwordLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
                "edite_background_focus"));
    }

    // Hides the phone error tip and restores the focused input background.
    static void clearPhoneError(SetSafemailOrBindPhoneNumActivity activity) {
        // Like clearSafemailError, this resets the flag shared by both forms.
        activity.hasError = false;
        activity.phoneErrorTip.setVisibility(View.INVISIBLE);
        activity.associatedPhoneLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
                "edite_background_focus"));
    }

    // Validates the phone number input and starts the phone binding task.
    static void startBindPhone(SetSafemailOrBindPhoneNumActivity activity) {
        activity.phoneNumber = activity.phoneNumberInput.getText().toString().trim();
        if (TextUtils.isEmpty(activity.phoneNumber)) {
            activity.showPhoneError(ResourceUtil.getResourceIdByName(activity, "string",
                    "com_lenovo_lsf_string_empty_phone_number"));
            return;
        }
        if (!PhoneFormatUtil.isPhoneNumber(activity.phoneNumber)) {
            activity.showPhoneError(ResourceUtil.getResourceIdByName(activity, "string",
                    "com_lenovo_lsf_string_account_pattern_is_wrong"));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string",
                    "com_lenovo_lsf_string_no_net_work"));
            return;
        }
        // The tip text is cleared after validation passes, even when a task already exists and
        // none is started.
        activity.phoneErrorTip.setText("");
        if (activity.phoneBindTask == null) {
            AccountStorage.getInstance();
            // The stored value is written to the activity before the task is created, so a value
            // from any earlier attempt is replaced.
            activity.tgtData = AccountStorage.getUserData(activity, "TgtData", activity.currentAccount);
            activity.phoneBindTask = new BindPhoneCaptchaTask(activity, (byte) 0);
            activity.phoneBindTask.execute(new Void[0]);
        }
    }

    // Validates the mailbox input and starts the safemail binding task.
    static void startBindSafemail(SetSafemailOrBindPhoneNumActivity activity) {
        // Mailbox counterpart of startBindPhone: it runs the empty, email-format and network
        // checks, then starts a task only when emailBindTask is null.
        activity.emailAddress = activity.mailboxInput.getText().toString().trim();
        if (TextUtils.isEmpty(activity.emailAddress)) {
            activity.showSafemailError(ResourceUtil.getResourceIdByName(activity, "string",
                    "com_lenovo_lsf_string_account_is_empty"));
            return;
        }
        if (!PhoneFormatUtil.isEmail(activity.emailAddress)) {
            activity.showSafemailError(ResourceUtil.getResourceIdByName(activity, "string",
                    "com_lenovo_lsf_string_email_patter_is_wrong"));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity.showMessage(ResourceUtil.getResourceIdByName(activity, "string",
                    "com_lenovo_lsf_string_no_net_work"));
            return;
        }
        activity.safemailErrorTip.setText("");
        if (activity.emailBindTask == null) {
            AccountStorage.getInstance();
            // tgtData is refreshed from storage for currentAccount each time a new mailbox task is
            // about to be created.
            activity.tgtData = AccountStorage.getUserData(activity, "TgtData", activity.currentAccount);
            activity.emailBindTask = new SendCaptchaTask(activity);
            activity.emailBindTask.execute(new Void[0]);
        }
    }

}
