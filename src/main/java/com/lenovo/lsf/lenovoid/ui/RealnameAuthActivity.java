/*
 * Runs a screen where a signed-in user proves a phone number by SMS code, fetching an image
 * captcha first when needed. onCreate leaves at once if no account name is found or the region is
 * overseas; otherwise it binds views, listeners and optional colors. Every click goes through
 * onClick, which checks input and starts at most one of each background task: RealnameCaptchaTask,
 * CheckImgCodeTask and RealnameAuthTask. Each task field stays set until its static clear method
 * resets it, and the other static helpers let those tasks and the input listeners update the error
 * text and the captcha dialog.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.userauth.SsoUserAuth;
import com.lenovo.lsf.lenovoid.utility.CountdownHelper;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.PhoneFormatUtil;
import com.lenovo.lsf.lenovoid.utility.RegionUtil;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.ToastUtil;

public class RealnameAuthActivity extends Activity implements
        View.OnClickListener {
    private static final String TAG = "RealnameAuthActivity";

    private RelativeLayout titleLayout;
    RelativeLayout accountLayout, authCodeLayout;
    TextView sendCodeText;
    Button authButton;
    EditText accountEdit, authCodeEdit;
    TextView errorText;
    private TextView titleText;
    TextView imageErrorText;
    private TextView tipText;
    TextView imageConfirmText, imageCancelText;

    /**
     * Built only in showImageCodeDialog and null until then; the tv_cancel and tv_confirm clicks
     * that use it can only come from that dialog.
     */
    AlertDialog imageDialog;
    EditText captchaEdit;
    ImageView captchaImage;
    String curAccountName;

    /**
     * Set to null when the send-code text is tapped and filled from the dialog on confirm; in both
     * cases this happens before requestSmsCode runs.
     */
    String imageCodeText;
    // key of the image captcha on screen, set by RealnameCaptchaTask
    String captchaKey;
    String extraInfo;
    RealnameCaptchaTask imageCodeTask;
    /**
     * Set to true by showImageCodeDialog when it builds the dialog.
     */
    boolean imageDialogShown = false;

    Dialog progressDialog;
    Button clearAccountButton;
    private ImageButton backButton;

    CheckImgCodeTask sendSmsTask;
    RealnameAuthTask authTask;
    /**
     * One timestamp shared by the back, send-code, submit and captcha-image clicks, so a click on
     * any of them blocks all of them for one second.
     */
    private long lastClickTime;
    boolean errorShown = false;

    CountdownHelper sendCodeCountdown;

    /**
     * Static bridge that lets other classes reach the private showErrorMessage, which also hides
     * the progress dialog.
     */
    static void showError(RealnameAuthActivity activity, int message) {
        activity.showErrorMessage(message);
    }

    // 任务结束后清除引用, 以便再次请求
    static RealnameCaptchaTask clearImageCodeTask(RealnameAuthActivity activity) {
        activity.imageCodeTask = null;
        return null;
    }

    /**
     * While authTask is non-null, further submit clicks only show the progress dialog again;
     * clearing it lets the next b_auth click start a new RealnameAuthTask.
     */
    static RealnameAuthTask clearAuthTask(RealnameAuthActivity activity) {
        activity.authTask = null;
        return null;
    }

    /**
     * requestSmsCode starts a CheckImgCodeTask only while sendSmsTask is null, so this reset is
     * needed before another SMS request can be sent.
     */
    static CheckImgCodeTask clearSendSmsTask(RealnameAuthActivity activity) {
        activity.sendSmsTask = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21. The translucent flag is cleared so the solid color
        // actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
        }
        setContentView(ResourceUtil.getResourceIdByName(RealnameAuthActivity.this, "layout", "com_lenovo_lsf_activity_realname_auth"));

        if (LenovoUtils.isLenovoUserApp(RealnameAuthActivity.this)) {
            curAccountName = SsoUserAuth.getAccountName(this);
        } else {
            curAccountName = NormalUserAuth.getAccountName(this);
        }
        // With no signed-in account there is nothing to verify. The return stops the view lookups
        // below from running on a finishing activity.
        if(curAccountName == null){
            Logger2.logDebug(TAG, "curAccountName == null");
            finish();
            return;
        }

        // Overseas regions get a short toast and leave the screen before any view is bound.
        if(RegionUtil.isOverseas(RealnameAuthActivity.this)){
            Logger2.logDebug(TAG, "oversea ");
            Toast.makeText(RealnameAuthActivity.this,"oversea",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        titleLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResourceId(RealnameAuthActivity.this, "id", "title_layout"));

        accountLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResourceId(RealnameAuthActivity.this, "id", "re_accountname"));
        authCodeLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResourceId(RealnameAuthActivity.this, "id", "re_authen_code"));

        titleText = (TextView) findViewById(ResourceUtil.getResourceId(
                RealnameAuthActivity.this, "id", "common_title_text"));
        sendCodeText = (TextView) findViewById(ResourceUtil.getResourceId(
                RealnameAuthActivity.this, "id", "tv_get_sms_authen_code"));// 点击获得验证码
        errorText = (TextView) findViewById(ResourceUtil.getResourceId(
                RealnameAuthActivity.this, "id", "tv_commonError"));
        tipText = (TextView) findViewById(ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "tv_msg_tip"));

        authCodeEdit = (EditText) findViewById(ResourceUtil.getResourceId(
                RealnameAuthActivity.this, "id", "et_authen_code"));
        accountEdit = (EditText) findViewById(ResourceUtil.getResourceId(
                RealnameAuthActivity.this, "id", "at_account"));
        clearAccountButton = (Button) findViewById(ResourceUtil.getResourceId(RealnameAuthActivity.this,
                        "id", "b_clearAccountName"));
        authButton = (Button) findViewById(ResourceUtil
                .getResourceId(RealnameAuthActivity.this, "id", "b_auth"));

        backButton = (ImageButton) findViewById(ResourceUtil.getResourceId(
                RealnameAuthActivity.this, "id", "common_title_back"));
        // One progress dialog is created here and reused for every submit. showErrorMessage
        // dismisses it and onDestroy cancels it.
        progressDialog = new ProgressDialog(RealnameAuthActivity.this);
        titleText.setText(ResourceUtil.getResourceId(RealnameAuthActivity.this,
                "string", "realname_title"));

        sendCodeText.setOnClickListener(this);
        authButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        accountEdit.setOnFocusChangeListener(new RealnameFocusListener(this));
        accountEdit.addTextChangedListener(new RealnameInputWatcher(this));
        authCodeEdit.setOnFocusChangeListener(new RealnameSecondFocusListener(this));
        authCodeEdit.addTextChangedListener(new RealnameSubmitWatcher(this));
        // The countdown is given sendCodeText, the same view that starts the SMS request.
        sendCodeCountdown = new CountdownHelper(sendCodeText, true, this);
        // 设置颜色
        LenovoSetBean lenovoSetBean = LenovoSetUtils
                .loadSettings(RealnameAuthActivity.this);
        // A null settings bean leaves the layout colors and the status bar color set above
        // unchanged.
        if (lenovoSetBean != null) {
            // Without an action bar color, default_color is used for both the title bar and the
            // status bar, replacing the fixed color set earlier in onCreate.
            if (lenovoSetBean.actionbar_color == null) {
                LenovoSetUtils.setViewBackgroundColor(titleLayout, lenovoSetBean.default_color);
                LenovoSetUtils.setStatusBarColor(RealnameAuthActivity.this,
                        lenovoSetBean.default_color);
            } else {
                LenovoSetUtils.setStatusBarColor(RealnameAuthActivity.this,
                        lenovoSetBean.actionbar_color);
                LenovoSetUtils.setViewBackgroundColor(titleLayout,
                        lenovoSetBean.actionbar_color);
            }

            if (lenovoSetBean.text_color != null) {
                LenovoSetUtils.setTextColor(sendCodeText, lenovoSetBean.text_color);
                LenovoSetUtils.setTextColor(tipText, lenovoSetBean.text_color);
            }

            // The submit button gets select_button_drawable when one is set, and
            // default_button_drawable otherwise.
            if (lenovoSetBean.select_button_drawable == null) {
                LenovoSetUtils.setButtonBackground(authButton,
                        RealnameAuthActivity.this, "drawable",
                        lenovoSetBean.default_button_drawable);
            } else {
                LenovoSetUtils.setButtonBackground(authButton,
                        RealnameAuthActivity.this, "drawable",
                        lenovoSetBean.select_button_drawable);
            }
        }
    }


    final void requestImageCode() {
        // Without a network, only a toast is shown and no task is created, so a tap on the captcha
        // image can retry later.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil
                    .showToast(
                            RealnameAuthActivity.this,
                            ResourceUtil
                                    .getResourceId(RealnameAuthActivity.this, "string",
                                            "string_no_net_work"));
            return;
        }
        // Only one captcha request runs at a time; clearImageCodeTask must reset the field before
        // another can start.
        if (imageCodeTask == null) {
            imageCodeTask = new RealnameCaptchaTask(this, (byte) 0);
            imageCodeTask.execute(new Void[0]);
        }
    }

    @Override
    public void onClick(View btn) {
        // The ids come from ResourceUtil at runtime and are not compile-time constants, so they
        // are compared in an if-else chain instead of a switch.
        int id = btn.getId();
        if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "common_title_back")) {
            // isRapidClick records the time when it returns false, so a click that passes it
            // starts a new one-second window even if the activity is finishing.
            if (isRapidClick() || isFinishing()) {
                return;
            }
            RealnameAuthActivity.this.onBackPressed();

        } else if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "b_clearAccountName")) {
            // The clear button has no rapid-click guard; it empties the field and puts the cursor
            // back in it.
            accountEdit.setText("");
            accountEdit.requestFocus();
        } else if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "tv_get_sms_authen_code")) {
            if (isRapidClick() || isFinishing()) {
                return;
            }
            String accountNamePhone = accountEdit.getText().toString()
                    .trim();
            if (checkPhoneNumber(accountNamePhone)) {
                // A fresh tap drops any earlier captcha answer, so this request carries none until
                // the dialog's confirm fills it in.
                imageCodeText = null;
                requestSmsCode(accountNamePhone);
            }
        } else if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "b_auth")) {
            if (isRapidClick() || isFinishing()) {
                return;
            }
            String account = accountEdit.getText().toString()
                    .trim();
            String code = authCodeEdit.getText().toString().trim();
            if (checkPhoneNumber(account)) {
                boolean okIt = true;
                // The SMS code must be non-empty and exactly six characters after trimming. For
                // example, "12345" fails with the pattern message and "123456" passes.
                if (code.equals("")) {
                    showErrorMessage(ResourceUtil.getResourceId(RealnameAuthActivity.this,
                            "string",
                            "string_captcha_is_empty"));
                    authCodeEdit.requestFocus();
                    authCodeLayout.setBackgroundResource(ResourceUtil
                            .getResourceId(RealnameAuthActivity.this, "drawable",
                                    "edite_background_error"));
                    okIt = false;
                } else if (code.length() != 6) {
                    showErrorMessage(ResourceUtil.getResourceId(RealnameAuthActivity.this,
                            "string",
                            "string_captcha_pattern_is_wrong2"));
                    authCodeEdit.requestFocus();
                    authCodeLayout.setBackgroundResource(ResourceUtil
                            .getResourceId(RealnameAuthActivity.this, "drawable",
                                    "edite_background_error"));
                    okIt = false;
                }
                if (okIt) {
                    // If a task is already running, no second one is started, but the progress
                    // dialog below is still shown.
                    if (authTask == null) {
                        authTask = new RealnameAuthTask(this, (byte) 0);
                        authTask.execute(new String[]{account, code});
                    }
                    DialogUtil.showDialog(
                                    RealnameAuthActivity.this,
                                    progressDialog,
                                    this.getString(ResourceUtil
                                            .getResourceId(RealnameAuthActivity.this,
                                                    "string",
                                                    "realname_authing")));
                }
            }
        } else if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "tv_cancel")) {
            // The dialog cannot be cancelled any other way, because showImageCodeDialog calls
            // setCancelable(false).
            imageDialog.dismiss();
        } else if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this, "id", "tv_confirm")) {
            imageCodeText = captchaEdit.getText().toString().trim();
            boolean okIt = true;
            // Errors here go to the dialog's own error text, not the main errorText behind it.
            if (imageCodeText.equals("")) {
                imageErrorText.setText(ResourceUtil.getResourceId(
                        RealnameAuthActivity.this, "string",
                        "string_captcha_is_empty"));
                imageErrorText.setVisibility(View.VISIBLE);
                captchaEdit.requestFocus();
                captchaEdit.setBackgroundResource(ResourceUtil
                        .getResourceId(RealnameAuthActivity.this, "drawable",
                                "edite_background_error"));
                okIt = false;
            } else if (imageCodeText.length() != 5) {
                imageErrorText.setText(ResourceUtil.getResourceId(
                        RealnameAuthActivity.this, "string",
                        "string_captcha_pattern_is_wrong"));
                imageErrorText.setVisibility(View.VISIBLE);
                captchaEdit.requestFocus();
                captchaEdit.setBackgroundResource(ResourceUtil
                        .getResourceId(RealnameAuthActivity.this, "drawable",
                                "edite_background_error"));
                okIt = false;
            }

            if (okIt) {
                String accountNamePhone = accountEdit.getText()
                        .toString().trim();
                // The phone number is checked again because the field may have changed since the
                // dialog opened. This branch does not close the dialog.
                if (checkPhoneNumber(accountNamePhone)) {
                    requestSmsCode(accountNamePhone);
                }

            }
        } else if (id == ResourceUtil.getResourceId(RealnameAuthActivity.this,
                "id", "iv_imag_virfycode")) {
            // A tap on the captcha image asks for a new image, but only when no captcha request is
            // still running.
            if (isRapidClick() || isFinishing()) {
                return;
            }
            requestImageCode();
        }
    }

    private boolean checkPhoneNumber(String accountNamePhone) {
        // Callers trim the input first. An empty value is caught before the format check, so each
        // case shows its own message and marks the account box red.
        if (accountNamePhone.equals("")) {
            showErrorMessage(ResourceUtil.getResourceId(RealnameAuthActivity.this,
                    "string", "string_empty_phone_number"));
            accountEdit.requestFocus();
            accountLayout.setBackgroundResource(ResourceUtil.getResourceId(
                    RealnameAuthActivity.this, "drawable", "edite_background_error"));
            return false;

        } else if (!PhoneFormatUtil.isPhoneNumber(accountNamePhone)) {
            showErrorMessage(ResourceUtil.getResourceId(RealnameAuthActivity.this,
                    "string", "lenovouser_phonenumber_format_error"));
            accountEdit.requestFocus();
            accountLayout.setBackgroundResource(ResourceUtil.getResourceId(
                    RealnameAuthActivity.this, "drawable", "edite_background_error"));
            return false;

        } else {
            return true;
        }
    }

    private void requestSmsCode(String account) {
        if (sendSmsTask == null) {
            sendSmsTask = new CheckImgCodeTask(this, (byte) 0);
            sendSmsTask.execute(new String[]{account});
        }
    }

    // 防止一秒内重复点击
    private boolean isRapidClick() {
        long current = System.currentTimeMillis();
        // Math.abs also treats a clock that moved backwards as a rapid click. For example, with
        // last 5000 and current 4500 the gap is 500, so the click is ignored and lastClickTime
        // stays 5000.
        if (Math.abs(current - lastClickTime) < 1000) {
            return true;
        } else {
            lastClickTime = current;
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void showErrorMessage(int message) {
        // The progress dialog is dismissed here so that an error reported while a task runs also
        // removes the waiting indicator.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        errorShown = true;
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // cancel rather than dismiss, so that any cancel listener on the dialog also runs as the
        // activity is torn down.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // imageDialog is null if showImageCodeDialog never ran.
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
        super.onDestroy();
    }

    // 隐藏错误提示; 1 为账号输入框, 2 为验证码输入框
    static void resetInputState(RealnameAuthActivity activity, int field) {
        // INVISIBLE keeps the error text's space in the layout, so the fields below do not shift.
        // A field value other than 1 or 2 only hides the error.
        activity.errorText.setVisibility(View.INVISIBLE);
        if (field == 1) {
            activity.accountLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
                    "edite_background_focus"));
        }
        if (field == 2) {
            activity.authCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
                    "edite_background_focus"));
        }
    }

    /**
     * Like showErrorMessage, but it also focuses the SMS code field and marks its box red.
     */
    static void showAuthCodeError(RealnameAuthActivity activity, int message) {
        activity.showErrorMessage(message);
        activity.authCodeEdit.requestFocus();
        activity.authCodeLayout.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
                "edite_background_error"));
    }

    /**
     * showImageCodeDialog must run first, because imageErrorText and captchaEdit are assigned only
     * there.
     */
    static void showImageCodeError(RealnameAuthActivity activity, int message) {
        activity.imageErrorText.setText(message);
        activity.imageErrorText.setVisibility(View.VISIBLE);
        activity.captchaEdit.requestFocus();
        activity.captchaEdit.setBackgroundResource(ResourceUtil.getResourceId(activity, "drawable",
                "edite_background_error"));
    }

    // 弹出图形验证码对话框并请求验证码图片
    static void showImageCodeDialog(RealnameAuthActivity activity) {
        // Each call inflates a new dialog and replaces every captcha view field. The activity is
        // the click listener, so cancel, confirm and image taps go back into onClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, ResourceUtil.getResourceId(activity, "layout", "imgcode_dialog"),
                null);
        builder.setView(view);
        activity.captchaEdit = (EditText) view.findViewById(ResourceUtil.getResourceId(activity, "id", "et_image_code"));
        activity.captchaImage = (ImageView) view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "iv_imag_virfycode"));
        activity.imageCancelText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_cancel"));
        activity.imageConfirmText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_confirm"));
        activity.imageErrorText = (TextView) view.findViewById(ResourceUtil.getResourceId(activity, "id",
                "tv_dialog_error"));
        activity.imageCancelText.setOnClickListener(activity);
        activity.imageConfirmText.setOnClickListener(activity);
        activity.captchaImage.setOnClickListener(activity);
        activity.captchaEdit.addTextChangedListener(new CaptchaInputWatcher(activity));
        activity.imageDialogShown = true;
        activity.imageDialog = builder.create();
        activity.imageDialog.setCancelable(false);
        activity.imageDialog.show();
        // The image is requested only after the dialog is shown, so captchaImage already exists
        // for the task that loads it.
        activity.requestImageCode();
    }
}
