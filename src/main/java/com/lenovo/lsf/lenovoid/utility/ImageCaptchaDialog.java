/*
 * Shows a dialog where the user types the code from a captcha image loaded from the server, then
 * hands the code and its id to a callback. show builds the view once and starts the first image
 * load. Taps on the image reload it through refreshCaptcha, which runs a CaptchaLoadTask that
 * writes captchaId and the image back into this object. CaptchaTextWatcher and CaptchaLoadTask use
 * the package-private fields directly. setCallback must be called before the user taps cancel or
 * confirm, since onClick uses the callback directly.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImageCaptchaDialog implements View.OnClickListener {

    AlertDialog dialog;
    CaptchaCallback callback;
    TextView cancelButton;
    EditText codeInput;
    TextView confirmButton;
    ImageView captchaImage;
    TextView errorText;
    /**
     * Id of the image most recently requested. It is replaced when a load starts, before the new
     * image arrives, and is sent along with the typed code.
     */
    String captchaId;
    int errorCode;

    String tag = "ImgDialogUtils";
    /**
     * Non-null while an image load is in flight. CaptchaLoadTask clears it when it finishes.
     */
    CaptchaLoadTask loadTask;

    Context context;
    private String captchaCode;

    private long lastClickTime;


    public ImageCaptchaDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        // The dialog is built only once. After dismiss sets it back to null, the next show builds
        // a fresh view and loads a new image.
        if (this.dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            View captchaView = View.inflate(this.context, ResourceUtil.getResourceId(this.context,
                    "layout", "imgcode_dialog"), null);
            builder.setView(captchaView);
            this.codeInput = (EditText) captchaView.findViewById(ResourceUtil.getResourceId(this
                            .context,
                    "id", "et_image_code"));
            this.captchaImage = (ImageView) captchaView.findViewById(ResourceUtil.getResourceId(this
                            .context,
                    "id", "iv_imag_virfycode"));
            this.cancelButton = (TextView) captchaView.findViewById(ResourceUtil.getResourceId
                    (this.context,
                            "id", "tv_cancel"));
            this.confirmButton = (TextView) captchaView.findViewById(ResourceUtil.getResourceId(this
                            .context,
                    "id", "tv_confirm"));
            this.errorText = (TextView) captchaView.findViewById(ResourceUtil.getResourceId(this
                            .context,
                    "id", "tv_dialog_error"));
            this.cancelButton.setOnClickListener(this);
            this.confirmButton.setOnClickListener(this);
            this.captchaImage.setOnClickListener(this);
            this.codeInput.addTextChangedListener(new CaptchaTextWatcher(this));
            this.dialog = builder.create();
            // Back presses and outside taps do not close the dialog. It closes only through
            // dismiss.
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.refreshCaptcha();
        }
    }



    public final void setCallback(CaptchaCallback callback) {
        this.callback = callback;
    }

    public final void showError(int errorCode) {
        this.errorCode = errorCode;
        // Only error 140 is acted on: a new image is loaded and the lenovouser_register_error5
        // text is shown. Other codes are just stored.
        if (errorCode == 140) {
            this.refreshCaptcha();
            int msg = ResourceUtil.getResourceId(context,
                    "string", "lenovouser_register_error5");
            this.errorText.setText(msg);
            this.errorText.setVisibility(View.VISIBLE);
            codeInput.requestFocus();
            codeInput.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "edite_background_error"));
        }
    }

    @Override
    public final void onClick(View view) {
        boolean isFastDoubleClick = false;

        long currentTime = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. Example: clicks at 0, 500 and 1200 ms act, skip
        // and act, because 1200 is compared with 0. The absolute value also treats a clock set
        // back by under a second as a repeat.
        long timeDs = Math.abs(currentTime - lastClickTime);
        if (timeDs < 1000) {
            isFastDoubleClick = true;
        } else {
            lastClickTime = currentTime;
        }

        if (isFastDoubleClick)
            return;

        int id = view.getId();
        if (id == ResourceUtil.getResourceId(context, "id", "tv_cancel")) {
            this.callback.onCancel();
            return;
        }
        if (id == ResourceUtil.getResourceId(context, "id", "tv_confirm")) {
            // The trimmed code must be non-empty and exactly 5 characters. Each failure shows its
            // own message and marks the input, and only a valid code reaches onConfirm together
            // with captchaId.
            this.captchaCode = this.codeInput.getText().toString().trim();
            boolean bool = true;
            if (this.captchaCode.equals("")) {
                errorText.setText(ResourceUtil.getResourceId(context, "string",
                                "string_captcha_is_empty"));
                errorText.setVisibility(View.VISIBLE);
                codeInput.requestFocus();
                codeInput.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "edite_background_error"));
                bool = false;
            } else if (this.captchaCode.length() != 5) {
                errorText.setText(ResourceUtil.getResourceId(context, "string", "string_captcha_pattern_is_wrong"));
                errorText.setVisibility(View.VISIBLE);
                codeInput.requestFocus();
                codeInput.setBackgroundResource(ResourceUtil.getResourceId(context, "drawable", "edite_background_error"));
                bool = false;
            }
            if (bool) {
                this.callback.onConfirm(this.captchaId, this.captchaCode);
                return;
            }
        } else if (id == ResourceUtil.getResourceId(context, "id", "iv_imag_virfycode")) {
            refreshCaptcha();
        }
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public final void refreshCaptcha() {
        // With no network, a toast is shown and no load starts, so the old image and captchaId
        // stay.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            this.showToast(ResourceUtil.getResourceId(context, "string", "string_no_net_work"));
            return;
        }
        // A second refresh while one is running is ignored, so only one task at a time writes
        // captchaId.
        if (this.loadTask == null) {
            this.loadTask = new CaptchaLoadTask(this, (byte) 0);
            this.loadTask.execute(new Void[0]);
        }
    }

    final void showToast(int resID) {
        ToastUtil.showToast(context, resID);
    }


}
