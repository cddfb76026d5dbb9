package com.lenovo.lsf.lenovoid.utility;

/**
 * Answer of the ImageCaptchaDialog: the captcha's key and the code typed, or a cancel.
 */
public interface CaptchaCallback {
    void onConfirm(String captchaKey, String captchaCode);

    void onCancel();
}
